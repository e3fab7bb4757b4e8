package com.dradario.puzzle.ui.panel;

/**
 * Receives SnapSlider's snapped stop on every knob move, even when unchanged.
 */
public interface ValueListener {
    void onValueChanged(int value);
}
