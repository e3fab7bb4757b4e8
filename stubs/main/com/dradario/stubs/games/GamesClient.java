// Stand-in for the Play Games sign-in client with its achievements and leaderboards: signs in at
// once, keeps the unlocked achievements and the submitted scores, and "shows" their screens by
// starting an Intent with the actions below.
package com.dradario.stubs.games;

import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GamesClient {
    public static final String SHOW_ACHIEVEMENTS = "com.dradario.stubs.games.SHOW_ACHIEVEMENTS";
    public static final String SHOW_LEADERBOARDS = "com.dradario.stubs.games.SHOW_LEADERBOARDS";
    /** Achievement ids in the order they were unlocked. */
    public static final List<String> UNLOCKED = new CopyOnWriteArrayList<>();
    /** The last score submitted to each leaderboard id. */
    public static final Map<String, Long> SCORES = new ConcurrentHashMap<>();

    private volatile boolean signedIn;

    public void signIn(Runnable onSignedIn) {
        signedIn = true;
        onSignedIn.run();
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void unlock(String achievementId) {
        UNLOCKED.add(achievementId);
    }

    public void submitScore(String leaderboardId, long score) {
        SCORES.put(leaderboardId, score);
    }

    public Intent getAchievementsIntent() {
        return new Intent(SHOW_ACHIEVEMENTS);
    }

    public Intent getLeaderboardsIntent() {
        return new Intent(SHOW_LEADERBOARDS);
    }
}
