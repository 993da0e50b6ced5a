/*
 * Checks the print queue that QueueDatabase.getQueueDatabase returns for the test application:
 * item order and positions after insert, status change and delete, and a watermark metric that
 * survives storage and a Parcel round trip. Each test clears the tables first, so rows from an
 * earlier test never change the counts. item builds a minimal single-selection QueueItem with a
 * three-byte image and the given id.
 */
package com.hp.impulse.sprocket.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.net.Uri;
import android.os.Parcel;

import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.model.metrics.MetricsData;
import com.hp.impulse.sprocket.model.metrics.WatermarkMetricsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The print queue: items keep the order they were added in; printed or removed ones leave it and close their gap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueueDatabaseTest {

    private static QueueItem item(String id) {
        return new QueueItem(RuntimeEnvironment.getApplication(), new byte[]{1, 2, 3}, 1, null, CameraSource.NONE, id,
                QueueItem.QueueItemType.SINGLE_SELECTION, null, null, false, 1, false, 0, false);
    }

    @Test
    public void keepsItemsInOrderAndPrintedOnesLeaveTheQueue() {
        QueueDatabase db = QueueDatabase.getQueueDatabase(RuntimeEnvironment.getApplication());
        db.clearDatabaseTables();
        for (String id : new String[]{"a", "b", "c"}) {
            db.insert(item(id));
        }
        // The first unprinted item is "a"; once marked PRINTED it drops out of this query.
        db.changeItemStatus(db.getAllUnprintedQueuedItems().get(0), QueueItem.ItemStatusEnum.PRINTED);
        List<QueueItem> queued = db.getAllUnprintedQueuedItems();
        assertEquals(2, queued.size());
        assertEquals("b", queued.get(0).getQueueItemId());
        // Positions are renumbered from 0 after "a" leaves, so "b" moves from 1 to 0.
        assertEquals(0, queued.get(0).getPosition());
        assertEquals("c", queued.get(1).getQueueItemId());
        assertEquals(1, queued.get(1).getPosition());
    }

    @Test
    public void aQueuedItemKeepsItsWatermarkMetricsInTheDatabaseAndInAParcel() {
        QueueDatabase db = QueueDatabase.getQueueDatabase(RuntimeEnvironment.getApplication());
        db.clearDatabaseTables();
        List<MetricsData> metrics = new ArrayList<>();
        metrics.add(new WatermarkMetricsData.Builder().setWatermarkId("wm-1").build());
        db.insert(new QueueItem(RuntimeEnvironment.getApplication(), new byte[]{1, 2, 3}, 1, null, CameraSource.NONE, "a",
                QueueItem.QueueItemType.SINGLE_SELECTION, null, metrics, false, 1, false, 0, false));
        // The stored item is the one read back from the database, so both checks below test values
        // that have been through storage.
        QueueItem stored = db.getAllUnprintedQueuedItems().get(0);
        Parcel parcel = Parcel.obtain();
        stored.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what writeToParcel wrote.
        parcel.setDataPosition(0);
        for (QueueItem item : new QueueItem[]{stored, QueueItem.CREATOR.createFromParcel(parcel)}) {
            assertEquals(1, item.getMetricsDataList().size());
            Map<String, String> map = new HashMap<>();
            // addMetrics writes the metric's fields into the map; the id must appear under
            // "watermark_id".
            item.getMetricsDataList().get(0).addMetrics(map);
            assertEquals("wm-1", map.get("watermark_id"));
        }
        parcel.recycle();
    }

    @Test
    public void deletingAQueuedItemClosesTheGapAndRemovesItsImage() {
        QueueDatabase db = QueueDatabase.getQueueDatabase(RuntimeEnvironment.getApplication());
        db.clearDatabaseTables();
        db.insert(item("a"));
        db.insert(item("b"));
        QueueItem first = db.getAllUnprintedQueuedItems().get(0);
        // delete reports the number of rows removed, so 1 means exactly the one item went.
        assertEquals(1, db.delete(first));
        List<QueueItem> queued = db.getAllUnprintedQueuedItems();
        assertEquals(1, queued.size());
        assertEquals(0, queued.get(0).getPosition());
        // Deleting also removes the image file that the item's URI points to.
        assertFalse(new File(Uri.parse(first.getImageFileUri()).getPath()).exists());
        // Inserting null adds nothing and returns -1.
        assertEquals(-1, db.insert(null));
    }
}
