/*
 * Receives a RotateToggle's pressed state whenever setPressed actually changes it.
 */
package com.dradario.puzzle.ui.slider;

public interface OnRotatePressListener {
    void onPressChanged(RotateToggle source, boolean checked);
}
