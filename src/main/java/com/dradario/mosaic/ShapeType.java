/*
 * Piece outline kinds; with SQUARE the generator uses one mask and draws no tabs.
 */
package com.dradario.mosaic;

public enum ShapeType {

    SQUARE,
    ARC,
    FIGURE

}
