/*
 * Test driver built on the GdxDisplay harness: it taps, drags and waits on actors and reads fields
 * by name through Launch.get. The helpers chain in a player's order: openNewGame taps a menu card,
 * accept presses the dialog button and waitForBoard waits out the loader thread, solve drops the
 * first tray piece on its target until the tray is empty, and done or home lead back to the menu.
 * Each helper returns with the app settled, so tests can call them one after another without waits
 * of their own.
 */
package com.dradario;

import android.content.DialogInterface;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradario.c.a.editor.BaseScreen;
import com.dradario.c.a.editor.GameScreen;
import com.dradario.c.a.editor.PuzzleScreen;
import com.dradario.c.a.editor.SongInfoScreen;
import com.dradario.carousel.PackList;
import com.dradario.game.board.GameBoard;
import com.dradario.game.board.Piece;
import com.dradario.host.GdxDisplay;
import com.dradario.host.Launch;
import com.dradario.puzzle.ui.menu.ChoiceButton;
import com.dradario.puzzle.ui.panel.SelectionDialog;
import com.dradario.shop.card.ShelfCard;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowAlertDialog;

/** Plays the game as a player would, for tests that need a board or the result screen. */
public final class Player {
    private Player() {}

    /** Opens the settings menu from the sidebar and taps one of its rows. */
    public static void choose(Launch app, String row) {
        PuzzleScreen s = (PuzzleScreen) app.screen();
        // A hintGroup with no parent means the side menu is closed; only then are menuBar and
        // settingsButton tapped, each followed by 60 frames.
        if (!((Actor) Launch.get(s, "hintGroup")).hasParent()) {
            app.display.tap((Actor) Launch.get(s, "menuBar")).frames(60);
            app.display.tap((Actor) Launch.get(s, "settingsButton")).frames(60);
        }
        // Rows are matched by exact label text; the first match is tapped and the method returns,
        // otherwise the AssertionError names the row that was missing.
        for (ChoiceButton b : app.actors(ChoiceButton.class)) if (b.getLabel().getText().toString().equals(row)) { app.display.tap(b).frames(60); return; }
        throw new AssertionError("no row " + row);
    }

    /** Waits until the current screen is of this type and no transition runs. */
    public static <T extends BaseScreen> T settle(Launch app, Class<T> type) {
        // Both conditions must hold together: the screen type alone can match while the game's
        // ready field is still true.
        app.display.until(() -> type.isInstance(app.screen()) && !(boolean) Launch.get(app.game, "ready"), 600);
        return type.cast(app.screen());
    }

    /** The menu's picture cards (the category list shown). */
    public static List<ShelfCard> cards(Launch app) {
        List<ShelfCard> out = new ArrayList<>();
        // Only cards inside a PackList are kept, so other cards on the stage are left out; the
        // order of app.actors sets the index openNewGame uses.
        for (PackList list : app.actors(PackList.class)) for (ShelfCard c : app.actors(ShelfCard.class)) if (c.isDescendantOf(list)) out.add(c);
        return out;
    }

    /** Taps a picture card; for a picture not in progress, waits for the new-game dialog and returns it. */
    public static SelectionDialog openNewGame(Launch app, int cardIndex) {
        app.display.tap(cards(app).get(cardIndex));
        // After the dialog appears, 60 more frames pass before it is returned; get(0) assumes a
        // dialog is on the stage.
        app.display.until(() -> !app.actors(SelectionDialog.class).isEmpty(), 60).frames(60);
        return app.actors(SelectionDialog.class).get(0);
    }

    /** Taps a button of the new-game dialog: "acceptButton", "cancelButton" or "deleteButton". */
    public static void press(Launch app, String button) {
        // The button is read from the field of that name on the first SelectionDialog and tapped
        // with no frames drawn afterwards.
        app.display.tap((Actor) Launch.get(app.actors(SelectionDialog.class).get(0), button));
    }

    /** Accepts the new-game dialog and waits for the board. */
    public static PuzzleScreen accept(Launch app) {
        press(app, "acceptButton");
        return waitForBoard(app);
    }

