/*
 * Checks that leaving a puzzle through the home button saves it and that tapping its card restores
 * the same board. The test locks one piece on its target and leaves a second piece loose and
 * turned. It then fakes a minute and a half of play, confirms the home dialog, and expects the
 * menu to show 11% progress. Resuming must bring back the rotate setting, at least the faked play
 * time, an identical layout and the seven pieces still in the tray.
 */
package com.dradario.c.a.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradario.Player;
import com.dradario.game.board.Piece;
import com.dradario.host.GdxDisplay;
import com.dradario.host.Launch;
import com.dradario.mosaic.GameSettings;
import com.dradario.shop.card.ShelfItemCard;
import com.google.android.gms.games.snapshot.Snapshots;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ResumeTest {
    /**
     * Writes each board piece as index, exact position, turn and lock state, then sorts the list,
     * so two boards match even when their pieces are stored in a different order.
     */
    private static List<String> layout(PuzzleScreen s) {
        List<String> out = new ArrayList<>();
        for (Piece p : s.board.getCards()) out.add(p.getPieceIndex() + "@" + p.getX() + "," + p.getY() + " turned " + p.getOrientation() + " locked " + p.isLocked());
        out.sort(null);
        return out;
    }

    @Test
    public void homeSavesTheBoardAndTheCardResumesIt() throws Exception {
        Snapshots.SAVED.clear(); // no cloud save of an earlier test
        Launch app = Launch.start();
        new GameSettings().setRotate(true);
        app.display.tap(app.actors(ShelfItemCard.class).get(1)).frames(30); // the leaderboard slot, never the menu's page
        Player.openNewGame(app, 0);
        PuzzleScreen s = Player.accept(app);
        Piece p = Player.tray(app).get(0), q = Player.tray(app).get(1);
        Vector2 at = Player.target(app, p);
        Player.drop(app, p, at.x, at.y);
        Player.drop(app, q, 300, 650);
        app.display.tap(q).frames(20);
        List<String> before = layout(s);
        // Only the two dropped pieces are on the board, and the other seven stay in the tray, as
        // the last check shows.
        assertEquals(2, before.size());

        s.sessionStart -= 90; // a minute and a half of play
        app.display.tap(s.menuBar).frames(60);
        app.display.tap(Launch.<Actor>get(s, "homeButton"));
        // Confirms the leave dialog with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Player.settle(app, GameScreen.class);
        // One locked piece out of nine is 11%; the loose piece does not count.
        assertTrue(GdxDisplay.texts(app.stage()).contains("11%"));

        app.display.tap(Player.cards(app).get(0));
        PuzzleScreen resumed = Player.waitForBoard(app);
        assertTrue(resumed.rotate);
        // Only a lower bound is checked, because the frames run after the fake also add time.
        assertTrue(resumed.elapsedSeconds >= 90);
        assertEquals(before, layout(resumed));
        assertEquals(7, Player.tray(app).size());
    }
}
