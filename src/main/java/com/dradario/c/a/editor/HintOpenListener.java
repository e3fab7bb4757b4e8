/*
 * Settings-button tap: opens the hint drawer through showHintPanel, then advances menuBar to its
 * next state.
 */
package com.dradario.c.a.editor;

import com.dradario.puzzle.ui.slider.OnTapListener;
import com.dradario.puzzle.ui.slider.SelectableItem;

class HintOpenListener implements OnTapListener {
    final PuzzleScreen owner;

    HintOpenListener(PuzzleScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onTap(SelectableItem item) {
        this.owner.showHintPanel();
        this.owner.menuBar.advance();
    }
}
