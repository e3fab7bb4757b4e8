/*
 * Content provider whose only real operation is opening the temp photo file in the app's external
 * files directory, so an app given its URI, such as the camera, can write a picture there. Query,
 * insert, delete and update do nothing.
 */
package com.dradario.puzzles.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the camera app the temp photo (StorageUtils.getTempFile(), resolved without Gdx) to write.
 */
public class PhotoProvider extends ContentProvider {
    static final Uri URI = Uri.parse("content://com.gimart.puzzles.photo/temp_photo.jpg");

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The uri is ignored: every request opens the same temp_photo.jpg, with the access mode
        // parsed from the caller's mode string.
        return ParcelFileDescriptor.open(new File(getContext().getExternalFilesDir(null), "temp_photo.jpg"),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }

    @Override
    public String getType(Uri uri) { return null; }

    @Override
    public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
