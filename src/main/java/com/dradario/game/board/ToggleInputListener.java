package com.dradario.game.board;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * Turns touches on a ToggleButton into press and release callbacks. A press always reports. A
 * release toggles the button only when a listener is set and the release lands inside the button.
 */
class ToggleInputListener extends ActorGestureListener {
    final ToggleButton owner;
    private boolean pressed;

    ToggleInputListener(ToggleButton toggleButton) {
        this.owner = toggleButton;
    }

    @Override
    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (owner.listener != null) {
            owner.listener.onPress();
        }
        pressed = true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (owner.listener != null && owner.isInside(x, y) && pressed) {
            // The state flips before onRelease, so the listener sees the new checked value.
            owner.toggle();
            owner.listener.onRelease();
        }
        pressed = true;
    }
}
