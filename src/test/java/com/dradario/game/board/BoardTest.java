/*
 * Starts a new game and drops picture pieces on chosen board cells through addCard, checking which
 * join as neighbours and which lock; piece() finds a piece by its solved place, put() turns and
 * drops it.
 */
package com.dradario.game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradario.Player;
import com.dradario.host.Launch;
import com.google.android.gms.games.snapshot.Snapshots;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board's rules on a 3x3 cut: cells are 400 apart, the picture lies on cells 3..5. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    private List<Piece> pieces;
    private GameBoard board;

    /** The piece of the picture's column x and row y (rows counted upwards). */
    private Piece piece(int x, int y) {
        // A snap point of (1500, 1900) gives (1500-1100)/400 = 1 and (1900-1100)/400 = 2, that is
        // column 1, row 2; a point no piece matches fails the test.
        for (Piece p : pieces) if (Math.round((p.getSnapX() - 1100) / 400) == x && Math.round((p.getSnapY() - 1100) / 400) == y) return p;
        throw new AssertionError();
    }

    /** Drops a piece, turned, on cell (i, j) of the board, as a drop from the tray does. */
    private Piece put(Piece p, int i, int j, int turns) {
        p.setOrientation(turns);
        board.addCard(i * 400 - 100, j * 400 - 100, p, false);
        return p;
    }

    @Test
    public void onlyTrueNeighboursJoinAndOnlyAnUprightPieceInPlaceLocks() throws Exception {
        Snapshots.SAVED.clear(); // no cloud save of an earlier test
        Launch app = Launch.start();
        Player.openNewGame(app, 0);
        Player.accept(app);
        pieces = Player.tray(app);
        board = Player.board(app);

        // In a tray of two columns (slots as layoutCards sets them), a drop on a row's second slot goes before its piece.
        CardColumn column = Launch.get(Launch.get(app.screen(), "tray"), "cardColumn");
        Piece left = (Piece) column.getChildren().get(0), right = (Piece) column.getChildren().get(1);
        left.setTrayX(5);
        left.setTrayY(500);
        right.setTrayX(168);
        right.setTrayY(500);
        // x 160 lies 8 short of the right slot at 168 but 155 past the left one at 5, so the
        // closest index is 1.
        assertEquals(1, column.findClosestCard(160, 500));

        put(piece(0, 0), 0, 0, 0);
        put(piece(1, 0), 1, 0, 0);
        assertTrue(piece(0, 0).getNeighbors().contains(piece(1, 0)));
        // They join but do not lock, because cells 0 and 1 lie outside the picture's cells 3..5.
        assertFalse(piece(0, 0).isLocked());

        put(piece(2, 2), 0, 8, 0);
        put(piece(0, 2), 1, 8, 0);
        // Columns 2 and 0 sit side by side on the board but not in the picture, so neither piece
        // joins.
        assertFalse(piece(2, 2).hasNeighbors() || piece(0, 2).hasNeighbors());

        // Turned a quarter clockwise, a right neighbour joins only below.
        put(piece(0, 1), 6, 1, 1);
        put(piece(1, 1), 7, 1, 1);
        assertFalse(piece(0, 1).hasNeighbors());
        // Moved to cell (6, 0), just below cell (6, 1), it joins.
        put(piece(1, 1), 6, 0, 1);
        assertEquals(piece(1, 1), piece(0, 1).getNeighbors().iterator().next());

        put(piece(2, 0), 5, 3, 1);
        assertFalse(piece(2, 0).isLocked());
        put(piece(2, 0), 5, 3, 0);
        // Column 2, row 0 has its place at cell (3+2, 3+0) = (5, 3), so only the upright drop
        // there locks.
        assertTrue(piece(2, 0).isLocked());
    }
}
