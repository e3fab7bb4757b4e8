package com.dradario.c.a.editor;

import com.dradario.mosaic.ProjectInfo;

class SaveSession extends ProjectInfo {
    final PuzzleScreen owner;

    SaveSession(PuzzleScreen owner) {
        super();
        this.owner = owner;
        this.name = owner.levelId;
        // width holds the piece count, and fileSize holds the elapsed seconds that restoreInput
        // reads back.
        this.width = owner.gridSize * owner.gridSize;
        this.fileSize = owner.elapsedSeconds;
        this.height = -1;
        this.locked = owner.custom;
    }
}
