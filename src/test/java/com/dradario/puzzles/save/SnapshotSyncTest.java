/*
 * Saves two finished games, one on a built-in picture and one on an addon picture, and encodes the
 * four snapshots (progress and scores, standard and addon). It feeds the progress snapshots to the
 * game's settings and the score snapshots to a new store built after the database is deleted. It
 * then checks that both pictures read as completed with their best scores.
 */
package com.dradario.puzzles.save;

import static org.junit.Assert.*;

import android.content.Context;
import com.dradario.addons.AddonCatalog;
import com.dradario.host.Launch;
import com.dradario.mosaic.GameSettings;
import com.dradario.mosaic.ProjectInfo;
import com.dradario.puzzle.model.storage.DataStore;
import com.dradario.puzzles.android.utils.PuzzleType;
import com.dradario.puzzles.save.services.ErrorDialogHelper;
import com.google.android.gms.games.snapshot.Snapshots;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The four snapshots read back what was written: progress and scores, built-in pictures and addon ones. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotSyncTest {
    private static final String ADDON_PICTURE = "Sample Jigsaw/addons/1/2";

    /**
     * A finished game's record: picture name, piece count and score.
     */
    private static ProjectInfo result(String name, int pieces, int score) {
        ProjectInfo info = new ProjectInfo();
        info.name = name;
        info.pieces = pieces;
        info.score = score;
        return info;
    }

    @Test
    public void snapshotsReadBackWhatWasSaved() throws Exception {
        // Addon 1 (of pack 0) is installed: the pack is owned and its files are there.
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("com.dradario.game.PuzzleGame", 0).edit().putBoolean("isAddon0", true).commit();
        // Each of the addon's three pictures and three previews is written as a copy of one asset
        // picture.
        for (String file : new String[]{"1", "2", "3", "prev/1", "prev/2", "prev/3"}) {
            File f = new File(context.getExternalFilesDir(null), "Sample Jigsaw/addons/1/" + file);
            f.getParentFile().mkdirs();
            Files.copy(context.getAssets().open("gfx/addons/1/prev.jpg"), f.toPath());
        }
        Snapshots.SAVED.clear();
        Launch app = Launch.start();
        DataStore store = app.game.getAddonStore();
        store.saveProject(result("gfx/cats/5.jpg", 16, 300));
        store.saveProject(result(ADDON_PICTURE, 25, 1000));
        byte[] save = SnapshotSync.encodeProgress(PuzzleType.STANDARD, store), saveAddons = SnapshotSync.encodeProgress(PuzzleType.ADDONS, store);
        byte[] score = SnapshotSync.encodeScores(PuzzleType.STANDARD, store), scoreAddons = SnapshotSync.encodeScores(PuzzleType.ADDONS, store);

        // With the database gone, the new store can learn of the results only from the score
        // bytes.
        app.activity.deleteDatabase("puzzle.db");
        DataStore fresh = new DataStore(app.game.getPlatform()); // a new install's store, with the addon
        fresh.addAddon(AddonCatalog.getInstance().getAddonByIndex(1));
        SnapshotSync sync = new SnapshotSync(app.activity, null, new ErrorDialogHelper());
        // Progress snapshots go into the game's settings, score snapshots into the new store.
        sync.loadFromBytes(PuzzleType.STANDARD, save, app.game);
        sync.loadFromBytes(PuzzleType.ADDONS, saveAddons, app.game);
        sync.deliver(PuzzleType.STANDARD, score, fresh);
        sync.deliver(PuzzleType.ADDONS, scoreAddons, fresh);
        GameSettings settings = new GameSettings();
        // The snapshots take effect later, so await runs frames until all four checks hold.
        app.await(() -> settings.isCompleted(2, 4) && settings.isCompletedAddon(1, 1)
                && fresh.isCompleted("gfx/cats/5.jpg") && fresh.isCompleted(ADDON_PICTURE));
        assertFalse(settings.isCompleted(2, 1)); // the category's count (1) is no picture
        ProjectInfo cats = fresh.getProjectInfo("gfx/cats/5.jpg", 16), addon = fresh.getProjectInfo(ADDON_PICTURE, 25);
        // The best scores equal the saved scores, 300 and 1000.
        assertEquals(300, cats.best);
        assertEquals(1000, addon.best);
    }
}
