/*
 * A square, tappable item of a given side that centers an image and plays a ripple on an overlay
 * at touchDown. On a release over it, the item reports a tap and, if a value is set, a selection.
 * An optional badge starts at scale zero, and show and hide scale it in or out over 0.1 s. value
 * is a plain string set by the caller and passed to the select listener with the item.
 */
package com.dradario.puzzle.ui.slider;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class SelectableItem  extends Group {
    /**
     * While null, taps still reach the tap listener but no selection is reported.
     */
    String value;
    protected Image image;
    Image overlay;
    protected OnSelectListener onSelectListener;
    protected OnTapListener onTapListener;
    protected InputListener touchListener;
    private Image badge;

    public SelectableItem(float size, TextureRegion imageRegion, TextureRegion overlayRegion) {
        this(size, imageRegion, overlayRegion, false);
    }

    /**
     * With stretchImage the image fills size by size; otherwise it keeps its natural size,
     * centered, and may spill past the item.
     */
    public SelectableItem(float size, TextureRegion imageRegion, TextureRegion overlayRegion, boolean stretchImage) {
        setSize(size, size);
        image = new Image(imageRegion);
        if (stretchImage) {
            image.setSize(size, size);
        }

        image.setPosition(getWidth() / 2f - image.getWidth() / 2f, getHeight() / 2f - image.getHeight() / 2f);
        addActor(image);

        overlay = new Image(new TextureRegion(overlayRegion));
        // The overlay is half the side: a 100 item gets a 50 overlay centered at 25, 25.
        overlay.setSize(getHeight() / 2f, getHeight() / 2f);
        overlay.setPosition(getWidth() / 2f - overlay.getWidth() / 2f, getHeight() / 2f - overlay.getHeight() / 2f);
        overlay.setOrigin(Align.center);
        image.setOrigin(Align.center);
        setOrigin(Align.center);
        addActor(overlay);

        // The overlay stays invisible until the first touch.
        overlay.addAction(Actions.alpha(0f));
        touchListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Ripple: the overlay fades in and grows to the item's width, then fades out.
                overlay.setScale(1f);
                // Clearing restarts the ripple on a repeated touch instead of stacking fades.
                overlay.clearActions();
                overlay.addAction(Actions.alpha(0f));
                // The item is square and the overlay is half its height, so this is always 2.
                float scale = getWidth() / overlay.getWidth();
                // 0.1 s in plus 0.3 s out matches the 0.4 s scale-up; the scale then snaps back to
                // 1 with no duration.
                overlay.addAction(Actions.sequence(Actions.alpha(0.6f, 0.1f, Interpolation.pow2Out), Actions.alpha(0f, 0.3f, Interpolation.pow2Out)));
                overlay.addAction(Actions.sequence(Actions.scaleTo(scale, scale, 0.4f, Interpolation.pow2Out), Actions.scaleTo(1f, 1f)));
                // Returning true keeps this listener receiving the matching touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A release outside the item reports nothing.
                if (hit(x, y, isTouchable()) != null) {
                    if (onTapListener != null) {
                        // The tap listener runs first, then the select listener.
                        onTapListener.onTap(SelectableItem.this);
                    }

                    if (onSelectListener != null && value != null) {
                        onSelectListener.onSelect(SelectableItem.this, value);
                    }
                }
            }
        };
        addListener(touchListener);
    }

    /**
     * Only the drawable changes, so the image keeps its earlier size and position.
     */
    public void setImage(Texture newImage) {
        if (image != null) {
            image.setDrawable(new TextureRegionDrawable(new TextureRegion(newImage)));
        }
    }


    /**
     * Does nothing until setBadge has been called; clearing lets it override a running hide.
     */
    public void show() {
        if (badge != null) {
            badge.clearActions();
            badge.addAction(Actions.scaleTo(1f, 1f, 0.1f));
        }
    }

    /**
     * Scales the badge to nothing over 0.1 s, cancelling a running show.
     */
    public void hide() {
        if (badge != null) {
            badge.clearActions();
            badge.addAction(Actions.scaleTo(0f, 0f, 0.1f));
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setOnTapListener(OnTapListener listener) {
        this.onTapListener = listener;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Each call builds a new centered image and adds it as a child; show and hide act on the
     * latest one.
     */
    public void setBadge(TextureRegion region) {
        badge = new Image(region);
        badge.setPosition(getWidth() / 2f - badge.getWidth() / 2f, getHeight() / 2f - badge.getHeight() / 2f);
        // A centered origin makes the badge grow from its middle; scale 0 keeps it hidden until
        // show.
        badge.setOrigin(badge.getWidth() / 2f, badge.getHeight() / 2f);
        badge.setScale(0f);

        addActor(badge);
    }
}
