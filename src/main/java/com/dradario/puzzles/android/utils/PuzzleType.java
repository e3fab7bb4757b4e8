/*
 * Which set of stats a cloud snapshot covers: built-in levels or addons.
 */
package com.dradario.puzzles.android.utils;

public enum PuzzleType {
    STANDARD, ADDONS
}
