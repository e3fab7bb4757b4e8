/*
 * Plays one game through GamesClient and Snapshots, checking the unlocked achievement, the
 * submitted scores and the buttons that open their screens. It then wipes the database and
 * preferences and starts again, so that the progress and best score can come back only from the
 * stored snapshots. The static records of those classes are shared between tests, which is why
 * they are cleared first.
 */
package com.dradario.puzzles.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradario.Player;
import com.dradario.c.a.editor.GameScreen;
import com.dradario.c.a.editor.PuzzleScreen;
import com.dradario.c.a.editor.SongInfoScreen;
import com.dradario.host.Launch;
import com.dradario.shop.card.ShelfCard;
import com.dradario.shop.card.ShelfItemCard;
import com.dradario.stubs.games.GamesClient;
import com.google.android.gms.games.snapshot.Snapshots;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: sign-in, achievements and scores on solving, their screens, and the cloud save read back on a new install. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    private static String opened(Launch app, Actor button) {
        // Taps, runs 5 frames, then takes the next intent the activity started and returns its
        // action.
        app.display.tap(button).frames(5);
        return shadowOf(app.activity).getNextStartedActivity().getAction();
    }

    /** The game started that many seconds earlier (the score counts real seconds). */
    private static void slow(PuzzleScreen play, long seconds) throws Exception {
        Field start = PuzzleScreen.class.getDeclaredField("sessionStart");
        start.setAccessible(true);
        // Moving sessionStart back raises the elapsed time by that many seconds without waiting.
        start.setLong(play, start.getLong(play) - seconds);
    }

    private static boolean finished(ShelfCard card) {
        Actor check = Launch.get(Launch.get(card, "detailPanel"), "completeImage");
        // The mark counts as shown only while its parent is itself attached.
        return check.hasParent() && check.getParent().hasParent();
    }

    @Test
    public void achievementsScoresAndCloudSave() throws Exception {
        Snapshots.SAVED.clear();
        GamesClient.UNLOCKED.clear();
        GamesClient.SCORES.clear();
        Launch app = Launch.start();
        Player.openNewGame(app, 0);
        slow(Player.accept(app), 4); // a game of a few seconds
        SongInfoScreen result = Player.solve(app);
        assertEquals(List.of("achievement_first_puzzle"), GamesClient.UNLOCKED);
        assertEquals(Map.of("leaderboard_9_pieces", 1L, "leaderboard_overall", 1L), GamesClient.SCORES);
        assertEquals(GamesClient.SHOW_ACHIEVEMENTS, opened(app, Launch.get(result, "topChoice")));
        assertEquals(GamesClient.SHOW_LEADERBOARDS, opened(app, Launch.get(result, "bottomChoice")));
        // Kept to compare with the slow second game.
        int score = Launch.get(result, "score");
        app.display.tap((Actor) Launch.get(result, "rightChoice")); // Done: leaving the result saves the progress
        Player.settle(app, GameScreen.class);
        // The save arrives later, so await runs frames until the snapshot named save exists.
        app.await(() -> Snapshots.SAVED.containsKey("save"));
        assertEquals(GamesClient.SHOW_LEADERBOARDS, opened(app, app.actors(ShelfItemCard.class).get(1)));

        // A new install signed in to the same store: the snapshots fill the settings and the store.
        app.close();
        // Wiping the database and preferences but not Snapshots.SAVED leaves the snapshots as the
        // only record of the first game.
        app.activity.deleteDatabase("puzzle.db");
        app.activity.getSharedPreferences("com.dradario.game.PuzzleGame", 0).edit().clear().commit();
        Launch fresh = Launch.start();
        fresh.await(() -> fresh.game.getAddonStore().isCompleted("gfx/abstract/1.jpg"));
        fresh.display.tap(fresh.actors(ShelfItemCard.class).get(4)).frames(40);
        fresh.display.tap(fresh.actors(ShelfItemCard.class).get(3)).frames(40);
        // Only the first picture, solved before the wipe, shows as finished.
        assertTrue(finished(Player.cards(fresh).get(0)));
        assertFalse(finished(Player.cards(fresh).get(1)));
        Player.openNewGame(fresh, 0);
        slow(Player.accept(fresh), 1000); // a slow game: it scores less than the first
        SongInfoScreen again = Player.solve(fresh);
        assertTrue((int) Launch.get(again, "score") < score);
        // highScore keeps the first game's score, read back from the snapshots.
        assertEquals(score, (int) Launch.get(again, "highScore"));
    }
}
