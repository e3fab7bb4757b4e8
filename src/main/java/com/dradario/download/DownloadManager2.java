/*
 * Downloads and unpacks the addons of one PurchaseItemCard's pack, one file at a time, and reports
 * combined progress to the card. download starts at once for free or already owned packs.
 * Otherwise it registers with the platform, and onPurchased starts the download later. Platform
 * callbacks report download progress, completion or lost connection; each finished download is
 * unzipped with this object as UnzipListener. skipFile then drops the file and moves to the next
 * one. finish ends the batch on success and on every error, refreshes the card and addons, and
 * restarts music when the music pack changed.
 */
package com.dradario.download;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.dradario.model.StringUtils;
import com.dradario.game.PlatformCallbacks;
import com.dradario.game.PuzzleGame;
import com.dradario.audio.MusicManager;
import com.dradario.mosaic.BinaryUtils;
import com.dradario.mosaic.GameSettings;
import com.dradario.addons.Addon;
import com.dradario.addons.AddonCatalog;
import com.dradario.addons.AddonPack;
import com.dradario.shop.card.PurchaseItemCard;

import java.io.IOException;

/**
 * Handles addon downloading
 */
public class DownloadManager2 implements UnzipListener {
    /**
     * The first getInstance call binds the app and its platform. The app argument of later calls
     * is ignored.
     */
    private static volatile DownloadManager2 instance;

    private Addon currentFile;
    private Array<Addon> pendingFiles;
    private PurchaseItemCard card;
    private int fileCount, fileIndex, retries;
    private PuzzleGame app;
    private PlatformCallbacks downloader;
    /**
     * False from the first downloadFile until finish. While it is false, download ignores new
     * requests.
     */
    private volatile boolean idle = true;

    private DownloadManager2(PuzzleGame app) {
        this.app = app;
        downloader = app.getPlatform();
        downloader.setDownloader(this);
    }

    public static DownloadManager2 getInstance(PuzzleGame app) {
        DownloadManager2 localInstance = instance;
        if (localInstance == null) {
            synchronized (DownloadManager2.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new DownloadManager2(app);
                }
            }
        }
        return localInstance;
    }

    public synchronized void onPurchased() {
        startDownload();
    }

    public void download(PurchaseItemCard card) {
        if (idle) {
            GameSettings settings = new GameSettings();
            this.card = card;
            AddonPack pack = card.getProduct();
            retries = 3;
            // A pack with an empty in-app name, or one already owned, is marked owned and fetched
            // now. Any other pack waits for the platform to call onPurchased.
            if (StringUtils.isEmpty(pack.inappName) || settings.isAddon(pack.index)) {
                settings.setAddon(pack.index, true);
                startDownload();
            } else {
                downloader.putCallback(pack.inappName, this);
            }
        }
    }

    /**
     * Queues only the addons that the platform does not report as unlocked. An empty queue
     * finishes at once without starting the card's download.
     */
    private void startDownload() {
        pendingFiles = new Array<Addon>();
        for (Addon file : card.getProduct().addons) {
            if (!downloader.isAddonUnlocked(file)) {
                pendingFiles.add(file);
            }
        }
        if (pendingFiles.size > 0) {
            // fileIndex starts at -1 because downloadFile adds one per file, so the first file
            // reports index 0.
            fileIndex = -1;
            fileCount = pendingFiles.size;
            downloadFile(pendingFiles.first());
            card.startDownload();
        } else {
            finish();
        }

    }

    /**
     * A status of -1 or an IOException skips the file and tries the next one. Any other status
     * waits for the platform's callbacks.
     */
    private void downloadFile(final Addon file) {
        idle = false;
        try {
            int status = downloader.downloadAddon(file);
            fileIndex++;
            if (status == -1) {
                skipFile(file);
            }
        } catch (IOException ignored) {
            skipFile(file);
        }
    }

    /**
     * Every error path ends here, which is what returns idle to true.
     */
    public void finish() {
        BinaryUtils.deleteUnusedAddons();
        if (card != null) {
            card.refreshProgress();
            app.reloadAddons();
        }
        // Storing 9 before restart makes musicIndex 9. The next first playMusic then plays index
        // 10, or wraps to 0 when there are 10 or fewer tracks. Playback resumes at once only while
        // the current screen reports mode 2.
        if (card != null && card.getProduct().equals(AddonCatalog.getInstance().getMusicPack())) {
            new GameSettings().setLastTrack(9);
            MusicManager.getInstance().restart();
            if (app.getCurrentScreen() != null && app.getCurrentScreen().getMode() == 2) {
                MusicManager.getInstance().playMusic();
            }
        }
        idle = true;
    }

    private void skipFile(Addon file) {
        pendingFiles.removeValue(file, false);
        if (pendingFiles.size > 0) {
            downloadFile(pendingFiles.first());
        } else {
            finish();
        }
    }

    public void onDownloadProgress(long downloadId, double progress, long position) {
        double fileProgress;
        // Each file's share is half download and half unzip. With 4 files, a file at index 1 that
        // is 50% downloaded gives 50/8 + 100/4 = 6.25 + 25 = 31.25. The second term uses integer
        // division.
        fileProgress = progress / (fileCount * 2);
        card.setProgress(fileProgress + (fileIndex * 100 / fileCount));
    }

    public void onDownloadCompleted(long downloadId) {
        Gdx.app.log("TEST", "OnDownloadCompleted");
        Array<Addon> addons = card.getProduct().addons;
        if (fileIndex < addons.size) {
            currentFile = pendingFiles.first();
            downloader.unzipAddon(currentFile, this);
        } else {
            finish();
        }
    }

    /**
     * A lost connection ends the whole batch, not just the current file.
     */
    public void onConnectionLost(long downloadId) {
        Gdx.app.log("TEST", "connectionLost");
        finish();
    }

    @Override
    public void onUnzipProgress(double progress) {
        Gdx.app.log("TEST", "onUnzipProgress:: " + progress);
        // Adding 100 places unzip progress in the file's second half. With 4 files at index 1 and
        // 50% unzipped: 150/8 + 25 = 43.75.
        double fileProgress = (progress + 100.0) / (fileCount * 2);
        card.setProgress(fileProgress + (fileIndex * 100 / fileCount));
    }

    @Override
    public void onUnzipCompleted() {
        // Removing the finished file starts the next pending one, or finishes when none remain.
        skipFile(currentFile);
        Gdx.app.log("TEST", "onUnzipCompleted");
    }

    @Override
    public void onUnzipError() {
        Gdx.app.log("TEST", "unzip onError");
        finish();
    }
}
