package com.dradario.c.a.editor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dradario.game.actions.SetInputProcessorAction;
import com.dradario.shop.card.ShelfCard;
import com.dradario.shop.card.ShelfCardListener;

/**
 * Handles toolbar card touches: saves the choice and switches the carousel page.
 */
class PopupListener implements ShelfCardListener {
    final GameScreen screen;

    PopupListener(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCardTouched(ShelfCard card) {
        int index = card.getIndex();
        // Item and toolbar scroll are saved even when the touched card is already selected. Item 1
        // is never a page, so it is not saved.
        if (index != 1) screen.settings.setItem(index);
        screen.settings.setPacksListX(screen.toolbar.getContentX());

        if (screen.selectedMode != index) {
            // Index 1 never becomes the selected mode; it goes to the platform and the card
            // overlay is reset.
            if (index != 1) {
                screen.selectedMode = index;
                // Input is blocked for 0.3 s, and the page switch runs after the same delay.
                screen.stage.addAction(Actions.sequence(new SetInputProcessorAction(null),
                        Actions.delay(0.3f, new SetInputProcessorAction(screen.stage))));
                screen.stage.addAction(Actions.delay(0.3f, new TimedCallbackAction(screen, card)));
            } else {
                screen.game.getPlatform().getValue(9);
                card.resetOverlay();
            }
        }

    }
}
