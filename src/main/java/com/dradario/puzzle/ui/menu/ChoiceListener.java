/*
 * Receives the value of a ChoiceButton released inside its bounds.
 */
package com.dradario.puzzle.ui.menu;

public interface ChoiceListener {
    public void onChoiceSelected(int value);
}
