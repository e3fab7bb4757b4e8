/*
 * Stores one piece's offset in the mask layout and its crop insets. Only the insets can be read
 * back; x, y and the generator are kept but not exposed.
 */
package com.dradario.mosaic;

public class MosaicTile {

    final MosaicGenerator generator;
    private float x;
    private float y;
    private float insetX;
    private float insetY;

    public MosaicTile(MosaicGenerator generator, float x, float y, float insetX, float insetY) {
        this.generator = generator;
        this.x = x;
        this.y = y;
        this.insetX = insetX;
        this.insetY = insetY;
    }

    public float getInsetX() {
        return insetX;
    }

    public float getInsetY() {
        return insetY;
    }
}
