/*
 * Horizontal slider whose thumb moves freely but whose value snaps to the nearest entry in stops.
 * A touch-down inside the track and panning both end in moveKnob, which centres the thumb and
 * highlight on x, crops the fill region to the same fraction of its full width, and passes the
 * snapped stop to setValue, which reports it to the listener. The given fill region is cropped
 * directly rather than copied.
 */
package com.dradario.puzzle.ui.panel;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

public class SnapSlider extends Group {

    /**
     * The starting value 9 matches the constructor's placement of the thumb and fill at 9% of the
     * width.
     */
    private int[] stops = {9, 16, 25, 36, 49, 64, 81, 100};
    private int value = 9;
    Image thumb;
    Image highlight;
    float maxWidth;
    private TextureRegion fillRegion;
    private float fillFullWidth;
    private Image fillImage;
    private Image trackImage;
    private ValueListener listener;

    public SnapSlider(float width, TextureRegion fillRegion, TextureRegion trackRegion, TextureRegion thumbRegion, TextureRegion highlightRegion) {
        this.maxWidth = width;
        this.fillRegion = fillRegion;
        fillFullWidth = fillRegion.getRegionWidth();
        fillImage = new Image(fillRegion);
        trackImage = new Image(trackRegion);
        thumb = new Image(thumbRegion);
        highlight = new Image(highlightRegion);
        fillImage.setWidth(0.09f * width);
        trackImage.setWidth(width);
        setSize(width, thumb.getHeight());
        fillImage.setY(getHeight() / 2.0f - fillImage.getHeight() / 2.0f);
        trackImage.setY(getHeight() / 2.0f - trackImage.getHeight() / 2.0f);
        thumb.setPosition(-thumb.getWidth() / 2.0f + width * 0.09f, 0);
        highlight.setPosition(-highlight.getWidth() / 2.0f + width * 0.09f, getHeight() / 2.0f - highlight.getHeight() / 2.0f);
        thumb.setOrigin(thumb.getWidth() / 2.0f, thumb.getHeight() / 2.0f);
        highlight.setOrigin(highlight.getWidth() / 2.0f, highlight.getHeight() / 2.0f);
        highlight.addAction(Actions.alpha(0));
        fillRegion.setRegionWidth(Math.round(fillFullWidth * 0.09f));
        addActor(trackImage);
        addActor(fillImage);
        addActor(thumb);
        addActor(highlight);
        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Touches outside the track's width are ignored; otherwise the highlight pulses
                // from 0.45 to full scale over 0.4 s while fading in and then out, and the thumb
                // grows to 1.3 until touchUp shrinks it back.
                if (x >= 0 && x <= getWidth()) {
                    highlight.clearActions();
                    highlight.setScale(0.45f);
                    highlight.clearActions();
                    highlight.addAction(Actions.scaleTo(1, 1, 0.4f));
                    highlight.addAction(Actions.sequence(Actions.alpha(1, 0.2f), Actions.alpha(0, 0.2f)));
                    thumb.addAction(Actions.scaleTo(1.3f, 1.3f, 0.1f));
                    moveKnob(x);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                thumb.addAction(Actions.scaleTo(1.0f, 1.0f, 0.1f));
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // Unlike touchDown, a pan past either end is clamped to the track instead of being
                // ignored.
                if (x < 0) {
                    x = 0;
                }
                if (x > maxWidth) {
                    x = maxWidth;
                }
                moveKnob(x);
            }
        });
    }

    public void moveKnob(float x) {
        thumb.setX(x - thumb.getWidth() / 2.0f);
        highlight.setX(x - highlight.getWidth() / 2.0f);
        float progress = (x / getWidth());
        fillRegion.setRegionWidth(Math.round(fillFullWidth * progress));
        fillImage.setWidth(maxWidth * progress);
        // Example: x at 42% of the width gives 42, and the nearest stop is 36 (off by 6) rather
        // than 49 (off by 7).
        setValue(snapToStop(Math.round(progress * 100)));
    }

    public void setPercent(int percent) {
        // setPercent(50) puts the thumb at mid-track and reports 49, firing the listener just as a
        // drag would.
        moveKnob(((float) percent) / 100 * getWidth());
    }

    // Returns the stop closest to the given percent; the first one wins on ties.
    private int snapToStop(int percent) {
        int res = 9;
        // Any percent from 0 to 100 is less than 100 away from some stop, so the loop always
        // replaces the default result.
        int min = 100;
        for (int s : stops) {
            int diff = Math.abs(s - percent);
            if (diff < min) {
                min = diff;
                res = s;
            }
        }
        return res;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // The listener runs before the field is stored, so getValue inside the callback still
        // returns the previous value; it also fires on every move, even when the stop is
        // unchanged.
        if(listener != null){
            listener.onValueChanged(value);
        }
        this.value = value;
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }
}
