/*
 * Receives the button and the slot held before that tap's flip.
 */
package com.dradario.puzzle.ui.slider;

public interface OnSlotChangedListener {
    void onSlotChanged(TripleFlipButton button, Slot slot);
}
