/*
 * The four sides that a piece uses as keys for its neighbour links.
 */
package com.dradario.game.board;

public enum Direction {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM,
}
