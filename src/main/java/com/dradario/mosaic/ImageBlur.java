package com.dradario.mosaic;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Box blur over pixels packed one per int. Each of the four bytes is blurred on its own, so byte
 * order never affects the result.
 */
public class ImageBlur {

    /*
    * First one, blurPass, takes as its input an array of pixels represented as integers, and outputs a blurred array of pixels to a specified output array.
    * */
    public static void blurPass(int[] pix, int[] outputPix, int width, int height, int radius) {
        int widthMinus1 = width - 1;
        int r, g, b, a;
        int tot;
        int i, p, leaving;

        int radiusPlus1 = radius + 1;
        // Division lookup: each channel sum covers 2r+1 samples of at most 255, so it indexes
        // below (2r+1)*256. With radius 2, mtable[1000] is 200. A negative radius fails here on
        // array size.
        int[] mtable = new int[(radius * 2 + 1) * 256];
        for (i = 0; i < mtable.length; i++) mtable[i] = i / (radius * 2 + 1);
        // Maps window offsets 0..radius to columns, clamped to the last column when the radius
        // reaches past a narrow row.
        int[] sir = new int[radiusPlus1];
        if (radius < width) {
            for (i = 0; i < sir.length; i++) sir[i] = i;
        } else {
            for (i = 0; i < width; i++) sir[i] = i;
            for (i = width; i < sir.length; i++) sir[i] = widthMinus1;
        }

        // First pass: blur each row horizontally
        int pixWidth = 0;
        for (int y = 0; y < height; y++, pixWidth += width) {
            // The window starts centred on column 0, so the left edge pixel fills the radius+1
            // slots that fall outside the row.
            tot = (pix[0 + pixWidth] >> 24 & 0xFF) * radiusPlus1;
            r = (pix[0 + pixWidth] >> 16 & 0xFF) * radiusPlus1;
            g = (pix[0 + pixWidth] >> 8 & 0xFF) * radiusPlus1;
            b = (pix[0 + pixWidth] & 0xFF) * radiusPlus1;

            for (i = 1; i <= radius; i++) {
                p = pix[sir[i] + pixWidth];
                a = p >> 24 & 0xFF;
                r += p >> 16 & 0xFF;
                g += p >> 8 & 0xFF;
                b += p & 0xFF;
                tot += a;
            }
            // the output is written transposed, one column per input row
            int outIndex = y;
            for (int x = 0; x < width; x++) {
                // Writing each row down a column means a second call with width and height swapped
                // undoes the transpose.
                outputPix[outIndex] = mtable[tot] << 24 | mtable[r] << 16 | mtable[g] << 8 | mtable[b];
                outIndex += height;

                // Slides the window one column: add the sample entering at x+radius+1 and drop the
                // one leaving at x-radius. Both are clamped to the row, so the window always holds
                // 2r+1 samples and the sums stay inside mtable.
                int nextIndex = x + radiusPlus1;
                if (nextIndex >= width) nextIndex = widthMinus1;
                int prevIndex = x - radius;
                if (prevIndex < 0) prevIndex = 0;
                p = pix[nextIndex + pixWidth];
                leaving = pix[prevIndex + pixWidth];
                r += (p >> 16 & 0xFF) - (leaving >> 16 & 0xFF);
                g += (p >> 8 & 0xFF) - (leaving >> 8 & 0xFF);
                b += (p & 0xFF) - (leaving & 0xFF);
                tot += (p >> 24 & 0xFF) - (leaving >> 24 & 0xFF);
            }
        }
    }

    /*
    *  The first blur method, which takes as its input an array of pixels in RGBA format and exports the blurred image as another array of pixels.
    *  To blur the image, this method calls blurPass twice, rotating the image, each time, 90 degrees.
    * */
    public static int[] blur(int[] pix, int width, int height, int radius, int numIterations) {
        // The input array is never written. Every iteration runs two transposing passes, so the
        // output comes back in the original orientation.
        int[] outputRGBA = new int[width * height];
        int[] rotatedRGBA = new int[width * height];
        System.arraycopy(pix, 0, outputRGBA, 0, outputRGBA.length);

        for (int i = 0; i < numIterations; i++) {
            // process one pass of blurring on the original image.
            blurPass(outputRGBA, rotatedRGBA, width, height, radius);
            // rotate the image to process another pass.
            blurPass(rotatedRGBA, outputRGBA, height, width, radius);
        }
        return outputRGBA;
    }

    /*
    *  This takes a ByteBuffer as an argument and returns a new ByteBuffer with a blurred image.
    * */
    public static ByteBuffer blurBuffer(ByteBuffer inputRGBA, int width, int height, int radius, int numIterations) {
        // Pixels are read with relative gets from the current position, so the buffer's position
        // ends up advanced.
        if (inputRGBA.limit() != width * height * 4) throw new IllegalArgumentException("inputRGBA must be in RGBA format");
        return intsToBuffer(blur(bufferToInts(inputRGBA), width, height, radius, numIterations));
    }

