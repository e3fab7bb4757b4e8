/*
 * A menu row that reacts to touch with a highlight fade and a widening press effect, and reports
 * its integer value to a ChoiceListener when a touch is released inside it. The constructor stacks
 * the children in draw order: highlight, optional icon, label, then the ShrinkableImage press
 * effect. A secondary image added later sits above all of them. touchDown records touchOffset,
 * which ShrinkableImage reads while drawing to anchor its growth at the touch point. touchUp fades
 * both effects and fires the listener. Label and secondary-image positions derive from
 * labelFraction and the width at the time they are set.
 */
package com.dradario.puzzle.ui.menu;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dradario.game.board.TextLabelGroup;
import com.dradario.shader.label.DistanceFieldLabel;
import com.dradario.shader.label.ShadowLabelStyle;

public class ChoiceButton extends Group {
    Image highlightImage;
    ShrinkableImage pressedImage;
    boolean deselectAfterTap;
    /**
     * Touch x measured from the button's centre: -1 at the left edge, 0 at the centre, 1 at the
     * right edge. ShrinkableImage.draw reads it every frame.
     */
    float touchOffset;
    ChoiceListener choiceListener;

    protected InputListener touchListener;

    /**
     * Share of the width given to the label area; the rest, 1 - labelFraction, is the left inset
     * used by the label and the secondary image.
     */
    private float labelFraction;

    private int value;

    private TextLabelGroup label;

    private Image iconImage;
    private Image secondaryImage;

    public ChoiceButton(float width, float height, TextureRegion pressed, TextureRegion highlight, ShadowLabelStyle labelStyle, String text, int value) {
        this(width, height, null, pressed, highlight, labelStyle, text, value);
    }

