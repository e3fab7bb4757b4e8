/*
 * Turns the generator's piece pixmaps into a texture atlas and Piece objects, then passes both to
 * the generator's listener. The generator posts it with Gdx.app.postRunnable after leaving
 * pieceIndex at 0. Both loops walk cells in the same row-then-column order and advance that shared
 * counter, so the region name "piece" + index, the pixmap and the layout stay aligned.
 */
package com.dradario.mosaic;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.dradario.game.board.Piece;

class AtlasPacker implements Runnable {

    final MosaicGenerator generator;
    final float percentage;
    final int padding;
    final int interval;
    final float pieceSize;
    final float offset;

    AtlasPacker(MosaicGenerator generator, float percentage, int padding, int interval, float pieceSize, float offset) {
        this.generator = generator;
        this.percentage = percentage;
        this.padding = padding;
        this.interval = interval;
        this.pieceSize = pieceSize;
        this.offset = offset;
    }

    @Override
    public void run() {
        PixmapPacker packer = new PixmapPacker(1024, 1024, Pixmap.Format.RGBA8888, 1, true);
        TextureAtlas atlas = new TextureAtlas();
        for (int row = 0; row < generator.gridCount; row++) {
            for (int column = 0; column < generator.gridCount; column++) {
                // Progress spans the whole grid because percentage is 100 / gridCount: with
                // gridCount 4, row 1, column 2 gives 25 + 12.5, rounded to 38.
                int currentPackerPercentage = Math.round((100f * row / generator.gridCount) + (column * percentage / generator.gridCount));
                generator.listener.onProgress(currentPackerPercentage);
                packer.pack("piece" + generator.pieceIndex, generator.piecePixmaps.get(generator.pieceIndex));
                generator.pieceIndex++;
            }
        }
        packer.updateTextureAtlas(atlas, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, true);
        // Reset so the second pass looks regions and layouts up from the first cell again.
        generator.pieceIndex = 0;
        for (int row = 0; row < generator.gridCount; row++) {
            for (int column = 0; column < generator.gridCount; column++) {
                TextureAtlas.AtlasRegion region = atlas.findRegion("piece" + generator.pieceIndex);
                MosaicTile pieceLayout = generator.pieceLayouts.get(generator.pieceIndex);
                Piece piece = new Piece(region, pieceLayout.getInsetX(), pieceLayout.getInsetY(), padding, interval, generator.pieceIndex, generator.mirrored, generator.shape);
                piece.setLabel(generator.imagePath);
                generator.pieces.add(piece);
                // The cell position comes from row and column, shifted back by offset and then
                // forward by totalSize.
                float x = pieceSize * row - offset;
                float y = pieceSize * column - offset;
                piece.setGridCell(x + generator.totalSize, y + generator.totalSize, generator.pieceIndex, column, row);
                generator.pieceIndex++;
            }
        }
        generator.listener.onComplete(atlas, generator.pieces, pieceSize, offset);
    }
}
