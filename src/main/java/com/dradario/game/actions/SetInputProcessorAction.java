/*
 * Scene2d action that, once run, sends all further input to the stored processor, so it can be
 * queued inside an action sequence.
 */
package com.dradario.game.actions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Action;

public class SetInputProcessorAction extends Action {
    private InputProcessor inputProcessor;

    public SetInputProcessorAction(InputProcessor inputProcessor) {
        this.inputProcessor = inputProcessor;
    }

    @Override
    public boolean act(float delta) {
        Gdx.input.setInputProcessor(inputProcessor);
        // Returning true completes the action after this single call.
        return true;
    }
}
