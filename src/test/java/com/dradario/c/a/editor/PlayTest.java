/*
 * Plays one puzzle session from a fresh start, with rotation switched on, and checks the board's
 * core gestures in order. A tapped tray piece turns, and when dropped near its target it snaps and
 * locks. Two true neighbours dropped off their targets join, then drag and turn as one group. The
 * finder sends a lone loose piece back to the tray, the picture toggle shows the reference frame,
 * and a two-finger spread zooms the board. Each step runs on the pieces and board left by the
 * steps before it, and fixed frame counts let animations settle before each assertion.
 */
package com.dradario.c.a.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradario.Player;
import com.dradario.game.board.GameBoard;
import com.dradario.game.board.Piece;
import com.dradario.host.GdxDisplay;
import com.dradario.host.Launch;
import com.dradario.mosaic.GameSettings;
import com.google.android.gms.games.snapshot.Snapshots;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    @Test
    public void piecesSnapJoinTurnAndTheSidebarWorks() throws Exception {
        Snapshots.SAVED.clear(); // no cloud save of an earlier test
        Launch app = Launch.start();
        // Rotation has to be on before the game opens, or the tap below would not change the
        // piece's orientation.
        new GameSettings().setRotate(true);
        Player.openNewGame(app, 0);
        PuzzleScreen s = Player.accept(app);
        GameBoard board = s.board;
        List<Piece> tray = Player.tray(app);
        assertFalse(s.puzzleView.isVisible());
        assertEquals(9, tray.size());

        // A tap turns a tray piece; dropped near its place, upright, it snaps into it and locks.
        Piece p = tray.get(0);
        int turns = p.getOrientation();
        app.display.tap(p).frames(15);
        assertEquals(turns + 1, p.getOrientation());
        Vector2 at = Player.target(app, p);
        // An offset of 40 and 30 from the target still counts as near enough to snap, as the lock
        // check below shows.
        Player.drop(app, p, at.x + 40, at.y - 30);
        assertTrue(p.isLocked());
        // Once locked, the piece sits on its snap position to within half a unit.
        assertEquals(p.getSnapX(), p.getX(), 0.5f);

        // True neighbours dropped side by side a cell left of their place join, move and turn as one.
        Piece a = null, b = null;
        // Finds a pair in the same row with y 400 units to the right of x, skipping the locked
        // piece; the last matching pair wins, and if none exists a and b stay null and the drops
        // fail.
        for (Piece x : tray) for (Piece y : tray) if (x != p && y != p && x.getSnapY() == y.getSnapY() && y.getSnapX() - x.getSnapX() == 400) { a = x; b = y; }
        // 216 units left of the target is too far to snap, which the lock check below confirms,
        // yet side by side the two pieces still join.
        Player.drop(app, a, Player.target(app, a).x - 216, Player.target(app, a).y);
        Player.drop(app, b, Player.target(app, b).x - 216, Player.target(app, b).y);
        assertTrue(a.getNeighbors().contains(b));
        assertFalse(a.isLocked() || b.isLocked());
        Vector2 c = GdxDisplay.centre(a);
        // The drag goes down from the upper part of the screen and up from the lower part, so it
        // stays on screen; for example, c.y = 500 gives dy = -216.
        float bY = b.getY(), dy = c.y > 360 ? -216 : 216;
        app.display.drag(c.x, c.y, c.x, c.y + dy, 10).frames(20);
        // A screen drag of dy moves the board piece by -dy / 0.54 units, so dy = -216 raises b by
        // 400, one cell; b moving with a shows the pair drags as a group.
        assertEquals(bY - dy / 0.54f, b.getY(), 1);
        app.display.tap(a).frames(20);
        // One tap on a turns the whole group, and after the turn b sits straight below a, 400
        // units down.
        assertEquals(1, a.getOrientation());
        assertEquals(1, b.getOrientation());
        assertEquals(a.getX(), b.getX(), 1);
        assertEquals(a.getY() - 400, b.getY(), 1);

        // Finder sends a lone loose piece back to the tray; the picture opens the reference frame.
        Piece d = Player.tray(app).get(0);
        // Dropped far from any target, the piece stays loose on the board.
        Player.drop(app, d, 300, 650);
        assertTrue(d.getParent() == board);
        app.display.tap(s.menuBar).frames(60);
        // Fetches the screen's finderButton, which shows once the menu bar has opened.
        app.display.tap(Launch.<Actor>get(s, "finderButton")).frames(30);
        assertFalse(d.getParent() == board);
        // The finder leaves the joined group and the locked piece on the board.
        assertTrue(a.getParent() == board && p.getParent() == board);
        app.display.tap(Launch.<Actor>get(s, "pictureToggle")).frames(40);
        assertNotNull(s.pictureFrame.getStage());

        // Two fingers spreading on the board zoom it in.
        app.display.tap(Launch.<Actor>get(s, "pictureToggle")).frames(40);
        float scale = board.getScaleX();
        app.display.pinch(850, 650, 100, 300, 10).frames(30);
        // The board's scale has to grow by more than 0.1 to count as zoomed in.
        assertTrue(board.getScaleX() > scale + 0.1f);
    }
}
