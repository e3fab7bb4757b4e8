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
        // height carries the score and fileSize 0 resets saved time. calculateScore needs
        // owner.owner.board to exist.
        this.height = owner.owner.calculateScore(owner.owner.elapsedSeconds);
        this.width = boardSize;
        this.fileSize = 0L;
        this.locked = owner.owner.custom;
    }
}
