/*
 * Abstract print-queue store that keeps queue order in an integer position on each QueueItem and
 * leaves the actual storage to subclasses through the abstract primitives at the end. The public
 * methods wrap those primitives in a fixed order: they compute or shift positions first and only
 * then insert, update or delete the item. Queued items are numbered from 0 upward. An item marked
 * PRINTED gets position -1 after the items behind it are shifted down. Most lookups only turn a
 * status enum, or a set of statuses, into int values, and a device into its enum ordinal.
 */
package com.hp.impulse.sprocket.database.DAO;

import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulselib.device.SprocketDeviceType;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public abstract class QueueItemDAO {

    public QueueItem getFirstQueuedItem() {
        return getFirstQueuedItem(QueueItem.ItemStatusEnum.getQueuedStatuses());
    }

    /**
     * Returns -1 for a null item and touches no storage. Otherwise the position is computed before
     * the insert, so the new item does not count itself. The status defaults to ENQUEUED only when
     * unset. The id is forced to 0, so any id the caller set is not handed to insert.
     */
    public long insertQueueItem(QueueItem item) {
        if (item == null) {
            return -1;
        } else {
            item.setPosition(getNextPositionToInsertItem());

            if(item.getItemStatusEnum() == null) {
                item.setItemStatusEnum(QueueItem.ItemStatusEnum.ENQUEUED);
            }

            item.setId(0);
            return insert(item);
        }
    }

    /**
     * Returns 0 when no item has a queued status; otherwise one past the highest queued position.
     * For example, queued items at positions 0 to 4 give 5. Non-queued items, such as printed ones
     * at -1, never affect the result.
     */
    public int getNextPositionToInsertItem() {
        if (getCount(QueueItem.ItemStatusEnum.getQueuedStatuses()) == 0) {
            // Return first position if there is no previous items
            return 0;
        } else {
            return getLastQueuedItemPosition(QueueItem.ItemStatusEnum.getQueuedStatuses()) + 1;
        }
    }

    /**
     * Delete an item from the database.
     * @param item the item
     * @return the number of elements affected (1 if successful)
     */
    public int deleteQueueItem(QueueItem item) {
        // A null item only logs and returns 0, which is the same value as a delete that affected
        // nothing.
        if (item == null) {
            Log.e("SPROCKET_LOG", "QueueItemDbHelper:deleteQueueItem:412 COULD NOT DELETE ERROR");
            return 0;
        }

        // First: if the item was in queue, decrements position of the other queued items
        // If item has been printed earlier, then these steps have already been done
        if (item.getItemStatusEnum() != QueueItem.ItemStatusEnum.PRINTED) {
            decrementAllItemsPosition(item.getPosition(), QueueItem.ItemStatusEnum.getQueuedStatuses());
        }

        // Second: delete the image associated with this item if not from the remote
        if (item.getQueueItemType() != QueueItem.QueueItemType.REMOTE) {
            // This runs before delete(item), so the usage count in deleteQueueItemImageFile still
            // includes this item.
            deleteQueueItemImageFile(item);
        }

        return delete(item);
    }


    /**
     * Removes the image file only when this item is its last user. Because the item is not yet
     * deleted, a count of 1 means no other item shares the file, and a count of 2 or more leaves
     * the file in place. A malformed URI string is logged and the file is kept.
     */
    private void deleteQueueItemImageFile(QueueItem item) {
        if (item == null) {
            return;
        }
        if (numberOfItemUsingImageFile(item.getImageFileUri()) > 1) {
            return;
        }

        try {
            File file = new File(new URI(item.getImageFileUri()));
            if (file.exists()) {
                file.delete();
            }
        } catch (URISyntaxException e) {
            Log.e("SPROCKET_LOG", "QueueItemDbHelper:deleteQueueItemImageFile:488 Error when deleting queue item image: " + e);
        }
    }

    /**
     * Only ENQUEUED items are shifted, not every queued status. The first branch runs only when
     * fromPosition < toPosition; equal positions fall into the down branch. For example, moving
     * from 1 to 3 calls moveItemUpToPosition(1, 3). The moved item's new position is written after
     * the others are shifted, and a null item changes nothing.
     */
    public void changeItemPosition(QueueItem movedItem, int fromPosition, int toPosition) {
        if (movedItem == null) {
            return;
        }

        // For all enqueued items: increment or decrement the position of all items between the first to last position
        if (fromPosition < toPosition) {
            moveItemUpToPosition(fromPosition, toPosition, new int[]{ QueueItem.ItemStatusEnum.ENQUEUED.getValue() });
        } else {
            moveItemDownToPosition(fromPosition, toPosition, new int[]{ QueueItem.ItemStatusEnum.ENQUEUED.getValue() });
        }

        // Set the new position for the moved item
        movedItem.setPosition(toPosition);
        update(movedItem);
    }


    /**
     * Loads every item with no status filter and calls the raw delete on each. This skips both the
     * position shifting and the image-file cleanup that deleteQueueItem performs.
     */
    public void deleteAllQueuedItem() {
        List<QueueItem> items = getAllQueuedItems();
        for(QueueItem item : items) {
            delete(item);
        }
    }

    /**
     * A null item is ignored. Only a change to PRINTED shifts the later queued items down and
     * parks this item at -1. Any other status keeps the current position, and the item is then
     * saved with update.
     */
    public void changeItemStatus(QueueItem item, QueueItem.ItemStatusEnum newStatus) {
        if (item == null) {
            return;
        }

        // Decrement items position if this item is put from queued to printed
        // Put item position to -1
        if (newStatus == QueueItem.ItemStatusEnum.PRINTED) {
            decrementAllItemsPosition(item.getPosition(), QueueItem.ItemStatusEnum.getQueuedStatuses());
            item.setPosition(-1);
        }

        item.setItemStatusEnum(newStatus);
        update(item);
    }

    public List<QueueItem> getUnprintedQueuedItems() {
        return getAllItems(QueueItem.ItemStatusEnum.getQueuedStatuses());
    }

    public List<QueueItem> getUnsentQueuedItems(){
        return getAllItems(QueueItem.ItemStatusEnum.getUnsentStatuses());
    }

    /**
     * Narrower than getFirstQueuedItem(): it matches only ENQUEUED, not the full set of queued
     * statuses.
     */
    public QueueItem getFirstUnsentItem() {
        return getFirstQueuedItem(new int[]{QueueItem.ItemStatusEnum.ENQUEUED.getValue()});
    }

    /**
     * Despite the name, calls the unfiltered getAllItems(), so items of every status are returned.
     */
    public List<QueueItem> getAllQueuedItems() {
        return getAllItems();
    }

    public List<QueueItem> getLastPrintedQueueItems() {
        return getAllItems(QueueItem.ItemStatusEnum.PRINTED.getValue());
    }

    /**
     * Devices are matched by enum ordinal, so reordering the SprocketDeviceType constants changes
     * which stored number a device maps to.
     */
    public List<QueueItem> getLastPrintedQueueItemsFromDevice(SprocketDeviceType device) {
        return getAllItemsFromDevice(QueueItem.ItemStatusEnum.PRINTED.getValue(), device.ordinal());
    }

    public List<QueueItem> getItemsWithStatus(QueueItem.ItemStatusEnum status) {
        return getAllItems(status.getValue());
    }

    public List<QueueItem> getUnprintedQueuedItemsFromDevice(SprocketDeviceType device) {
        return getAllItemsFromDevice(QueueItem.ItemStatusEnum.getQueuedStatuses(), device.ordinal());
    }

    public QueueItem getFirstQueuedItemFromDevice(SprocketDeviceType device) {
        // Also passes the REMOTE item-type value, which the device-specific first-item query
        // receives as an extra filter.
        return getFirstQueuedItemFromDevice(QueueItem.ItemStatusEnum.getQueuedStatuses(), device.ordinal(), QueueItem.QueueItemType.REMOTE.getValue());
    }

    public QueueItem getFirstUnsentItemFromDevice(SprocketDeviceType device) {
        return getFirstQueuedItemFromDevice(new int[]{QueueItem.ItemStatusEnum.ENQUEUED.getValue()}, device.ordinal(), QueueItem.QueueItemType.REMOTE.getValue());
    }

    public List<QueueItem> getUnsentQueuedItemsFromDevice(SprocketDeviceType device){
        return getAllItemsFromDevice(QueueItem.ItemStatusEnum.getUnsentStatuses(), device.ordinal());
    }

    public List<QueueItem> getItemsWithStatusFromDevice(QueueItem.ItemStatusEnum status, SprocketDeviceType device) {
        return getAllItemsFromDevice(status.getValue(), device.ordinal());
    }

    /**
     * Storage primitives that subclasses implement. Status filters arrive as int arrays of status
     * values, and devices arrive as ordinals.
     */
    abstract long insert(QueueItem item);

    abstract QueueItem getFirstQueuedItem(int[] statuses);

    public abstract List<QueueItem> getAllItems(int[] statuses);

    public abstract List<QueueItem> getAllItemsFromDevice(int[] statuses, int deviceNumber);

    public abstract List<QueueItem> getAllItemsWithNullDevice();

    public abstract int getCount(int[] statuses);

    public abstract int getCountWithDevice(int[] statuses, int deviceNumber);

    abstract List<QueueItem> getAllItems();

    abstract List<QueueItem> getAllItems(int status);

    abstract QueueItem getFirstQueuedItemFromDevice(int[] statuses, int deviceNumber, int queueItemType);

    abstract List<QueueItem> getAllItemsFromDevice(int status, int deviceNumber);

    public abstract void moveItemUpToPosition(int fromPosition, int toPosition, int[] statuses);

    public abstract void moveItemDownToPosition(int fromPosition, int toPosition, int[] statuses);

    public abstract void decrementAllItemsPosition(int position, int[] statuses);

    public abstract int getLastQueuedItemPosition(int[] statuses);

    public abstract int numberOfItemUsingImageFile(String imageUri);

    abstract int delete(QueueItem item);

    public abstract void deleteAllQueueItemSql();

    public abstract QueueItem getQueueItem(long id);

    public abstract void update(QueueItem item);

    public abstract List<QueueItem> getQueueItemByJobID (int jobID);

    public abstract List<QueueItem> getQueueItemByJobIDAndStatus (int jobID, int status);
}
