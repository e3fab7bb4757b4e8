/*
 * A 120 by 120 group that stacks a front face, a back face and a ripple overlay, all centered, and
 * flips between the two faces when a touch is released over it. touchDown marks the toggle checked
 * and plays the ripple. touchUp clears the check and, only if the release point still hits the
 * group, notifies the flip listener, calls flipTo and then inverts flipped. The next face is
 * picked from flipped before it is inverted.
 */
package com.dradario.puzzle.ui.slider;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class FlipToggle extends Group {
    /**
     * True from touchDown until touchUp; it is changed only through setChecked, so the state
     * listener hears each real change once.
     */
    protected boolean checked;
    protected Image frontImage;
    /**
     * Face shown or animating in; starts as frontImage and is reassigned at the end of each
     * flipTo, so the next flip animates it out.
     */
    protected Image currentImage;
    protected Image backImage;
    protected Image overlayImage;
    protected OnFlipListener flipListener;
    protected InputListener touchListener;
    protected OnToggleStateListener stateListener;
    protected boolean flipped;
    /**
     * When true, flipTo snaps the outgoing face's rotation to 0 and does not first zero the
     * incoming face's alpha.
     */
    private boolean instant;

    public FlipToggle(TextureRegion frontRegion, TextureRegion backRegion, TextureRegion overlayRegion) {
        setSize(120, 120);
        frontImage = new Image(frontRegion);
        currentImage = frontImage;
        backImage = new Image(backRegion);

        overlayImage = new Image(new TextureRegion(overlayRegion));
        // The overlay is half the group's height on each side, 60 by 60 here, then centered at 30,
        // 30.
        overlayImage.setSize(getHeight() / 2, getHeight() / 2);
        overlayImage.setPosition(getWidth() / 2 - overlayImage.getWidth() / 2, getHeight() / 2 - overlayImage.getHeight() / 2);

        // Faces keep their regions' natural size, so a 100 wide region is placed at x 10.
        frontImage.setPosition(getWidth() / 2 - frontImage.getWidth() / 2, getHeight() / 2 - frontImage.getHeight() / 2);
        backImage.setPosition(getWidth() / 2 - backImage.getWidth() / 2, getHeight() / 2 - backImage.getHeight() / 2);

        // Centered origins make rotation and scaling pivot on the middle instead of the
        // bottom-left corner.
        setOrigin(Align.center);
        frontImage.setOrigin(Align.center);
        backImage.setOrigin(Align.center);
        overlayImage.setOrigin(Align.center);

        // Zero-duration alpha actions apply on the next act, so only the front face is visible at
        // first.
        overlayImage.addAction(Actions.alpha(0f));
        backImage.addAction(Actions.alpha(0f));

        // Add order is draw order, so the overlay draws above both faces.
        addActor(frontImage);
        addActor(backImage);
        addActor(overlayImage);

        touchListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setChecked(true);

                // Resetting scale and actions restarts the ripple on a fast repeat tap instead of
                // stacking animations.
                overlayImage.setScale(1f);
                overlayImage.clearActions();
                overlayImage.addAction(Actions.alpha(0f));
                // Scale that grows the overlay to the full width: 120 / 60 = 2.
                float scale = getWidth() / overlayImage.getWidth();
                // Fade in over 0.1 s and out over 0.3 s, matching the 0.4 s scale-up, after which
                // the scale snaps back to 1.
                overlayImage.addAction(Actions.sequence(Actions.alpha(0.6f, 0.1f, Interpolation.pow2Out), Actions.alpha(0f, 0.3f, Interpolation.pow2Out)));
                overlayImage.addAction(Actions.sequence(Actions.scaleTo(scale, scale, 0.4f, Interpolation.pow2Out), Actions.scaleTo(1f, 1f)));



                // Returning true makes this listener receive the matching touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setChecked(false);
                // A release outside the group still unchecks but does not flip.
                if (hit(x, y, isTouchable()) != null) {

                    Image nextImage = flipped ? frontImage : backImage;

                    if (flipListener != null) {
                        // Runs before flipped changes, so isFlipped() here returns the state from
                        // before the tap.
                        flipListener.onFlipped(FlipToggle.this);
                    }

                    flipTo(nextImage);
                    flipped = !flipped;

                }
            }
        };
        addListener(touchListener);
    }

    /**
     * Input is disabled for 0.5 s, the 0.1 s delay plus the 0.4 s turn, so no new tap can start
     * mid-flip.
     */
    private void flipTo(final Image nextImage) {
        // Block input while the flip animation runs.
        addAction(
                Actions.sequence(
                        Actions.touchable(Touchable.disabled),
                        Actions.delay(0.5f),
                        Actions.touchable(Touchable.enabled)));

        // Clearing both faces stops an unfinished earlier flip from fighting the new one.
        currentImage.clearActions();
        nextImage.clearActions();


        if (instant) {
            currentImage.setRotation(0f);
        } else {
            nextImage.addAction(Actions.alpha(0f));
        }

        // The incoming face starts upside down and turns to 0 while the outgoing one turns to -180
        // and fades out.
        nextImage.setRotation(180f);
        currentImage.addAction(Actions.delay(0.1f, Actions.parallel(Actions.rotateTo(-180f, 0.4f, Interpolation.fade), Actions.alpha(0f, 0.4f, Interpolation.fade))));
        nextImage.addAction(Actions.delay(0.1f, Actions.parallel(Actions.rotateTo(0f, 0.4f, Interpolation.fade), Actions.alpha(1f, 0.4f, Interpolation.fade))));
        currentImage = nextImage;
    }

    /**
     * Notifies only on an actual change, so repeated calls with the same value are silent.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            if (stateListener != null) {
                stateListener.onCheckedChanged(this, checked);
            }
        }
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipListener(OnFlipListener flipListener) {
        this.flipListener = flipListener;
    }

    public void setInstant(boolean instant) {
        this.instant = instant;
    }
}
