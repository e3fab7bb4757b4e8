/*
 * Android side of the game's PlatformCallbacks. It answers numeric codes from getValue and
 * setValue with string resources or activity actions, opens the SQLDroid JDBC database, and runs
 * addon downloads through the system DownloadManager. While a download runs, a background thread
 * feeds simulated progress. Results go back to the game through the callback set by setDownloader,
 * always posted with Gdx.app.postRunnable so they run on the game thread. The completion receiver
 * is registered in the constructor and stays active until dispose() unregisters it. The shared
 * state callback, downloadId and downloadThread is volatile because the receiver, the progress
 * thread and the game all touch it.
 */
package com.dradario.puzzles.android.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.gimart.puzzles.R;
import com.dradario.game.ErrorType;
import com.dradario.game.PlatformCallbacks;
import com.dradario.download.DownloadManager2;
import com.dradario.download.UnzipListener;
import com.dradario.mosaic.SelectionListener;
import com.dradario.addons.Addon;
import com.dradario.addons.AddonCatalog;
import com.dradario.addons.AddonPack;
import com.dradario.puzzles.android.PuzzleActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

@SuppressWarnings("WeakerAccess")
public class PuzzleHostBridge implements PlatformCallbacks {

    /**
     * Absolute path of puzzle.db inside the app's database directory, fixed at construction.
     */
    private String dbPath;

    /**
     * Must be set through setDownloader before a download starts, because the receiver, the
     * progress thread and posted Runnables dereference it.
     */
    volatile DownloadManager2 callback;
    volatile DownloadManager downloadManager;
    /**
     * Starts at -1 and is overwritten by every enqueue, so only the most recent download is
     * tracked. Completion broadcasts for any other id are ignored.
     */
    volatile long downloadId = -1;

    private PuzzleActivity activity;

    private volatile Thread downloadThread;

    private final BroadcastReceiver downloadReceiver;

