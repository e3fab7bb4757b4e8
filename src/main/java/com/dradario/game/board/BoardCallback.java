/*
 * Single-method callback with no arguments or result.
 */
package com.dradario.game.board;

public interface BoardCallback {
    void onTriggered();
}
