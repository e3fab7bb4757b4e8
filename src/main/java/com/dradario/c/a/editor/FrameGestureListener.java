/*
 * Turns touch gestures on a ZoomableFrame into pinch zoom and drag movement. When the first finger
 * lifts, it pulls the frame back so part of it stays between the owner's left panel, tray and
 * progress background. touchDown on pointer 0 cancels running moves and shows the frame's overlay,
 * and touchUp fades the overlay out again. startZoom holds the scale a pinch starts from and is
 * refreshed whenever pointer 0 or 1 lifts.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.dradario.game.PuzzleGame;

class FrameGestureListener extends ActorGestureListener {
    final ZoomableFrame frame;
    final PuzzleScreen owner;
    private float startZoom;

    FrameGestureListener(ZoomableFrame frame, PuzzleScreen owner) {
        this.frame = frame;
        this.owner = owner;
    }

    @Override
    public void zoom(InputEvent event, float initialDistance, float distance) {
        // Zero means no pinch baseline has been recorded yet, so the frame's current scale becomes
        // the baseline.
        if (startZoom == 0) {
            startZoom = frame.getScaleX();
        }

        // Each 720 units of change in finger spread moves the scale by 1, and the result is
        // clamped to 0.5 to 1.5. For example, from scale 1, pinching from 400 apart to 220 apart
        // gives 1 - 180/720 = 0.75.
        float newZoom = MathUtils.clamp(startZoom - (initialDistance - distance) / 720f, 0.5f, 1.5f);

        if (newZoom != frame.getScaleX()) {
            frame.setScale(newZoom);
        }
    }

    @Override
    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer == 0) {
            frame.clearActions();
            frame.addActor(frame.overlay);
            frame.overlay.show();
        }
    }

    @Override
    public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
        // Each pan step is scaled by the current zoom and queued as a short 0.05 s move action
        // rather than applied at once.
        frame.addAction(Actions.moveBy(deltaX * frame.getScaleX(), deltaY * frame.getScaleY(), 0.05f));
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer == 0 || pointer == 1) {
            startZoom = frame.getScaleX();
        }

        if (pointer == 0) {
            // Stops queued pan moves so they cannot shift the frame after its position is
            // corrected below.
            frame.clearActions();

            final float visualX = frame.getVisualX();
            final float visualY = frame.getVisualY();
            final float scaledWidth = frame.getScaledWidth();
            final float scaledHeight = frame.getScaledHeight();

            // At least a sixth of the frame stays inside the area between the panels.
            float padding = scaledWidth * 5 / 6f;

            // The bounds are compared with the visible, scaled box, and padding lets each edge
            // overshoot its bound. For example, a scaled width of 600 gives padding 500, so the
            // left bound is scale + panel width - 500.
            final float left = PuzzleGame.scale + owner.leftPanel.getWidth() - padding;
            final float right = 1280f - PuzzleGame.scale - owner.tray.getWidth() + padding;
            final float top = owner.progressBackground.getHeight() - padding;
            final float bottom = 720f + padding;

            float targetX = frame.getX();
            float targetY = frame.getY();

            // Each correction shifts the unscaled position by exactly how far the visible edge
            // overshoots, because moving the actor moves its scaled box by the same amount.
            if (visualY < top) {
                targetY += top - visualY;
            }

            if (visualX < left) {
                targetX += left - visualX;
            }

            if (visualX + scaledWidth > right) {
                targetX += right - (visualX + scaledWidth);
            }

            if (visualY + scaledHeight > bottom) {
                targetY += bottom - (visualY + scaledHeight);
            }

            frame.setPosition(targetX, targetY);
            frame.overlay.fadeOut();
        }
    }


}