    public ChoiceButton(float width, float height, Image icon, TextureRegion pressed, TextureRegion highlight, ShadowLabelStyle labelStyle, String text, int value) {
        setValue(value);

        setSize(width, height);
        labelFraction = 0.75625f;

        // The pressed region is copied because ShrinkableImage.draw rewrites its bounds every
        // frame, and ChoicePanel passes one region to all its buttons.
        pressedImage = new ShrinkableImage(this, new TextureRegion(pressed));
        // A square half the button's height, so the touchDown scale brings its width to exactly
        // the button's width.
        pressedImage.setSize(getHeight() / 2f, getHeight() / 2f);
        pressedImage.setOrigin(pressedImage.getWidth() / 2f, pressedImage.getHeight() / 2f);
        pressedImage.setTouchable(Touchable.disabled);

        label = new TextLabelGroup(text, labelStyle);
        // On a 640 wide button the label starts at 640 * 0.24375 = 156.
        label.setPosition(getWidth() * (1 - labelFraction), getHeight() / 2f - label.getHeight() / 2f);

        highlightImage = new Image(highlight);
        highlightImage.setSize(width, height);
        highlightImage.addAction(Actions.alpha(0f));
        addActor(highlightImage);

        if (icon != null) {
            iconImage = icon;
            iconImage.setPosition(32f, getHeight() / 2f - iconImage.getHeight() / 2f);
            addActor(iconImage);
        }

        addActor(label);

        if (secondaryImage != null) {
            addActor(secondaryImage);
        }

        addActor(pressedImage);
        pressedImage.addAction(Actions.alpha(0f));

        touchListener = new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Clears the fades and scale left from an earlier tap, so this press starts from
                // scale 1 and alpha 0.
                pressedImage.resetAnimation();
                highlightImage.clearActions();
                highlightImage.addAction(Actions.alpha(0f));
                // Half-height square times width / height * 2 equals the width: on 640 x 120 the
                // 60 wide image scales by about 10.67 to 640.
                float scale = getWidth() / getHeight() * 2f;
                float centerX = getWidth() / 2f;
                // Touches within a tiny distance of the centre count as exactly centred; x 480 on
                // a 640 wide button gives (480 - 320) / 320 = 0.5.
                if (Math.abs(centerX - x) > 0.000001) {
                    touchOffset = (x - centerX) / centerX;
                }
                else {
                    touchOffset = 0;
                }
                // The image's x is the touch point; ShrinkableImage shifts by touchOffset so a
                // touch at the left edge, centre or right edge holds the image's left edge, centre
                // or right edge there.
                pressedImage.setX(x);
                highlightImage.addAction(Actions.sequence(Actions.alpha(1f, 0.2f, Interpolation.pow2Out)));
                // Alpha only reaches 0.15, so the press effect stays faint while it grows over 0.3
                // s.
                pressedImage.addAction(Actions.sequence(Actions.alpha(0.15f, 0.2f, Interpolation.pow2Out)));
                pressedImage.addAction(Actions.sequence(Actions.scaleTo(scale, scale, 0.3f, Interpolation.pow2Out)));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                highlightImage.addAction(Actions.alpha(0f, 0.5f, Interpolation.fade));
                pressedImage.addAction(Actions.alpha(0f, 0.5f, Interpolation.fade));
                // Scale returns to 1 only after the 0.5 s fade-out, so the shrink is never seen.
                pressedImage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.scaleTo(1f, 1f)));
                // hit() takes local coordinates, so the listener fires only when the release lands
                // inside the button; a release outside still runs the fades.
                if (hit(x, y, isTouchable()) != null && choiceListener != null) {
                    choiceListener.onChoiceSelected(getValue());
                    // With deselectAfterTap the effects are cut off at once instead of fading over
                    // 0.5 s.
                    if (deselectAfterTap) {
                        pressedImage.resetAnimation();
                        highlightImage.clearActions();
                        highlightImage.addAction(Actions.alpha(0f));
                    }
                }
            }
        };
        addListener(touchListener);

        // A label wider than the requested width widens the button to label width plus 32; the
        // label keeps the x computed from the original width.
        if (getWidth() < label.getWidth()){
            setWidth(label.getWidth() + 32f);
        }
    }

    @Override
    public void setWidth(float width) {
        // The null check covers calls made before the highlight exists; after that the highlight
        // always matches the button's width.
        if (highlightImage != null) {
            highlightImage.setWidth(width);
        }
        super.setWidth(width);
    }

    public void setHighlightRegion(TextureRegion region) {
        if (highlightImage != null) {
            highlightImage.setDrawable(new TextureRegionDrawable(region));
        }
    }

    public void setSecondaryRegion(TextureRegion region) {
        // Has effect only after setSecondaryImage has created the image.
        if (secondaryImage != null) {
            secondaryImage.setDrawable(new TextureRegionDrawable(region));
        }
    }

    /**
     * Each call adds a new image after all other children, so it draws on top; without fullWidth
     * it covers the label area, e.g. x 156 and width 484 on a 640 wide button.
     */
    public void setSecondaryImage(TextureRegion region, boolean fullWidth) {
        secondaryImage = new Image(region);

        if (!fullWidth) {
            secondaryImage.setX(getWidth() * (1 - labelFraction));
            secondaryImage.setWidth(getWidth() * labelFraction);
        }
        else {
            secondaryImage.setWidth(getWidth());
        }

        addActor(secondaryImage);
    }

    public void setLabelY(float y) {
        label.setY(y);
    }

    public void setLabelX(float x) {
        label.setX(x);
    }

    /**
     * Align.left, or any value other than center and right, leaves x at 0; center with width 640
     * and a 200 wide label gives 220. The label's origin is set to the same alignment point.
     */
    public void setLabelAlignment(int alignment) {
        float x = 0f;
        final float width = getWidth();
        final float labelWidth = label.getWidth();

        switch (alignment) {
        case Align.center: {
            x = width / 2f - labelWidth / 2f;
            break;
        }

        case Align.right: {
            x = width - labelWidth;
            break;
        }
        }

        label.setX(x);
        label.setOrigin(alignment);
    }

    public void setLabelScale(float scale) {
        label.setScale(scale);
    }

    public void setChoiceListener(ChoiceListener listener) {
        choiceListener = listener;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setDeselectAfterTap(boolean deselectAfterTap) {
        this.deselectAfterTap = deselectAfterTap;
    }

    /**
     * Resizes the button to the text plus 40 and centres the label: a 200 wide label gives width
     * 240 and x 20.
     */
    public void setLabelText(String text) {
        label.setText(text);
        setWidth(label.getWidth() + 40f);
        label.setX(getWidth() / 2f - label.getWidth() / 2f);
    }

    public DistanceFieldLabel getLabel() {
        return label.getLabel();
    }
}
