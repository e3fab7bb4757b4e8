package com.dradario.c.a.editor;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.dradario.shop.card.ShelfCard;

class TimedCallbackAction extends Action {
    final GameScreen screen;
    ShelfCard popup;

    public TimedCallbackAction(GameScreen screen, ShelfCard popup) {
        this.screen = screen;
        this.popup = popup;
    }

    @Override
    public boolean act(float delta) {
        // Index is read when the action runs; returning true makes it run only once.
        int index = popup.getIndex();
        screen.carouselController.showSelection(index);
        return true;
    }
}
