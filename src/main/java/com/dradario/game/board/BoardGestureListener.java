/*
 * Turns touch input on the game board into panning and pinch zooming. touchDown counts fingers and
 * records where the first two landed, and their midpoint becomes the pinch centre. zoom scales the
 * board about that centre, and pan moves it. touchUp cancels running board actions, pulls the
 * board back toward the view and re-bases the stored scale. The listener shares the board's armed,
 * dragging, moved, busy and startScale state, which decides whether each gesture acts.
 */
package com.dradario.game.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

public class BoardGestureListener extends ActorGestureListener {
    final GameBoard board;
    /**
     * Midpoint of the first two touches, in the listener's local coordinates.
     */
    Vector2 pinchCenter = new Vector2();
    float startX;
    float endX;
    float startY;
    float endY;
    /**
     * Number of fingers currently down, raised on each touchDown and lowered on each touchUp.
     */
    int pointerCount;

    public BoardGestureListener(GameBoard board) {
        this.board = board;
    }

    @Override
    public void zoom(InputEvent event, float initialDistance, float distance) {
        // Zooming needs a second finger, and it is skipped while the board is armed or dragging.
        if(board.armed || board.dragging || pointerCount < 2) return;
        // startScale holds the scale at gesture start; zero means unset, so it is seeded from the
        // current scale.
        if(board.startScale == 0) board.startScale = board.getScaleX();
        board.setBusy(true);

        // Spreading the fingers raises the scale by 1 for every 720 units: startScale 0.5 with a
        // distance that grows from 200 to 560 gives 0.5 + 360 / 720 = 1.0. The result is clamped
        // to 0.2 through 1.
        float targetScale = MathUtils.clamp((-(initialDistance - distance) / 720f) + board.startScale, 0.2f, 1f);
        if(targetScale != board.startScale) {
            // The move is queued before the scale so the pinch point stays over the same spot
            // while the board shrinks or grows.
            moveBoardBy(board.getScaleX(), targetScale);
            board.addAction(scaleTo(targetScale, targetScale, 0.2f));
        }
    }

    private boolean moveBoardBy (float scaleStart, float scaleTarget) {
        // The board shifts by the pinch centre times the change in scale: centre (100, 50) going
        // from scale 1 to 0.5 gives a shift of (50, 25).
        float dX = pinchCenter.x * scaleStart - pinchCenter.x * scaleTarget;
        float dY = pinchCenter.y * scaleStart - pinchCenter.y * scaleTarget;
        board.addAction(moveTo(board.getX() + dX, board.getY() + dY, 0.2f));
        return dX != 0 || dY != 0;
    }

    @Override
    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        pointerCount++;
        if(pointerCount == 1) {
            this.startX = x;
            this.startY = y;
        } else if(pointerCount == 2) {
            endX = x;
            endY = y;
            // The pinch centre is set only when the second finger lands. Third and later fingers
            // change the count but not the centre.
            pinchCenter.x = Math.abs(endX + startX) / 2;
            pinchCenter.y = Math.abs(endY + startY) / 2;
        }
        board.moved = true;
    }


    @Override
    public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
        if(!board.armed && board.moved) {
            // The drag delta is multiplied by the board's scale before the board moves over 0.05
            // seconds.
            board.addAction(moveBy(deltaX * board.getScaleX(), deltaY * board.getScaleY(), .05f));
        }
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        pointerCount--;
        // Any moves or scales still running stop at their current values before the board is
        // snapped.
        board.clearActions();

        if(!board.isBusy()) {
            snapBoardIntoView();
        }

        // startScale is re-based as fingers lift, so the next pinch starts from the scale just
        // reached.
        if(pointerCount == 0) {
            board.moved = false;
            board.startScale = board.getScaleX();
            board.setBusy(false);
        } else if(pointerCount == 1){
            board.startScale = board.getScaleX();
        }

        // The superclass call comes last, after the board state has been updated.
        super.touchUp(event, x, y, pointer, button);
    }

    /**
     * Returns the board to the visible area when it has moved too far. A right edge left of 640
     * puts the board's right edge at 640: x -900 with scaled width 1200 moves to 640 - 1200 =
     * -560. A left edge past 640 moves to 640. The same rule uses 360 on the y axis.
     */
    private boolean snapBoardIntoView () {
        float x = 0, y = 0;

        if(board.getX() + board.getScaledWidth() < 640) {
            x = 640 - board.getScaledWidth();
        }

        if(board.getY() + board.getScaledWidth() < 360) {
            y = 360 - board.getScaledWidth();
        }

        if(board.getX() > 640) {
            x = 640;
        }

        if(board.getY() > 360) {
            y = 360;
        }

        // Zero means no correction on that axis, so the current coordinate is kept.
        board.addAction(moveTo(x == 0 ? board.getX() : x, y == 0 ? board.getY() : y, .1f));
        return x != 0 || y != 0;
    }

}
