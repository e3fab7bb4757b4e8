/*
 * A press effect that draws its texture region as a horizontal band as tall as the owning
 * ChoiceButton, anchored at the touch point and clipped to the button's edges. draw rewrites the
 * region's bounds every frame from the current scale and the owner's touchOffset. resetAnimation
 * restores the horizontal bounds and the scale between presses.
 */
package com.dradario.puzzle.ui.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

class ShrinkableImage extends Image {
    final ChoiceButton owner;

    TextureRegion region;
    private int regionWidth;
    private int regionHeight;

    public ShrinkableImage(ChoiceButton owner, TextureRegion region) {
        super(region);
        this.owner = owner;
        this.region = region;
        regionHeight = region.getRegionHeight();
        regionWidth = region.getRegionWidth();
    }

    final void resetAnimation() {
        region.setRegionX(0);
        region.setRegionWidth(regionWidth);
        setScale(1f);
        clearActions();
        addAction(Actions.alpha(0f));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        final float scaleY = getScaleY();
        final float scaleX = getScaleX();
        final float height = scaleY * getHeight();
        final float width = getWidth() * scaleX;
        final float ownerHeight = owner.getHeight();
        final float ownerWidth = owner.getWidth();

        // Touch offset -1 gives shift 0, offset 0 centres the scaled image on x, and offset 1 puts
        // its right edge at x.
        final float shift = -getWidth() * scaleX / 2f * (owner.touchOffset + 1f);

        // Fraction of the scaled height lying outside the button: scaled 640 on a 120 tall button
        // gives 0.8125, so only the middle 18.75% of the region is sampled.
        final float ratio = (height - ownerHeight) / height;

        int x = Math.round(getX() + shift);

        // Cropping runs only while scaled; at scale 1 the region keeps its last bounds.
        if (scaleX != 1f) {
            region.setRegionHeight(Math.round(regionHeight * (1 - ratio)));
            region.setRegionY(Math.round(ratio * regionHeight / 2f));

            // Overflow past either edge moves into regionX, and x is pinned to that edge.
            if (x < 0) {
                region.setRegionX(Math.round(-x / width * regionWidth));
                region.setRegionWidth(regionWidth);
                x = 0;
            }
            else if (x + width > ownerWidth) {
                region.setRegionX(Math.round((ownerWidth - (x + width)) / width * regionWidth));
                region.setRegionWidth(regionWidth);
                x = Math.round(ownerWidth - width);
            }
        }

        batch.draw(region, x, getY(), scaleX * getWidth(), ownerHeight);
    }
}
