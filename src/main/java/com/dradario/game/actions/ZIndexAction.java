/*
 * Runs once and completes at once, so queued in an action sequence it changes the actor's draw
 * order at that exact point.
 */
package com.dradario.game.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Sets the z-index of its actor.
 */
public class ZIndexAction extends Action{
    private int zIndex;

    public ZIndexAction(int zIndex){
        this.zIndex = zIndex;
    }

    @Override
    public boolean act(float delta) {
        actor.setZIndex(zIndex);
        return true;
    }
}
