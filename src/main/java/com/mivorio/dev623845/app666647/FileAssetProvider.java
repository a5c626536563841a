/*
 * Serves files from the app's assets through a content provider and labels every one as a JPEG.
 * The asset name is the URI path without its leading slash. openAssetFile and openTypedAssetFile
 * open that name through the AssetManager captured in onCreate. query returns a one-row cursor
 * with the name, MIME type and, when the size could be read, the size. delete, insert, update and
 * openFile do nothing and return 0 or null.
 */
package com.mivorio.dev623845.app666647;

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

    /**
     * Set in onCreate; every open and query call dereferences it.
     */
    private AssetManager assets;

    /**
     * Builds the message from the application instance rather than this provider's context.
     */
    private static String getErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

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
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Example: path "/photos/a.jpg" gives the asset name "photos/a.jpg".
        String fname = uri.getPath().substring(1);
        if (fname == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }

        try {
            return assets.openFd(fname);
        } catch (IOException e) {
            // Any IOException, such as a missing asset, is rethrown as FileNotFoundException, the
            // only checked exception this signature allows.
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String fname = uri.getPath().substring(1);
        if (fname == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }

        try {
            return assets.openFd(fname);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order are ignored. A size of 0 means the size is unknown:
        // the asset failed to open, or it really is empty. In either case the SIZE column is left
        // out.
        long filesize = 0;
        String fname = uri.getPath().substring(1);
        if (fname != null) {
            try {
                AssetFileDescriptor afd = assets.openFd(fname);
                if (afd != null) {
                    filesize = afd.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed
                        // straight away and a failed close is ignored.
                        afd.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException ignored) {
            }
        }

        String[] columns;
        // Each column layout has a matching row layout below, so every value lines up with its
        // column.
        if (filesize == 0) {
            columns = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        } else {
            columns = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        }

        MatrixCursor mc = new MatrixCursor(columns);
        Object[] rowData = null;
        if (filesize == 0) {
            // DATA holds the last path segment, the same as the display name; for
            // ".../photos/a.jpg" both are "a.jpg".
            rowData = new Object[]{
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            };
        } else {
            rowData = new Object[]{
                    uri.getLastPathSegment(),
                    filesize,
                    "image/jpeg",
                    uri.getLastPathSegment()
            };
        }

        mc.addRow(rowData);
        return mc;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
