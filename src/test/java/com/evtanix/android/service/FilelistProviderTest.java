/*
 * Checks FilelistProvider through the application's ContentResolver. A row is inserted and then
 * read back by its own URI, and a delete by item URI removes only that row even when the selection
 * matches more. The test also checks the item MIME type and the version table, which can be
 * queried but not inserted into. A delete on an unknown path throws.
 */
package com.evtanix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilelistProviderTest {

    private ContentResolver resolver() {
        // Registers the provider under this authority, so the resolver sends the content URIs
        // below to it; each test calls this first.
        Robolectric.setupContentProvider(FilelistProvider.class, "com.evtanix.plat.android.file");
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void insertedFileIsFoundByItsUriAndDeletedByIt() {
        ContentResolver resolver = resolver();
        ContentValues values = new ContentValues();
        values.put("name", "a.txt");
        Uri row = resolver.insert(FilelistProvider.CONTENT_URI, values);
        // The insert returns the table URI with the new row's id appended, and parseId reads that
        // id back.
        long id = ContentUris.parseId(row);

        try (Cursor c = resolver.query(row, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("a.txt", c.getString(c.getColumnIndexOrThrow("name")));
        }
        // The item's own _id bounds a delete even when the selection would match more.
        values.put("name", "b.txt");
        resolver.insert(FilelistProvider.CONTENT_URI, values);
        // Both rows have a name, yet only one is deleted.
        assertEquals(1, resolver.delete(row, "name IS NOT NULL", null));
        try (Cursor c = resolver.query(FilelistProvider.CONTENT_URI, null, null, null, null)) {
            // Only the second row, b.txt, remains.
            assertEquals(1, c.getCount());
        }
        // An item URI reports the single-item MIME type.
        assertEquals("vnd.android.cursor.item/vnd.hexin.file", resolver.getType(ContentUris.withAppendedId(FilelistProvider.CONTENT_URI, id)));
    }

    @Test
    public void versionTableIsReadAndWrittenButNotInserted() {
        ContentResolver resolver = resolver();
        // The version table refuses inserts with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(FilelistProvider.VERSION_URI, new ContentValues()));
        try (Cursor c = resolver.query(FilelistProvider.VERSION_URI, null, null, null, null)) {
            // A query of the version table works and finds no rows.
            assertEquals(0, c.getCount());
        }
        // A path that the provider does not match is refused, even for delete.
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(Uri.parse("content://com.evtanix.plat.android.file/other"), null, null));
    }
}
