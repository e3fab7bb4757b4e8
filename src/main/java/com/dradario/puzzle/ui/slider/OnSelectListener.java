/*
 * Gets the item and its value on a tap, only when the value is non-null.
 */
package com.dradario.puzzle.ui.slider;

public interface OnSelectListener {
    void onSelect(SelectableItem source, String id);
}
