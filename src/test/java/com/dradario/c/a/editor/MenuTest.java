/*
 * Tests the main menu: the category slots and the ten picture names of the shown category,
 * switching category by tapping a slot, a preview load that completes after the list was reset,
 * and the Loading title of the splash in a fresh process.
 */
package com.dradario.c.a.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Array;
import com.dradario.Player;
import com.dradario.carousel.PackList;
import com.dradario.host.GdxDisplay;
import com.dradario.host.Launch;
import com.dradario.puzzles.android.PuzzleActivity;
import com.dradario.shop.card.ShelfCard;
import com.dradario.shop.card.ShelfItemCard;
import com.dradario.texture.TextureAssetLoader;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static List<String> pictures(Launch app) {
        List<String> names = new ArrayList<>();
        for (ShelfCard c : Player.cards(app)) names.add(c.getName());
        return names;
    }

    @Test
    public void menuShowsCategoriesAndSwapsPictures() throws Exception {
        Launch app = Launch.start();
        assertTrue(app.screen() instanceof GameScreen);
        List<String> slots = new ArrayList<>();
        for (ShelfItemCard c : app.actors(ShelfItemCard.class)) slots.add(c.getName());
        // 13 slots in all; the last 10 are the picture categories in alphabetical order, after
        // three leading slots.
        assertEquals(13, slots.size());
        assertEquals(List.of("Abstract", "Beach", "Cats", "Cities", "Dogs", "Famous places", "Flowers", "Kiddy", "Nature", "Underwater"), slots.subList(3, 13));
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 10; i++) expected.add("gfx/abstract/" + i + ".jpg");
        assertEquals(expected, pictures(app));

        // Slot 4 is Beach, the second category after the three leading slots; 40 frames let the
        // list refill before the names are compared.
        app.display.tap(app.actors(ShelfItemCard.class).get(4)).frames(40);
        expected.replaceAll(s -> s.replace("abstract", "beach"));
        assertEquals(expected, pictures(app));

        // A preview whose load ends just before the list switches category reaches no card.
        TextureAssetLoader loader = Launch.get(app.actors(PackList.class).get(0), "textureLoader");
        // A cats preview is queued for a card of the beach list, its load is finished, delivered
        // with update, then the loader is reset; the test passes if the runnables posted meanwhile
        // run afterwards without throwing.
        loader.queue(Player.cards(app).get(0), "gfx/cats/prev/1.jpg");
        Launch.<AssetManager>get(loader, "assets").finishLoading();
        loader.update();
        loader.reset();
        // The runnables are copied before the queue is cleared, so running them can post new ones
        // without changing the loop.
        Array<Runnable> posted = new Array<>(app.activity.getRunnables());
        app.activity.getRunnables().clear();
        for (Runnable r : posted) r.run();
    }

    @Test
    public void splashShowsTheLoadingTitle() throws Exception {
        // Launch.newProcess comes first, then a real PuzzleActivity is set up and a single frame
        // drawn, after which the splash stage must hold the text Loading.
        Launch.newProcess();
        PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
        new GdxDisplay(activity).frame();
        assertTrue(GdxDisplay.texts(Launch.get(activity.getApplicationListener(), "stage")).contains("Loading"));
    }
}
