/*
 * Group that shows the puzzle image inside a nine-patch border with a pulse overlay on top;
 * FrameGestureListener lets the user pinch and drag it. The origin is at the centre, so scaling
 * grows the group about its middle while getX and getY stay at the unscaled corner. The helpers
 * below convert that corner into the visible, scaled box. refreshImage swaps in the owner's
 * current image and highlight textures.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dradario.puzzle.ui.panel.PulseEffect;

public class ZoomableFrame extends Group {
    final PuzzleScreen owner;
    private Image image;
    private Image frame;
    PulseEffect overlay;

    public ZoomableFrame(PuzzleScreen owner) {
        super();
        this.owner = owner;
        NinePatch frameDrawable = new NinePatch(owner.popupAssets.getPopup(), 24, 24, 24, 24);
        image = new Image(owner.puzzleImageTexture);
        setSize(image.getWidth(), image.getHeight());
        frame = new Image(frameDrawable);
        // The border extends 22 units past each side of the image: 44 is added to each size and
        // the border is offset by -22.
        frame.setSize(image.getWidth() + 44, image.getHeight() + 44);
        frame.setPosition(-22, -22);

        overlay = new PulseEffect(new TextureRegion(owner.highlightTexture), owner.config.getCircle(),
                getWidth(), getHeight());
        addActor(frame);
        addActor(image);
        // Added last so it draws above the image; FrameGestureListener adds it again on touch to
        // bring it back on top.
        addActor(overlay);
        setOrigin(getWidth() / 2, getHeight() / 2);
        addListener(new FrameGestureListener(this, owner));
    }

    public float getScaledWidth() {
        return getWidth() * getScaleX();
    }

    public float getScaledHeight() {
        return getHeight() * getScaleY();
    }

    public float getScaleOffset() {
        // Half the extra width that scaling adds. For example, width 400 at scale 1.5 gives (600 -
        // 400) / 2 = 100, so the visible left edge is at getX() - 100.
        return (getScaledWidth() - getWidth()) / 2;
    }

    public float getVisualX() {
        return getX() - getScaleOffset();
    }

    public float getVisualY() {
        return getY() - (getScaledHeight() - getHeight()) / 2;
    }

    public void refreshImage() {
        image.setDrawable(new TextureRegionDrawable(new TextureRegion(owner.puzzleImageTexture)));
        overlay.setOuterRegion(new TextureRegion(owner.highlightTexture));
    }
}
