/*
 * Callbacks for closing, choosing an index, and choosing a puzzle with an ErrorType.
 */
package com.dradario.mosaic;

import com.dradario.game.ErrorType;

public interface SelectionListener {
    void onClose();
    void onIndexSelected(int index);
    void onPuzzleSelected(ErrorType error);
}
