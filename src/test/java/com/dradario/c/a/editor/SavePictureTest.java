/*
 * Checks both outcomes of the result screen's Save. When the external files directory reports only
 * 100 free blocks, Save shows the memory dialog and writes nothing to the media store. After the
 * free space is raised, a second play-through inserts into the external images collection, writes
 * the picture's bytes to the registered stream and shows the saved toast. The save helper plays
 * the first picture to its result, taps leftChoice, then idles the main looper so the dialog or
 * toast it posts is shown.
 */
package com.dradario.c.a.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradario.Player;
import com.dradario.host.Launch;
import com.gimart.puzzles.R;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Job 9: Save on the result screen stores the picture in the device's gallery. */
@RunWith(RobolectricTestRunner.class)
public class SavePictureTest {
    /** Plays the first picture to its result screen and taps Save. */
    static void save(Launch app) {
        Player.openNewGame(app, 0);
        Player.accept(app);
        app.display.tap((Actor) Launch.get(Player.solve(app), "leftChoice"));
        // Dialogs and toasts are posted to the Android main looper, so it must be idled before
        // they can be checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveNeedsSpaceThenStoresThePictureInTheGallery() throws Exception {
        Launch app = Launch.start();
        ShadowContentResolver resolver = shadowOf(app.activity.getContentResolver());
        // Reports only 100 free and available blocks for the directory the save checks, too few
        // for the picture.
        ShadowStatFs.registerStats(app.activity.getExternalFilesDir(null), 1 << 20, 100, 100);
        save(app);
        assertEquals(app.activity.getString(R.string.dialog_memory), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With too little space, nothing is inserted into the media store.
        assertTrue(resolver.getInsertStatements().isEmpty());
        // Returns to the menu so the second save can start a new game.
        Player.settle(app, GameScreen.class);

        // Raises free and available blocks to 1 << 19, which is 524288, enough for the save to go
        // ahead.
        ShadowStatFs.registerStats(app.activity.getExternalFilesDir(null), 1 << 20, 1 << 19, 1 << 19);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first insert is expected to get id 1, so this stream receives the written picture
        // bytes.
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), out);
        save(app);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertTrue(out.size() > 0);
        assertEquals(app.activity.getString(R.string.picture_saved), ShadowToast.getTextOfLatestToast());
    }
}
