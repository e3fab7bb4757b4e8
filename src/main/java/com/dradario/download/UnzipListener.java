/*
 * Callbacks that report progress, success or failure while one addon archive is unpacked.
 */
package com.dradario.download;

public interface UnzipListener {
    /**
     * DownloadManager2 treats this value as a percentage from 0 to 100.
     */
    void onUnzipProgress(double progress);
    void onUnzipCompleted();
    void onUnzipError();
}
