package com.hp.impulse.sprocket.controller;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.database.QueueDatabase;
import com.hp.impulse.sprocket.model.QueueItem;

/**
 * The print queue as the queue screens change it, over the queue database: the item printed last,
 * and an item's changes saved and announced to the screens (the queue service's broadcasts).
 */
public class QueueController {

    private static QueueController instance;

    private final Context context;

    private QueueController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized QueueController getInstance() {
        if (instance == null) {
            instance = new QueueController(ApplicationController.getApplicationControlerContext());
        }
        return instance;
    }

    /** The newest item of the print history, or null when nothing was printed. */
    public QueueItem getLastPrintedItem() {
        QueueItem last = null;
        for (QueueItem item : QueueDatabase.getQueueDatabase(context).getItemsWithStatus(QueueItem.ItemStatusEnum.PRINTED)) {
            if (last == null || item.getId() > last.getId()) {
                last = item;
            }
        }
        return last;
    }

    /** Sets the item's copies; notifyItemUpdated saves them. */
    public void setCopies(QueueItem item, int copies) {
        item.setCopies(copies);
    }

    /**
     * Saves the item's changes. A printed item set back to a queued status is printed again: it
     * joins the end of the queue as a new entry and leaves the history.
     */
    public void notifyItemUpdated(QueueItem item) {
        QueueDatabase database = QueueDatabase.getQueueDatabase(context);
        QueueItem stored = database.getQueueItem(item.getId());
        if (stored != null && stored.getItemStatusEnum() == QueueItem.ItemStatusEnum.PRINTED
                && item.getItemStatusEnum() != QueueItem.ItemStatusEnum.PRINTED) {
            long id = database.insert(item);
            database.delete(stored);
            broadcast(new Intent("queue_print_job_added").putExtra("queue_print_job_added_extra", id));
            broadcast(new Intent("queue_print_history_changed"));
        } else {
            database.update(item);
        }
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
