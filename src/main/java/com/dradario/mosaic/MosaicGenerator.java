/*
 * Cuts a loaded image into gridCount by gridCount shaped piece pixmaps on its own thread. run
 * loads the source image and the edge masks, measures the mask padding, and picks for each cell
 * which edges extend into the mask's outer band. It then builds one pixmap per cell, with alpha
 * taken from the masks and colour from the image. Finally it frees the source and masks and posts
 * an AtlasPacker to the application thread. The package-visible volatile fields are the state
 * AtlasPacker reads and advances, including the running pieceIndex, which run leaves at 0.
 */
package com.dradario.mosaic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Array;
import com.dradario.model.ResultData;
import com.dradario.game.board.Piece;
import com.dradario.puzzle.stats.PuzzleMaskLoader;

import java.util.Random;

public class MosaicGenerator extends Thread {

    private Pixmap primaryPixmap;
    private Pixmap secondaryPixmap;
    private Pixmap tertiaryPixmap;
    volatile String imagePath;
    private volatile Pixmap sourcePixmap;
    private PuzzleMaskLoader shapeGenerator;
    volatile int gridCount;
    volatile float totalSize;
    Array<Piece> pieces;
    volatile Array<MosaicTile> pieceLayouts;
    volatile ProgressListener listener;
    volatile ShapeType shape;
    volatile Array<Pixmap> piecePixmaps;
    volatile boolean mirrored;
    /**
     * Running cell counter shared with AtlasPacker; each pass over the cells must start it from 0.
     */
    volatile int pieceIndex;

    public MosaicGenerator(ProgressListener listener, ShapeType shape, int gridCount, String image, boolean mirrored) {
        this.gridCount = gridCount;
        this.shape = shape;
        this.listener = listener;
        this.imagePath = image;
        this.mirrored = mirrored;
    }

