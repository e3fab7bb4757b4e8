/*
 * Stage action, queued by PuzzleScreen with a delay, that calls the platform's saveProgress in a
 * single act call and then reports itself done.
 */
package com.dradario.c.a.editor;

import com.badlogic.gdx.scenes.scene2d.Action;

class ExitAction extends Action {
    final PuzzleScreen owner;

    ExitAction(PuzzleScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean act(float delta) {
        this.owner.game.getPlatform().saveProgress();
        return true;
    }
}
