/*
 * Called by RotateToggle for each tap released over it, before rotating.
 */
package com.dradario.puzzle.ui.slider;

public interface OnRotateTapListener {
    void onTap(RotateToggle source);
}