    @Override
    public synchronized void run() {
        sourcePixmap = TextureFactory.loadPixmap(imagePath);
        // The image height bounds both x and y when drawPiece and drawPieceMasked clamp their
        // sampling positions.
        int mosaicSize = sourcePixmap.getHeight();

        shapeGenerator = new PuzzleMaskLoader();
        Pixmap[] maskRegions = shapeGenerator.loadMasks(shape, gridCount);
        listener.onProgress(5);

        if (shape == ShapeType.SQUARE) {
            // SQUARE puts one pixmap in all three slots, which is why cleanup disposes only the
            // primary one for it.
            primaryPixmap = secondaryPixmap = tertiaryPixmap = maskRegions[0];
        } else {
            primaryPixmap = maskRegions[0];
            secondaryPixmap = maskRegions[1];
            tertiaryPixmap = maskRegions[2];
        }

        // padding is the first x along the mask's middle row whose pixel value is positive, or 0
        // if there is none. It is the width of the outer band, which only edges coded 1 fill.
        int referenceLine = Math.round(tertiaryPixmap.getHeight() / 2f);
        Color tempColor = new Color();
        int padding = 0;
        for (int x = 0; x < tertiaryPixmap.getWidth(); x++) {
            int rgba = tertiaryPixmap.getPixel(x, referenceLine);
            if (rgba > 0) {
                padding = x;
                break;
            }
        }

        // interval is the mask width: the side of one full piece bitmap, including both outer
        // bands.
        int interval = tertiaryPixmap.getWidth();
        pieceIndex = 0;
        ResultData[][] pieceOrder = new ResultData[gridCount][gridCount];
        Random rng = new Random();
        pieces = new Array<Piece>();
        piecePixmaps = new Array<Pixmap>();
        pieceLayouts = new Array<MosaicTile>();
        float percentage = 100f / gridCount;

        // 1200 units are divided among the cells, so gridCount 4 gives a pieceSize of 300.
        float pieceSize = 1200f / gridCount;
        int pieceSizePx = Math.round(pieceSize);
        int tileStep = interval - padding * 2;
        int padStart = padding;
        int padEnd = interval - padStart;
        // The middle strip of each edge spans 220/600 to 380/600 of the mask width; for interval
        // 450 that is 165 to 285.
        int centreStart = Math.round((interval / 600f) * 220f);
        int centreEnd = Math.round((interval / 600f) * 380f);
        for (int grid = 0; grid < gridCount; grid++) {
            for (int column = 0; column < gridCount; column++) {
                int currentPercentage = Math.round((100f * grid / gridCount) + (column * percentage / gridCount));
                listener.onProgress(currentPercentage);
                // Edge codes are -1 on the grid border and for every SQUARE edge, and 0 or 1
                // inside. first and second pair up along grid, third and fourth along column.
                ResultData result = pieceOrder[grid][column] = new ResultData();
                if (shape == ShapeType.SQUARE) {
                    result.setThird(-1);
                    result.setFirst(-1);
                    result.setSecond(-1);
                    result.setFourth(-1);
                } else {
                    // each edge matches the opposite edge of its already generated neighbour
                    result.setThird(column == 0 ? -1 : 1 - pieceOrder[grid][column - 1].getFourth());
                    result.setFirst(grid == 0 ? -1 : 1 - pieceOrder[grid - 1][column].getSecond());
                    result.setSecond(grid == gridCount - 1 ? -1 : (rng.nextBoolean() ? 1 : 0));
                    result.setFourth(column == gridCount - 1 ? -1 : (rng.nextBoolean() ? 1 : 0));
                }

                // An edge coded 1 keeps the outer band on its side, so its inset is 0; otherwise
                // padStart is cropped off. first, third, second and fourth set the low-x, high-y,
                // high-x and low-y insets.
                int pointLeft = padStart;
                if (result.getFirst() == 1) {
                    pointLeft = 0;
                }

                int pointUp = padStart;
                if (result.getThird() == 1) {
                    pointUp = 0;
                }

                int pointRight = padStart;
                if (result.getSecond() == 1) {
                    pointRight = 0;
                }

                int pointDown = padStart;
                if (result.getFourth() == 1) {
                    pointDown = 0;
                }

                // This is the image position of mask pixel (0, 0): x grows with grid, while y
                // counts up from the image bottom with column. With mosaicSize 1200, pieceSizePx
                // 300 and padding 50, cell (0, 0) starts at (-50, 850).
                int gridBeginX = pieceSizePx * grid - padStart;
                int gridBeginY = mosaicSize - pieceSizePx * (1 + column) - padStart;
                // With interval 400 and padding 50, a cell with no extending edge is 300 wide, and
                // one with a single extending x edge is 350.
                int sizeX = interval - pointLeft - pointRight;
                int sizeY = interval - pointUp - pointDown;

                // The layout offset steps by tileStep per cell, which is the mask width without
                // both bands.
                MosaicTile pieceLayout = new MosaicTile(this, tileStep * grid, tileStep * column, pointLeft, pointUp);
                pieceLayouts.add(pieceLayout);

                Pixmap piecePixmap = new Pixmap(sizeX, sizeY, Pixmap.Format.RGBA8888);
                // The four corner squares and the centre square of the body are copied with the
                // tertiary mask's alpha, whatever the edge codes are.
                drawPiece(padStart, centreStart, padStart, centreStart, gridBeginX, gridBeginY, mosaicSize, pointLeft, pointDown, tempColor, piecePixmap, tertiaryPixmap);//Start
                drawPiece(centreEnd, padEnd, centreEnd, padEnd, gridBeginX, gridBeginY, mosaicSize, pointLeft, pointDown, tempColor, piecePixmap, tertiaryPixmap);//End
                drawPiece(padStart, centreStart, centreEnd, padEnd, gridBeginX, gridBeginY, mosaicSize, pointLeft, pointDown, tempColor, piecePixmap, tertiaryPixmap);//Start End
                drawPiece(centreEnd, padEnd, padStart, centreStart, gridBeginX, gridBeginY, mosaicSize, pointLeft, pointDown, tempColor, piecePixmap, tertiaryPixmap);//End Start
                drawPiece(centreStart, centreEnd, centreStart, centreEnd, gridBeginX, gridBeginY, mosaicSize, pointLeft, pointDown, tempColor, piecePixmap, tertiaryPixmap);//Mid

                // Edges coded 1 add their outer-band strip, copying only the pixels where the
                // secondary mask is positive.
                if (result.getFirst() == 1)
                    drawPieceMasked(0, padStart, centreStart, centreEnd, gridBeginX, gridBeginY, mosaicSize, pointLeft, pointDown, tempColor, piecePixmap, selectPixmap(result.getFirst()));
                if (result.getFourth() == 1)
                    drawPieceMasked(centreStart, centreEnd, 0, padStart, gridBeginX, gridBeginY, mosaicSize, pointLeft, pointDown, tempColor, piecePixmap, selectPixmap(result.getFourth()));
                if (result.getSecond() == 1)
                    drawPieceMasked(padEnd, interval, centreStart, centreEnd, gridBeginX, gridBeginY, mosaicSize, pointLeft, pointDown, tempColor, piecePixmap, selectPixmap(result.getSecond()));
                if (result.getThird() == 1)
                    drawPieceMasked(centreStart, centreEnd, padEnd, interval, gridBeginX, gridBeginY, mosaicSize, pointLeft, pointDown, tempColor, piecePixmap, selectPixmap(result.getThird()));

                // The body strip beside each edge is cut by the primary mask when its code is 0.
                // Otherwise it is copied whole, with the secondary alpha for code 1 or the
                // tertiary alpha for code -1.
                Pixmap pixmapStart = selectPixmap(result.getFirst());
                if (result.getFirst() == 0) {
                    drawPieceMasked(padStart, centreStart, centreStart, centreEnd, gridBeginX, gridBeginY, mosaicSize, pointLeft, pointDown, tempColor, piecePixmap, pixmapStart);
                } else {
                    drawPiece(padStart, centreStart, centreStart, centreEnd, gridBeginX, gridBeginY, mosaicSize, pointLeft, pointDown, tempColor, piecePixmap, pixmapStart);
                }

                Pixmap pixmapUp = selectPixmap(result.getFourth());
                if (result.getFourth() == 0) {
                    drawPieceMasked(centreStart, centreEnd, padStart, centreStart, gridBeginX, gridBeginY, mosaicSize, pointLeft, pointDown, tempColor, piecePixmap, pixmapUp);
                } else {
                    drawPiece(centreStart, centreEnd, padStart, centreStart, gridBeginX, gridBeginY, mosaicSize, pointLeft, pointDown, tempColor, piecePixmap, pixmapUp);
                }

                Pixmap pixmapEnd = selectPixmap(result.getSecond());
                if (result.getSecond() == 0) {
                    drawPieceMasked(centreEnd, padEnd, centreStart, centreEnd, gridBeginX, gridBeginY, mosaicSize, pointLeft, pointDown, tempColor, piecePixmap, pixmapEnd);
                } else {
                    drawPiece(centreEnd, padEnd, centreStart, centreEnd, gridBeginX, gridBeginY, mosaicSize, pointLeft, pointDown, tempColor, piecePixmap, pixmapEnd);
                }

                Pixmap pixmapDown = selectPixmap(result.getThird());
                if (result.getThird() == 0) {
                    drawPieceMasked(centreStart, centreEnd, centreEnd, padEnd, gridBeginX, gridBeginY, mosaicSize, pointLeft, pointDown, tempColor, piecePixmap, pixmapDown);
                } else {
                    drawPiece(centreStart, centreEnd, centreEnd, padEnd, gridBeginX, gridBeginY, mosaicSize, pointLeft, pointDown, tempColor, piecePixmap, pixmapDown);
                }
                piecePixmaps.add(piecePixmap);
                pieceIndex++;
            }
        }
        pieceIndex = 0;
        sourcePixmap.dispose();
        // Exceptions from disposing the primary mask are swallowed, so the remaining cleanup still
        // runs.
        try {
            primaryPixmap.dispose();
        } catch (Exception ignored) {
        }
        if (shape != ShapeType.SQUARE) {
            secondaryPixmap.dispose();
            tertiaryPixmap.dispose();
        }
        // offset is half the gap between the mask width and a cell: interval 400 with pieceSize
        // 300 gives 50.
        float offset = (interval - pieceSize) / 2f;
        listener.onProgress(100);
        // totalSize is about 1200 for any gridCount, differing only by float rounding.
        totalSize = gridCount * pieceSize;
        Gdx.app.postRunnable(new AtlasPacker(this, percentage, padding, interval, pieceSize, offset));
    }