    /** Waits until the puzzle screen has cut the picture and dealt the pieces. */
    public static PuzzleScreen waitForBoard(Launch app) {
        // settle alone is not enough: the pieces exist only after loaderThread ends and the
        // screen's loading flag clears.
        PuzzleScreen s = settle(app, PuzzleScreen.class);
        try {
            ((Thread) Launch.get(s, "loaderThread")).join(60000); // the cutting runs on its own thread, in real time
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // join gives up after 60 seconds without reporting it, so the loading flag is still polled
        // before the 30 closing frames.
        app.display.until(() -> !(boolean) Launch.get(s, "loading"), 60).frames(30);
        return s;
    }

    /**
     * Reads the board field of whatever screen is current; the type comes from the return type.
     */
    public static GameBoard board(Launch app) { return Launch.get(app.screen(), "board"); }

    /** The pieces still in the tray. */
    public static List<Piece> tray(Launch app) {
        List<Piece> out = new ArrayList<>();
        // A piece whose direct parent is not the GameBoard counts as in the tray.
        for (Piece p : app.actors(Piece.class)) if (!(p.getParent() instanceof GameBoard)) out.add(p);
        return out;
    }

    /** The screen point over which a piece's centre lies in its solved place on the board. */
    public static Vector2 target(Launch app, Piece p) {
        GameBoard b = board(app);
        // Snap position plus half the piece size gives the centre in board coordinates; it goes to
        // stage and then to screen coordinates, where y grows downward.
        Vector2 v = b.localToStageCoordinates(new Vector2(p.getSnapX() + p.getWidth() / 2, p.getSnapY() + p.getHeight() / 2));
        return b.getStage().stageToScreenCoordinates(v);
    }

    /** Turns a tray piece upright with taps, then drags it out of the tray and lets go at the screen point (x, y). */
    public static void drop(Launch app, Piece p, float x, float y) {
        // 360 serves as the vertical middle; up to 5 drags scroll the tray until the piece lies
        // within 300 of it. Worked: a piece at y 1000 gives dy = max(-400, -640) = -400, a drag
        // from y 560 to y 160.
        for (int i = 0; i < 5 && Math.abs(GdxDisplay.centre(p).y - 360) > 300; i++) { // scroll the tray to it
            Vector2 c = GdxDisplay.centre(p);
            float dy = Math.max(-400, Math.min(400, 360 - c.y));
            app.display.drag(c.x, 360 - dy / 2, c.x, 360 + dy / 2, 10).frames(20);
        }
        // At most four taps; each gets 15 frames before the orientation is read again.
        for (int i = 0; i < 4 && p.getOrientation() != 0; i++) app.display.tap(p).frames(15);
        Vector2 from = GdxDisplay.centre(p);
        GdxDisplay d = app.display.press(from.x, from.y);
        for (int i = 1; i <= 3; i++) d.move(from.x - 20 * i, from.y); // sideways first: out of the tray
        // Ten equal steps from the point 60 left of the start to (x, y): step i sits at from.x -
        // 60 + (x - from.x + 60) * i / 10, so step 10 lands exactly on x and y.
        for (int i = 1; i <= 10; i++) d.move(from.x - 60 + (x - from.x + 60) * i / 10, from.y + (y - from.y) * i / 10);
        // 15 frames pass at (x, y) before the release, then 20 after it.
        d.frames(15).release(x, y).frames(20);
    }

    /** Drags every tray piece to its place; waits for the result screen. */
    public static SongInfoScreen solve(Launch app) {
        // The tray is read again after every drop, so a piece that misses its place comes first
        // again; target is computed twice for the same piece to get x and y.
        for (List<Piece> t = tray(app); !t.isEmpty(); t = tray(app)) drop(app, t.get(0), target(app, t.get(0)).x, target(app, t.get(0)).y);
        return settle(app, SongInfoScreen.class);
    }

    /** Done on the result screen; waits for the menu. */
    public static void done(Launch app) {
        app.display.tap((Actor) Launch.get(app.screen(), "rightChoice"));
        settle(app, GameScreen.class);
    }

    /** BACK in a puzzle, then Yes in the home dialog; waits for the menu. */
    public static void home(Launch app) {
        app.display.back();
        // Robolectric records the dialog that BACK produced; its positive button is clicked
        // directly, with no frames in between.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(app, GameScreen.class);
    }
}
