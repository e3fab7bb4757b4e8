/*
 * Slides the picture frame in or out when the picture toggle flips. When the toggle is not
 * flipped, the frame is added at the tray's z index just past the left edge and centred on y 360
 * by its scaled height. It then eases to scale + 180 in 0.4 s. When flipped, the frame stops
 * taking touches, eases left until its right edge meets scale, and is removed.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dradario.game.PuzzleGame;
import com.dradario.puzzle.ui.slider.FlipToggle;
import com.dradario.puzzle.ui.slider.OnFlipListener;

class HelpToggleListener implements OnFlipListener {
    final PuzzleScreen owner;

    HelpToggleListener(PuzzleScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onFlipped(FlipToggle toggle) {
        // Clearing first keeps a half-finished slide from fighting the new one.
        this.owner.pictureFrame.clearActions();
        if (!toggle.isFlipped()) {
            this.owner.stage.addActor(this.owner.pictureFrame);
            this.owner.pictureFrame.setTouchable(Touchable.enabled);
            this.owner.pictureFrame.setZIndex(this.owner.tray.getZIndex());
            this.owner.pictureFrame.setPosition(-this.owner.pictureFrame.getWidth(),
                    360f - this.owner.pictureFrame.getScaledHeight() / 2f);
            this.owner.pictureFrame.addAction(Actions.moveTo(PuzzleGame.scale + 180f,
                    this.owner.pictureFrame.getY(), 0.4F, Interpolation.pow2Out));
        } else {
            this.owner.pictureFrame.setTouchable(Touchable.disabled);
            this.owner.pictureFrame.addAction(Actions.sequence(
                    Actions.moveTo(PuzzleGame.scale - this.owner.pictureFrame.getWidth(),
                            this.owner.pictureFrame.getY(), 0.4F, Interpolation.pow2In),
                    Actions.removeActor()));
        }
    }
}
