/*
 * Handles resultDialog's answer. ACCEPT marks the game solved, saves the dialog settings, clears
 * stored pieces, and starts a new level with the chosen size, rotation and shape. Any other result
 * sends the dialog out and fades away the overlay.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dradario.puzzle.ui.panel.DialogListener;
import com.dradario.puzzle.ui.panel.DialogResult;

class ResultListener implements DialogListener {
    final PuzzleScreen owner;

    ResultListener(PuzzleScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(DialogResult result) {
        switch (result) {
            case ACCEPT:
                // solved is set first, so persistState writes no pieces back after they are
                // cleared.
                this.owner.solved = true;
                int boardSize = this.owner.resultDialog.getBoardSize();
                this.owner.resultDialog.saveSettings();
                this.owner.storage.clearPieces(this.owner.packId);
                this.owner.game.startLevel(this.owner.packId, boardSize, false,
                        this.owner.resultDialog.isRotateEnabled(), this.owner.resultDialog.getShape());
                this.owner.elapsedSeconds = 0L;
                break;
            default:
                this.owner.dimOverlay.setZIndex(this.owner.tray.getZIndex() + 1);
                this.owner.resultDialog.animateOut();
                this.owner.fadeOverlay.addAction(Actions.sequence(
                        Actions.alpha(0.0F, 0.4F), Actions.removeActor()));
        }
    }
}
