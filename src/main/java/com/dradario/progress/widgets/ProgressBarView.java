/*
 * A horizontal bar in which a fill image, drawn over a frame, is cropped from the right to a
 * percentage of the fill texture's width.
 */
package com.dradario.progress.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ProgressBarView extends Group {
    private TextureRegion fillRegion;
    private Image fillImage, frameImage;
    private float fullWidth;

    public ProgressBarView(TextureRegion fill, TextureRegion frame) {
        super();
        // Cropping a separate region object leaves the caller's region unchanged.
        fillRegion = new TextureRegion(fill);
        fullWidth = fill.getRegionWidth();
        fillImage = new Image(fillRegion);
        frameImage = new Image(frame);

        // The group takes the fill's size. The frame is added first, so it draws behind the fill.
        setSize(fillImage.getWidth(), fillImage.getHeight());

        addActor(frameImage);
        addActor(fillImage);
    }

    public void setProgress(int percent) {
        // With fullWidth 200 and percent 37, width = round(74.0) = 74. percent is not clamped, so
        // values from 0 to 100 are expected.
        int width = Math.round(fullWidth * (percent / 100f));
        fillRegion.setRegionWidth(width);
        fillImage.setWidth(width);
    }
}
