/*
 * Stores one photo attribute row in the database from a worker thread, reads it back and checks
 * its fields, then deletes it and expects no row. Both database runs use their own single-thread
 * executor, and each result comes back through a Future.
 */
package com.hp.impulse.sprocket.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hp.impulse.sprocket.model.entities.PhotoAttributeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The hand-written Room implementation creates its table, stores rows and reads them back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoAttributeDatabaseTest {

    @Test
    public void storesAndReturnsPhotoAttributes() throws Exception {
        PhotoAttributeDatabase db = PhotoAttributeDatabase.getDatabase(RuntimeEnvironment.getApplication());
        // Room refuses queries on the main thread for this database.
        Future<PhotoAttributeEntity> stored = Executors.newSingleThreadExecutor().submit(() -> {
            // Clearing first makes the count exactly 1 whatever earlier runs left behind.
            db.deleteAll();
            db.insert("content://media/1", 2, 1, 3, 4, 48.1f, 11.5f, 1_600_000_000_000L, true);
            assertEquals(1, db.count());
            return db.getOne();
        });
        // get rethrows a failed assertion from the worker, wrapped in ExecutionException, so it
        // still fails the test.
        PhotoAttributeEntity entity = stored.get();
        assertEquals("content://media/1", entity.getUri());
        assertEquals(2, entity.getFaceCount());
        // A 1e-4 tolerance absorbs float storage of 48.1.
        assertEquals(48.1f, entity.getLatitude(), 1e-4);
        assertEquals(1_600_000_000_000L, entity.getCreationDate());
        assertTrue(entity.isFavorite());
        // The uid is assigned on insert, so a stored row has a positive one.
        assertTrue(entity.getUid() > 0);

        Future<PhotoAttributeEntity> afterDelete = Executors.newSingleThreadExecutor().submit(() -> {
            db.delete(entity);
            return db.getOne();
        });
        // getOne returns null once the table is empty.
        assertNull(afterDelete.get());
    }
}
