/*
 * A 120 by 120 button with three stacked faces and a ripple overlay. Taps alternate between the
 * first and second faces, and advance() flips to the third face. touchDown sets checked and plays
 * the ripple. An accepted touchUp picks the next face from flipped and transitioning, reports
 * slot, clears transitioning and calls flipTo. flipTo animates the change, makes the new face
 * current and recomputes slot. While transitioning is true, a tap leaves flipped unchanged.
 */
package com.dradario.puzzle.ui.slider;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class TripleFlipButton extends Group {
    protected boolean checked;
    protected Image firstImage;
    protected Image secondImage;
    protected Image thirdImage;
    protected Image currentImage;
    protected Image overlayImage;
    protected InputListener touchListener;
    protected OnSlotChangedListener slotListener;
    protected OnFlipStateListener stateListener;
    protected boolean flipped;
    /**
     * True from advance() until the next accepted tap, while the third face is showing.
     */
    boolean transitioning;
    /**
     * Null until the first flipTo, so the first tap's listener receives null.
     */
    Slot slot;

    public TripleFlipButton(TextureRegion firstRegion, TextureRegion secondRegion, TextureRegion thirdRegion, TextureRegion overlayRegion) {
        setSize(120, 120);
        firstImage = new Image(firstRegion);
        currentImage = firstImage;
        secondImage = new Image(secondRegion);
        thirdImage = new Image(thirdRegion);

        overlayImage = new Image(new TextureRegion(overlayRegion));

        firstImage.setOrigin(Align.center);
        secondImage.setOrigin(Align.center);
        thirdImage.setOrigin(Align.center);
        overlayImage.setSize(getHeight() / 2, getHeight() / 2);
        overlayImage.setOrigin(Align.center);

        firstImage.setPosition(getWidth() / 2 - firstImage.getWidth() / 2, getHeight() / 2 - firstImage.getHeight() / 2);
        secondImage.setPosition(getWidth() / 2 - secondImage.getWidth() / 2, getHeight() / 2 - secondImage.getHeight() / 2);
        thirdImage.setPosition(getWidth() / 2 - thirdImage.getWidth() / 2, getHeight() / 2 - thirdImage.getHeight() / 2);
        overlayImage.setPosition(getWidth() / 2 - overlayImage.getWidth() / 2, getHeight() / 2 - overlayImage.getHeight() / 2);

        addActor(firstImage);
        addActor(secondImage);
        addActor(thirdImage);
        addActor(overlayImage);

        // Only the first face is visible at start.
        overlayImage.addAction(Actions.alpha(0f));
        secondImage.addAction(Actions.alpha(0f));
        thirdImage.addAction(Actions.alpha(0f));

        touchListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setChecked(true);

                overlayImage.setScale(1f);
                overlayImage.clearActions();
                overlayImage.addAction(Actions.alpha(0f));
                // Grows the 60 wide overlay to the full 120 width: scale 2.
                float scale = getWidth() / overlayImage.getWidth();
                overlayImage.addAction(Actions.sequence(Actions.alpha(0.6f, 0.1f, Interpolation.pow2Out), Actions.alpha(0f, 0.3f, Interpolation.pow2Out)));
                overlayImage.addAction(Actions.sequence(Actions.scaleTo(scale, scale, 0.4f, Interpolation.pow2Out), Actions.scaleTo(1f, 1f)));



                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setChecked(false);
                if (hit(x, y, isTouchable()) != null) {

                    // After advance() the third image is showing, so the tap returns to the face of
                    // the current flipped state.
                    Image nextImage = flipped ? (transitioning?secondImage:firstImage) : (transitioning?firstImage:secondImage);


                    // Example: starting with flipped false, a tap shows the second face and sets
                    // flipped true; after advance(), the next tap keeps flipped true and shows the
                    // second face again.
                    if (!isTransitioning()) {
                        flipped = !flipped;
                    }

                    if (slotListener != null) {
                        // Sent before flipTo, so this is the slot being left, THIRD after
                        // advance().
                        slotListener.onSlotChanged(TripleFlipButton.this, slot);
                    }

                    // Cleared before flipTo so that advance() works again after this tap.
                    transitioning = false;

                    flipTo(nextImage);

                }
            }
        };
        addListener(touchListener);
    }

    /**
     * Any current face other than the first or second counts as THIRD.
     */
    private void updateSlot() {
        if (currentImage.equals(firstImage)) {
            slot = Slot.FIRST;
        } else if (currentImage.equals(secondImage)) {
            slot = Slot.SECOND;
        } else {
            slot = Slot.THIRD;
        }
    }

    /**
     * Repeated calls are ignored until a tap clears transitioning.
     */
    public void advance() {
        if (!isTransitioning()) {
            transitioning = true;
            flipTo(thirdImage);
        }
    }

    /**
     * Unlike FlipToggle, input stays enabled during the 0.5 s animation, and the incoming face
     * always starts at alpha 0.
     */
    private void flipTo(final Image nextImage) {
        currentImage.clearActions();
        nextImage.clearActions();

        nextImage.setRotation(180f);
        nextImage.addAction(Actions.alpha(0f));
        currentImage.addAction(Actions.delay(0.1f, Actions.parallel(Actions.rotateTo(-180f, 0.4f, Interpolation.fade), Actions.alpha(0f, 0.4f, Interpolation.fade))));
        nextImage.addAction(Actions.delay(0.1f, Actions.parallel(Actions.rotateTo(0f, 0.4f, Interpolation.fade), Actions.alpha(1f, 0.4f, Interpolation.fade))));
        // Reassigned before updateSlot, so slot describes the face now animating in.
        currentImage = nextImage;

        updateSlot();
    }


    public boolean isFlipped() {
        return flipped;
    }

    /**
     * Notifies only on an actual change of checked.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            if (stateListener != null) {
                stateListener.onFlipStateChanged(this, checked);
            }
        }
    }

    public void setSlotListener(OnSlotChangedListener listener) {
        this.slotListener = listener;
    }

    public boolean isTransitioning() {
        return transitioning;
    }
}
