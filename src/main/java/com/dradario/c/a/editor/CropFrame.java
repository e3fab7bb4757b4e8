/*
 * An invisible actor that stands for the square crop region of PhotoCropScreen. Its overrides of
 * setScale, setPosition and moveBy carry the screen's four edge lines and four dimmers along with
 * it, so the screen only moves or scales the frame.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;

class CropFrame extends Actor {
    final PhotoCropScreen screen;

    CropFrame(final PhotoCropScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public void setScale(float scaleXY) {
        screen.edgeBottom.setScaleX(scaleXY);
        screen.edgeRight.setScaleX(scaleXY);
        screen.edgeTop.setScaleX(scaleXY);
        screen.edgeLeft.setScaleX(scaleXY);
        screen.dimLeft.setScaleY(scaleXY);
        screen.dimRight.setScaleY(scaleXY);
        // The edges keep their 256 width and shrink about their centre, so inset is how far each
        // side moves inward; for example, scale 0.5 gives 256 * 0.5 / 2 = 64.
        screen.inset = screen.edgeBottom.getWidth() * (1 - scaleXY) / 2;
        // Re-applying the current position moves the edges and dimmers to the new inset.
        setPosition(getX(), getY());
        super.setScale(scaleXY);
    }
    
    @Override
    public void setPosition(float x, float y) {
        screen.edgeBottom.setPosition(x, y + screen.inset);
        screen.edgeRight.setPosition(x - screen.inset, y);
        screen.edgeTop.setPosition(x, y - screen.inset);
        screen.edgeLeft.setPosition(x + screen.inset, y);
        super.setPosition(x, y);
        screen.positionDimmers();
    }
    
    @Override
    public void moveBy(float x, float y) {
        // Every piece is shifted by the same delta; inset depends only on scale, so the layout
        // from setPosition still holds.
        screen.edgeBottom.moveBy(x, y);
        screen.edgeRight.moveBy(x, y);
        screen.edgeTop.moveBy(x, y);
        screen.edgeLeft.moveBy(x, y);
        screen.dimBottom.moveBy(x, y);
        screen.dimLeft.moveBy(x, y);
        screen.dimTop.moveBy(x, y);
        screen.dimRight.moveBy(x, y);
        super.moveBy(x, y);
    }
}
