/*
 * Names which of TripleFlipButton's three faces is current.
 */
package com.dradario.puzzle.ui.slider;

public enum Slot {
    FIRST, SECOND, THIRD
}
