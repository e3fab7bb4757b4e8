/*
 * Robolectric tests for the own-photos flow. Helpers paint a 1600x1200 photo in four colours, open
 * the own-photos slot and pick Camera or Gallery, answer the intent that was started with that
 * photo, and join SaveThread instances so the save ends before assertions run. The tests trace the
 * crop geometry into pixels of the saved image and check the camera permission, the content URI
 * handed to the camera, removal of the temporary photo on cancel, a failing save, deletion with
 * confirmation, and a list of 140 pictures scrolled to its end.
 */
package com.dradario.c.a.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dradario.Player;
import com.dradario.carousel.PageCarousel;
import com.dradario.host.Launch;
import com.dradario.mosaic.SaveThread;
import com.dradario.puzzle.ui.panel.ChoicePanel;
import com.dradario.puzzle.ui.panel.SelectionDialog;
import com.dradario.puzzles.android.utils.StorageUtils;
import com.dradario.shop.card.ShelfCard;
import com.dradario.shop.card.ShelfItemCard;
import com.gimart.puzzles.R;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Own photos (jobs 7 and 8): camera or gallery, crop, save, play, delete. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    /**
     * RGBA8888 ints with alpha in the low byte, the form Pixmap.getPixel returns, so pixels
     * compare directly.
     */
    static final int RED = 0xff0000ff, GREEN = 0x00ff00ff, BLUE = 0x0000ffff, WHITE = 0xffffffff;

    /** What the other app hands back: a 1600x1200 photo, red top left, green top right, blue bottom left, white bottom right. */
    static void photo(File file) {
        Pixmap p = new Pixmap(1600, 1200, Pixmap.Format.RGB888);
        int[] colours = {RED, GREEN, BLUE, WHITE};
        for (int i = 0; i < 4; i++) {
            p.setColor(colours[i]);
            // i % 2 picks the column and i / 2 the row: i = 3, white, fills x 800 to 1600 and y
            // 600 to 1200.
            p.fillRectangle(i % 2 * 800, i / 2 * 600, 800, 600);
        }
        // Stored as PNG so the colours survive exactly, which lossy JPEG would not ensure.
        PixmapIO.writePNG(new FileHandle(file), p);
        p.dispose();
    }

    /** Opens the own-photos slot and taps Camera or Gallery on its first card. */
    static void choose(Launch app, boolean camera) {
        // Slot index 2 is the own-photos slot; 40 frames let its list appear.
        app.display.tap(app.actors(ShelfItemCard.class).get(2)).frames(40);
        ChoicePanel panel = app.actors(ChoicePanel.class).get(0);
        // The left button is Camera and the right one Gallery; only 2 frames pass, so the intent
        // or dialog is checked right after the tap.
        app.display.tap(camera ? panel.getLeftButton() : panel.getRightButton()).frames(2);
    }

    /** Gallery: the test answers the pick with its photo; the crop screen opens. */
    static PhotoCropScreen galleryPhoto(Launch app) throws Exception {
        choose(app, false);
        // Robolectric records the started intent instead of running it, and the test answers it
        // itself.
        Intent pick = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File f = new File(app.activity.getCacheDir(), "photo.png");
        photo(f);
        // The result intent carries a file URI to the test photo.
        shadowOf(app.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return Player.settle(app, PhotoCropScreen.class);
    }

    /** Yes on the crop screen; the save runs on its own thread, in real time. */
    static void yes(Launch app, PhotoCropScreen crop) throws Exception {
        app.display.tap(crop.confirmButton);
        // Every live SaveThread is joined with a 60 second limit; only threads already started
        // when the tap returns are waited for.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof SaveThread) t.join(60000);
    }

    /**
     * peek gives the last entry of the custom projects, taken here as the newest picture.
     */
    static String newest(Launch app) { return app.game.getAddonStore().getProjects("custom").peek(); }

    static List<String> listed(Launch app) {
        List<String> names = new ArrayList<>();
        // Only cards inside a PageCarousel count, the list the own-photos slot shows.
        for (PageCarousel list : app.actors(PageCarousel.class)) for (ShelfCard c : app.actors(ShelfCard.class)) if (c.isDescendantOf(list)) names.add(c.getName());
        return names;
    }

    static AlertDialog dialog() {
        // The main looper is idled first so a dialog posted to it is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog d) { return shadowOf(d).getMessage().toString(); }

    @Test
    public void galleryPhotoIsCroppedSavedListedAndPlayed() throws Exception {
        Launch app = Launch.start();
        yes(app, galleryPhoto(app));
        GameScreen menu = Player.settle(app, GameScreen.class);
        app.display.frames(60);
        // The frame starts at the photo's full height, centred: photo pixels x 200..1400, y 0..1200.
        String name = newest(app);
        Pixmap image = new Pixmap(Gdx.files.external(name));
        assertEquals(1200, image.getWidth());
        assertEquals(1200, image.getHeight());
        // Worked: output pixel (300, 300) is photo pixel (500, 300), red; (900, 300) is (1100,
        // 300), green; rows at 900 fall below 600 and give blue and white.
        assertEquals(RED, image.getPixel(300, 300));
        assertEquals(GREEN, image.getPixel(900, 300));
        assertEquals(BLUE, image.getPixel(300, 900));
        assertEquals(WHITE, image.getPixel(900, 900));
        Pixmap preview = new Pixmap(Gdx.files.external(app.game.getAddonStore().getPackItems("custom").peek()));
        // The preview is a separate 380x380 image of the new picture.
        assertEquals(380, preview.getWidth());
        assertEquals(380, preview.getHeight());
        // The menu opens on own photos with the dialog for the new picture.
        assertTrue(listed(app).contains(name));
        // The menu's currentName is the new picture, and the new-game dialog for it is already
        // open.
        assertEquals(name, menu.currentName);
        assertFalse(app.actors(SelectionDialog.class).isEmpty());

        Player.accept(app);
        assertEquals(name, app.game.getLevelId());
        assertFalse(Player.tray(app).isEmpty());
    }

    @Test
    public void cameraAsksForPermissionThenTakesPhoto() throws Exception {
        Launch app = Launch.start();
        choose(app, true);
        // No intent yet: without the camera permission a dialog explaining it comes first.
        assertNull(shadowOf(app.activity).getNextStartedActivityForResult());
        AlertDialog asked = dialog();
        assertEquals(app.activity.getString(R.string.permission_camera), message(asked));
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes on that dialog asks the system for CAMERA; granting it and tapping Camera again
        // starts the capture.
        assertEquals(Manifest.permission.CAMERA, shadowOf(app.activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ChoicePanel panel = app.actors(ChoicePanel.class).get(0);
        app.display.tap(panel.getLeftButton()).frames(2);
        Intent capture = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app writes through the app's own provider, with the grant it was given.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertTrue((capture.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        File shot = new File(app.activity.getCacheDir(), "shot.png");
        photo(shot);
        // The test photo is written through the same content URI the capture intent carries.
        try (OutputStream out = app.activity.getContentResolver().openOutputStream(output)) {
            Files.copy(shot.toPath(), out);
        }
        // The path is taken before the result arrives, so its removal can be checked after cancel.
        File taken = StorageUtils.getTempFile().file();
        shadowOf(app.activity).receiveResult(capture, Activity.RESULT_OK, null);
        PhotoCropScreen crop = Player.settle(app, PhotoCropScreen.class);

        // No: back to the menu, and the temporary photo is gone (64).
        app.display.tap(crop.cancelButton);
        Player.settle(app, GameScreen.class);
        assertFalse(taken.exists());
    }

    @Test
    public void cropIsTheSquareInsideThePhotoWithYFromTheTop() throws Exception {
        Launch app = Launch.start();
        PhotoCropScreen crop = galleryPhoto(app);
        // Two pinches take the frame to its smallest side, 256 units = 427 photo pixels.
        app.display.pinch(640, 360, 940, 20, 10).frames(5).pinch(640, 360, 940, 20, 10).frames(5);
        // Worked: the photo's 1200 pixel height spans 720 units, so 256 units are 256 * 1200 / 720
        // = 426.7 photo pixels.
        assertEquals(256, crop.getCropSize(), 0.01f);
        // Dragged past the top left corner, the frame comes back inside the photo.
        app.display.drag(640, 360, 60, 10, 10).frames(5);
        // The frame is clamped to the photo: the photo is 1600 * 0.6 = 960 units wide, centred on
        // a 1280 wide view, so its left edge is at 160, and y 720 - 256 puts the frame's top on
        // the photo's top edge.
        assertEquals(160, crop.getCropX(), 0.01f);
        assertEquals(720 - 256, crop.getCropY(), 0.01f);
        yes(app, crop);
        Player.settle(app, GameScreen.class);
        Pixmap image = new Pixmap(Gdx.files.external(newest(app)));
        assertEquals(1200, image.getWidth());
        // The loops step by 1199, so only the four corners are read; all red means the crop lies
        // inside the red top-left quarter, so y was counted from the top.
        for (int x = 0; x < 1200; x += 1199) for (int y = 0; y < 1200; y += 1199) assertEquals(RED, image.getPixel(x, y));
    }

    @Test
    public void failedSaveShowsErrorAndReturnsToMenu() throws Exception {
        Launch app = Launch.start();
        PhotoCropScreen crop = galleryPhoto(app);
        // Deleting the source image before Yes makes the save fail.
        Gdx.files.absolute(crop.imagePath).delete();
        yes(app, crop);
        Player.settle(app, GameScreen.class);
        assertEquals(app.activity.getString(R.string.error_save), message(dialog()));
        // A failed save adds no project.
        assertTrue(app.game.getAddonStore().getProjects("custom").isEmpty());
    }

    @Test
    public void deleteAsksThenRemovesThePicture() throws Exception {
        Launch app = Launch.start();
        yes(app, galleryPhoto(app));
        Player.settle(app, GameScreen.class);
        app.display.frames(60);
        String name = newest(app);
        Player.press(app, "deleteButton");
        AlertDialog confirm = dialog();
        assertEquals(app.activity.getString(R.string.dialog_delete_picture), message(confirm));
        // No keeps the picture in the list.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.display.frames(30);
        assertTrue(listed(app).contains(name));

        Player.press(app, "deleteButton");
        // Yes removes the picture from the list and from the custom store.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.display.frames(60);
        assertFalse(listed(app).contains(name));
        assertFalse(app.game.getAddonStore().getProjects("custom").contains(name, false));
    }

    @Test
    public void longListScrolledToItsEndBuildsEachCardOnce() throws Exception {
        Launch app = Launch.start();
        // 140 store entries that all reuse one bundled preview image.
        for (int i = 1; i <= 140; i++) app.game.getAddonStore().save("own" + i, "gfx/cats/prev/1.jpg", "custom");
        app.display.tap(app.actors(ShelfItemCard.class).get(2)).frames(100);
        PageCarousel list = app.actors(PageCarousel.class).get(0);
        Group content = Launch.get(list, "contentGroup");
        // The content x is set to minus the position of item 135, then a tiny moveBy keeps the
        // list moving for the next 30 frames.
        content.setX(-Launch.<float[]>get(list, "itemPositions")[135]); // where a long fling ends
        content.addAction(Actions.moveBy(0.1f, 0, 0.2f));
        app.display.frames(30);
        Set<Integer> built = new HashSet<>();
        // Set.add returns false on a repeat, so a card built twice for one index fails the test,
        // and item 135 must be among those built.
        for (Actor card : content.getChildren()) assertTrue(built.add(((ShelfCard) card).getIndex()));
        assertTrue(built.contains(135));
    }
}
