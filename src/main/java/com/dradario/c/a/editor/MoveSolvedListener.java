/*
 * Finder-button tap that sends unattached, unlocked pieces from the board back to the tray through
 * moveSolvedPieces.
 */
package com.dradario.c.a.editor;

import com.dradario.puzzle.ui.slider.OnTapListener;
import com.dradario.puzzle.ui.slider.SelectableItem;

class MoveSolvedListener implements OnTapListener {
    final PuzzleScreen owner;

    MoveSolvedListener(PuzzleScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onTap(SelectableItem item) {
        this.owner.moveSolvedPieces();
    }
}
