/*
 * Cuts one picture into 3x3 pieces in arc and figure shapes and lays each piece's pixmap back at
 * its solved place on a 1200-pixel grid. It then checks that the opaque pixels cover every inner
 * pixel once, match the picture's red and reach past the square cells.
 */
package com.dradario.mosaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.dradario.game.board.Piece;
import com.dradario.host.Launch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CutTest {
    /** The shaped pieces, laid at their solved places as the board draws them, cover the picture once, with its colours. */
    @Test
    public void shapedPiecesFitTogetherIntoThePicture() throws Exception {
        Launch app = Launch.start();
        Pixmap picture = new Pixmap(Gdx.files.internal("gfx/abstract/1.jpg"));
        for (ShapeType shape : new ShapeType[]{ShapeType.ARC, ShapeType.FIGURE}) {
            Array<Piece> pieces = new Array<>();
            MosaicGenerator cut = new MosaicGenerator(new ProgressListener() {
                public void onProgress(int progress) {}
                public void onComplete(TextureAtlas atlas, Array<Piece> done, float size, float offset) { pieces.addAll(done); }
            }, shape, 3, "gfx/abstract/1.jpg", false);
            cut.run();
            // Runs up to 10 frames until the listener has received all 9 pieces.
            app.display.until(() -> pieces.size == 9, 10);
            int[] cover = new int[1200 * 1200];
            int tabs = 0;
            Color want = new Color(), got = new Color();
            for (int i = 0; i < 9; i++) {
                Piece p = pieces.get(i);
                Pixmap image = cut.piecePixmaps.get(i);
                int left = Math.round(p.getSnapX() + Launch.<Float>get(p, "offsetX")) - 1200;
                // Pixmap rows grow downwards while board y grows upwards, so the top is flipped: a
                // place whose snapY+offsetY is 1600, with an image 500 high, starts at row
                // 2400-1600-500 = 300.
                int top = 2400 - Math.round(p.getSnapY() + Launch.<Float>get(p, "offsetY")) - image.getHeight();
                float cx = p.getSnapX() - 900, cy = 2100 - p.getSnapY(); // the centre of its place, in picture pixels
                for (int x = 0; x < image.getWidth(); x++) for (int y = 0; y < image.getHeight(); y++) {
                    got.set(image.getPixel(x, y));
                    // Pixels under half alpha lie outside the piece's shape.
                    if (got.a < 0.5f) continue;
                    int px = left + x, py = top + y;
                    if (px < 0 || py < 0 || px >= 1200 || py >= 1200) continue;
                    cover[py * 1200 + px]++;
                    // Each cell is 1200/3 = 400 wide, so a pixel more than 201 from its centre on
                    // either axis lies on a tab past the square.
                    tabs += Math.abs(px - cx) > 201 || Math.abs(py - cy) > 201 ? 1 : 0;
                    want.set(picture.getPixel(Math.max(px, 1), Math.max(py, 1))); // the cut repeats the first row and column
                    assertEquals(want.r, got.r, 0.05f);
                }
            }
            // The outer one-pixel border is left out; inside it, a count of 0 is a gap and a count
            // of 2 is an overlap.
            for (int px = 1; px < 1199; px++) for (int py = 1; py < 1199; py++) assertEquals(shape + " at " + px + "," + py, 1, cover[py * 1200 + px]);
            assertTrue(tabs > 9 * 1000);
        }
    }
}
