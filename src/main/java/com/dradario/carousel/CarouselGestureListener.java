/*
 * Drives a carousel's content group from touch gestures; each BasePageCarousel attaches one in its
 * constructor. Pans and flings move the content only while it is wider than the viewport and still
 * covers it. Both queue moveBy actions, which PageCarousel's draw watches so it can load cards and
 * clamp once they finish. Accumulated pan distance sets the carousel's panned flag, and touchDown
 * and touchUp zero that distance for each new interaction.
 */
package com.dradario.carousel;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.dradario.game.PuzzleGame;

/**
 * Converts pan and fling gestures into clamped horizontal scroller movement.
 */
public class CarouselGestureListener extends ActorGestureListener {
    protected float panDistance;
    final BasePageCarousel carousel;

    protected CarouselGestureListener(BasePageCarousel carousel) {
        this.carousel = carousel;
    }

    /**
     * Moves the content group horizontally when the content overflows the viewport.
     */
    @Override
    public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
        if (carousel.contentWidth() >= carousel.getWidth()) {
            // Pans are ignored once the content has left its bounds, until clamping brings it
            // back.
            if (carousel.contentGroup.getX() <= 0.0F && carousel.contentGroup.getX() + carousel.contentWidth() >= carousel.getWidth()) {
                carousel.contentGroup.addAction(Actions.sequence(Actions.moveBy(deltaX, 0.0F, 0.15F)));
                panDistance = Math.abs(deltaX) + panDistance;
                // Small jitters stay taps: three 8-pixel moves sum to 24 and mark the carousel as
                // panned, while two do not.
                if (panDistance > 20.0F) {
                    carousel.panned = true;
                }
            }
        }
    }

    /**
     * Starts a decelerated horizontal scroll and resists movement past content bounds.
     */
    @Override
    public void fling(InputEvent event, float velocityX, float velocityY, int button) {
        if (carousel.contentWidth() >= carousel.getWidth()) {
            if (carousel.contentGroup.getX() <= 0.0F && carousel.contentGroup.getX() + carousel.contentWidth() >= carousel.getWidth()) {
                // The velocity is used as a move distance over 0.6 seconds; 2000 px/s becomes 500
                // px here.
                velocityX /= 4.0F;
                float left = carousel.contentGroup.getX();
                float right = left + carousel.contentGroup.getWidth();
                Interpolation.PowOut interpolation = Interpolation.pow2Out;
                // A second halving with a sharper ease applies near the start or end regions, so
                // 2000 px/s ends as 250 px.
                if (left > -1280.0F && left < 1280.0F && velocityX > 0.0F || right < 2560.0F && carousel.contentGroup.getWidth() + left > 0.0F && velocityX < 0.0F) {
                    velocityX /= 2.0F;
                    interpolation = Interpolation.pow3Out;
                }

                if (left >= PuzzleGame.scale && velocityX > 0.0F || right <= 1280.0F - PuzzleGame.scale && velocityX < 0.0F) {
                    velocityX /= 2.0F;
                }

                // Cancels queued pan moves so the fling replaces them.
                carousel.contentGroup.clearActions();
                // Weak flings are dropped: with a 1200-wide view, moves of 150 px or less are
                // skipped.
                if (Math.abs(velocityX) > carousel.getWidth() / 8.0F) {
                    carousel.contentGroup.addAction(Actions.moveBy(velocityX, 0.0F, 0.6F, interpolation));
                }

                carousel.panned = false;
            }
        }
    }

    /**
     * Resets pan distance at the start of a new pointer interaction.
     */
    @Override
    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        panDistance = 0.0F;
        super.touchDown(event, x, y, pointer, button);
    }

    /**
     * Clears pan distance after pointer release.
     */
    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        panDistance = 0.0F;
        super.touchUp(event, x, y, pointer, button);
    }
}
