/*
 * Callback contract for snapshot bytes: one method restores puzzle progress into a game, the other
 * hands score data to a store.
 */
package com.dradario.puzzles.android.utils;

import com.dradario.game.PuzzleGame;
import com.dradario.puzzle.model.storage.DataStore;

/**
 * Receives the fetched snapshot bytes: progress goes to loadFromBytes, scores to deliver.
 */
public interface ResultListener {
    void loadFromBytes(PuzzleType puzzleType, byte[] data, PuzzleGame puzzleGame);

    void deliver(PuzzleType puzzleType, byte[] data, DataStore store);
}
