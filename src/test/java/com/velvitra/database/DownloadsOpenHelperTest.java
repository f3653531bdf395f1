/*
 * Checks DownloadsOpenHelper against Robolectric's SQLite. One test writes a row of DownloadEntry
 * columns and finds it again by its item id. The other test opens the same named file at version 1
 * and then at version 2, and checks that the database ends up at the new version.
 */
package com.velvitra.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadsOpenHelperTest {

    @Test
    public void storesADownloadRowAndFindsItAgain() {
        SQLiteDatabase db = new DownloadsOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DownloadEntry.ITEM_UNIQUE_ID, "training-1");
        values.put(DownloadEntry.DOWNLOAD_MANAGER_ID, 42L);
        values.put(DownloadEntry.DOWNLOAD_STATUS, "started");
        values.put(DownloadEntry.DOWNLOAD_PAUSE_PROGRESS, 30);
        // insert returns the new row id, or -1 on failure, so a value above zero shows that the
        // row was stored.
        assertTrue(db.insert(DownloadEntry.TABLE_NAME, null, values) > 0);

        Cursor cursor = db.query(DownloadEntry.TABLE_NAME, null, DownloadEntry.ITEM_UNIQUE_ID + " = ?",
                new String[]{"training-1"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        // getColumnIndexOrThrow throws if the schema lacks the column, instead of returning -1 and
        // reading the wrong field.
        assertEquals(42L, cursor.getLong(cursor.getColumnIndexOrThrow(DownloadEntry.DOWNLOAD_MANAGER_ID)));
        assertEquals("started", cursor.getString(cursor.getColumnIndexOrThrow(DownloadEntry.DOWNLOAD_STATUS)));
        assertEquals(30, cursor.getInt(cursor.getColumnIndexOrThrow(DownloadEntry.DOWNLOAD_PAUSE_PROGRESS)));
        cursor.close();
    }

    @Test
    public void anExistingFileOpensAtAHigherVersion() {
        // Creating and closing the file at version 1 leaves it on disk, so opening it again at
        // version 2 goes through SQLiteOpenHelper's upgrade path instead of its create path.
        new DownloadsOpenHelper(RuntimeEnvironment.getApplication(), "upgraded.db", null, 1).getWritableDatabase().close();
        SQLiteDatabase db = new DownloadsOpenHelper(RuntimeEnvironment.getApplication(), "upgraded.db", null, 2).getWritableDatabase();
        assertEquals(2, db.getVersion());
    }
}
