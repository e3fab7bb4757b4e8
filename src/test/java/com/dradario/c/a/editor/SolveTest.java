/*
 * Finishes the first picture and checks what completion leads to. Eight of the nine pieces are
 * placed and locked without finishing the game, then Player.solve finishes it and reaches the
 * result screen. The result screen's texts must show the title, an m:ss time, and a score equal to
 * the high score. Achievement 11, leaderboard 9 and the addon store must also record the result.
 * Done then returns to the menu, where the card shows its completed image, and reopening the
 * picture starts a new nine-piece game on a new screen. The static games-client collections are
 * cleared first because they keep their contents between tests.
 */
package com.dradario.c.a.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradario.Player;
import com.dradario.game.board.Piece;
import com.dradario.host.GdxDisplay;
import com.dradario.host.Launch;
import com.dradario.puzzles.android.utils.DialogHelper;
import com.dradario.stubs.games.GamesClient;
import com.google.android.gms.games.snapshot.Snapshots;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SolveTest {
    @Test
    public void lastPieceFinishesToTheResultAndDoneShowsItFinished() throws Exception {
        GamesClient.UNLOCKED.clear();
        GamesClient.SCORES.clear();
        Snapshots.SAVED.clear(); // no cloud save of an earlier test
        Launch app = Launch.start();
        Player.openNewGame(app, 0);
        PuzzleScreen s = Player.accept(app);
        List<Piece> tray = Player.tray(app);
        // Only the first eight are placed; the ninth is left for Player.solve.
        for (Piece p : tray.subList(0, 8)) {
            Vector2 at = Player.target(app, p);
            Player.drop(app, p, at.x, at.y);
            assertTrue(p.isLocked());
        }
        // Sixty frames give any finishing animation time to run, so an unfinished state here is
        // real.
        app.display.frames(60);
        assertTrue(app.screen() == s && !s.finished);

        SongInfoScreen result = Player.solve(app);
        List<String> texts = GdxDisplay.texts(app.stage());
        // The time text itself is the failure message, so a bad format shows what was drawn.
        assertTrue(texts.get(1), texts.get(1).matches("\\d+:\\d\\d"));
        assertEquals(List.of("Congratulations!", "Score:", "High score:"), List.of(texts.get(0), texts.get(2), texts.get(3)));
        int score = Integer.parseInt(texts.get(4));
        // On a first completion the high score shown equals the score just made.
        assertTrue(score > 0 && texts.get(5).equals(texts.get(4)));
        assertTrue(GamesClient.UNLOCKED.contains(DialogHelper.getAchievementName(app.activity, 11)));
        // Leaderboard 9 records the value 1 after this single solve.
        assertEquals(1L, (long) GamesClient.SCORES.get(DialogHelper.getLeaderboardName(app.activity, 9)));
        assertTrue(app.game.getAddonStore().isCompleted("gfx/abstract/1.jpg"));

        Player.done(app);
        // Looks up the card's detailPanel, then its completeImage; that image being on a stage
        // means it is shown.
        Actor done = Launch.get(Launch.get(Player.cards(app).get(0), "detailPanel"), "completeImage");
        assertNotNull(done.getStage());
        Player.openNewGame(app, 0);
        Player.accept(app);
        assertEquals(9, Player.tray(app).size());
        // A new PuzzleScreen is made instead of the finished one being reused.
        assertFalse(app.screen() == s);
    }
}
