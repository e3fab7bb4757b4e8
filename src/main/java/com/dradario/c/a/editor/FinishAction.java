/*
 * Closes a completed game in one act call, queued 0.8 s after the board reports completion. It
 * bumps the finish counter and sends achievement values, adds the last stretch of play to
 * elapsedSeconds, and stores a ResultSession. It then reports completion counts to the platform
 * and schedules a transition. Returning true ends the action after this single call.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.scenes.scene2d.Action;

class FinishAction extends Action {
    final PuzzleScreen owner;

    FinishAction(PuzzleScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean act(float delta) {
        this.owner.settings.incrementCounter();
        int counter = this.owner.settings.getCounter();
        this.owner.awardAchievements(counter);
        if (!this.owner.settings.getIsFirst()) {
            this.owner.settings.setIsFirst(true);
            this.owner.game.getPlatform().setValue(16, Integer.valueOf(11));
        }

        if (this.owner.gridSize == 10) {
            this.owner.game.getPlatform().setValue(16, Integer.valueOf(13));
        }

        if (this.owner.gridSize >= 5 && this.owner.rotate) {
            this.owner.game.getPlatform().setValue(16, Integer.valueOf(15));
        }

        // finished is set and the time is added before ResultSession is built, because its score
        // reads elapsedSeconds and persistState skips the SaveSession once finished is true.
        this.owner.finished = true;
        this.owner.elapsedSeconds = this.owner.elapsedSeconds
                + (System.currentTimeMillis() / 1000L - this.owner.sessionStart);
        int boardSize;
        if (!this.owner.custom) {
            boardSize = this.owner.gridSize * this.owner.gridSize;
        } else {
            // Custom boards are stored and counted under -1 instead of a piece count.
            boardSize = -1;
        }

        this.owner.game.setSeed(this.owner.elapsedSeconds);
        this.owner.storage.saveProject(new ResultSession(this, boardSize));
        int finishCount = this.owner.storage.getCompletedCount(boardSize);
        // Count 0 gives the overall total, sent as the second pair below.
        int totalFinishes = this.owner.storage.getCompletedCount(0);
        this.owner.game.getPlatform().setValue(9, new Integer[]{boardSize, finishCount});
        this.owner.game.getPlatform().setValue(9, new Integer[]{0, totalFinishes});
        this.owner.game.getPlatform().getValue(18);
        this.owner.game.scheduleTransition(4);
        return true;
    }
}
