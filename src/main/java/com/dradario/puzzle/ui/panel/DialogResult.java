/*
 * Outcome passed to DialogListener, one value per dialog button.
 */
package com.dradario.puzzle.ui.panel;

public enum DialogResult {
	ACCEPT,
	CANCEL,
	DELETE,
}