    /**
     * Copies the mask rectangle [limitStartX, limitEndX) x [limitStartY, limitEndY). Alpha comes
     * from the mask pixel and colour from the image at the shifted position; the result is written
     * back at the position shifted by the two insets. Image positions at or below 0 become 1, and
     * those at or past mosaicSize become mosaicSize - 1, so the edge pixels repeat. tempColor is
     * reused as scratch.
     */
    public void drawPiece(int limitStartX, int limitEndX, int limitStartY, int limitEndY, int gridBeginX, int gridBeginY, int mosaicSize, int pointLeft, int pointDown, Color tempColor, Pixmap target, Pixmap source) {
        for (int x = limitStartX; x < limitEndX; x++) {
            for (int y = limitStartY; y < limitEndY; y++) {
                int pixel = source.getPixel(x, y);
                int finalX = gridBeginX + x;
                int finalY = gridBeginY + y;
                if (finalX <= 0) finalX = 1;
                if (finalY <= 0) finalY = 1;
                if (finalY >= mosaicSize) finalY = mosaicSize - 1;
                if (finalX >= mosaicSize) finalX = mosaicSize - 1;
                tempColor.set(pixel);
                float a = tempColor.a;
                tempColor.set(sourcePixmap.getPixel(finalX, finalY));
                tempColor.a = a;
                target.drawPixel(x - pointLeft, y - pointDown, Color.rgba8888(tempColor));
            }
        }
    }

