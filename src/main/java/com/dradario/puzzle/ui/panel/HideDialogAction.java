/*
 * Action that empties the dialog through hide and finishes on its first act, for use at the end of
 * a sequence.
 */
package com.dradario.puzzle.ui.panel;

import com.badlogic.gdx.scenes.scene2d.Action;

public class HideDialogAction extends Action {
	final SelectionDialog dialog;

	public HideDialogAction(SelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean act(float delta) {
		dialog.hide();
		return true;
	}
}
