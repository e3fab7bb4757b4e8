package com.dradario.puzzle.ui.panel;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Action that fills the dialog through show and finishes on its first act, so it can follow a
 * delay.
 */
public class ShowDialogAction extends Action {
	final SelectionDialog dialog;

	public ShowDialogAction(SelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean act(float delta) {
		dialog.show();
		return true;
	}
}
