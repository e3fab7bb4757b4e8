/*
 * Snapshot of an unfinished game written by persistState: levelId, piece count, running elapsed
 * seconds, and score -1 because the game is not yet scored.
 */
package com.dradario.c.a.editor;

import com.dradario.mosaic.ProjectInfo;

class SaveSession extends ProjectInfo {
    final PuzzleScreen owner;

    SaveSession(PuzzleScreen owner) {
        super();
        this.owner = owner;
        this.name = owner.levelId;
        // time holds the elapsed seconds that restoreInput reads back.
        this.pieces = owner.gridSize * owner.gridSize;
        this.time = owner.elapsedSeconds;
        this.score = -1;
        this.custom = owner.custom;
    }
}
