/*
 * Robolectric tests for the in-game side menu reached through Player.choose. Restart deals a new
 * PuzzleScreen with an empty board and 9 tray pieces; the Audio switches persist to GameSettings
 * and stop or start music and effects; Themes replace the textures and colours of every themed
 * part and survive a new start; No ads takes effect only once the billing stub reports the
 * purchase. Helpers read fields by name through Launch.get and the SoundPool shadow. After each
 * test the billing stub is reset so a purchase never carries into the next test.
 */
package com.dradario.c.a.editor;

import static com.dradario.Player.choose;
import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dradario.Player;
import com.dradario.ads.BaseAd;
import com.dradario.audio.MusicTest;
import com.dradario.game.board.Piece;
import com.dradario.host.Launch;
import com.dradario.mosaic.GameSettings;
import com.dradario.mosaic.ThemeManager;
import com.dradario.puzzle.ui.menu.ChoiceButton;
import com.dradario.puzzle.ui.menu.ThemePickerPanel;
import com.dradario.puzzle.ui.panel.ToggleSwitch;
import com.dradario.puzzle.ui.slider.SelectableItem;
import com.dradario.stubs.billing.BillingClient;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class InGameMenuTest {
    @After
    public void unpaid() { BillingClient.reset(); }

    /** The effects played so far (libGDX plays them through the SoundPool). */
    static List<?> played() { return Launch.get(Shadow.extract(Launch.get(Gdx.audio, "soundPool")), "playedSounds"); }

    /**
     * The activity's banner field, typed as BaseAd of any parameter; getAd gives its Android view.
     */
    static View banner(Launch app) { return (View) ((BaseAd<?>) Launch.get(app.activity, "banner")).getAd(); }

    /**
     * Assumes the Image's drawable is a TextureRegionDrawable; the Texture object is what the
     * theme test compares by identity.
     */
    static Texture texture(Object image) { return ((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion().getTexture(); }

    /** The textures of the themed parts: the headers of the three menu panels, the sidebar and its corner. */
    static List<Texture> themed(PuzzleScreen s) {
        List<Texture> out = new ArrayList<>();
        // The three panels share the headerImage field name, so one loop reads all three.
        for (String panel : new String[]{"hintPanel", "themePanel", "settingsPanel"}) out.add(texture(Launch.get(Launch.get(s, panel), "headerImage")));
        out.add(texture(Launch.get(s, "sidebarBackground")));
        out.add(texture(Launch.get(s, "cornerBadge")));
        return out;
    }

    /** The theme picker's swatches, in their order. */
    static List<SelectableItem> swatches(Launch app) {
        List<SelectableItem> out = new ArrayList<>();
        // Only items inside the first ThemePickerPanel with a non-null value count, which drops
        // entries without a theme name.
        for (SelectableItem i : app.actors(SelectableItem.class)) if (i.isDescendantOf(app.actors(ThemePickerPanel.class).get(0)) && i.getValue() != null) out.add(i);
        return out;
    }

    @Test
    public void restartDealsAFreshBoard() throws Exception {
        Launch app = Launch.start();
        Player.openNewGame(app, 0);
        PuzzleScreen first = Player.accept(app);
        Piece p = Player.tray(app).get(0);
        // Point (500, 360) lies on the board, so the piece lands there and becomes the board's one
        // card.
        Player.drop(app, p, 500, 360);
        assertEquals(1, Player.board(app).getCards().size);

        choose(app, "Restart");
        // Restart brings the new-game dialog back, so it must be accepted before a board exists.
        Player.accept(app);
        assertNotSame(first, app.screen());
        assertEquals(0, Player.board(app).getCards().size);
        // A full fresh deal of 9 pieces, the 3 by 3 grid NewGameTest also sees.
        assertEquals(9, Player.tray(app).size());
    }

    @Test
    public void audioSwitchesAreSavedAndApplied() throws Exception {
        Launch app = Launch.start();
        Player.openNewGame(app, 0);
        Player.accept(app);
        assertNotEquals(-1, MusicTest.playing());
        choose(app, "Audio");
        List<ToggleSwitch> switches = app.actors(ToggleSwitch.class);
        // The first switch is music and the second sound; each tap is saved at once, as a new
        // GameSettings reads it back.
        app.display.tap(switches.get(0)).frames(20);
        assertFalse(new GameSettings().getMusic());
        assertEquals(-1, MusicTest.playing());
        app.display.tap(switches.get(1)).frames(20);
        assertFalse(new GameSettings().getSound());

        int played = played().size();
        // The settings panel and the side menu are closed so the drop reaches the board.
        app.display.tap((Actor) Launch.get(Launch.get(app.screen(), "settingsPanel"), "backButton")).frames(60);
        app.display.tap((Actor) Launch.get(app.screen(), "menuBar")).frames(60);
        Player.drop(app, Player.tray(app).get(0), 500, 360);
        assertEquals(1, Player.board(app).getCards().size);
        // With sound off, the drop adds nothing to the SoundPool record.
        assertEquals(played, played().size());

        // Going home and starting another picture shows that music stays off across puzzles until
        // it is switched on again.
        Player.home(app);
        Player.openNewGame(app, 1);
        Player.accept(app);
        assertEquals(-1, MusicTest.playing());
        choose(app, "Audio");
        app.display.tap(app.actors(ToggleSwitch.class).get(0)).frames(20);
        assertTrue(new GameSettings().getMusic());
        assertNotEquals(-1, MusicTest.playing());
    }

    @Test
    public void themesRecolourEveryPanelAndAreKept() throws Exception {
        Launch app = Launch.start();
        Player.openNewGame(app, 0);
        PuzzleScreen s = Player.accept(app);
        choose(app, "Themes");
        List<String> names = new ArrayList<>();
        for (SelectableItem i : swatches(app)) names.add(i.getValue());
        assertEquals(Arrays.asList(ThemeManager.THEME_NAMES), names);
        List<Texture> old = themed(s);

        // Index 4 is the fifth swatch in THEME_NAMES order, the theme stored as teal.
        app.display.tap(swatches(app).get(4)).frames(30);
        assertEquals(Color.valueOf("#00796B"), ThemeManager.getInstance().getColor700());
        assertEquals(Color.valueOf("#004D40"), Launch.get(s, "clearColor"));
        // Every themed part gets a new Texture object, compared by identity.
        for (int i = 0; i < old.size(); i++) assertNotSame(old.get(i), themed(s).get(i));
        // The Android banner background is recoloured too, compared as an android.graphics int
        // colour rather than a libGDX Color.
        assertEquals(android.graphics.Color.parseColor("#26A69A"), ((ColorDrawable) banner(app).getBackground()).getColor());

        // A second start reloads the settings; the saved name and the colour must both come back.
        Launch.start();
        assertEquals("teal", new GameSettings().getTheme());
        assertEquals(Color.valueOf("#00796B"), ThemeManager.getInstance().getColor700());
    }

    @Test
    public void noAdsIsBoughtOnlyWhenPaid() throws Exception {
        Launch app = Launch.start();
        Player.openNewGame(app, 0);
        PuzzleScreen s = Player.accept(app);
        Actor bar = Launch.get(s, "sidePanelGroup");
        choose(app, "No ads");
        // Without a purchase the choice leaves sidePanelGroup and the banner in place.
        assertTrue(bar.hasParent());
        assertEquals(View.VISIBLE, banner(app).getVisibility());

        // The billing stub now reports the product as bought, so the next choice completes the
        // purchase.
        BillingClient.setPurchased("remove_ads");
        choose(app, "No ads");
        assertTrue(new GameSettings().getInApp());
        assertFalse(bar.hasParent());
        // After the purchase the menu no longer offers the No ads row.
        for (ChoiceButton b : app.actors(ChoiceButton.class)) assertNotEquals("No ads", b.getLabel().getText().toString());
        assertEquals(View.GONE, banner(app).getVisibility());
        assertEquals(0f, (float) Launch.get(s, "barHeight"), 0);
        choose(app, "Themes");
        // A theme change afterwards must not bring sidePanelGroup back.
        app.display.tap(swatches(app).get(4)).frames(30);
        assertFalse(bar.hasParent());
    }
}
