/*
 * Keeps one Room database per process for queued and printed items, and passes each call on to the
 * QueueItemDAO that QueueDatabase_Impl supplies. Callers get the instance through
 * getQueueDatabase, which builds it on first use. Every other method is a one-line pass-through,
 * so queries, ordering and position bookkeeping happen in the DAO. trimHistory is the only method
 * with logic of its own: it prunes printed items by id.
 */
package com.hp.impulse.sprocket.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.hp.impulse.sprocket.database.DAO.QueueItemDAO;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulselib.device.SprocketDeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The print queue and its history, kept on the phone. Items waiting to print hold their position
 * in the queue; printed items (the history) have position -1. Devices are matched by their model.
 */
@Database(entities = {QueueItem.class}, version = 1, exportSchema = false)
public abstract class QueueDatabase extends RoomDatabase {

    // File name of the SQLite database in the app's database directory; changing it opens a new,
    // empty database rather than migrating the old one.
    private static final String DATABASE_NAME = "queue_db";

    // volatile so the double-checked locking below never hands another thread a reference to a
    // database that is still being built.
    private static volatile QueueDatabase instance;

    abstract QueueItemDAO queueItemDAO();

    public static QueueDatabase getQueueDatabase(Context context) {
        // Only the first call builds the database, so the context passed on later calls is
        // ignored. The application context is used so the singleton does not keep an Activity
        // alive.
        if (instance == null) {
            synchronized (QueueDatabase.class) {
                // Checked again under the lock so two threads that both passed the outer check
                // build only one instance. Because of fallbackToDestructiveMigration, a schema
                // version change drops the table and everything queued in it instead of failing.
                if (instance == null) {
                    // The queue service reads and writes from the main thread.
                    instance = Room.databaseBuilder(context.getApplicationContext(), QueueDatabase.class, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }

    /** Adds the item at the end of the queue; its new row id, or -1 for no item. */
    public long insert(QueueItem item) {
        return queueItemDAO().insertQueueItem(item);
    }

    /** Removes the item (closing its gap in the queue); the number of rows removed. */
    public int delete(QueueItem item) {
        return queueItemDAO().deleteQueueItem(item);
    }

    public void update(QueueItem item) {
        queueItemDAO().update(item);
    }

    public QueueItem getQueueItem(long id) {
        return queueItemDAO().getQueueItem(id);
    }

    public void changeItemStatus(QueueItem item, QueueItem.ItemStatusEnum status) {
        queueItemDAO().changeItemStatus(item, status);
    }

    public void changeItemPosition(QueueItem item, int fromPosition, int toPosition) {
        queueItemDAO().changeItemPosition(item, fromPosition, toPosition);
    }

    public List<QueueItem> getAllQueuedItems() {
        return queueItemDAO().getAllQueuedItems();
    }

    public List<QueueItem> getAllUnprintedQueuedItems() {
        return queueItemDAO().getUnprintedQueuedItems();
    }

    public List<QueueItem> getUnsentQueuedItems() {
        return queueItemDAO().getUnsentQueuedItems();
    }

    public List<QueueItem> getAllItemsWithNullDevice() {
        return queueItemDAO().getAllItemsWithNullDevice();
    }

    public List<QueueItem> getAllItemsWithStatus(int[] statuses) {
        return queueItemDAO().getAllItems(statuses);
    }

    public List<QueueItem> getItemsWithStatus(QueueItem.ItemStatusEnum status) {
        return queueItemDAO().getItemsWithStatus(status);
    }

    public List<QueueItem> getQueueItemByJobIdAndStatus(int jobId, QueueItem.ItemStatusEnum status) {
        // status must be non-null, since getValue() is read here to pass a plain number to the
        // query.
        return queueItemDAO().getQueueItemByJobIDAndStatus(jobId, status.getValue());
    }

    // Passes the enum's ordinal, so adding or reordering SprocketDeviceType constants changes the
    // number a device model maps to. deviceType must be non-null.
    public int getCount(int[] statuses, SprocketDeviceType deviceType) {
        return queueItemDAO().getCountWithDevice(statuses, deviceType.ordinal());
    }

    public List<QueueItem> getAllItemsWithStatusFromDevice(int[] statuses, SprocketDeviceType deviceType) {
        // Matches devices by ordinal, the same way getCount does.
        return queueItemDAO().getAllItemsFromDevice(statuses, deviceType.ordinal());
    }

    public List<QueueItem> getItemsWithStatusFromDevice(QueueItem.ItemStatusEnum status, SprocketDeviceType deviceType) {
        return queueItemDAO().getItemsWithStatusFromDevice(status, deviceType);
    }

    public List<QueueItem> getAllUnprintedQueuedItemsFromDevice(SprocketDeviceType deviceType) {
        return queueItemDAO().getUnprintedQueuedItemsFromDevice(deviceType);
    }

    public QueueItem getFirstQueuedItemFromDevice(SprocketDeviceType deviceType) {
        return queueItemDAO().getFirstQueuedItemFromDevice(deviceType);
    }

    public QueueItem getFirstUnsentItemFromDevice(SprocketDeviceType deviceType) {
        return queueItemDAO().getFirstUnsentItemFromDevice(deviceType);
    }

    public List<QueueItem> getLastPrintedItemsFromDevice(SprocketDeviceType deviceType) {
        return queueItemDAO().getLastPrintedQueueItemsFromDevice(deviceType);
    }

    /** Keeps the newest maxItems printed items and removes the older ones (and their images). */
    public void trimHistory(int maxItems) {
        // Copied into a new list so sorting does not change the list the DAO returned.
        List<QueueItem> history = new ArrayList<>(queueItemDAO().getLastPrintedQueueItems());
        // Sorted by id, largest first; ids come from an AUTOINCREMENT key, so larger ids belong to
        // newer rows.
        Collections.sort(history, (a, b) -> Long.compare(b.getId(), a.getId()));
        // Example: ids 1 to 5 with maxItems 3 sort to [5,4,3,2,1], and indices 3 and 4 (ids 2 and
        // 1) are deleted. A negative maxItems acts as 0 and removes all history. Each delete is
        // its own call, so an exception partway through leaves the earlier deletions in place.
        for (int i = Math.max(0, maxItems); i < history.size(); i++) {
            queueItemDAO().deleteQueueItem(history.get(i));
        }
    }

    /** Empties the queue and its history. */
    public void clearDatabaseTables() {
        queueItemDAO().deleteAllQueueItemSql();
    }
}
