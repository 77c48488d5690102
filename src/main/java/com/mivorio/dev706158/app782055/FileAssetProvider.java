/*
 * Read-only content provider that serves files from the app's assets, using the URI path without
 * its leading slash as the asset path. onCreate caches the AssetManager, which the open and query
 * methods share. Every URI is reported as image/jpeg. Delete, insert and update change nothing and
 * return 0 or null. A query returns one metadata row, with a size column only when the asset's
 * length could be read.
 */
package com.mivorio.dev706158.app782055;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assets;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash, so the path /images/a.jpg becomes the asset path images/a.jpg.
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // AssetManager.openFd fails with IOException for compressed assets and for missing
                // ones. That failure falls through to the FileNotFoundException below.
                return assets.openFd(path);
            } catch (IOException e) {
            }
        }

        throw new FileNotFoundException(getErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Opens the asset the same way as openAssetFile and does not consult mimeTypeFilter or
        // opts.
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return assets.openFd(path);
            } catch (IOException e) {
            }
        }

        throw new FileNotFoundException(getErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays 0 if the asset cannot be opened, which also selects the column layout without a
        // size below.
        long length = 0;

        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                AssetFileDescriptor assetFileDescriptor = assets.openFd(path);
                if (assetFileDescriptor != null) {
                    length = assetFileDescriptor.getLength();
                    // The descriptor is opened only to read its length, so it is closed straight
                    // away.
                    assetFileDescriptor.close();
                }
            } catch (IOException e) {
            }
        }

        String[] columns;

        // The size column is only reported when the asset length is known.
        if (length == 0) {
            columns = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA};
        } else {
            columns = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA};
        }

        MatrixCursor cursor = new MatrixCursor(columns);

        // Row values follow the column order chosen above. The last path segment serves as both
        // the display name and the data value. For images/a.jpg that value is a.jpg.
        if (length == 0) {
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    length,
                    "image/jpeg",
                    uri.getLastPathSegment()});
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Builds the message from a string resource, with the URI as its format argument.
     */
    private static String getErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

}
