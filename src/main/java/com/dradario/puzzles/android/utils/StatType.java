/*
 * Two kinds of statistic: a completion count or a score.
 */
package com.dradario.puzzles.android.utils;

public enum StatType {
    COMPLETED, SCORE
}
