/*
 * Fits the world into the screen at the world's own aspect ratio. When the world is landscape and
 * the screen is portrait, it first swaps the screen's sides. It records how much wider or narrower
 * the screen's shape would make the world, and exposes that as padding. apply then moves a centred
 * camera by half that padding.
 */
package com.dradario.mosaic;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class AspectFitViewport extends FitViewport {

    private float aspectRatio;
    private int adjustedWidth;
    private int padding;
    private float scale;

    public AspectFitViewport(float worldWidth, float worldHeight) {
        super(worldWidth, worldHeight);
        this.aspectRatio = worldWidth / worldHeight;
    }

    @Override
    public void update(int screenWidth, int screenHeight, boolean centerCamera) {
        int logicalWidth = ((int) getWorldWidth());
        int logicalHeight = ((int) getWorldHeight());

        if (logicalWidth > logicalHeight && screenWidth < screenHeight) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }

        // For a 1600x900 world on a 2400x1080 screen: scale 2.22, adjustedWidth 1920, padding
        // |1600 - 2000| = 400; on 1920x1080 the padding is 0.
        scale = (float) screenWidth / screenHeight;
        adjustedWidth = ((int) (screenHeight * getAspectRatio()));
        padding = (int) Math.abs(logicalWidth - getWorldHeight() * scale);

        super.update(adjustedWidth, screenHeight, centerCamera);
    }

    @Override
    public void apply(boolean centerCamera) {
        super.apply(centerCamera);
        if (centerCamera) {
            // With padding 400 on a 1600-wide world, the camera centre moves from 800 to 1000.
            getCamera().position.x = (getWorldWidth() + getPadding()) * 0.5f;
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getPadding() {
        return padding;
    }

    public float getHalfPadding() {
        return getPadding() * 0.5f;
    }

    @Override
    public Vector2 unproject(Vector2 screenCoords) {
        return super.unproject(screenCoords);
    }
}
