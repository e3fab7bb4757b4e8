/*
 * Runs the addon shop through Robolectric's download manager, connectivity and billing stubs.
 * Before each test the app starts and opens toolbar slot 0, which must set the saved item to 0.
 * Each pack follows the same call order: press its card's action button, let complete write the
 * zip and broadcast the finished download, then wait in installed until the card reaches the
 * DELETE state. The tests cover the free, paid and music packs, delete and restore, and a partly
 * installed pack. After each test BillingClient is reset so purchases do not carry into later
 * tests.
 */
package com.dradario.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.dradario.Player;
import com.dradario.addons.Addon;
import com.dradario.addons.AddonCatalog;
import com.dradario.audio.MusicManager;
import com.dradario.carousel.PackCarousel;
import com.dradario.carousel.PageCarousel;
import com.dradario.game.PlatformCallbacks;
import com.dradario.game.board.Piece;
import com.dradario.host.GdxDisplay;
import com.dradario.host.Launch;
import com.dradario.mosaic.GameSettings;
import com.dradario.puzzle.ui.panel.SelectionDialog;
import com.dradario.shop.card.PurchaseItemCard;
import com.dradario.shop.card.PurchaseState;
import com.dradario.shop.card.ShelfCard;
import com.dradario.shop.card.ShelfItemCard;
import com.dradario.stubs.billing.BillingClient;
import com.google.android.gms.games.snapshot.Snapshots;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** Job 11 (addon shop) and the music pack of job 12: packs are bought, downloaded, unzipped, played and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * The addons folder, relative to libGDX external storage; addon folders are named by addon
     * index below it.
     */
    private static final String DIR = "Sample Jigsaw/addons/";
    private Launch app;

    @Before
    public void start() throws Exception {
        Snapshots.SAVED.clear(); // other tests' cloud saves would be read back into this install
        app = Launch.start();
        ShelfItemCard shop = app.actors(ShelfItemCard.class).get(0); // toolbar slot 0
        tap(shop, () -> new GameSettings().getItem() == 0);
        app.display.frames(30);
    }

    @After
    public void unpaid() {
        BillingClient.reset();
    }

    /**
     * The condition is checked straight after the tap with no frame run, so it must already hold
     * once the tap is handled.
     */
    private void tap(Actor a, BooleanSupplier taken) {
        app.display.tap(a);
        assertTrue(taken.getAsBoolean());
    }

    private PurchaseItemCard card(String pack) {
        // Returns the first card whose product has the given name, and fails with that name when
        // none is shown.
        for (PurchaseItemCard c : app.actors(PurchaseItemCard.class)) if (c.getProduct().name.equals(pack)) return c;
        throw new AssertionError(pack);
    }

    private void press(PurchaseItemCard card) {
        Actor button = Launch.get(card, "actionButton");
        // A press while the button is disabled fails here, so each press needs the buttons enabled
        // again first.
        assertEquals(Touchable.enabled, button.getTouchable());
        tap(button, () -> button.getTouchable() == Touchable.disabled); // the strip disables every button at a press
        app.display.frames(20);
    }

    private List<String> toolbar() {
        List<String> names = new ArrayList<>();
        for (ShelfItemCard c : app.actors(ShelfItemCard.class)) names.add(c.getName());
        return names;
    }

    private PlatformCallbacks bridge() {
        return Launch.get(app.activity, "bridge");
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Plays the download service: writes the zip to the request's destination, marks it done, broadcasts. */
    private void complete(byte[] zip) throws Exception {
        // Handles only the download whose id the bridge last stored, so one download is completed
        // at a time.
        long id = Launch.get(Launch.get(app.activity, "bridge"), "downloadId");
        ShadowDownloadManager.ShadowRequest r = shadowOf(downloads().getRequest(id));
        // Writes to the request's destination, where the bridge looks for the file as it would
        // after a real download.
        try (FileOutputStream out = new FileOutputStream(r.getDestination().getPath())) {
            out.write(zip);
        }
        r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the id so the receiver can match it to its request.
        app.activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        app.display.frame();
    }

    private void installed(PurchaseItemCard card) {
        // DELETE is the state a card shows once its pack is installed.
        app.display.until(() -> card.getState() == PurchaseState.DELETE, 3000); // the unzip runs on a thread, in real time
    }

    /** An addon's zip as the server gives it: pictures and previews with no extension, or tracks from 9.ogg. */
    private static byte[] zip(int index, int count, boolean music) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // For example, zip(1, 3, false) holds 1/1, 1/prev/1, 1/2, 1/prev/2, 1/3 and 1/prev/3,
            // and zip(2, 2, true) holds 2/9.ogg and 2/10.ogg.
            for (int i = 1; i <= count; i++) {
                if (music) {
                    zip.putNextEntry(new ZipEntry(index + "/" + (i + 8) + ".ogg"));
                    // A bundled sound is used as the content of every track.
                    zip.write(Gdx.files.internal("sfx/1.ogg").readBytes());
                } else {
                    zip.putNextEntry(new ZipEntry(index + "/" + i));
                    // Full pictures are 1200 pixels square and previews 380.
                    zip.write(png(1200));
                    zip.putNextEntry(new ZipEntry(index + "/prev/" + i));
                    zip.write(png(380));
                }
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] png(int size) throws Exception {
        // A solid orange square encoded as PNG; the pixmap is disposed once it has been written.
        Pixmap p = new Pixmap(size, size, Pixmap.Format.RGBA8888);
        p.setColor(Color.ORANGE);
        p.fill();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PixmapIO.PNG().write(out, p);
        p.dispose();
        return out.toByteArray();
    }

    @Test
    public void freePackDownloadsAndItsPicturesPlay() throws Exception {
        List<String> texts = GdxDisplay.texts(app.stage());
        // Each card's text is matched whole, including the line breaks in its layout.
        for (String t : new String[]{"Animals pack\n\n\n\n\n\nFree", "Pictures 3\n\nSize 1 Mb", "Sunsets pack\n\n\n\n\n\n0.99", "Music pack\n\n\n\n\n\nFree", "Tracks\nSize 1 Mb"}) assertTrue(t, texts.contains(t));
        PurchaseItemCard animals = card("Animals pack");
        assertEquals(PurchaseState.DOWNLOAD, animals.getState());

        ConnectivityManager cm = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Removing the mobile network leaves the device offline; the saved info restores it
        // afterwards.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        press(animals);
        assertEquals("No internet connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Offline, the press makes no download request.
        assertEquals(0, downloads().getRequestCount());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // Copies the carousel's loaded previews before the install so they can be checked after
        // the toolbar is rebuilt.
        Array<Texture> previews = new Array<>(Launch.<Array<Texture>>get(app.actors(PackCarousel.class).get(0), "loadedTextures"));
        press(animals);
        complete(zip(1, 3, false));
        installed(animals);
        // The installed pack appears as the toolbar's fourth entry.
        assertEquals("Animals", toolbar().get(3));
        assertFalse(previews.isEmpty());
        for (Texture t : previews) assertEquals(0, t.getTextureObjectHandle()); // the rebuilt toolbar freed the old previews

        app.display.tap(app.actors(ShelfItemCard.class).get(3)).frames(40);
        List<ShelfCard> pictures = new ArrayList<>();
        // Keeps only the shelf cards inside the first page carousel, which are the pack's
        // pictures.
        for (ShelfCard c : app.actors(ShelfCard.class)) if (c.isDescendantOf(app.actors(PageCarousel.class).get(0))) pictures.add(c);
        // Picture names are full paths: DIR, then the addon index, then the picture number.
        assertEquals(Arrays.asList(DIR + "1/1", DIR + "1/2", DIR + "1/3"), pictures.stream().map(ShelfCard::getName).toList());
        app.display.tap(pictures.get(1));
        // Waits up to 60 for the selection dialog, then lets it settle before accepting.
        app.display.until(() -> !app.actors(SelectionDialog.class).isEmpty(), 60).frames(60);
        Player.accept(app);
        assertFalse(app.actors(Piece.class).isEmpty());
    }

    @Test
    public void paidPackDownloadsOnlyOnceBought() throws Exception {
        PurchaseItemCard sunsets = card("Sunsets pack");
        press(sunsets);
        // Unbought, the press starts no download and leaves the card in the DOWNLOAD state.
        assertEquals(0, downloads().getRequestCount());
        assertEquals(PurchaseState.DOWNLOAD, sunsets.getState());

        BillingClient.setPurchased("pack_sunsets");
        press(sunsets);
        assertEquals(1, downloads().getRequestCount());
        // The zip uses index 3, which is the Sunsets addon's index in the catalog.
        complete(zip(3, 3, false));
        installed(sunsets);
        assertEquals("Sunsets", toolbar().get(3));
    }

    @Test
    public void deleteAsksThenRemovesAndRestoreDownloadsAgain() throws Exception {
        PurchaseItemCard animals = card("Animals pack");
        press(animals);
        complete(zip(1, 3, false));
        installed(animals);

        press(animals);
        assertEquals("Delete this pack from the device?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Choosing No keeps the pack, as the unlock check below shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.display.frames(5);
        assertTrue(bridge().isAddonUnlocked(AddonCatalog.getInstance().getAddonByIndex(1)));
        press(animals); // No gave the buttons back
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.display.frames(5);
        // Choosing Yes removes addon 1's folder and its toolbar entry.
        assertFalse(Gdx.files.external(DIR + "1").exists());
        assertFalse(toolbar().contains("Animals"));
        // RESTORE is the state in which a press downloads the pack again.
        assertEquals(PurchaseState.RESTORE, animals.getState());

        press(animals);
        complete(zip(1, 3, false));
        installed(animals);
        assertEquals("Animals", toolbar().get(3));
    }

    @Test
    public void musicPackTracksJoinThePlaylist() throws Exception {
        // Drags the shop strip from x 1000 to x 400 and lets it settle before the music card is
        // pressed.
        app.display.drag(1000, 500, 400, 500, 30).frames(90);
        PurchaseItemCard music = card("Music pack");
        press(music);
        complete(zip(2, 2, true));
        installed(music);
        Array<?> tracks = Launch.get(MusicManager.getInstance(), "tracks");
        // Ten tracks after a pack of two means eight were already in the playlist.
        assertEquals(10, tracks.size);
        // A music pack adds no toolbar entry.
        assertFalse(toolbar().contains("Music"));
    }

    /**
     * The rules the download rests on: an addon counts as there only with every picture and preview; only the
     * missing addon of a pack is fetched and that one is unzipped; the download fills the first half of its
     * share, the unzip the second; the sweep removes leftover files and folders and keeps the addon folders.
     */
    @Test
    public void partlyInstalledPackFetchesAndUnzipsOnlyTheMissingAddon() throws Exception {
        PlatformCallbacks bridge = bridge();
        Addon animals = AddonCatalog.getInstance().getAddonByIndex(1), sunsets = AddonCatalog.getInstance().getAddonByIndex(3);
        // Three pictures with only two previews are not enough for the addon to count as there.
        for (int i = 1; i <= 3; i++) Gdx.files.external(DIR + "1/" + i).writeBytes(png(8), false);
        for (int i = 1; i <= 2; i++) Gdx.files.external(DIR + "1/prev/" + i).writeBytes(png(8), false);
        assertFalse(bridge.isAddonUnlocked(animals));
        Gdx.files.external(DIR + "1/prev/3").writeBytes(png(8), false);
        assertTrue(bridge.isAddonUnlocked(animals));
        // A stray file and a folder with no catalog addon, both of which the sweep should remove.
        Gdx.files.external(DIR + "old.zip").writeString("x", false);
        Gdx.files.external(DIR + "99/1").writeString("x", false); // no addon of the catalog

        PurchaseItemCard card = card("Animals pack");
        // The Sunsets addon is added to the shared catalog product only for this test, and the
        // finally block takes it out again.
        card.getProduct().addons.add(sunsets);
        try {
            press(card);
            assertEquals(1, downloads().getRequestCount());
            // Animals is already complete, so only the Sunsets addon's 3.zip is requested.
            assertTrue(shadowOf(downloads().getRequest((long) Launch.get(bridge, "downloadId"))).getUri().toString().endsWith("/3.zip"));
            complete(zip(3, 3, false));
            assertEquals(8L, (long) Launch.get(Launch.get(card, "progressBar"), "lastLevel")); // 16 ticks: half done
            installed(card);
            assertTrue(bridge.isAddonUnlocked(sunsets));
            // After the sweep only the two addon folders remain; old.zip and 99 are gone.
            assertEquals(Arrays.asList("1", "3"), Arrays.asList(Gdx.files.external(DIR).file().list()).stream().sorted().toList());
        } finally {
            card.getProduct().addons.removeValue(sunsets, true);
        }
    }
}
