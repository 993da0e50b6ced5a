// DRAFT, not compiled (src/test/pending): it can move to src/test/java once QueueItem is in the build, i.e. once
// EmbellishmentsMetricsData -> CloudAssetsDbHelper -> ApplicationController compile (see tools/left-out.txt).
package com.hp.impulse.sprocket.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.net.Uri;

import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.model.QueueItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/** The print queue: items keep the order they were added in, and removing one closes its gap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueueDatabaseTest {

    private static QueueItem item(String id) {
        return new QueueItem(RuntimeEnvironment.getApplication(), new byte[]{1, 2, 3}, 1, null, CameraSource.NONE, id,
                QueueItem.QueueItemType.SINGLE_SELECTION, null, null, false, 1, false, 0, false);
    }

    @Test
    public void queuesInOrderAndDeletingClosesTheGap() {
        QueueDatabase db = QueueDatabase.getQueueDatabase(RuntimeEnvironment.getApplication());
        db.clearDatabaseTables();
        for (String id : new String[]{"a", "b", "c"}) {
            db.insert(item(id));
        }
        List<QueueItem> queued = db.getAllQueuedItems();
        assertEquals("a", queued.get(0).getQueueItemId());
        assertEquals(2, queued.get(2).getPosition());

        QueueItem first = queued.get(0);
        assertEquals(1, db.delete(first));
        queued = db.getAllQueuedItems();
        assertEquals(2, queued.size());
        assertEquals("b", queued.get(0).getQueueItemId());
        assertEquals(0, queued.get(0).getPosition());
        assertFalse("the deleted item's image is removed", new File(Uri.parse(first.getImageFileUri()).getPath()).exists());
    }

    @Test
    public void printedItemsLeaveTheQueue() {
        QueueDatabase db = QueueDatabase.getQueueDatabase(RuntimeEnvironment.getApplication());
        db.clearDatabaseTables();
        db.insert(item("a"));
        db.insert(item("b"));
        db.changeItemStatus(db.getAllQueuedItems().get(0), QueueItem.ItemStatusEnum.PRINTED);
        List<QueueItem> queued = db.getAllQueuedItems();
        assertEquals(1, queued.size());
        assertEquals(0, queued.get(0).getPosition());
        assertEquals(-1, db.insert(null));
    }
}
