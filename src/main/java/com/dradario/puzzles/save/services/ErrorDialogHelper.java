/*
 * Owns one GamesClient, made with the helper, and answers sign-in by asking it.
 */
package com.dradario.puzzles.save.services;

import com.dradario.stubs.games.GamesClient;

/**
 * The Play Games sign-in helper.
 */
public class ErrorDialogHelper {
    private final GamesClient client = new GamesClient();

    public GamesClient getApiClient() {
        // Callers get this same instance, so signing in through it changes isSignedIn.
        return client;
    }

    public boolean isSignedIn() {
        return client.isSignedIn();
    }
}
