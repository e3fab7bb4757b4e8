package com.dradario.c.a.editor;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Stage that handles BACK itself and passes only first-finger touches to actors.
 */
class GameStage extends Stage {
    final GameScreen screen;

    GameStage(GameScreen screen, Viewport viewport) {
        super(viewport);
        this.screen = screen;
    }

    @Override
    public boolean keyDown(int key) {
        boolean result;
        // BACK is always consumed here and never reaches actors.
        if (key == Input.Keys.BACK) {
            screen.game.getPlatform().handleAction(5);
            result = true;
        } else {
            result = super.keyDown(key);
        }
        return result;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Touches from any other pointer return false and reach no actor.
        if (pointer == 0) {
            return super.touchDown(screenX, screenY, pointer, button);
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer == 0) {
            return super.touchUp(screenX, screenY, pointer, button);
        }
        return false;
    }
}
