/*
 * Background thread that asks the platform exporter to crop and save an image region. It stores
 * the two returned strings through DataStore under "custom", then reports progress, errors and
 * closing to the listener.
 */
package com.dradario.mosaic;

import com.dradario.model.StringUtils;
import com.dradario.game.ErrorType;
import com.dradario.game.PlatformCallbacks;
import com.dradario.puzzle.model.storage.DataStore;

public class SaveThread extends Thread {

    private String name;
    private int offsetX;
    private int offsetY;
    private int sizeX;
    private int sizeY;

    private SelectionListener listener;
    private PlatformCallbacks exporter;

    public SaveThread(PlatformCallbacks exporter, SelectionListener listener, String name, int offsetX, int offsetY, int sizeX, int sizeY) {
        this.name = name;
        this.listener = listener;
        this.exporter = exporter;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    @Override
    public void run() {
        try {
            String[] strings = exporter.cropAndSave(listener, name, offsetX, offsetY, sizeX, sizeY);
            // A null array, fewer than two strings, or an empty first or second entry counts as a
            // failed save, and onClose is not called.
            if (strings == null || strings.length < 2 || StringUtils.isEmpty(strings[0]) || StringUtils.isEmpty(strings[1])) {
                listener.onPuzzleSelected(ErrorType.EMPTY_PATH_SAVE_ERROR);
                return;
            }
            new DataStore(exporter).save(strings[0], strings[1], "custom");
            listener.onIndexSelected(90);
        } catch (Exception e) {
            listener.onPuzzleSelected(ErrorType.SAVE_ERROR);
            return;
        } finally {
            // Runs on every path, including both early returns.
            System.gc();
        }
        listener.onIndexSelected(100);
        listener.onClose();
    }
}
