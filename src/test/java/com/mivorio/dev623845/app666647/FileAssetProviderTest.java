/*
 * Checks the provider that serves app assets as content URIs: reading, typed opening, MIME type
 * and the query row for a photo, and the not-found path for a missing asset.
 */
package com.mivorio.dev623845.app666647;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * The authority plus an asset path relative to the assets folder forms each URI.
     */
    private static final String PROVIDER = "content://com.mivorio.dev623845.app666647.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void servesASharedPhotoThroughTheContentResolver() throws Exception {
        Uri uri = Uri.parse(PROVIDER + GalleryTest.PHOTOS + "photo_1.jpg");
        byte[] photo = GalleryTest.asset(GalleryTest.PHOTOS + "photo_1.jpg");

        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri, "r");
             InputStream in = file.createInputStream()) {
            // The bytes read back must match the asset exactly.
            assertArrayEquals(photo, in.readAllBytes());
        }
        try (AssetFileDescriptor file = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            // The typed open with an image filter reports the asset's full length.
            assertEquals(photo.length, file.getLength());
        }
        // The type follows the .jpg extension.
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The display name is the last path segment.
            assertEquals("photo_1.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            // The data column holds the bare file name too, not a path.
            assertEquals("photo_1.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
    }

    @Test
    public void aMissingAssetIsNotFound() {
        Uri uri = Uri.parse(PROVIDER + GalleryTest.PHOTOS + "missing.jpg");

        FileNotFoundException missing = assertThrows(FileNotFoundException.class,
                () -> resolver.openAssetFileDescriptor(uri, "r"));
        // The message embeds the full URI.
        assertEquals("Unable to open file " + uri, missing.getMessage());
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            // A missing asset has no size, so the SIZE column is absent and getColumnIndex gives
            // -1, yet the row still exists with its name.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
            assertTrue(row.moveToFirst());
            assertEquals("missing.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
    }
}
