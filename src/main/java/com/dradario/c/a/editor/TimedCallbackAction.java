/*
 * Stage action that shows the carousel selection for its card's index when it runs, and finishes
 * on that first call because act returns true.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.dradario.shop.card.ShelfCard;

class TimedCallbackAction extends Action {
    final GameScreen screen;
    ShelfCard card;

    public TimedCallbackAction(GameScreen screen, ShelfCard card) {
        this.screen = screen;
        this.card = card;
    }

    @Override
    public boolean act(float delta) {
        int index = card.getIndex();
        screen.carouselController.showSelection(index);
        return true;
    }
}
