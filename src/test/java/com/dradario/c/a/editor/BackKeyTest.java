/*
 * Tests what BACK does: on the menu it asks to close the app, in a puzzle it asks to go home, and
 * in both cases No keeps the current screen while Yes acts. answer() reads Robolectric's latest
 * AlertDialog, checks its message, clicks one button and draws 5 frames. Two further tests check
 * that DialogHelper binds a close dialog to the activity it is shown for, and that the rate dialog
 * follows the second finished puzzle, where Yes records the rating and opens the store page.
 */
package com.dradario.c.a.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import com.dradario.Player;
import com.dradario.host.Launch;
import com.dradario.mosaic.GameSettings;
import com.dradario.puzzles.android.utils.DialogHelper;
import com.gimart.puzzles.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
    /** The dialog shown, after checking its message; a tap on one of its buttons. */
    static void answer(Launch app, String message, int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(message, shadowOf(d).getMessage().toString());
        d.getButton(button).performClick();
        // Five frames let the game react to the click before the caller asserts.
        app.display.frames(5);
    }

    @Test
    public void backOnTheMenuAsksToCloseTheApp() throws Exception {
        Launch app = Launch.start();
        app.display.back();
        answer(app, "Do you want to close the game?", DialogInterface.BUTTON_NEGATIVE);
        // No leaves the activity running on the menu.
        assertFalse(app.activity.isFinishing());
        assertTrue(app.screen() instanceof GameScreen);
        app.display.back();
        answer(app, "Do you want to close the game?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void closeDialogOfAClosedActivityIsNotShownForTheNext() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        DialogHelper.showCloseAppDialog(first.get(), Typeface.DEFAULT, null, R.string.dialog_close_app);
        // The first activity is fully destroyed before the second asks for a dialog, so the latest
        // dialog must be owned by the second.
        first.pause().stop().destroy();
        Activity second = Robolectric.setupActivity(Activity.class);
        DialogHelper.showCloseAppDialog(second, Typeface.DEFAULT, null, R.string.dialog_close_app);
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog().getOwnerActivity());
    }

    @Test
    public void backInAPuzzleAsksToGoHome() throws Exception {
        Launch app = Launch.start();
        Player.openNewGame(app, 0);
        Player.accept(app);
        app.display.back();
        answer(app, "Leave this puzzle? Your progress is kept.", DialogInterface.BUTTON_NEGATIVE);
        // 30 frames give a cancelled leave time to act before checking that the screen is still
        // the puzzle.
        app.display.frames(30);
        assertTrue(app.screen() instanceof PuzzleScreen);
        app.display.back();
        answer(app, "Leave this puzzle? Your progress is kept.", DialogInterface.BUTTON_POSITIVE);
        Player.settle(app, GameScreen.class);
    }

    @Test
    public void rateDialogAfterEverySecondFinishedPuzzleUntilRated() throws Exception {
        Launch app = Launch.start();
        // Before each of two puzzles no dialog exists; the rate dialog appears only after the
        // second done.
        for (int card = 0; card < 2; card++) {
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            Player.openNewGame(app, card);
            Player.accept(app);
            Player.solve(app);
            Player.done(app);
        }
        answer(app, "Do you like the game? Please rate it.", DialogInterface.BUTTON_POSITIVE);
        assertTrue(new GameSettings().isRated());
        // Yes starts an activity for the app's store page; Robolectric records that intent instead
        // of launching it.
        assertEquals("market://details?id=com.gimart.puzzles", shadowOf(app.activity).getNextStartedActivity().getDataString());
    }
}
