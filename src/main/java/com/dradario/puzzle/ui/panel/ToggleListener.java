package com.dradario.puzzle.ui.panel;

/**
 * Called by ToggleSwitch when a touch flips it, with the switch and its new state.
 */
public interface ToggleListener {
    void onToggled(ToggleSwitch source, boolean on);
}
