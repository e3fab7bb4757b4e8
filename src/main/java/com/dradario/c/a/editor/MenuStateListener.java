/*
 * Reacts to menuBar slot changes. At rest, flipped shows the sidebar and unflipped hides it. While
 * the button is mid-transition, it closes the hint drawer instead.
 */
package com.dradario.c.a.editor;

import com.dradario.puzzle.ui.slider.OnSlotChangedListener;
import com.dradario.puzzle.ui.slider.Slot;
import com.dradario.puzzle.ui.slider.TripleFlipButton;

class MenuStateListener implements OnSlotChangedListener {
    final PuzzleScreen owner;

    MenuStateListener(PuzzleScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onSlotChanged(TripleFlipButton flipButton, Slot slot) {
        if (!flipButton.isTransitioning()) {
            if (flipButton.isFlipped()) {
                this.owner.showSidebar();
            } else {
                this.owner.hideSidebar();
            }
        } else {
            this.owner.hideHintPanel();
        }
    }
}
