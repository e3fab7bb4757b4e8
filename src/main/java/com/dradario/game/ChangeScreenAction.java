/*
 * Scene2d action that calls PuzzleGame.changeScreen and reports itself finished on its first act
 * call.
 */
package com.dradario.game;

import com.badlogic.gdx.scenes.scene2d.Action;

class ChangeScreenAction extends Action {
    final PuzzleGame game;

    ChangeScreenAction(PuzzleGame game) {
        this.game = game;
    }

    @Override
    public boolean act(float delta) {
        game.changeScreen();
        return true;
    }
}
