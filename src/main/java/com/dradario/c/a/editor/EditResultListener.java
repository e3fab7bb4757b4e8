/*
 * Handles the selection dialog's result for GameScreen. Accept reads the chosen board size, saves
 * the dialog's settings, marks the current level as started and starts it with the dialog's
 * rotation and shape choices. Any result other than accept or delete sends the dialog back toward
 * the selected card and lifts the fade.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.math.Vector2;
import com.dradario.puzzle.ui.panel.DialogListener;
import com.dradario.puzzle.ui.panel.DialogResult;

class EditResultListener implements DialogListener {
    final GameScreen screen;

    EditResultListener(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onResult(DialogResult result) {
        switch (result) {
            case ACCEPT:
                int boardSize = screen.selectionDialog.getBoardSize();
                screen.selectionDialog.saveSettings();
                screen.dataStore.markStarted(screen.currentName);
                screen.game.startLevel(screen.currentName, boardSize, false,
                        screen.selectionDialog.isRotateEnabled(), screen.selectionDialog.getShape());
                break;
            case DELETE:
                screen.game.getPlatform().getValue(55);
                break;
            default:
                // With no card selected, the anchor keeps its old value and the dialog just
                // animates out.
                if (screen.selectedItem != null) {
                    Vector2 imageCenter = screen.selectedItem.getStageCenter();
                    // The anchor is the card's lower-left corner, moved 100 units left and down.
                    // For example, a 200x200 card centred at (600, 400) gives (400, 200).
                    float dialogX = imageCenter.x - screen.selectedItem.getWidth() / 2 - 100;
                    float dialogY = imageCenter.y - screen.selectedItem.getHeight() / 2 - 100;
                    screen.selectionDialog.setAnchor(dialogX, dialogY, false);
                }

                screen.selectionDialog.animateOut();
                screen.hideFade();
        }
    }
}
