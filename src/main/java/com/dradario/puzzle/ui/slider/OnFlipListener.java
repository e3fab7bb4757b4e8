/*
 * Told by FlipToggle of an accepted tap, before the flip animation starts.
 */
package com.dradario.puzzle.ui.slider;

public interface OnFlipListener {
    void onFlipped(FlipToggle toggle);
}
