/*
 * Receives a TripleFlipButton's checked state whenever setChecked actually changes it.
 */
package com.dradario.puzzle.ui.slider;

public interface OnFlipStateListener {
    void onFlipStateChanged(TripleFlipButton source, boolean checked);
}
