/*
 * Home-button tap handler: each tap calls the platform's getValue(19), the same call GameStage
 * sends for BACK on this screen.
 */
package com.dradario.c.a.editor;

import com.dradario.puzzle.ui.slider.OnTapListener;
import com.dradario.puzzle.ui.slider.SelectableItem;

class BackListener implements OnTapListener {
    final PuzzleScreen owner;

    BackListener(PuzzleScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onTap(SelectableItem item) {
        this.owner.game.getPlatform().getValue(19);
    }
}
