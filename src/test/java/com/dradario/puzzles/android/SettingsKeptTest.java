/*
 * Changes settings through the app's own screens: a solved game, a pack bought through
 * BillingClient, the new-game dialog's choices, the audio toggles and a theme. It then closes the
 * app, starts it again and reads each choice back. Launch.start resets the app's singletons, so
 * what comes back must come from stored data.
 */
package com.dradario.puzzles.android;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradario.Player;
import com.dradario.c.a.editor.GameScreen;
import com.dradario.host.GdxDisplay;
import com.dradario.host.Launch;
import com.dradario.mosaic.GameSettings;
import com.dradario.mosaic.ShapeType;
import com.dradario.mosaic.ThemeManager;
import com.dradario.puzzle.ui.panel.SelectionDialog;
import com.dradario.puzzle.ui.panel.ToggleSwitch;
import com.dradario.puzzle.ui.slider.SelectableItem;
import com.dradario.shop.card.PurchaseItemCard;
import com.dradario.shop.card.PurchaseState;
import com.dradario.shop.card.ShelfItemCard;
import com.dradario.stubs.billing.BillingClient;
import com.google.android.gms.games.snapshot.Snapshots;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: what the player chose is still there after the app is closed and started again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsKeptTest {
    /** Opens the shop (toolbar slot 0) and finds the paid pack's card. */
    private static PurchaseItemCard sunsets(Launch app) {
        app.display.tap(app.actors(ShelfItemCard.class).get(0)).frames(40);
        // Searches the visible purchase cards by product name and fails if the pack is not listed.
        for (PurchaseItemCard c : app.actors(PurchaseItemCard.class)) if (c.getProduct().name.equals("Sunsets pack")) return c;
        throw new AssertionError("no Sunsets pack");
    }

    @Test
    public void choicesSurviveARestart() throws Exception {
        Snapshots.SAVED.clear();
        Launch app = Launch.start();
        Player.openNewGame(app, 0);
        Player.accept(app);
        app.display.tap((Actor) Launch.get(Player.solve(app), "rightChoice")); // a finished game counts towards the rate dialog
        Player.settle(app, GameScreen.class);
        PurchaseItemCard pack = sunsets(app);
        // Not bought yet, the pack offers a download.
        assertEquals(PurchaseState.DOWNLOAD, pack.getState());
        // The purchase holds only for the tap; the finally block resets BillingClient even if the
        // tap fails, so later steps and tests see no purchase.
        BillingClient.setPurchased("pack_sunsets");
        try {
            app.display.tap((Actor) Launch.get(pack, "actionButton")).frames(20);
        } finally {
            BillingClient.reset();
        }
        app.display.tap(app.actors(ShelfItemCard.class).get(3)).frames(40);

        SelectionDialog dialog = Player.openNewGame(app, 1);
        app.display.tap((Actor) Launch.get(dialog, "rotateToggle")).frames(20);
        app.display.tap((Actor) Launch.get(dialog, "squareOption")).frames(20);
        Vector2 knob = GdxDisplay.centre((Actor) Launch.get(dialog, "sizeSlider"));
        // Drags from 200 to 100 pixels left of the slider's centre, a move of 100 pixels to the
        // right.
        app.display.drag(knob.x - 200, knob.y, knob.x - 100, knob.y, 10).frames(20);
        Player.accept(app);
        Player.choose(app, "Audio");
        for (ToggleSwitch t : app.actors(ToggleSwitch.class)) app.display.tap(t).frames(20); // music and effects off
        app.display.tap(app.actors(SelectableItem.class).get(0)).frames(60); // back
        Player.choose(app, "Themes");
        for (SelectableItem t : app.actors(SelectableItem.class)) if ("teal".equals(t.getValue())) app.display.tap(t).frames(30);
        Player.home(app);

        app.close();
        Launch again = Launch.start();
        // After the restart, three things come back from storage: the teal theme, the one finished
        // game counted for the rate dialog, and the bought pack, now offered for restore.
        assertEquals(ThemeManager.getInstance().getColor500For("teal"), ThemeManager.getInstance().getColor500());
        assertEquals(1, new GameSettings().getRateCount());
        assertEquals(PurchaseState.RESTORE, sunsets(again).getState());
        again.display.tap(again.actors(ShelfItemCard.class).get(3)).frames(40);
        dialog = Player.openNewGame(again, 2);
        // Opened again, the dialog shows the slider, rotation and shape chosen before the close.
        assertEquals(25, (int) Launch.get(Launch.get(dialog, "sizeSlider"), "value"));
        assertTrue(((ToggleSwitch) Launch.get(dialog, "rotateToggle")).isOn());
        assertEquals(ShapeType.SQUARE, Launch.get(dialog, "shape"));
        Player.accept(again);
        Player.choose(again, "Audio");
        List<ToggleSwitch> audio = again.actors(ToggleSwitch.class);
        // Both audio switches, turned off before the close, are still off.
        assertEquals(2, audio.size());
        for (ToggleSwitch t : audio) assertFalse(t.isOn());
    }
}
