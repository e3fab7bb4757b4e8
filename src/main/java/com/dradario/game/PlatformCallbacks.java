/*
 * Interface through which the game reaches platform code: downloads, unzipping, gallery saving,
 * cropping, event tracking, unlock checks and progress saving.
 */
package com.dradario.game;

import com.dradario.download.DownloadManager2;
import com.dradario.download.UnzipListener;
import com.dradario.mosaic.SelectionListener;
import com.dradario.addons.Addon;
import com.dradario.addons.AddonPack;

public interface PlatformCallbacks {

    /**
     * PuzzleGame passes bare integer codes here and casts the result itself, for example String
     * for 41 and String[] for 48 and 77.
     */
    Object getValue(int param);
    Object setValue(int param, Object object);

    void setDownloader(DownloadManager2 downloader);

    void savePictureToGallery(String picturePath, String packName);

    String[] cropAndSave(SelectionListener listener, String path, int x, int y, int w, int h);
    void trackerEvent(String category, String action);
    void saveProgress();
    void unzipAddon(Addon addon, UnzipListener listener);
    void putCallback(String s, DownloadManager2 callback);

    int downloadAddon(Addon addon) throws java.io.IOException;
    boolean isPackUnlocked(AddonPack pack);
    boolean isAddonUnlocked(Addon addon);

}
