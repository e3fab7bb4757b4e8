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
        this.owner.tutorialPanel.clearActions();
        // When not flipped, the panel enters from off-screen left and slides to x =
        // PuzzleGame.scale + 180, at the tray's layer.
        if (!toggle.isFlipped()) {
            this.owner.stage.addActor(this.owner.tutorialPanel);
            this.owner.tutorialPanel.setTouchable(Touchable.enabled);
            this.owner.tutorialPanel.setZIndex(this.owner.tray.getZIndex());
            this.owner.tutorialPanel.setPosition(-this.owner.tutorialPanel.getWidth(),
                    360f - this.owner.tutorialPanel.getScaledHeight() / 2f);
            this.owner.tutorialPanel.addAction(Actions.moveTo(PuzzleGame.scale + 180f,
                    this.owner.tutorialPanel.getY(), 0.4F, Interpolation.pow2Out));
        } else {
            // Touch is disabled before the exit slide so the leaving panel cannot be tapped. It is
            // removed from the stage when the slide ends.
            this.owner.tutorialPanel.setTouchable(Touchable.disabled);
            this.owner.tutorialPanel.addAction(Actions.sequence(
                    Actions.moveTo(PuzzleGame.scale - this.owner.tutorialPanel.getWidth(),
                            this.owner.tutorialPanel.getY(), 0.4F, Interpolation.pow2In),
                    Actions.removeActor()));
        }
    }
}
