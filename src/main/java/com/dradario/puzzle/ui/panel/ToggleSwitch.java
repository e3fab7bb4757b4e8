/*
 * Animated on/off switch laid out in a fixed 84 by 84 group. Off shows the left icon beside the
 * body's left edge with the background collapsed to zero width; on slides both icons to the right
 * edge, fades the right icon in and the left one out, and stretches the background from its left
 * origin. A touch-down flashes an indicator ring at the icon, and a touch-up over the switch flips
 * the state, animates, then notifies the listener. setOn jumps straight to either end state with
 * no animation and no listener call.
 */
package com.dradario.puzzle.ui.panel;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

public class ToggleSwitch extends Group {

    /**
     * Starts false, matching the off layout the constructor builds.
     */
    boolean on;

    ToggleListener listener;

    Image body;
    Image background;
    Image leftIcon;
    Image rightIcon;
    Image leftIndicator;
    Image rightIndicator;
    /**
     * Half-width difference between indicator and icon, subtracted from the icon's x so the
     * indicator is centred on it.
     */
    float indicatorOffset;

    public ToggleSwitch(TextureRegion bodyRegion, TextureRegion backgroundRegion, TextureRegion leftIconRegion, TextureRegion rightIconRegion, TextureRegion leftIndicatorRegion, TextureRegion rightIndicatorRegion) {
        NinePatch backgroundPatch = new NinePatch(backgroundRegion, 30, 0, 0, 0);
        body = new Image(bodyRegion);
        background = new Image(backgroundPatch);
        leftIcon = new Image(leftIconRegion);
        rightIcon = new Image(rightIconRegion);
        leftIndicator = new Image(leftIndicatorRegion);
        rightIndicator = new Image(rightIndicatorRegion);

        // Order of addition is draw order: the body sits under the background and the icons sit on
        // top.
        addActor(body);
        addActor(background);
        addActor(leftIndicator);
        addActor(rightIndicator);
        addActor(leftIcon);
        addActor(rightIcon);

        setSize(84, 84);

        // The pivot sits on the left edge, so scaleX grows the background rightward from there.
        background.setOrigin(0, body.getHeight() / 2.0f);

        leftIndicator.setOrigin(leftIndicator.getWidth() / 2.0f, leftIndicator.getHeight() / 2.0f);
        rightIndicator.setOrigin(rightIndicator.getWidth() / 2.0f, rightIndicator.getHeight() / 2.0f);

        body.setPosition(getWidth() / 2.0f - body.getWidth() / 2.0f, getHeight() / 2.0f - body.getHeight() / 2.0f);
        background.setPosition(getWidth() / 2.0f - background.getWidth() / 2.0f, getHeight() / 2.0f - background.getHeight() / 2.0f);
        // Both icons start at the off position, 7 pixels left of the body and 1 pixel above
        // centre.
        leftIcon.setPosition(body.getX() - 7, getHeight() / 2.0f - leftIcon.getHeight() / 2.0f + 1);
        rightIcon.setPosition(body.getX() - 7, getHeight() / 2.0f - rightIcon.getHeight() / 2.0f + 1);
        indicatorOffset = leftIndicator.getWidth() / 2.0f - leftIcon.getWidth() / 2.0f;
        leftIndicator.setPosition(rightIcon.getX() - indicatorOffset, getHeight() / 2.0f - leftIndicator.getHeight() / 2.0f);
        rightIndicator.setPosition(rightIcon.getX() - indicatorOffset, getHeight() / 2.0f - rightIndicator.getHeight() / 2.0f);
        // Off state: the background and both indicators have zero width, and the right icon and
        // both indicators are transparent.
        background.setScaleX(0);
        rightIndicator.setScaleX(0);
        leftIndicator.setScaleX(0);

        rightIcon.addAction(Actions.alpha(0));
        rightIndicator.addAction(Actions.alpha(0));
        leftIndicator.addAction(Actions.alpha(0));

        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The ring flashes for the current state: leftIndicator while on, rightIndicator
                // while off; each grows from 0.45 to full size over 0.4 s while fading in for 0.2
                // s and out for 0.2 s.
                leftIndicator.setScale(0.45f);
                rightIndicator.setScale(0.45f);
                if(on){
                    leftIndicator.clearActions();
                    leftIndicator.addAction(Actions.scaleTo(1,1,0.4f));
                    leftIndicator.addAction(Actions.sequence(Actions.alpha(1, 0.4f / 2.0f), Actions.alpha(0, 0.4f / 2.0f)));
                }else{
                    rightIndicator.clearActions();
                    rightIndicator.addAction(Actions.scaleTo(1,1,0.4f));
                    rightIndicator.addAction(Actions.sequence(Actions.alpha(1, 0.4f / 2.0f), Actions.alpha(0, 0.4f / 2.0f)));
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Toggle only when the touch is released over the switch.
                if (hit(x, y, isTouchable()) != null) {
                    float targetX;
                    float bgScale;
                    float delay = 0.0f;
                    float fadeAlpha;
                    // Flipped first, so every target below describes the new state.
                    on = !on;
                    if (on) {
                        fadeAlpha = 1;
                        bgScale = 1;
                        // The on position is the body's right edge minus the icon width plus 7.
                        // The off position below matches the constructor's starting x.
                        targetX = body.getX() + body.getWidth() - leftIcon.getWidth() + 7;
                    } else {
                        fadeAlpha = 0;
                        bgScale = 0;
                        targetX = body.getX() - 7;
                    }

                    rightIcon.clearActions();
                    leftIcon.clearActions();
                    background.clearActions();

                    // Indicator actions are not cleared, so this move runs alongside any pulse
                    // started on touch-down.
                    leftIndicator.addAction(Actions.moveTo(targetX-indicatorOffset, leftIndicator.getY(), 0.2f));
                    rightIndicator.addAction(Actions.moveTo(targetX-indicatorOffset, rightIndicator.getY(), 0.2f));

                    // Turning on, the left icon keeps full alpha during the 0.2 s slide and then
                    // snaps to 0; turning off, it returns to full alpha at once, while the right
                    // icon fades to the new state over the same 0.2 s.
                    leftIcon.addAction(Actions.parallel(Actions.moveTo(targetX, leftIcon.getY(), 0.2f),
                            Actions.delay(on ? 0.2f : delay, Actions.alpha(1 - fadeAlpha))));
                    rightIcon.addAction(Actions.parallel(Actions.moveTo(targetX, leftIcon.getY(), 0.2f),
                            Actions.alpha(fadeAlpha, 0.2f)));

                    background.addAction(Actions.scaleTo(bgScale, 1, 0.2f));
                    // Called after the animations are queued, with the already flipped state.
                    if (listener != null) {
                        listener.onToggled(ToggleSwitch.this, on);
                    }
                }
            }
        });
    }

    public void setOn(boolean on){
        this.on = on;
        float targetX;
        float fadeAlpha = on ? 1 : 0;
        float bgScale = on ? 1 : 0;
        if(on){
            targetX = body.getX() + body.getWidth() - leftIcon.getWidth() + 7;
        }else{
            targetX = body.getX() - 7;
        }
        // Clearing cancels any unfinished toggle animation so it cannot overwrite the positions
        // set below; the zero-duration alpha actions take effect on the next act.
        rightIcon.clearActions();
        leftIcon.clearActions();
        background.clearActions();

        rightIcon.addAction(Actions.alpha(fadeAlpha));
        leftIcon.addAction(Actions.alpha(1f - fadeAlpha));

        leftIndicator.setPosition(targetX-indicatorOffset, leftIndicator.getY());
        rightIndicator.setPosition(targetX-indicatorOffset, rightIndicator.getY());

        leftIcon.setPosition(targetX, leftIcon.getY());
        rightIcon.setPosition(targetX, leftIcon.getY());

        background.setScaleX(bgScale);
    }

    public boolean isOn() {
        return on;
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }
}
