/*
 * Answers media-store queries in tests. query returns rows only for URIs under the internal audio
 * content URI: every ringtone when the path ends in "media", or only the ringtone whose id ends
 * the path. Each requested column is filled by its name, so callers may ask for any projection,
 * and the write methods change nothing.
 */
package com.quavotro.temperature;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The device's media store as far as the ring list reads it: two internal ringtones, with their
 * titles and file paths, and no others.
 */
public class Ringtones extends ContentProvider {
    static final String[] TITLES = {"Bell", "Chime"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Any other URI leaves the loop unrun, so the caller gets an empty cursor that still has
        // the requested columns.
        boolean internal = uri.toString().startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString());
        for (int i = 0; internal && i < TITLES.length; i++) {
            // Ids are one-based: a path ending in "2" yields only Chime, and one ending in "3"
            // yields no row.
            if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals(String.valueOf(i + 1))) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // startsWith matches "title" and any longer column name that begins with it; a
                    // column matched by none of the three tests gets the internal content URI
                    // string.
                    row[c] = projection[c].equals(MediaStore.MediaColumns._ID) ? i + 1
                            : projection[c].startsWith("title") ? TITLES[i]
                            : projection[c].equals(MediaStore.MediaColumns.DATA) ? "/ringtones/" + TITLES[i] + ".ogg"
                            : MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString();
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/ogg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
