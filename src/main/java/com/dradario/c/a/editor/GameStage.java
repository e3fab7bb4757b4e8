/*
 * Stage shared by PuzzleScreen and GameScreen. Each constructor sets one owner and leaves the
 * other null, and which one is set decides how BACK and touches are handled.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Stage that handles BACK itself; on the menu it passes only first-finger touches to actors.
 */
class GameStage extends Stage {
    final PuzzleScreen owner;
    final GameScreen screen;

    GameStage(PuzzleScreen owner, Viewport viewport) {
        super(viewport);
        this.owner = owner;
        this.screen = null;
    }

    GameStage(GameScreen screen, Viewport viewport) {
        super(viewport);
        this.owner = null;
        this.screen = screen;
    }

    /**
     * BACK is consumed by returning true and sends a platform getValue call: 5 for GameScreen, 19
     * for the puzzle, which matches the home button. Other keys go through normal Stage dispatch.
     */
    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK) {
            if (screen != null) {
                screen.game.getPlatform().getValue(5);
            } else {
                this.owner.game.getPlatform().getValue(19);
            }
            return true;
        } else {
            return super.keyDown(keycode);
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // On the menu, touches from any other pointer return false and reach no actor.
        if (screen == null || pointer == 0) {
            return super.touchDown(screenX, screenY, pointer, button);
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Mirrors touchDown, so a non-primary finger on GameScreen gets neither down nor up
        // events.
        if (screen == null || pointer == 0) {
            return super.touchUp(screenX, screenY, pointer, button);
        }
        return false;
    }
}
