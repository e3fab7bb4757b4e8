/*
 * Static helpers for files and device state: a fixed temporary photo location, permission and
 * free-space checks, copying a picture into the device's MediaStore images, creating external
 * directories, and extracting a zip. Every path goes through libGDX file handles, so Gdx must be
 * initialised before any method here is called. The unzip runs on its own thread and reaches its
 * listener only through Gdx.app.postRunnable, so every listener call arrives on the render thread
 * in the order it was posted.
 */
package com.dradario.puzzles.android.utils;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.StatFs;
import android.provider.MediaStore;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dradario.download.UnzipListener;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File and device checks for the bridge. Paths are relative to Gdx.files.external (the app's
 * external files dir).
 */
public class StorageUtils {

    /**
     * The photo taken by the camera or copied from the gallery.
     */
    public static FileHandle getTempFile() {
        // Every call returns a handle to the same fixed name, so the capture, the gallery copy and
        // deleteTempFile all address one file.
        return Gdx.files.external("temp_photo.jpg");
    }

    public static void deleteTempFile() {
        // The boolean from delete is ignored, so a call with no photo present returns quietly.
        getTempFile().delete();
    }

    /**
     * From API 29 the app's own storage needs no permission.
     */
    public static boolean hasWriteStoragePermission(Context context) {
        return Build.VERSION.SDK_INT >= 29 || hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasCameraPermission(Context context) {
        return hasPermission(context, Manifest.permission.CAMERA);
    }

    private static boolean hasPermission(Context context, String permission) {
        // Checks against this process's own pid and uid, so it reports what the app holds now and
        // never prompts the user.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkAvailable(Context context) {
        return DialogHelper.isNetworkAvailable(context);
    }

    public static boolean hasEnoughSpace(Context context, int megabytes) {
        // The product is computed in long because of 1024L, so 4096 MB gives 4294967296 bytes
        // instead of an int overflow; worked: 50 MB needs at least 52428800 available bytes.
        return new StatFs(context.getExternalFilesDir(null).getPath()).getAvailableBytes() >= megabytes * 1024L * 1024L;
    }

    /**
     * Finds the picture as TextureFactory does (internal asset, external file, absolute path) and
     * stores it as a JPEG in the device's Pictures collection.
     */
    public static void saveAssetToGallery(String picturePath, String packName, Context context) throws IOException {
        // Lookup order matters: a bundled asset wins over an external file with the same relative
        // path, and an absolute path is tried last; if none exists, readBytes on the last handle
        // throws a libGDX runtime exception.
        FileHandle file = Gdx.files.internal(picturePath);
        if (!file.exists()) file = Gdx.files.external(picturePath);
        if (!file.exists()) file = Gdx.files.absolute(picturePath);
        byte[] bytes = file.readBytes();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        ContentValues values = new ContentValues();
        // The display name joins pack and file stem, e.g. pack cats with gfx/cats/3.jpg gives
        // cats_3.jpg; the picture is decoded and re-encoded as JPEG whatever its source format.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, packName + "_" + file.nameWithoutExtension() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // try-with-resources closes the output stream even when compress fails; 95 is the JPEG
        // quality on a 0 to 100 scale.
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    public static boolean ensureExternalDir(String dir) {
        FileHandle handle = Gdx.files.external(dir);
        // mkdirs creates missing parents and leaves an existing directory alone; the result comes
        // from isDirectory, so a plain file already at that path gives false.
        handle.mkdirs();
        return handle.isDirectory();
    }

    /**
     * Unzips on a worker thread; progress (0..100), completion and error are posted to the game
     * thread.
     */
    public static void unzipInBackground(final String zipPath, final String destDir, final UnzipListener listener) {
        // Each call starts a new plain Thread and returns at once; nothing prevents two unzips
        // running together.
        new Thread(() -> {
            try (ZipFile zip = new ZipFile(Gdx.files.external(zipPath).file())) {
                int count = 0;
                // destDir is joined to each entry name with no separator added, so it must end in
                // a slash; directory entries are created, file entries written with append false
                // so an older file is replaced.
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    FileHandle out = Gdx.files.external(destDir + entry.getName());
                    if (entry.isDirectory()) out.mkdirs();
                    else out.write(zip.getInputStream(entry), false);
                    // Progress counts entries, not bytes: a zip of 4 entries reports 25, 50, 75
                    // and 100; the value is held in a final local so each posted runnable keeps
                    // its own number.
                    final double progress = 100.0 * ++count / zip.size();
                    Gdx.app.postRunnable(() -> listener.onUnzipProgress(progress));
                }
                // Posted after the last progress runnable, so completion reaches the listener
                // after 100.
                Gdx.app.postRunnable(listener::onUnzipCompleted);
            } catch (Exception e) {
                // Any failure, a missing zip included, ends the loop; entries already written stay
                // on disk and onUnzipError is posted in place of completion.
                e.printStackTrace();
                Gdx.app.postRunnable(listener::onUnzipError);
            }
        }).start();
    }
}
