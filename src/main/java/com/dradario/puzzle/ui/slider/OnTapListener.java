/*
 * Called by SelectableItem for every tap released over it, before selection.
 */
package com.dradario.puzzle.ui.slider;

public interface OnTapListener {
    void onTap(SelectableItem source);
}
