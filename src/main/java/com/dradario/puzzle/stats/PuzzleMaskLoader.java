/*
 * Loads mask images as Pixmaps, picking files by a ShapeType and a size. loadMasks fills a
 * three-slot array once and keeps it in a field, and getSizeSuffix supplies the size part of each
 * file name.
 */
package com.dradario.puzzle.stats;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.dradario.mosaic.ShapeType;

public class PuzzleMaskLoader {
    private Pixmap[] masks;

    /**
     * Loads the masks once; later calls return the cached masks.
     */
    public Pixmap[] loadMasks(ShapeType shapeType, int size) {
        String numSuffix = getSizeSuffix(size);

        // Slot 0 holds the inside mask, 1 the outside mask and 2 the square; for SQUARE only slot
        // 0 is set and the other two stay null.
        if (masks == null) {
            masks = new Pixmap[3];

            switch (shapeType) {
                case FIGURE:
                    masks[0] = new Pixmap(Gdx.files.internal("gfx/masks/puzzle_inside" + numSuffix + ".png"));
                    masks[1] = new Pixmap(Gdx.files.internal("gfx/masks/puzzle_outside" + numSuffix + ".png"));
                    masks[2] = new Pixmap(Gdx.files.internal("gfx/masks/puzzle_square" + numSuffix + ".png"));
                    break;
                case ARC:
                    masks[0] = new Pixmap(Gdx.files.internal("gfx/masks/arc_inside" + numSuffix + ".png"));
                    masks[1] = new Pixmap(Gdx.files.internal("gfx/masks/arc_outside" + numSuffix + ".png"));
                    masks[2] = new Pixmap(Gdx.files.internal("gfx/masks/puzzle_square" + numSuffix + ".png"));
                    break;
                case SQUARE:
                    masks[0] = new Pixmap(Gdx.files.internal("gfx/masks/puzzle_square" + numSuffix + ".png"));
                    break;
            }
        }
        return masks;
    }

    /**
     * Maps sizes 4 to 10 to a suffix equal to 1800 divided by the size, rounded down, so 7 gives
     * _257 and the file gfx/masks/puzzle_square_257.png; any other size leaves the suffix empty,
     * so unsuffixed file names are used.
     */
    public String getSizeSuffix(int size) {
        String numSuffix = "";
        switch (size) {
            case 4:
                numSuffix = "_450";
                break;
            case 5:
                numSuffix = "_360";
                break;
            case 6:
                numSuffix = "_300";
                break;
            case 7:
                numSuffix = "_257";
                break;
            case 8:
                numSuffix = "_225";
                break;
            case 9:
                numSuffix = "_200";
                break;
            case 10:
                numSuffix = "_180";
                break;
        }
        return numSuffix;
    }
}