    /*
    * Converts a ByteBuffer in RGBA format to an array of pixels, represented
    * in single integers per pixel. Each component of the image is represented from the most significant
    * byte as red, green, blue, and alpha for the least significant byte.
    * */
    public static int[] bufferToInts(ByteBuffer inputRGBA) {
        int[] values = new int[inputRGBA.limit() / 4];
        for (int i = 0; i < values.length; i++) {
            values[i] = (inputRGBA.get() & 0xFF) << 24 | (inputRGBA.get() & 0xFF) << 16 | (inputRGBA.get() & 0xFF) << 8 | inputRGBA.get() & 0xFF;
        }
        return values;
    }

    /*
    * This does the opposite, taking an array of pixels with RGBA components the same way as bufferToInts and converting
    * it to a ByteBuffer.
    * */
    public static ByteBuffer intsToBuffer(int[] pixels) {
        ByteBuffer buffer = BufferUtils.newByteBuffer(pixels.length * 4);
        for (int value : pixels) {
            // Unsigned shifts keep each byte in the low eight bits before the cast.
            buffer.put((byte) ((~0xFFFFFF & value) >>> 24));
            buffer.put((byte) ((0xFF0000 & value) >>> 16));
            buffer.put((byte) ((0xFF00 & value) >>> 8));
            buffer.put((byte) (0xFF & value));
        }
        ((Buffer) buffer).flip();
        return buffer;
    }

    /*
    * This method takes an existing Pixmap, runs the blurring algorithm on it and outputs a new, blurred Pixmap.
    * */
    public static Pixmap blurPixmap(Pixmap inputPixmap, int radius, int numIterations, boolean disposePixmap) {
        // Whole image to an image of the same size, so nothing is resized.
        return blurPixmapRegion(inputPixmap, 0, 0, inputPixmap.getWidth(), inputPixmap.getHeight(), 0, 0, inputPixmap.getWidth(),
                inputPixmap.getHeight(), radius, numIterations, disposePixmap);
    }

    /*
    *  This method is mostly just a convenience method wrapping the blurBuffer method, but also allows for
    *  resizing an image (if the destination region is different than the source region), disposing the inputPixmap if wanted,
    *  and converting a Pixmap from other formats to RGBA8888.
    * */
    public static Pixmap blurPixmapRegion(Pixmap inputPixmap, int srcX, int srcY, int srcWidth, int srcHeight, int dstX, int dstY, int dstWidth, int dstHeight, int radius, int numIterations, boolean disposePixmap) {
        boolean copyPixmap = true;
        boolean convert = true;
        boolean disposeResource = disposePixmap;

        if (srcX == 0 && srcY == 0 &&
                srcWidth == inputPixmap.getWidth() && srcHeight == inputPixmap.getHeight()) {
            copyPixmap = false;
        }

        if (dstX == 0 && dstY == 0 &&
                dstWidth == inputPixmap.getWidth() && dstHeight == inputPixmap.getHeight()) {
            convert = false;
        }

        // drawPixmap scales the source region into the destination region and converts the pixels
        // to RGBA8888 as it copies.
        if (inputPixmap.getFormat() != Pixmap.Format.RGBA8888 || copyPixmap || convert) {
            Pixmap rgba8888Pixmap = new Pixmap(dstWidth, dstHeight, Pixmap.Format.RGBA8888);
            rgba8888Pixmap.drawPixmap(inputPixmap,
                    srcX, srcY, srcWidth, srcHeight,
                    dstX, dstY, dstWidth, dstHeight);
            // The original is disposed here if asked; the copy is this method's own, so the
            // dispose step at the end frees it.
            if (disposeResource) {
                inputPixmap.dispose();
            }
            disposeResource = true;
            inputPixmap = rgba8888Pixmap;
        }

        // Holds the RGBA8888 size check only because a pixmap with no copy already has the
        // destination size.
        ByteBuffer byteBuffer = blurBuffer(inputPixmap.getPixels(), dstWidth, dstHeight, radius, numIterations);

        // The result is always a new pixmap, owned by the caller.
        Pixmap modPixmap = new Pixmap(dstWidth, dstHeight, Pixmap.Format.RGBA8888);
        ByteBuffer pixelBuffer = modPixmap.getPixels();
        ((Buffer) pixelBuffer).clear();
        pixelBuffer.put(byteBuffer);
        ((Buffer) pixelBuffer).flip();

        if (disposeResource) {
            inputPixmap.dispose();
        }

        return modPixmap;
    }
}
