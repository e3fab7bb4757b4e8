/*
 * A 58 by 58 group that draws a front image over a group built from the back image and an icon
 * texture. It turns the front image half a turn each time a tap is released over it. touchDown and
 * touchUp drive pressed through setPressed. An accepted touchUp calls the tap listener, inverts
 * flipped and animates frontImage to -180 or 0 degrees over 0.3 s. setFlipped sets the same angle
 * at once, keeping flipped and the front image's rotation matched.
 */
package com.dradario.puzzle.ui.slider;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dradario.game.board.ImageGroup;
import com.dradario.mosaic.TextureFactory;

public class RotateToggle extends Group {
    protected boolean pressed;
    protected Image frontImage;
    protected Image backImage;
    protected InputListener touchListener;
    protected OnRotatePressListener pressListener;
    protected OnRotateTapListener tapListener;
    protected boolean flipped;
    protected Image iconImage;

    public RotateToggle(TextureRegion frontRegion, TextureRegion backRegion, Texture iconTexture) {
        backImage = new Image(backRegion);
        frontImage = new Image(frontRegion);
        setSize(58, 58);
        // The back image is forced to the group's size; the front image keeps its natural size and
        // is centered.
        backImage.setSize(58, 58);
        // The cast requires wrapWithShadow to return an ImageGroup, or construction throws
        // ClassCastException.
        ImageGroup imageGroup = (ImageGroup)TextureFactory.wrapWithShadow(backImage, iconTexture, 5, 3);
        iconImage = imageGroup.getImage();
        // The image taken from the wrapper is dimmed to 40 percent opacity.
        iconImage.addAction(Actions.alpha(0.4f));


        // Shifted 2 units down from its place inside the wrapper group.
        iconImage.moveBy(0, -2);
        // Added before frontImage, so the front image draws on top.
        addActor(imageGroup);

        frontImage.setPosition(getWidth() / 2 - frontImage.getWidth() / 2, getHeight() / 2 - frontImage.getHeight() / 2);
        imageGroup.setPosition(getWidth() / 2 - imageGroup.getWidth() / 2, getHeight() / 2 - imageGroup.getHeight() / 2);

        backImage.setOrigin(Align.center);
        frontImage.setOrigin(Align.center);
        iconImage.setOrigin(Align.center);
        imageGroup.setOrigin(Align.center);

        addActor(frontImage);

        touchListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setPressed(true);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setPressed(false);
                // A release outside the group only clears pressed.
                if (hit(x, y, isTouchable()) != null) {
                    if (tapListener != null) {
                        tapListener.onTap(RotateToggle.this);
                    }
                    flipped = !flipped;
                    // rotateTo animates from the current angle, so taps alternate between -180 and
                    // 0.
                    frontImage.addAction(Actions.rotateTo(flipped ? -180f : 0, 0.3f));
                }
            }
        };
        addListener(touchListener);
    }

    /**
     * Snaps the rotation without animation or any listener call.
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        frontImage.setRotation(flipped ? -180f : 0);
    }

    /**
     * Swaps only the drawable, so the icon keeps its size and position.
     */
    public void setIcon(Texture newIcon) {
        iconImage.setDrawable(new TextureRegionDrawable(new TextureRegion(newIcon)));
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setPressed(boolean pressed) {
        if (this.pressed != pressed) {
            this.pressed = pressed;
            if (pressListener != null) {
                pressListener.onPressChanged(this, pressed);
            }
        }
    }

    public void setTapListener(OnRotateTapListener listener) {
        this.tapListener = listener;
    }
}
