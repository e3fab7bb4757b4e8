package com.dradario.game;

import com.dradario.download.DownloadManager2;
import com.dradario.download.UnzipListener;
import com.dradario.mosaic.SelectionListener;
import com.dradario.addons.Addon;
import com.dradario.addons.AddonPack;

/**
 * Hooks into the host platform. getValue and setValue take integer request codes defined by the
 * implementation, and callers cast the returned Object.
 */
public interface PlatformCallbacks {

    Object getValue(int param);
    Object setValue(int param, Object object);

    void setDownloader(DownloadManager2 downloader);

    void storeString(String path, String source);

    String[] loadStrings(SelectionListener l, String path, int max, int requestCode, int ratio, int flags);
    void saveFile(String data, String folderPath);
    void saveProgress();
    void setAddonStatus(Addon addon, UnzipListener listener);
    void putCallback(String s, DownloadManager2 callback);

    int getAddonIndex(Addon addon) throws java.io.IOException;
    boolean hasCategory(AddonPack pack);
    boolean isAddonUnlocked(Addon addon);

}
