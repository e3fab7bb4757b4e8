/*
 * First step of a screen transition, queued on the stage by PuzzleGame.scheduleTransition. It
 * records the target screen type, takes input away from the current screen, makes the title and
 * overlay opaque, resets the stage root and updates the rate counter. It then starts the matching
 * transition sequence and finishes in its first act call.
 */
package com.dradario.game;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class ShowScreenAction extends Action {
    final PuzzleGame game;
    private int screenType;

    public ShowScreenAction(PuzzleGame game, int screenType) {
        this.game = game;
        this.screenType = screenType;
    }

    @Override
    public boolean act(float delta) {
        game.screenType = screenType;
        game.currentScreen.clearInput();
        game.titleLabel.addAction(Actions.alpha(1));
        game.overlayImage.addAction(Actions.alpha(1));
        game.resetOverlay();
        // Example: leaving a mode-4 screen on a rated game, counts 2, 4 and 6 call getValue(26); a
        // count of 1 never does.
        if (game.currentScreen.getMode() == 4) {
            int rateCount = game.progressData.incrementRateCount();
            if (rateCount != 1 && game.progressData.isRated() && rateCount % 2 == 0) {
                game.platform.getValue(26);
            }
        }
        // Pick the transition animation from the target screen type and the current screen's mode
        if (game.screenType == 2) {
            if (game.useTargetPosition) {
                game.transitionToTarget();
            } else {
                game.transitionDelayed();
            }
        } else if (game.screenType == 1 && (game.currentScreen.getMode() == 2 || game.currentScreen.getMode() == 4)) {
            game.transitionForward();
        } else {
            game.transitionSimple();
        }
        return true;
    }

}
