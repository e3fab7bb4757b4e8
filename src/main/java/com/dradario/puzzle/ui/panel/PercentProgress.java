/*
 * Draws a vertical bar filled from the bottom, with a percentage label over it that is swapped for
 * a centred completion image at 100. Both bar images show private region copies that setProgress
 * re-crops on each call, working from the fill region's original top and height saved here.
 */
package com.dradario.puzzle.ui.panel;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.dradario.game.board.TextLabelGroup;
import com.dradario.shader.label.ShadowLabelStyle;

public class PercentProgress extends Group {

    private Image fillImage;
    private TextLabelGroup percentLabel;
    private TextureRegion fillRegion;
    private float regionHeight;
    private float regionTop;
    private Image emptyImage;
    private Image completeImage;
    private TextureRegion emptyRegion;

    public PercentProgress(TextureRegion fillRegion, TextureRegion emptyRegion, TextureRegion completeRegion, ShadowLabelStyle style){
        // The copies are cropped in place later, so the caller's regions keep their original
        // bounds.
        this.fillRegion = new TextureRegion(fillRegion);
        this.emptyRegion = new TextureRegion(emptyRegion);
        regionTop = fillRegion.getRegionY();
        regionHeight = fillRegion.getRegionHeight();
        fillImage = new Image(this.fillRegion);
        emptyImage = new Image(this.emptyRegion);
        fillImage.setY(2);
        percentLabel = new TextLabelGroup("%", style);
        percentLabel.setOrigin(Align.center);
        percentLabel.setScale(1.35f);
        setSize(fillImage.getWidth(), fillImage.getHeight());
        addActor(emptyImage);
        addActor(fillImage);
        addActor(percentLabel);

        completeImage = new Image(completeRegion);
        completeImage.setPosition(getWidth() / 2.0f - completeImage.getWidth() / 2.0f, getHeight() / 2.0f - completeImage.getHeight() / 2.0f);
    }

    public void setProgress(int percent){
        // Example with regionHeight 100 and percent 30: the fill region starts 70 texels below the
        // top and is 30 tall, so only its bottom part shows, while the empty image is 70 tall and
        // sits at y 32, just above the fill, which starts at y 2.
        int newY = Math.round(regionTop + regionHeight * ((100.0f - percent) / 100.0f));
        fillRegion.setRegionY(newY);
        int newHeight = Math.round(regionHeight * ((float) percent / 100.0f));
        fillRegion.setRegionHeight(newHeight);
        emptyRegion.setRegionHeight(Math.round(regionHeight - newHeight));
        fillImage.setHeight(newHeight);
        emptyImage.setHeight(Math.round(regionHeight - newHeight));
        emptyImage.setY(newHeight + 2);
        if(percent == 100){
            addActor(completeImage);
            removeActor(percentLabel);
        }else{
            removeActor(completeImage);
            addActor(percentLabel);
            this.percentLabel.setText(percent + "%");
            // The label is centred on the bar, then lowered by 8 pixels.
            this.percentLabel.setPosition(getWidth() / 2.0f - this.percentLabel.getWidth() / 2.0f, getHeight() / 2.0f - this.percentLabel.getHeight() / 2.0f - 8);
        }
    }
}