    /**
     * Works like drawPiece but skips mask pixels whose value is not positive, leaving those target
     * pixels untouched.
     */
    public void drawPieceMasked(int limitStartX, int limitEndX, int limitStartY, int limitEndY, int gridBeginX, int gridBeginY, int mosaicSize, int pointLeft, int pointDown, Color tempColor, Pixmap target, Pixmap source) {
        for (int x = limitStartX; x < limitEndX; x++) {
            for (int y = limitStartY; y < limitEndY; y++) {
                int pixel = source.getPixel(x, y);
                if (pixel > 0) {
                    int finalX = gridBeginX + x;
                    int finalY = gridBeginY + y;
                    if (finalX <= 0) finalX = 1;
                    if (finalY <= 0) finalY = 1;
                    if (finalY >= mosaicSize) finalY = mosaicSize - 1;
                    if (finalX >= mosaicSize) finalX = mosaicSize - 1;
                    tempColor.set(pixel);
                    float a = tempColor.a;
                    tempColor.set(sourcePixmap.getPixel(finalX, finalY));
                    tempColor.a = a;
                    target.drawPixel(x - pointLeft, y - pointDown, Color.rgba8888(tempColor));
                }
            }
        }
    }

    /**
     * Frees each piece pixmap but does not clear the list; it does nothing when the list is null
     * or empty.
     */
    public void disposePieces() {
        if (piecePixmaps != null && piecePixmaps.size > 0) {
            for (Pixmap pixmap : piecePixmaps) {
                pixmap.dispose();
            }
        }
    }

    /**
     * Maps an edge code to its mask: 0 gives primary, 1 secondary and -1 tertiary; any other code
     * gives null.
     */
    private Pixmap selectPixmap(int orientation) {
        switch (orientation) {
            case 0:
                return primaryPixmap;
            case 1:
                return secondaryPixmap;
            case -1:
                return tertiaryPixmap;
        }
        return null;
    }
}
