package com.dradario.c.a.editor;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

class GameStage extends Stage {
    final PuzzleScreen owner;

    GameStage(PuzzleScreen owner, Viewport viewport) {
        super(viewport);
        this.owner = owner;
    }

    @Override
    public boolean keyDown(int keycode) {
        // Keycode 4 is libGDX's BACK key. It is consumed, so no other handler sees it.
        if (keycode == 4) {
            this.owner.game.getPlatform().getValue(19);
            return true;
        } else {
            return super.keyDown(keycode);
        }
    }
}
