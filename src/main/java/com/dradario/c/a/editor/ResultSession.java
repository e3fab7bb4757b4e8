/*
 * Final record of a completed game, saved by FinishAction. It is named by levelId, scored from the
 * screen's elapsed time, has pieces set to boardSize (-1 for custom), and copies the custom flag.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.Gdx;
import com.dradario.mosaic.ProjectInfo;

class ResultSession extends ProjectInfo {
    final FinishAction owner;
    final int boardSize;

    ResultSession(FinishAction owner, int boardSize) {
        super();
        this.owner = owner;
        this.boardSize = boardSize;
        this.name = owner.owner.levelId;
        Gdx.app.log("TEST", "path:: " + this.name);
        // time 0 resets the saved time. calculateScore needs owner.owner.board to exist.
        this.score = owner.owner.calculateScore(owner.owner.elapsedSeconds);
        this.pieces = boardSize;
        this.time = 0L;
        this.custom = owner.owner.custom;
    }
}
