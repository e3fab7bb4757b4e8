package com.dradario.game.board;

/**
 * Callbacks for a ToggleButton: onPress on touch down, and onRelease after a toggle.
 */
public interface ToggleListener {
    void onPress();
    void onRelease();
}
