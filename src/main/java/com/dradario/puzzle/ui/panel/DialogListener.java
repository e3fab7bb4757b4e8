/*
 * Callback that SelectionDialog calls with the button the user pressed.
 */
package com.dradario.puzzle.ui.panel;

public interface DialogListener {
	void onResult(DialogResult result);
}
