/*
 * Converts small integers to and from zero-padded binary strings, and splits or joins bytes by
 * reading their bits one at a time, building each result as text and parsing it back with radix 2.
 * The encoders pad Integer.toBinaryString output to a fixed width, so 4-bit values join into one
 * string of four characters per value. A separate routine compares the external addon folder
 * against the addon catalog and removes entries the catalog does not list.
 */
package com.dradario.mosaic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.dradario.addons.Addon;
import com.dradario.addons.AddonCatalog;
import com.dradario.addons.AddonPack;

import java.util.concurrent.atomic.AtomicInteger;

public class BinaryUtils {

    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Each value becomes exactly four characters, so encode4Bit(3, 10) yields "0011" + "1010" =
     * "00111010". With no arguments it returns an empty string.
     */
    public static String encode4Bit(int... values) throws ImageProcessingException {
        StringBuilder outString = new StringBuilder();

        StringBuilder num4Bit;

        for (int value : values) {
            if (value > 15)
                throw new ImageProcessingException("Values must be <= 15");
            String binValue = Integer.toBinaryString(value);

            num4Bit = new StringBuilder();

            int zerosNeeded = 4 - binValue.length();
            if (zerosNeeded > 0) {
                for (int i = 0; i < zerosNeeded; i++) {
                    num4Bit.append("0");
                }
            }
            num4Bit.append(binValue);
            outString.append(num4Bit);
        }

        return outString.toString();
    }

    public static String encode8Bit(int value) throws ImageProcessingException {
        StringBuilder outString = new StringBuilder();

        StringBuilder num8Bit;

        if (value > 255)
            throw new ImageProcessingException("Values must be <= 255");

        String binValue = Integer.toBinaryString(value);

        // A negative input passes the first check, but Integer.toBinaryString returns its
        // 32-character two's-complement form, so this length check rejects it.
        if (binValue.length() > 8)
            throw new ImageProcessingException("Error with cast number to binary string");

        num8Bit = new StringBuilder();

        int zerosNeeded = 8 - binValue.length();
        if (zerosNeeded > 0) {
            for (int i = 0; i < zerosNeeded; i++) {
                num8Bit.append("0");
            }
        }
        num8Bit.append(binValue);
        outString.append(num8Bit);

        return outString.toString();
    }

    // value must not exceed 65535; returns (low byte, high byte) as binary strings
    public static StringPair splitWordToBytes(int value) throws ImageProcessingException {
        StringBuilder outString = new StringBuilder();

        StringBuilder num16BinString;

        if (value > 65535)
            throw new ImageProcessingException("Values must be <= 65535");

        String binValue = Integer.toBinaryString(value);

        num16BinString = new StringBuilder();

        int zerosNeeded = 16 - binValue.length();
        if (zerosNeeded > 0) {
            for (int i = 0; i < zerosNeeded; i++) {
                num16BinString.append("0");
            }
        }
        num16BinString.append(binValue);
        outString.append(num16BinString);

        // After padding to 16 characters, the first eight are the high byte. So 258 pads to
        // "0000000100000010" and gives the pair ("00000010", "00000001").
        return new StringPair(outString.substring(8, 16), outString.substring(0, 8));
    }

    /**
     * Returns {high nibble, low nibble}. The shift works on the sign-extended int, but masking
     * with 1 reads only the original eight bits, so a negative byte such as (byte) 0xA5 still
     * gives {10, 5}.
     */
    public static int[] splitByteToNibbles(byte value) {

        int[] nibbles = new int[2];

        StringBuilder sb = new StringBuilder();
        for(int i = 7; i >= 0; i--)
        {
            int bit = (value>>i) & 1;
            sb = sb.append(bit);
            if (i == 4) {
                nibbles[0] = Integer.parseInt(sb.toString(), 2);
                sb = new StringBuilder();
            }
        }
        nibbles[1] = Integer.parseInt(sb.toString(), 2);

        return nibbles;
    }

    /**
     * Treats bytes[0] as the high byte and bytes[1] as the low byte, so {1, 2} gives 258 and the
     * result stays within 0 to 65535. This is the reverse of the (low, high) order that
     * splitWordToBytes returns.
     */
    public static int joinBytesToInt(byte... bytes) throws ImageProcessingException {
        if (bytes.length != 2)
            throw new ImageProcessingException("incoming data must contains 2 bytes");

        StringBuilder sb = new StringBuilder();

        byte b = bytes[0];
        int offset = 8;
        for (int i = 15; i >= 0; i--) {
            // For i from 15 down to 8, the offset of 8 maps positions onto bits 7 to 0 of the
            // first byte; after i reaches 8, the second byte is read with no offset.
            int bit = (b>>(i - offset)) & 1;
            sb.append(bit);
            if (i == 8) {
                b = bytes[1];
                offset = 0;
            }
        }

        return Integer.parseInt(sb.toString(), 2);
    }

    /**
     * Collects the addon folder paths the catalog knows, then walks the external addons folder and
     * deletes each entry not kept. Any exception ends the sweep and is discarded, so later entries
     * stay untouched.
     */
    public static void deleteUnusedAddons() {

        try {
            Array<String> addons = new Array<String>();

            AddonCatalog catalog = AddonCatalog.getInstance();

            for (AddonPack pack : catalog.getPacks()) {
                for (Addon addon : pack.addons) {
                    String path = "Sample Jigsaw/addons/" + addon.index;
                    addons.add(path);
                }
            }

            FileHandle folder = Gdx.files.external("Sample Jigsaw/addons");
            for (FileHandle file : folder.list()) {
                if (file.exists()) {
                    // plain files are always removed, directories only when not listed
                    if (file.isDirectory() && addons.contains(file.path(), false)) {
                        continue;
                    }
                    file.deleteDirectory();
                }
            }
        } catch (Exception e) {

        }
    }
}
