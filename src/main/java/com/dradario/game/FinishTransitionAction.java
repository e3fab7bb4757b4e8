package com.dradario.game;

import com.badlogic.gdx.scenes.scene2d.Action;

class FinishTransitionAction extends Action {
    final PuzzleGame game;

    FinishTransitionAction(PuzzleGame game) {
        this.game = game;
    }

    @Override
    public boolean act(float delta) {
        // With ready false the stage stops acting and drawing. It resumes only when a pending
        // transition below or scheduleTransition sets ready again.
        game.ready = false;
        if (game.currentScreen != null) {
            game.currentScreen.restoreInput();
        }
        // Reached only after the splash: frees its texture and keeps the title label on top.
        if (game.backgroundImage != null) {
            game.backgroundTexture.dispose();
            game.backgroundTexture = null;
            game.backgroundImage.remove();
            game.backgroundImage = null;
            game.stage.addActor(game.titleLabel);
        }
        // Run a transition that was requested while this one was in progress
        if (game.pendingTransition && game.pendingAction != null) {
            game.pendingTransition = false;
            game.ready = true;
            game.stage.addAction(game.pendingAction);
        }
        return true;
    }
}
