/*
 * Turns a photo into a custom puzzle: it crops and scales the photo to the puzzle size, derives a
 * smaller preview from the result, writes both as PNGs under custom/ under a name taken from a
 * counter, and reports progress along the way.
 */
package com.dradario.puzzles.android.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.dradario.mosaic.GameSettings;
import com.dradario.mosaic.SelectionListener;
import com.dradario.mosaic.TextureFactory;

/**
 * Makes a puzzle picture from a photo.
 */
public class ImageUtils {

    /**
     * Crops the square (x, y from the top, w x h source pixels), scales it to 1200x1200, writes it
     * and a 380x380 preview into the app's external files and returns both paths (relative to
     * Gdx.files.external). Progress below 90 goes to the listener.
     */
    public static String[] cropAndSave(SelectionListener listener, String path, int x, int y, int w, int h) {
        Pixmap source = TextureFactory.loadPixmap(path);
        listener.onIndexSelected(30);
        // A 600x600 crop at (100, 50) becomes 1200x1200; unequal w and h are stretched into the
        // square.
        Pixmap image = scaled(source, x, y, w, h, 1200);
        // Freed right after the crop, so only the cropped image and the preview are held from here
        // on.
        source.dispose();
        listener.onIndexSelected(60);
        Pixmap preview = scaled(image, 0, 0, 1200, 1200, 380);
        // Each call takes the next counter value; 7 gives custom/7.png and custom/7_prev.png, so
        // earlier pictures are not overwritten.
        String name = "custom/" + new GameSettings().incrementCustomPuzzlesCounter();
        FileHandle imageFile = Gdx.files.external(name + ".png");
        FileHandle previewFile = Gdx.files.external(name + "_prev.png");
        PixmapIO.writePNG(imageFile, image);
        PixmapIO.writePNG(previewFile, preview);
        image.dispose();
        preview.dispose();
        listener.onIndexSelected(80);
        return new String[]{imageFile.path(), previewFile.path()};
    }

    private static Pixmap scaled(Pixmap source, int x, int y, int w, int h, int size) {
        Pixmap result = new Pixmap(size, size, Pixmap.Format.RGB888);
        // With blending off, source pixels replace the target's instead of mixing with them;
        // bilinear filtering smooths the resize, and RGB888 drops any alpha.
        result.setBlending(Pixmap.Blending.None);
        result.setFilter(Pixmap.Filter.BiLinear);
        result.drawPixmap(source, x, y, w, h, 0, 0, size, size);
        return result;
    }
}