    public PuzzleHostBridge(PuzzleActivity activity) {
        this.activity = activity;

        dbPath = activity.getDatabasePath("puzzle.db").getPath();
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        // The receiver lives as long as the bridge. dispose() must be called to unregister it from
        // the activity.
        activity.registerReceiver(downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    // A missing extra reads as 0. Broadcasts for other or earlier downloads return
                    // here without touching the progress thread.
                    final long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    if (downloadId != completedId)
                        return;

                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(completedId);
                    Cursor c = downloadManager.query(query);

                    // If the cursor is empty, nothing is reported and the simulated progress
                    // simply runs to its end.
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        // Stops the simulation before the final status is reported, so no new
                        // simulated ticks are posted after it.
                        stopDownloadThread();

                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // Sends 100 before completion, so the game's bar jumps from
                                    // the simulated maximum of 89 to full.
                                    callback.onDownloadProgress(completedId, 100, 0);
                                    callback.onDownloadCompleted(completedId);
                                }
                            });
                        } else {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // Every status other than success, such as STATUS_FAILED, is
                                    // reported to the game as a lost connection.
                                    callback.onConnectionLost(completedId);
                                }
                            });
                        }
                    }
                    c.close();
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }


    /**
     * The interrupt wakes the thread out of sleep, and the loop breaks on InterruptedException.
     * This method is synchronized with startDownloadThread, so a stop and a start never
     * interleave.
     */
    synchronized final void stopDownloadThread() {
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.interrupt();
            downloadThread = null;
            System.gc();
        }
    }

    /**
     * Progress shown to the game is simulated, not read from DownloadManager. The thread posts
     * values 0 to 89 at 60 ms intervals, about 5.4 s in all, unless it is interrupted first.
     */
    private synchronized void startDownloadThread() {
        stopDownloadThread();
        downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 90; i++) {
                    final int index = i;
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Reads downloadId when the Runnable runs, not when it was posted, so
                            // a new enqueue changes the id that later ticks report.
                            callback.onDownloadProgress(downloadId, index, 0);
                        }
                    });

                    try {
                        Thread.sleep(60);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        });
        downloadThread.start();
    }


    @Override
    public void setDownloader(DownloadManager2 callback) {
        this.callback = callback;
    }

    /**
     * Each code expects its own value type, and a mismatch throws ClassCastException. For example,
     * code 9 needs an Integer[] holding at least two elements. Only code 74 returns a value; all
     * other codes return null.
     */
    @Override
    public Object setValue(int code, Object value) {
        switch (code) {
            case 16:
                activity.unlockAchievement((int) value);
                break;
            case 57:
                activity.showTypeErrorDialog((ErrorType) value);
                break;
            case 74:
                // The value is an index into addon_packs, and an index outside the array throws.
                return activity.getResources().getStringArray(R.array.addon_packs)[(int) value];
            case 9:
                Integer[] params = (Integer[]) value;
                activity.sendScore(params[0], params[1]);
                break;
            case 80:
                activity.showPackDeleteDialog((AddonPack) value);
                break;
        }
        return null;
    }

    /**
     * Text codes return strings or string arrays. Action codes call the activity and return null,
     * as do unknown codes.
     */
    @Override
    public Object getValue(int code) {
        switch (code) {
            case 69:
                return activity.getResources().getStringArray(R.array.addon_packs);
            case 1:
                return openDatabase();
            //texts
            case 48:
                return activity.getResources().getStringArray(R.array.packs);
            case 49:
                return activity.getString(R.string.settings);
            case 27:
                return activity.getString(R.string.button_cancel);
            case 28:
                return activity.getString(R.string.button_accept);
            case 29:
                return activity.getString(R.string.button_camera);
            case 30:
                return activity.getString(R.string.button_gallery);
            case 31:
                return activity.getString(R.string.button_save);
            case 32:
                return activity.getString(R.string.button_done);
            case 34:
                return activity.getString(R.string.button_lead);
            case 33:
                return activity.getString(R.string.button_ach);
            case 35:
                return activity.getString(R.string.create_puzzle);
            case 36:
                return activity.getString(R.string.pieces);
            case 37:
                return activity.getString(R.string.rotation);
            case 38:
                return activity.getString(R.string.congrats);
            case 39:
                return activity.getString(R.string.score);
            case 40:
                return activity.getString(R.string.highscore);
            case 41:
                return activity.getString(R.string.loading);
            case 50:
                return activity.getString(R.string.restart);
            case 51:
                return activity.getString(R.string.audio);
            case 53:
                return activity.getString(R.string.music);
            case 54:
                return activity.getString(R.string.effects);
            case 52:
                return activity.getString(R.string.themes);

            case 77:
                return activity.getResources().getStringArray(R.array.addons);
            case 76:
                return activity.getString(R.string.music_pack);
            case 78:
                return activity.getResources().getString(R.string.free);
            case 73:
                return activity.getString(R.string.size);
            case 72:
                return activity.getString(R.string.price_per_puzzle);
            case 71:
                return activity.getString(R.string.amount);
            case 70:
                return activity.getString(R.string.download);
            case 4:
                // Gallery and camera both need 10 units of free space. Only the camera (code 2)
                // also needs camera permission; a failed check shows its own dialog and does
                // nothing else.
                if (checkPreconditions(10, false)) {
                    activity.openGallery();
                }
                break;
            case 2:
                if (checkPreconditions(10, true)) {
                    activity.dispatchTakePictureIntent();
                }
                break;
            case 64:
                StorageUtils.deleteTempFile();
                break;
            case 26:
                activity.showBigBanner();
                break;
            case 17:
                activity.showBanner(true);
                break;
            case 18:
                activity.showBanner(false);
                break;
            case 20:
                activity.changeBannerColor();
                break;
            case 75:
                return activity.getString(R.string.restore);
            case 5:
                activity.showCloseAppDialog();
                break;
            case 42:
                return activity.getString(R.string.button_delete);
            case 55:
                activity.showPictureDeleteDialog();
                break;
            case 56:
                activity.showRateDialog();
                break;
            case 25:
                // Codes 25 and 58 save a snapshot that differs only in its StatType.
                activity.saveSnapshot(StatType.COMPLETED);
                break;
            case 58:
                activity.saveSnapshot(StatType.SCORE);
                break;
            case 79:
                return StorageUtils.hasWriteStoragePermission(activity);
            case 19:
                activity.showHomeDialog();
                break;
            case 9:
                activity.showLeaderboards();
                break;
            case 10:
                activity.showAchievements();
                break;
            case 67:
                activity.gameLoadedCallback();
                break;
            case 66:
                return activity.getString(R.string.no_ads);
            case 68:
                activity.showSavedToast();
                break;
        }

        return null;
    }

    /**
     * Instantiating the SQLDroid driver by reflection lets DriverManager resolve the jdbc:sqldroid
     * URL. Each call opens a new connection for the caller to close, and any failure is printed
     * and yields null.
     */
    public Connection openDatabase() {
        String url = "jdbc:sqldroid:" + dbPath;
        Connection conn;
        try {
            Class.forName("org.sqldroid.SQLDroidDriver").newInstance();
            conn = DriverManager.getConnection(url);
        } catch (InstantiationException | SQLException | ClassNotFoundException | IllegalAccessException e) {
            e.printStackTrace();
            conn = null;
        }

        return conn;
    }


    @Override
    public void savePictureToGallery(String picturePath, String packName) {
        try {
            // The checks run in order: write permission first, then 10 units of space. Any
            // exception while saving is shown as the memory dialog.
            if (!StorageUtils.hasWriteStoragePermission(activity)) {
                activity.showPermissionErrorDialog(false);
            } else if (!StorageUtils.hasEnoughSpace(activity, 10)) {
                activity.showMemoryDialog();
            } else {
                StorageUtils.saveAssetToGallery(picturePath, packName, activity);
                activity.showSavedToast();
            }
        } catch (Exception e) {
            activity.showMemoryDialog();
            e.printStackTrace();
        }
    }

    @Override
    public String[] cropAndSave(SelectionListener listener, String path, int x, int y, int w, int h) {
        return ImageUtils.cropAndSave(listener, path, x, y, w, h);
    }

    @Override
    public void trackerEvent(String category, String action) {
        activity.trackerEvent(category, action);
    }

    /**
     * Returns 1 when the download is enqueued and -1 when the addon's files are already present.
     * It returns 0 when a precondition or creating the addons directory fails, and then posts
     * finish() to the registered callback. The space required is twice the addon size: a size of
     * 15 needs 30.
     */
    @Override
    public int downloadAddon(Addon addon) {
        if (checkPreconditions((int) (addon.size * 2), false)
                && StorageUtils.ensureExternalDir("Sample Jigsaw/addons/")) {
            // This check runs only after the preconditions pass, so a missing permission or
            // network still returns 0 for an addon that is installed.
            if (isAddonUnlocked(addon)) {
                return -1;
            }
            Uri url = Uri.parse(addon.url);
            DownloadManager.Request request = new DownloadManager.Request(url);
            // The file name must match the archive path used by unzipAddon.
            request.setDestinationInExternalFilesDir(activity, null, "Sample Jigsaw/addons/" + addon.index + ".zip");
            // Replacing downloadId means an earlier download's completion broadcast is ignored
            // from now on.
            downloadId = downloadManager.enqueue(request);
            startDownloadThread();
            return 1;
        }
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.finish();
            }
        });
        return 0;
    }

    /**
     * Runs the checks in a fixed order and shows only the first failing dialog. Network access is
     * required even for gallery and camera use, and true comes back only when every check passes.
     */
    private boolean checkPreconditions(int requiredSpace, boolean cameraRequired) {
        if (cameraRequired && !StorageUtils.hasCameraPermission(activity))
            activity.showPermissionErrorDialog(true);
        else if (!StorageUtils.hasWriteStoragePermission(activity))
            activity.showPermissionErrorDialog(false);
        else if (!StorageUtils.isNetworkAvailable(activity))
            activity.showNetworkErrorDialog();
        else if (!StorageUtils.hasEnoughSpace(activity, requiredSpace)) {
            activity.showMemoryDialog();
        } else {
            return true;
        }

        return false;
    }

    /**
     * Looks up the pack by in-app id and requires free space of twice its size. If the checks
     * pass, the purchase starts with the callback passed in; if they fail, finish() goes to the
     * registered callback instead.
     */
    @Override
    public void putCallback(String inAppId, DownloadManager2 callback) {
        if (!checkPreconditions((int) (AddonCatalog.getInstance().findPackByInAppName(inAppId).size * 2), false)) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // notifies the registered callback, not the one passed in
                    if (PuzzleHostBridge.this.callback != null) PuzzleHostBridge.this.callback.finish();
                }
            });
        } else {
            activity.startInApp(inAppId, callback);
        }
    }

    @Override
    public void saveProgress() {
        // Starts the remove_ads in-app purchase with no progress callback.
        activity.startInApp("remove_ads", null);
    }

    public void dispose() {
        activity.unregisterReceiver(downloadReceiver);
    }

    @Override
    public void unzipAddon(Addon addon, UnzipListener listener) {
        // The archive name is built from addon.index the same way downloadAddon builds it, and the
        // extracted output goes into the shared addons directory.
        StorageUtils.unzipInBackground("Sample Jigsaw/addons/" + addon.index + ".zip",
                "Sample Jigsaw/addons/",
                listener);
    }

    /**
     * Without write permission the answer is always false. A music addon needs files (i+8).ogg, so
     * 3 pictures means 9.ogg, 10.ogg and 11.ogg. A picture addon needs files 1 to pictures plus
     * prev/1 to prev/pictures. With 0 pictures the result is true, and any exception gives false.
     */
    @Override
    public boolean isAddonUnlocked(Addon addon) {
        if (StorageUtils.hasWriteStoragePermission(activity)) {
            // The catalog's music addon is compared with equals to decide which naming scheme
            // applies.
            boolean music = AddonCatalog.getInstance().getMusicAddon().equals(addon);
            String path = "Sample Jigsaw/addons/" + addon.index + "/";
            try {
                for (int i = 1; i <= addon.pictures; i++) {
                    if (!Gdx.files.external(path + (i + (music ? 8 : 0)) + (music ? ".ogg" : "")).exists()) {
                        return false;
                    }
                }
                if (music) return true;
                for (int i = 1; i <= addon.pictures; i++) {
                    if (!Gdx.files.external(path + "prev/" + i).exists()) {
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean isPackUnlocked(AddonPack pack) {
        // A pack is unlocked only if every addon in it is; an empty pack counts as unlocked.
        for (Addon a : pack.addons) {
            if (!isAddonUnlocked(a)) {
                return false;
            }
        }
        return true;
    }
}
