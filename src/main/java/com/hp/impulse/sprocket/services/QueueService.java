/*
 * Keeps a print queue in a local database and sends its images to the active printer one at a
 * time. It also reconciles the stored rows with the job list that periodic polling reports from
 * the printer. startPrint opens a loop in which printingLoop claims the first unsent row and marks
 * it SENDING. The loop then fetches device information, and the callback hands the row to
 * sendQueueItem, whose transfer listener records the printer's job id and marks the row SENT. Each
 * poll then moves rows to PRINTING, runs post-print work or deferred removal for jobs that
 * vanished, adds jobs that only the printer knows, reorders rows, and reopens the loop when the
 * printer can take another job. Several flags are shared across these asynchronous callbacks:
 * printing and paused, which also govern a device switch lock, plus the transfer and hardware
 * pause/resume flags. The UI learns of changes through package-scoped local broadcasts and a
 * throttled foreground notification.
 */
package com.hp.impulse.sprocket.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.SparseIntArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvotia.analytics.predifined.ConsumableUsageAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.google.common.io.Files;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.PrintQueueActivity;
import com.hp.impulse.sprocket.controller.copilotAnalytics.PrintFailedEvent;
import com.hp.impulse.sprocket.database.QueueDatabase;
import com.hp.impulse.sprocket.model.PrintMetricsData;
import com.hp.impulse.sprocket.model.Progress;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.model.SocialMediaMetrics;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.agents.StatusAgent;
import com.hp.impulse.sprocket.services.metrics.QueueMetrics;
import com.hp.impulse.sprocket.urbanAirship.UAEvents;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PrintUtils;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.DeleteJobAction;
import com.hp.impulselib.actions.FetchInformationAction;
import com.hp.impulselib.actions.PrintFileTransferAction;
import com.hp.impulselib.actions.SetOptionsAction;
import com.hp.impulselib.actions.listeners.DeleteJobListener;
import com.hp.impulselib.actions.listeners.FetchInformationListener;
import com.hp.impulselib.actions.listeners.PrintFileTransferListener;
import com.hp.impulselib.actions.listeners.SetOptionsListener;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.SprocketClientListenerThreadedDispatcher;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.model.SprocketPollingResult;
import com.hp.impulselib.model.SprocketPrintParameters;
import com.hp.impulselib.model.TriggerAction;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.model.keys.SprocketFeatureKey;
import com.hp.impulselib.util.Api32BehaviourUtils;
import com.hp.impulselib.util.SprocketError;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Works both as a bound service, which hands callers this instance, and as a started service
 * driven by the intents in onStartCommand; connection and device events arrive through the base
 * class callbacks.
 */
public class QueueService extends BaseConnectedService {

    private static final String LOG_TAG = QueueService.class.getSimpleName();

    private static final String CHANNEL_ID = "Printing";
    private static final int DELAY_AFTER_SENDING_TO_PRINT = 500;
    private static final int DELAY_AFTER_ERROR = 500;
    /**
     * An item in SENT state that is missing from the printer's job list is deleted only once at
     * least this many milliseconds have passed since it was first seen missing; the check runs on
     * a later poll or in onDestroy.
     */
    private static final long DISAPPEARED_JOBS_TTL = 1000L;
    /**
     * Updates to the foreground notification are merged: the first request in a window schedules
     * one post after this delay, and any later request before then only replaces the notification
     * that will be shown.
     */
    private static final int NOTIFICATION_THROTTLING = 250; // ms

    /**
     * Copy count given to each REMOTE item created from a job found only on the printer.
     */
    private static final int NUM_OF_COPIES = 1;
    /**
     * doPostPrintActivities passes one less than this value, 9, to trimHistory before it marks the
     * newly printed item PRINTED.
     */
    private static final int MAX_HISTORY_STORED = 10;

    /**
     * Every startForeground call uses this same id, so each new notification replaces the previous
     * one instead of adding another.
     */
    private static final int FOREGROUND_ID = 6611;
    private final IBinder mBinder = new QueueServiceBinder();

    /**
     * Both flags change only through setPrinting and setPaused. paused starts as true, so nothing
     * prints until startPrint clears it.
     */
    private boolean printing = false;
    private boolean paused = true;

    // Specifies if printing is paused on the printer itself
    private boolean isHardwarePaused = false;
    /**
     * Set when hardwareResume is requested before the SprocketService is connected;
     * onSprocketServiceConnected checks it and runs the resume then.
     */
    private boolean isPendingHardwareResume = false;
    /**
     * These two flags stay true while a pause or resume request to the printer is in progress.
     * They stop overlapping requests, and they make printingLoop return early.
     */
    private boolean isExecutingHardwareResume = false;

    private boolean isExecutingHardwarePause = false;

    /**
     * Set when a paper-empty error clears while printing is paused in the app. While it stays set,
     * later error-free polls neither replace currentErrorState nor rebroadcast the status. Most
     * exit paths of the start, loop and transfer code reset it.
     */
    private boolean isPendingPrintStartForStatusClear = false;

    /**
     * True from the start of a file transfer until its onComplete or onError. While it is true,
     * polling does not start the next loop pass, and status changes do not refresh the
     * notification.
     */
    private boolean isTransferringFile;
    /**
     * Database id of the row under transfer; every transfer callback reloads that row by this id
     * instead of holding an object.
     */
    private int sendingQueueItemID;
    private boolean postAnalyticsInfoOnDeviceState; // Set when the next fetched device state should start sending the current item
    /**
     * Non-null from the moment printingLoop claims a row until the device-state callback passes it
     * to sendQueueItem; while it is set, printingLoop will not claim another row. Error cleanup
     * clears it.
     */
    private QueueItem currentQueueItem;
    /**
     * Printer address recorded when a print starts on a device with the ACTIONS feature; it goes
     * out with the consumable-usage event in sendPrintFinishedEvent and stays empty until then.
     */
    String thingId = "";

    // Needed for the notifications throttle
    private Handler mHandler;
    /**
     * Latest notification waiting for the throttled post; a non-null value means a post is already
     * scheduled.
     */
    private Notification mNextNotification;
    /**
     * One-entry cache, so a notification for the same image URI reuses the scaled bitmap instead
     * of decoding the file again.
     */
    private String mCachedNotificationUri;
    private Bitmap mCachedNotificationBitmap;
    /**
     * Error state from the most recent poll. Notifications are refreshed only while it is
     * ErrorNone, so none appear before the first poll, while it is still null.
     */
    private ErrorState currentErrorState;

    /**
     * Handle returned by acquireSwitchLock, null whenever no lock is held; it is kept only while
     * printing and not paused.
     */
    private Integer mPrintingSwitchLock;

    /**
     * Client for the current device; registerClient replaces it on connection and on device
     * change, and disposeClient drops it.
     */
    private SprocketClient sprocketClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, which runs on the main thread, so all notification posting and
        // throttling through this Handler happens on the main looper.
        mHandler = new Handler();
        Log.d(LOG_TAG, "QueueService:onCreate");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Runs the disappeared-item timeout once more, so rows whose deadline has passed are
        // deleted before shutdown; setPrinting(false) then releases the switch lock.
        checkDisappearedItems();
        setPrinting(false);
        Log.d(LOG_TAG, "QueueService:onDestroy");
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.d(LOG_TAG, "QueueService:onBind");
        return mBinder;
    }

    @Override
    public void onSprocketServiceConnected(SprocketService service) {
        // Stale SENDING, PRINTING and remote statuses from an earlier run are reset before the UI
        // is told to reload history and before polling starts to reconcile with the printer.
        initializeQueueItems();

        sendQueuePrintHistoryChangedEvent();

        if(statusAgent != null){
            statusAgent.startPolling(getSprocketService());
        }

        // Completes a resume that was requested while no service was available.
        if(isPendingHardwareResume) {
            hardwareResume();
        }

        registerForActiveDeviceChangeBroadcasts();
        registerClient();
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService service) {
        // Stops polling before the client is disposed, so no poll result arrives after the service
        // link goes away.
        if(statusAgent != null){
            statusAgent.stopPolling();
        }

        disposeClient();
    }

    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice oldDevice, SprocketDevice newDevice) {
        // Go back to a known polling state incase hasn't reconnected yet
        if(statusAgent != null){
            // Restarts polling for the new device and registers a client for it.
            statusAgent.startPolling(getSprocketService());
        }

        registerClient();
    }

    @Override
    public void onSprocketServiceDeviceConnectionFull() {
        // Clears the resume guard so a later resume is not blocked, resets row statuses, and
        // reports a blocking error (which pauses printing) before stopping.
        isExecutingHardwareResume = false;

        cleanUpQueueItemsOnError();
        sendErrorEvent(new ErrorState(SprocketError.ErrorConnectionFull, true));
        stopService();
    }

    private void registerClient() {
        // The old client is disposed first, so at most one client held here has the listener
        // attached.
        disposeClient();

        getSprocketService().getCurrentDevice(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient client) {

                sprocketClient = client;
                sprocketClient.addListener(new SprocketClientListenerThreadedDispatcher(mSprocketListener));


            }

            @Override
            public void onError(SprocketException exception) {

            }
        });
    }

    private void disposeClient() {
        if(sprocketClient != null) {
            sprocketClient.removeListener(mSprocketListener);
            sprocketClient.dispose();
            sprocketClient = null;
        }
    }

    /**
     * Listens for the device client dropping its connection and treats that like a send failure:
     * it clears the in-flight item and resets row statuses.
     */
    private final SprocketClientListener mSprocketListener = new AbstractSprocketClientListener() {
        @Override
        public void onConnectedStateChanged(SprocketClient client, ConnectedState newState) {
            if (newState == ConnectedState.DISCONNECTED) {
                cleanUpQueueItemsOnError();
            }
        }
    };

    /**
     * The lock is recomputed only on a real change, so repeated calls with the same value do
     * nothing.
     */
    private void setPaused(boolean paused) {
        if (paused != this.paused) {
            this.paused = paused;
            updatePrintingDeviceLocks();
        }
    }

    private void setPrinting(boolean printing) {
        if (printing != this.printing) {
            this.printing = printing;
            updatePrintingDeviceLocks();
        }
    }

    /**
     * Counts rows in queued statuses for the active device type. It returns 0 when there is no
     * service or no active device, and startPrint and checkPrintingLoopDone then behave as if the
     * queue were empty.
     */
    public int getSize() {
        if(getSprocketService() != null){
            SprocketDevice device = getSprocketService().getCurrentActiveDevice();
            if(device != null){
                return QueueDatabase.getQueueDatabase(this).getCount(QueueItem.ItemStatusEnum.getQueuedStatuses(), device.getDeviceType());
            }
        }

        return 0;
    }

    //deletes queue item from database and updates screen
    private int removeItemFromQueue(QueueItem queueItem){
        // Also drops the id from the disappeared-item map so the timeout never processes a row
        // that is already gone; the removal broadcast is sent only when the delete reported at
        // least one row.
        int itemRemoved = QueueDatabase.getQueueDatabase(this).delete(queueItem);
        mDisappearedQueueItems.remove(queueItem.getId());
        if(itemRemoved > 0){
            sendQueueItemRemovedEvent(queueItem.getId());
        }

        return itemRemoved;
    }


    /**
     * Deletes an item from the queue and updates the database and UI.
     * Items not yet sent to the queue on hardware devices are removed together with their metrics.
     */
    public void deleteItem(QueueItem queueItem) {
        // Reloads the row by id because the caller's object may hold an outdated status or job id;
        // the status read here is the one restored if the printer refuses the delete.
        final QueueItem itemToDelete = getQueueItem(queueItem.getId());
        final QueueItem.ItemStatusEnum itemStatusEnum = itemToDelete.getItemStatusEnum();



        Log.d(LOG_TAG, "DELETING JOB: " + itemToDelete.getJobId());
        // A row with a job id has already reached the printer and needs a printer-side delete; a
        // row without one exists only locally.
        if (itemToDelete.getJobId() != null) {
            // Print job existing already, delete from printer as well
            final DeleteJobAction deleteJobAction = new DeleteJobAction(getSprocketService(), new DeleteJobListener() {
                @Override
                public void onJobDeleted(SprocketDevice sprocketDevice, int pending, int jobID) {
                    // Pending values 3, 4 and 5 are handled as a failed delete and bring back the
                    // earlier status; 1 records remote-delete metrics; any other value changes
                    // nothing here.
                    if(pending == 3||pending == 5||pending == 4){
                        Log.d(LOG_TAG, "ITEM DELETED FAILED");
                        //if pending is 3, 5, or 4 we haven't deleted from queue. Restore previous status
                        restoreDeletedJob(itemToDelete, itemStatusEnum);
                    }

                    if(pending == 1){
                        sendDeleteMetrics(itemToDelete, true);
                    }
                }

                @Override
                public void onError(SprocketException exception) {
                    Log.d(LOG_TAG, "ITEM DELETED FAILED");
                    // If the delete request fails, the local row is removed anyway, so the item
                    // disappears from the app.
                    QueueDatabase.getQueueDatabase(QueueService.this).delete(itemToDelete);
                }
            });

            // The row is marked DELETED before the request is sent. Until the printer drops the
            // job, polling still reports it, and checkForAndAddRemoteJobs skips job ids that have
            // a DELETED row instead of adding them again.
            itemToDelete.setItemStatusEnum(QueueItem.ItemStatusEnum.DELETED);
            QueueDatabase.getQueueDatabase(getSprocketService()).update(itemToDelete);
            deleteJobAction.run(itemToDelete.getJobId());

            // The UI drops the item at once, without waiting for the printer's answer.
            sendQueueItemRemovedEvent(itemToDelete.getId());
        } else {
            // Print job not yet trasmitted to printer, delete only app-local copy
            // Delete database item and notify app
            // Also track metrics for removal from queue
            removeItemFromQueue(itemToDelete);
            sendDeleteMetrics(itemToDelete, false);
        }
    }

    //note: need previous queue item status to restore the delete queue item if necessary
    private void restoreDeletedJob(QueueItem queueItem, QueueItem.ItemStatusEnum previousItemStatus){
        queueItem.setItemStatusEnum(previousItemStatus);
        updateQueueItemStatus(queueItem);

        // A restored item counts as queued again, so the size broadcast brings the count shown in
        // the UI up to date.
        sendQueueSizeChangedEvent();
    }

    /**
     * Inserts one row per copy, each with its own id; for example, getCopies() of 3 gives three
     * inserts, up to three added events (an insert that returns -1 sends none), and then one size
     * event.
     */
    public void add(QueueItem totalQueueItem) {
        Log.d(LOG_TAG, "QueueService:add ");
        // Guest items get no add-to-queue metrics, but they take on the active device type so that
        // device-filtered queries can find them.
        if(totalQueueItem.getQueueItemType() != QueueItem.QueueItemType.SHARED_QUEUE_GUEST) {
            sendAddToQueueMetrics(totalQueueItem, false);
        } else{
            SprocketDevice device = getCurrentActiveDevice();
            if(device != null){
                totalQueueItem.setDeviceType(device.getDeviceType());
            }
        }

        // Clearing the job id and setting ENQUEUED makes the row count as unsent, so printingLoop
        // will pick it up even if the object came from history.
        totalQueueItem.setJobId(null);
        totalQueueItem.setItemStatusEnum(QueueItem.ItemStatusEnum.ENQUEUED);

        QueueDatabase queueDatabase = QueueDatabase.getQueueDatabase(this);
        long item;
        for (int i = 0; i < totalQueueItem.getCopies(); i++) {
            item = queueDatabase.insert(totalQueueItem);
            if (item != -1) {
                sendQueueItemAddedEvent(item);
            }
        }
        sendQueueSizeChangedEvent();
    }

    /**
     * Re-queues an item from print history: the new copies are inserted first, then the old
     * history row with the same id is deleted and history listeners are told. Printing starts only
     * if the queue is already unpaused and idle.
     */
    public void addFromHistory(QueueItem newQueueItem){
        QueueDatabase queueDatabase = QueueDatabase.getQueueDatabase(this);
        QueueItem oldQueueItem = queueDatabase.getQueueItem(newQueueItem.getId());
        add(newQueueItem);
        if(oldQueueItem != null) {
            queueDatabase.delete(oldQueueItem);
            sendQueuePrintHistoryChangedEvent();
        }

        if(!paused && !printing){
            startPrint();
        }
    }

    private SprocketDevice getCurrentActiveDevice(){
        return getSprocketService() != null ? getSprocketService().getCurrentActiveDevice() : null;
    }

    /**
     * First row in a queued status for the active device type, or null when there is no active
     * device.
     */
    private QueueItem peek() {
        QueueItem item = null;
        SprocketDevice device = getCurrentActiveDevice();
        if(device != null) {
            item = QueueDatabase.getQueueDatabase(this).getFirstQueuedItemFromDevice(device.getDeviceType());
        }
        return item;
    }

    public List<QueueItem> getQueueItemsFromDevice(SprocketDeviceType deviceType){
        return QueueDatabase.getQueueDatabase(this).getAllUnprintedQueuedItemsFromDevice(deviceType);
    }

    /**
     * Get a list of print jobs to be rendered in the "remote queue" part of the print queue UI
     */
    public List<QueueItem> getRemoteItemsFromDevice(SprocketDeviceType deviceType){
        return QueueDatabase.getQueueDatabase(this).getAllItemsWithStatusFromDevice(QueueItem.ItemStatusEnum.getRemoteStatuses(), deviceType);
    }

    /**
     * Get a list of print jobs to be rendered in the "print queue" part of the print queue UI
     */
    public List<QueueItem> getLocalItemsFromDevice(SprocketDeviceType deviceType){
        return QueueDatabase.getQueueDatabase(this).getAllItemsWithStatusFromDevice(QueueItem.ItemStatusEnum.getLocalStatuses(), deviceType);
    }

    public List<QueueItem> getLastPrintedItems() {
        SprocketDevice device = getCurrentActiveDevice();

        if (device != null) {
            return QueueDatabase.getQueueDatabase(this).getLastPrintedItemsFromDevice(device.getDeviceType());
        }

        // Null when no device is active; isReprint handles that by treating the item as not a
        // reprint.
        return null;
    }

    public boolean isPrinting() {
        Log.d(LOG_TAG, "QueueService:isPrinting " + printing);
        return printing;
    }

    public boolean isPaused() {
        Log.d(LOG_TAG, "QueueService:isPaused " + paused + " hardware: " + isHardwarePaused);
        // Combines the app-level pause with the pause flag last read from the printer.
        return paused || isHardwarePaused;
    }

    /**
     * Every broadcast below goes through LocalBroadcastManager and is limited to the app package;
     * the size carried here is the value of getSize() at send time.
     */
    private void sendQueueSizeChangedEvent() {
        Log.d(LOG_TAG, "QueueService:sendQueueSizeChangedEvent ");
        Intent queueSizeChangedIntent = new Intent("queue_size_changed");
        queueSizeChangedIntent.putExtra("queue_size_changed_extra", getSize());
        queueSizeChangedIntent.setPackage("com.hp.impulse.sprocket");
        LocalBroadcastManager.getInstance(this).sendBroadcast(queueSizeChangedIntent);
    }

    private void sendQueueItemRemovedEvent(int reqCode) {
        Log.d(LOG_TAG, "QueueService:sendQueueItemRemovedEvent ");
        Intent itemRemovedIntent = new Intent("queue_print_job_removed");
        itemRemovedIntent.putExtra("queue_print_job_removed_extra", reqCode);
        itemRemovedIntent.setPackage("com.hp.impulse.sprocket");
        LocalBroadcastManager.getInstance(this).sendBroadcast(itemRemovedIntent);
    }

    private void sendQueueItemAddedEvent(long reqId) {
        Log.d(LOG_TAG, "QueueService:sendQueueItemAddedEvent ");
        Intent itemAddedIntent = new Intent("queue_print_job_added");
        itemAddedIntent.putExtra("queue_print_job_added_extra", reqId);
        itemAddedIntent.setPackage("com.hp.impulse.sprocket");
        LocalBroadcastManager.getInstance(this).sendBroadcast(itemAddedIntent);
    }

    /**
     * Sends job-finished, item-removed, size-changed and history-changed broadcasts, in that
     * order.
     */
    public void sendPrintJobFinishedEvents(int reqId) {
        Log.d(LOG_TAG, "QueueService:sendPrintJobFinishedEvents ");
        Intent itemFinishedIntent = new Intent("queue_print_job_finished");
        itemFinishedIntent.setPackage("com.hp.impulse.sprocket");
        LocalBroadcastManager.getInstance(this).sendBroadcast(itemFinishedIntent);
        sendQueueItemRemovedEvent(reqId);
        sendQueueSizeChangedEvent();
        sendQueuePrintHistoryChangedEvent();
    }

    public void sendQueuePrintHistoryChangedEvent() {
        Log.d(LOG_TAG, "QueueService:sendPrintHistoryChangedEvent ");
        Intent printHistoryChangedIntent = new Intent("queue_print_history_changed");
        printHistoryChangedIntent.setPackage("com.hp.impulse.sprocket");
        LocalBroadcastManager.getInstance(this).sendBroadcast(printHistoryChangedIntent);
    }

    public void sendPrintPausedEvent() {
        Log.d(LOG_TAG, "QueueService:sendPrintPausedEvent ");
        Intent printPausedIntent = new Intent("queue_paused_printing");
        printPausedIntent.setPackage("com.hp.impulse.sprocket");
        LocalBroadcastManager.getInstance(this).sendBroadcast(printPausedIntent);
        // A pause also takes down the foreground notification.
        removeForegroundNotification();
    }

    public void sendPrintFinishedEvent() {
        Log.d(LOG_TAG, "QueueService:sendPrintFinishedEvent ");
        // Reports paper use together with the printer address saved in thingId when the print was
        // started.
        Copilot.getInstance().Report.logEvent(new ConsumableUsageAnalyticsEvent("preview_screen", "paper", thingId));

        Intent printFinishedIntent = new Intent("queue_finish_printing");
        printFinishedIntent.setPackage("com.hp.impulse.sprocket");
        LocalBroadcastManager.getInstance(this).sendBroadcast(printFinishedIntent);
        removeForegroundNotification();
    }

    private void sentPrintStartedEvent() {
        Log.d(LOG_TAG, "QueueService:sentPrintStartedEvent ");
        Intent printStartedIntent = new Intent("queue_start_printing");
        printStartedIntent.setPackage("com.hp.impulse.sprocket");

        LocalBroadcastManager.getInstance(this).sendBroadcast(printStartedIntent);
    }

    /**
     * Besides the status broadcast, refreshes the notification from the head of the queue (peek),
     * not from the changed row. This happens only when no transfer is running and the last poll
     * reported no error.
     */
    private void sendJobStatusChangeEvent(QueueItem queueItem) {
        Log.d(LOG_TAG, "QueueService:sendJobStatusChangeEvent " + queueItem.getItemStatusEnum());

        Intent itemStatusChangeIntent = new Intent("queue_item_status_change");
        itemStatusChangeIntent.putExtra("queue_item_status_change_id_extra", queueItem.getId());
        itemStatusChangeIntent.putExtra("queue_item_status_change_status_extra", queueItem.getItemStatusEnum());

        QueueItem nextQueueItem = peek();
        if((!isTransferringFile) && (nextQueueItem != null) && (nextQueueItem.getItemStatusEnum() != null)) {
            if(currentErrorState != null && currentErrorState.getSprocketError().equals(SprocketError.ErrorNone)){
                addForegroundNotification(nextQueueItem.getImageFileUri(), getQueueStateText(nextQueueItem.getItemStatusEnum()));
            }
        }

        itemStatusChangeIntent.setPackage("com.hp.impulse.sprocket");
        LocalBroadcastManager.getInstance(this).sendBroadcast(itemStatusChangeIntent);
    }

    private void sendErrorEvent(@NonNull ErrorState errorState) {
        Log.e(LOG_TAG, "QueueService:sendErrorEvent " + errorState);

        Intent printingErrorIntent = new Intent("printing_error");
        printingErrorIntent.putExtra("printing_error_extra_exception", errorState);

        // A blocking error sets paused, which releases the switch lock and makes the next
        // printingLoop pass stop.
        if(errorState.isBlocking()) {
            setPaused(true);
        }

        if(getSprocketService() != null){
            printingErrorIntent.putExtra("printing_error_extra_sprocket_device", getSprocketService().getCurrentActiveDevice());
        }

        if(errorState.getSprocketError() == SprocketError.ErrorPaperEmpty){
            // Saves a flag in the store whenever the printer runs out of paper.
            StoreUtil.savePair("is_out_of_paper_notification_fired", true, getApplicationContext());
        }

        printingErrorIntent.setPackage("com.hp.impulse.sprocket");
        LocalBroadcastManager.getInstance(this).sendBroadcast(printingErrorIntent);
        removeForegroundNotification();
    }

    /**
     * Passes the polled device status on to listeners without pausing and without touching the
     * notification.
     */
    private void sendDeviceStatusEvent(@NonNull ErrorState errorState) {
        Intent deviceStatusIntent = new Intent("device_status");
        deviceStatusIntent.putExtra("device_status_extra_error", errorState);

        deviceStatusIntent.setPackage("com.hp.impulse.sprocket");
        LocalBroadcastManager.getInstance(this).sendBroadcast(deviceStatusIntent);
    }


    public void startPrint() {
        startPrint(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG, "QueueService:onStartCommand");
        // Three actions are handled: start printing (or resume the printer when the
        // hardware-unpause extra is true), add one parcelled item and start, or stop and clear.
        // Any other action throws IllegalArgumentException.
        if ("queue_action_print".equals(intent.getAction())) {
            boolean unpause = intent.getBooleanExtra("queue_extra_hardware_unpause", false);
            if (unpause) {
                hardwareResume();
            } else {
                startPrint();
            }
        } else if("queue_action_print_item".equals(intent.getAction())) {
            QueueItem queueItem = intent.getParcelableExtra("queue_action_print_item_extra");

            add(queueItem);
            startPrint();
        } else if ("queue_action_stop_print_item".equals(intent.getAction())){
           stopPrintAndQueue();
        } else {
            throw new IllegalArgumentException("Unknown intent action");
        }

        // START_NOT_STICKY: if the system kills the process, it does not restart this service
        // until a new intent arrives.
        return START_NOT_STICKY;
    }

    private void stopPrintAndQueue() {
        clearQueueItems();
        setPrinting(false);

    }

    /**
     * Reads every queued row on a new single-thread executor, then does the rest on the main
     * looper: it deletes each row through deleteItem, which also contacts the printer for rows
     * with job ids. It then clears all tables and forgets all devices and the account. Any
     * exception in that main-thread block is printed and swallowed.
     */
    public void clearQueueItems() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            List<QueueItem> queueItemList = QueueDatabase.getQueueDatabase(this).getAllQueuedItems();
            handler.post(() -> {
                try {
                    if (queueItemList != null && queueItemList.size() > 0) {
                        for (int index = 0; index < queueItemList.size(); index++) {
                            deleteItem(queueItemList.get(index));
                        }
                    }
                    QueueDatabase.getQueueDatabase(this).clearDatabaseTables();
                    SprocketService sprocketService = getSprocketService();
                    if (sprocketService != null) {
                        sprocketService.forgetAllDevicesAndDeleteAccount();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * The notification is removed before stopSelf so that it does not outlive the service.
     */
    private void stopService(){
        Log.d(LOG_TAG, "QueueService:stopService");
        removeForegroundNotification();
        stopSelf();
    }

    public void startPrint(boolean canResume) {
        // The pause is cleared before any other check, so a call made while already printing still
        // unpauses.
        setPaused(false);

        Log.d(LOG_TAG, "QueueService:startPrint:165 ");

        // Already printing, ignore
        if(isPrinting()){
            isPendingPrintStartForStatusClear = false;
            return;
        }

        // When queue is empty, just finish printing
        if (getSize() == 0) {
            sendPrintFinishedEvent();
            setPrinting(false);
            stopService();
            isPendingPrintStartForStatusClear = false;
        } else if(getCurrentActiveDevice().getFeatures().supportsKey(SprocketFeatureKey.ACTIONS) && getCurrentActiveDevice().getFeatures().get(SprocketFeatureKey.ACTIONS)) {
            sprocketClient.sendAction(TriggerAction.RESUME);
            thingId = getCurrentActiveDevice().getAddress();
            startPrintingLoop();
        } else {
            startPrintingLoop();
        }
    }

    /**
     * The lock is held exactly while printing is true and paused is false; every other combination
     * releases it.
     */
    private void updatePrintingDeviceLocks() {
        if(!paused && printing){
            acquirePrintingDeviceLock();
        } else {
            releasePrintingDeviceLock();
        }
    }

    private void acquirePrintingDeviceLock() {
        SprocketService sprocketService = getSprocketService();

        // Acquire printing device switch lock
        if (mPrintingSwitchLock == null && sprocketService != null) {
            // The null check makes repeated calls harmless. With no service connected, no lock is
            // taken, and nothing retries until the next change to printing or paused.
            mPrintingSwitchLock = sprocketService.acquireSwitchLock(1, 1);
        }
    }

    private void releasePrintingDeviceLock() {
        SprocketService sprocketService = getSprocketService();

        // Release printing device switch lock
        if (mPrintingSwitchLock != null && sprocketService != null) {
            // The handle is cleared after release so a later acquire can take a new lock.
            sprocketService.releaseSwitchLock(mPrintingSwitchLock);
            mPrintingSwitchLock = null;
        }
    }

    private void startPrintingLoop() {
        // setPrinting already takes the lock when printing is not paused; the explicit acquire
        // does nothing if the lock is held.
        setPrinting(true);
        acquirePrintingDeviceLock();
        sentPrintStartedEvent();

        printingLoop();
    }

    private void startPrintAfterDelay(int MS) {
        Handler handler =  new Handler();
        handler.postDelayed(this::printingLoop, MS);
    }

    /**
     * Sets the app pause at once, so the next printingLoop pass stops, and then asks the printer
     * to pause through hardwarePause.
     */
    public void pausePrinting() {
        setPaused(true);
        hardwarePause();
    }

    private QueueItem getFirstUnsentItem() {
        QueueItem item = null;
        SprocketDevice device = getCurrentActiveDevice();
        if(device != null) {
            item = QueueDatabase.getQueueDatabase(this).getFirstUnsentItemFromDevice(device.getDeviceType());
        }

        return item;
    }

    /**
     * Called when printing starts and again from each poll that reports the printer can take
     * another job. Each pass claims at most one row; the actual send waits for a
     * device-information callback.
     */
    private void printingLoop() {
        Log.d(LOG_TAG, "QueueService:printingLoop:147 ");

        // While a pause or resume request is still in progress, no new item is claimed.
        if(isExecutingHardwarePause || isExecutingHardwareResume) {
            isPendingPrintStartForStatusClear = false;
            return;
        }

        if (paused) {
            // Printing has been paused, stop printing loop
            sendPrintPausedEvent();
            setPrinting(false);
            stopService();
            isPendingPrintStartForStatusClear = false;
            return;
        }

        // Only one row may be between claiming and transfer at a time.
        if (currentQueueItem != null) {
            // Already sending one item
            isPendingPrintStartForStatusClear = false;
            return;
        }

        if(statusAgent != null && getSprocketService() != null) {
            // Restarts polling if it stopped, because later progress, including the next loop
            // pass, depends on poll results.
            statusAgent.startPollingIfStopped(getSprocketService());
        }

        final QueueItem queueItem = getFirstUnsentItem();

        if (queueItem != null) {
            currentQueueItem = queueItem;
            // The row is marked SENDING and saved before the information fetch. The flag set below
            // tells fetchInformationListener that this fetch should go on to send
            // currentQueueItem.
            queueItem.setItemStatusEnum(QueueItem.ItemStatusEnum.SENDING);

            updateQueueItemStatus(queueItem);
            postAnalyticsInfoOnDeviceState = true;
            FetchInformationAction fia = new FetchInformationAction(getSprocketService(), fetchInformationListener);
            fia.run();

        } else {
            // Queue is empty
            setPrinting(false);
            stopService();
            isPendingPrintStartForStatusClear = false;
        }
    }


    /**
     * Brings stored rows back to a consistent state after a restart or an error, in four passes:
     * rows with no device type get the active device's type; unsent rows that are not ENQUEUED go
     * back to ENQUEUED; DELETED rows are purged; and rows in remote statuses are reset. Job ids
     * are kept only when the active device has the REMOTE_QUEUE feature turned on, because only
     * then can a later poll match them to printer jobs.
     */
    private void initializeQueueItems() {
        //reset states after restart
        QueueDatabase queueDatabase = QueueDatabase.getQueueDatabase(this);
        SprocketDevice activeDevice = getCurrentActiveDevice();

        List<QueueItem> nullDeviceTypeItems = queueDatabase.getAllItemsWithNullDevice();
        if(activeDevice != null){
            for(QueueItem queueItem : nullDeviceTypeItems){
                queueItem.setDeviceType(activeDevice.getDeviceType());
                QueueDatabase.getQueueDatabase(this).update(queueItem);
            }
        }

        List<QueueItem> queueItems = queueDatabase.getUnsentQueuedItems();
        for(QueueItem queueItem : queueItems){
            if(queueItem.getItemStatusEnum() != QueueItem.ItemStatusEnum.ENQUEUED){
                queueItem.setItemStatusEnum(QueueItem.ItemStatusEnum.ENQUEUED);

                if(activeDevice == null ||
                        !activeDevice.getFeatures().supportsKey(SprocketFeatureKey.REMOTE_QUEUE) ||
                        !activeDevice.getFeatures().get(SprocketFeatureKey.REMOTE_QUEUE)) {

                    queueItem.setJobId(null);
                }

                updateQueueItemStatus(queueItem);
            }
        }

        //make sure all pending deleted jobs are deleted
        List<QueueItem> itemsToDelete = queueDatabase.getItemsWithStatus(QueueItem.ItemStatusEnum.DELETED);
        for(QueueItem queueItem : itemsToDelete){
            queueDatabase.delete(queueItem);
        }


        List<QueueItem> remoteQueueItems = queueDatabase.getAllItemsWithStatus(QueueItem.ItemStatusEnum.getRemoteStatuses());
        for(QueueItem queueItem : remoteQueueItems){
            if(activeDevice != null
                    && activeDevice.getFeatures().supportsKey(SprocketFeatureKey.REMOTE_QUEUE)
                    && activeDevice.getFeatures().get(SprocketFeatureKey.REMOTE_QUEUE)) {
                // DISCONNECTED marks a row whose job has to be confirmed by the next poll.
                // syncLocalJobs turns matches into SENT and deletes any DISCONNECTED row still
                // left afterwards.
                queueItem.setItemStatusEnum(QueueItem.ItemStatusEnum.DISCONNECTED);
            } else {
                queueItem.setItemStatusEnum(QueueItem.ItemStatusEnum.ENQUEUED);
                queueItem.setJobId(null);
            }

            updateQueueItemStatus(queueItem);
        }


    }

    private void cleanUpQueueItemsOnError() {
        // Releasing printing first drops the switch lock. Clearing currentQueueItem lets
        // printingLoop claim a row again once the rows are reset.
        setPrinting(false);
        currentQueueItem = null;
        initializeQueueItems();
    }

    /**
     * Returned from onBind so that bound clients can call this service's public methods directly.
     */
    public class QueueServiceBinder extends Binder {
        public QueueService getService() {
            return QueueService.this;
        }
    }


    /**
     * Despite the parameter names, every caller passes 100 as the size and a percentage as the
     * sent amount. The notification gets a progress bar only while the transfer is unfinished and
     * something is still queued.
     */
    private void broadcastFileTransferInformation(int fileSizeInKB, int sentKB, boolean done) {
        Intent progressIntent = new Intent("queue_current_sending_progress");

        Progress progress = new Progress(fileSizeInKB, sentKB, done);

        progressIntent.putExtra("queue_current_sending_progress_extra", progress);
        progressIntent.setPackage("com.hp.impulse.sprocket");
        LocalBroadcastManager.getInstance(this).sendBroadcast(progressIntent);

        Log.d(LOG_TAG, "QueueService:onProgress:204 " + fileSizeInKB + " " + sentKB);

        if(!done) {
            if (peek() != null) {
                addForegroundNotification(peek().getImageFileUri(), getQueueStateText(QueueItem.ItemStatusEnum.SENDING), fileSizeInKB, sentKB, done);
            }
        }
    }

    private void sendQueueItem(@NonNull final QueueItem queueItem) {
        try {
            // new File(URI) accepts only file-scheme URIs, and the whole image is read into memory
            // before the transfer starts. A bad URI or a read failure ends up in the catch block
            // below.
            File file = new File(new URI(queueItem.getImageFileUri()));
            if (file.exists()) {
                byte[] bytes = Files.toByteArray(file);

                // Set only after the file has been read, so a read failure never leaves the
                // transfer flag set.
                isTransferringFile = true;
                sendingQueueItemID = queueItem.getId();

                PrintFileTransferAction action = new PrintFileTransferAction(getSprocketService(), printFileTransferListener);
                SprocketPrintParameters printParameters = new SprocketPrintParameters(bytes);
                // Sends the row's added date, in epoch milliseconds, as the job timestamp;
                // checkForAndAddRemoteJobs reads it back into the date of a REMOTE item.
                printParameters.setTimestamp(queueItem.getAddedDate().getTime());
                action.run(printParameters);

            } else {
                // A missing file gives a blocking data error, which pauses printing, and the row
                // is deleted so it is not picked again.
                sendErrorEvent(new ErrorState(SprocketError.ErrorDataError, true));
                QueueDatabase.getQueueDatabase(QueueService.this).delete(queueItem);
                isPendingPrintStartForStatusClear = false;
            }
        } catch (Exception exception) {
            isPendingPrintStartForStatusClear = false;
            Log.e(LOG_TAG, "QueueService:printingLoop:405 Error when trying to read the image file: " + exception);
        }
    }



    /**
     * Receives the callbacks of each file transfer. lastBroadcastSent holds the last whole
     * percentage sent out and skips repeats; for example, progress values 0.421 and 0.428 both
     * give 42, so only the first one is broadcast.
     */
    PrintFileTransferListener printFileTransferListener = new PrintFileTransferListener() {

        private int lastBroadcastSent = -1;

        @Override
        public void onJobCreated(SprocketJobProperty sprocketJobProperty) {
            Log.d("SPROCKET_LOG", "Job created ID=" +  sprocketJobProperty.getJobID());
            QueueDatabase queueDatabase = QueueDatabase.getQueueDatabase(QueueService.this);
            QueueItem item = queueDatabase.getQueueItem(sendingQueueItemID);
            if(item != null) {
                item.setJobId(sprocketJobProperty.getJobID());
                QueueDatabase.getQueueDatabase(QueueService.this).update(item);
            }
            isPendingPrintStartForStatusClear = false;
        }

        @Override
        public void onProgress(float progress) {
            QueueDatabase queueDatabase = QueueDatabase.getQueueDatabase(QueueService.this);

            QueueItem item = queueDatabase.getQueueItem(sendingQueueItemID);
            if (item != null) {
                // If anything moved the row out of SENDING, it is set back, and the repeat filter
                // is reset so that the next percentage is broadcast even if it equals the last
                // one.
                if(item.getItemStatusEnum() != QueueItem.ItemStatusEnum.SENDING) {
                    item.setItemStatusEnum(QueueItem.ItemStatusEnum.SENDING);
                    QueueService.this.updateQueueItemStatus(item);

                    lastBroadcastSent=-1;
                }

                int percentageSent = (int)(progress * 100);

                if(lastBroadcastSent != percentageSent) {

                    QueueService.this.broadcastFileTransferInformation(100, percentageSent, false);
                    lastBroadcastSent = percentageSent;
                }
            }
        }

        @Override
        public void onComplete() {
            QueueDatabase queueDatabase = QueueDatabase.getQueueDatabase(QueueService.this);
            QueueItem item = queueDatabase.getQueueItem(sendingQueueItemID);
            // The transfer flag is cleared even if the row has vanished, so polling can start the
            // next item.
            isTransferringFile = false;
            if(item != null) {
                broadcastFileTransferInformation(100, 100, true);

                // SENT means the file has arrived but the job is not yet seen printing.
                // syncLocalJobs moves it forward from the poll results.
                item.setItemStatusEnum(QueueItem.ItemStatusEnum.SENT);
                updateQueueItemStatus(item);
                if(item.getQueueItemType() != QueueItem.QueueItemType.SHARED_QUEUE_GUEST) {
                    SprocketDevice device = getCurrentActiveDevice();
                    // On remote-queue printers the job now waits in the printer's own queue, so
                    // add-to-queue metrics are recorded again with a remote source.
                    if (device != null && device.getFeatures().supportsKey(SprocketFeatureKey.REMOTE_QUEUE) && device.getFeatures().get(SprocketFeatureKey.REMOTE_QUEUE)) {
                        // The item now sits in the printer's own queue
                        sendAddToQueueMetrics(item, true);
                    }
                }
            }

        }

        @Override
        public void onError(SprocketException e) {
            try {
                QueueDatabase queueDatabase = QueueDatabase.getQueueDatabase(QueueService.this);
                QueueItem item = queueDatabase.getQueueItem(sendingQueueItemID);

                if (item != null) {
                    // These changes apply only to the loaded object. The stored rows are reset
                    // afterwards by cleanUpQueueItemsOnError through initializeQueueItems.
                    item.setJobId(null);
                    item.setItemStatusEnum(QueueItem.ItemStatusEnum.ENQUEUED);
                }

                isTransferringFile = false;
                ErrorState errorState = e.getError();
                if (errorState == null) {
                    // An exception without an error state is reported as a blocking unknown error.
                    errorState = new ErrorState(SprocketError.ErrorUnknown, true);
                }

                Log.e(LOG_TAG, "QueueService: onPrintError", e);
                Copilot.getInstance().Report.logEvent(new PrintFailedEvent(e.getLocalizedMessage(), getSprocketService().getCurrentActiveDevice().getAddress(), String.valueOf(e.hashCode())));

                // Order: status and error broadcasts (a blocking error pauses), then row reset,
                // service stop and a forced pause. Any exception thrown along the way is printed
                // and swallowed.
                sendDeviceStatusEvent(errorState);
                sendErrorEvent(errorState);
                cleanUpQueueItemsOnError();
                stopService();
                setPaused(true);
                isPendingPrintStartForStatusClear = false;
            } catch (Exception error){
                error.printStackTrace();
            }
        }
    };

    /**
     * Runs when a row that reached the printer, and is no longer SENT, drops out of the printer's
     * job list. The row becomes PRINTED and finish events and metrics go out. Device information
     * is read again to report the smart-sheet scan count when the device supports it; errors from
     * that read are ignored.
     */
    private void doPostPrintActivities(QueueItem itemPrinted){
        QueueDatabase queueDatabase = QueueDatabase.getQueueDatabase(QueueService.this);
        if(itemPrinted != null) {

            queueDatabase.trimHistory(MAX_HISTORY_STORED - 1);
            queueDatabase.changeItemStatus(itemPrinted, QueueItem.ItemStatusEnum.PRINTED);

            updateQueueItemStatus(itemPrinted);
            sendPrintJobFinishedEvents(itemPrinted.getId());
            sendPrintMetrics(itemPrinted);

            MetricsManager.getInstance(ApplicationController.getApplicationControlerContext()).postPrintMetrics(getSprocketService());

            UAEvents.setTag("print");
            UAEvents.sendEvent(QueueService.this, "print");

            FetchInformationAction fetchInformationAction = new FetchInformationAction(getSprocketService(), new FetchInformationListener() {
                @Override
                public void onDeviceState(SprocketDevice sprocketDevice, SprocketDeviceState sprocketDeviceState) {
                    if(sprocketDeviceState.getInfo().supportsKey(SprocketAccessoryKey.TOTAL_SMARTSHEET_SCAN_COUNT)){
                        HashMap<String, Integer> inAppEventDataMap = new HashMap<>();
                        inAppEventDataMap.put("count", sprocketDeviceState.getInfo().get(SprocketAccessoryKey.TOTAL_SMARTSHEET_SCAN_COUNT));

                        UAEvents.setTag("blue_card_scans_count");
                        UAEvents.sendEventWithData(QueueService.this, "blue_card_scans_count", inAppEventDataMap);
                    }
                }

                @Override
                public void onError(SprocketException e) {
                }
            });
            fetchInformationAction.run();

        }

        int totalItemsLeft = getSize();
        Log.d(LOG_TAG, "QueueService:onDone " + totalItemsLeft);
        // amount_success_prints grows by one on each call. amount_prints_for_app_review grows only
        // while the app has never asked for a review and has seen no critical errors; otherwise it
        // is reset to 0.
        int currentAmountOfSuccessfulPrints = StoreUtil.getValue("amount_success_prints", 0, this);
        currentAmountOfSuccessfulPrints += 1;
        StoreUtil.savePair("amount_success_prints", currentAmountOfSuccessfulPrints, this);
        if (ApplicationController.neverHadAskedForReview(this) && ApplicationController.neverHadCriticalErrors(this)) {
            int countPrintsFromReview = StoreUtil.getValue("amount_prints_for_app_review", 0, this);
            countPrintsFromReview += 1;
            StoreUtil.savePair("amount_prints_for_app_review", countPrintsFromReview, this);
        } else {
            StoreUtil.savePair("amount_prints_for_app_review", 0, this);
        }

        Log.d(LOG_TAG, "QueueService:onDone currentAmountOfSuccessfulPrints: " + currentAmountOfSuccessfulPrints);

        Constants.WHEN_SEND_BUY_PAPER_INAPP_NOTIFICATION.contains(currentAmountOfSuccessfulPrints);

        // Ends printing if this print emptied the queue.
        checkPrintingLoopDone();
    }

    /**
     * Acts only while printing and with no queued rows left; clearing currentQueueItem lets a
     * later start claim a row at once.
     */
    private void checkPrintingLoopDone(){
        if (printing && getSize() == 0) {
            // Last job has been printed, we are finished
            Log.d(LOG_TAG,"QueueService:onDone FINISHED PRINTING");
            sendPrintFinishedEvent();
            setPrinting(false);
            stopService();
            currentQueueItem = null;
        }
    }

    private void sendAddToQueueMetrics(QueueItem queueItem, boolean isTagSourceRemoteQueue) {
        if (queueItem == null) {

            return;
        }

        // Reprint detection applies only to local adds. An item whose queue id matches a recent
        // printed item is retyped REPRINT, and the user sees a toast.
        if(!isTagSourceRemoteQueue && isReprint(queueItem) ){
            queueItem.setQueueItemType(QueueItem.QueueItemType.REPRINT);
            Toast.makeText(this, "This is a Reprint image", Toast.LENGTH_SHORT).show();
        }

        QueueItem.QueueItemType metricsActionType = queueItem.getQueueItemType();

        // Guest and remote items produce no add-to-queue metrics.
        if (metricsActionType == QueueItem.QueueItemType.SHARED_QUEUE_GUEST || metricsActionType == QueueItem.QueueItemType.REMOTE) {

            return;
        }
        Log.d(LOG_TAG, "QueueService:sendAddToQueueMetrics metricsActionType: null");

        PrintMetricsData.Builder builder = new PrintMetricsData.Builder(this)
                .setDevice(null)
                .setImageSourceTypeId(queueItem.getImageSourceId())
                .setCameraSource(queueItem.getCameraSource())
                .setEmbellishmentsMetricsData(queueItem.getEmbellishmentsMetricsData())
                .setPrintQueueId(queueItem.getQueueItemId())
                .setMetricsDataList(queueItem.getMetricsDataList())
                .setVideo(queueItem.isVideo())
                .setCollage(queueItem.isCollage())
                .setNumberPhotosCollage(queueItem.getNumberPhotosCollage())
                .setIsTagged(queueItem.getIsTagged());

        PrintMetricsData data = builder.build();
        new QueueMetrics.PrintMetricsBuilder(this)
                .setSourceQueueItemAdd(queueItem, isTagSourceRemoteQueue)
                .setPrintMetricsData(data)
                .setQueueMetrics(
                        isTagSourceRemoteQueue ? 1 : queueItem.getCopies(),
                        getSprocketService()
                )
                .build()
                .post();
    }

    // Check if the image is a reprint
    private boolean isReprint(QueueItem queueItem) {
        boolean reprintImage = false;
        List<QueueItem> previousHistoryPrints = getLastPrintedItems();
        if(previousHistoryPrints!=null)
        {
            for(QueueItem item : previousHistoryPrints)
            {
                if(item.getQueueItemId().equals(queueItem.getQueueItemId()))
                {
                    reprintImage = true;
                }
            }
        }
        Log.d("SPROCKET_LOG", "QueueService:isReprint:678 " + reprintImage);
        return reprintImage;
    }

    /**
     * Post deletion (to print queue) metrics information to GA and impulse metrics repository.
     */
    private void sendDeleteMetrics(QueueItem queueItem, boolean sourceIsRemote) {
        if (queueItem == null) {
            Log.e(LOG_TAG, "QueueService:sendDeleteMetrics:914 QueueItem is null. Not sending metrics");
            return;
        }

        new QueueMetrics.GABuilder(this)
                .setRemoveFromQueueItem(queueItem)
                .setValue(1)
                .build()
                .post();


        PrintMetricsData.Builder builder = new PrintMetricsData
                .Builder(this)
                .setDevice(null)
                .setImageSourceTypeId(queueItem.getImageSourceId())
                .setCameraSource(queueItem.getCameraSource())
                .setEmbellishmentsMetricsData(queueItem.getEmbellishmentsMetricsData())
                .setPrintQueueId(queueItem.getQueueItemId())
                .setMetricsDataList(queueItem.getMetricsDataList())
                .setVideo(queueItem.isVideo())
                .setCollage(queueItem.isCollage())
                .setNumberPhotosCollage(queueItem.getNumberPhotosCollage())
                .setIsTagged(queueItem.getIsTagged());

        if(getSprocketService().getCurrentActiveDeviceState() != null)
            builder.setAccessoryInfo(getSprocketService().getCurrentActiveDeviceState().getInfo());

        PrintMetricsData data = builder.build();
        new QueueMetrics.PrintMetricsBuilder(this)
                .setSourceQueueItemDelete(queueItem, sourceIsRemote)
                .setPrintMetricsData(data)
                .setPrintMetrics(getSprocketService())
                .build()
                .post();
    }

    /**
     * Post print time metrics information to GA and impulse metrics repository.
     */
    private void sendPrintMetrics(QueueItem queueItem) {
        if (queueItem == null) {
            Log.e(LOG_TAG, "QueueService:sendPrintMetrics:537 QueueItem is null. Not sending metrics");
            return;
        }
        SprocketService service = getSprocketService();

        if (service == null || service.getCurrentActiveDevice() == null || service.getCurrentActiveDeviceState() == null) {
            Log.e(LOG_TAG, "QueueService:sendPrintMetrics: Active Device is null. Not sending metrics");
            return;
        }

        SprocketDevice activeDevice = service.getCurrentActiveDevice();

        new QueueMetrics.GABuilder(this)
                .setPrintJobAction(queueItem, activeDevice)
                .setValue(1)
                .build()
                .post();

        new QueueMetrics.GABuilder(this)
                .setQueueAction(queueItem)
                .setValue(1)
                .build()
                .post();


        PrintMetricsData.Builder builder = new PrintMetricsData.Builder(this)
                .setDevice(activeDevice)
                .setAccessoryInfo(getSprocketService().getCurrentActiveDeviceState().getInfo())
                .setImageSourceTypeId(queueItem.getImageSourceId())
                .setCameraSource(queueItem.getCameraSource())
                .setEmbellishmentsMetricsData(queueItem.getEmbellishmentsMetricsData())
                .setPrintQueueId(queueItem.getQueueItemId())
                .setMetricsDataList(queueItem.getMetricsDataList())
                .setVideo(queueItem.isVideo())
                .setCollage(queueItem.isCollage())
                .setNumberPhotosCollage(queueItem.getNumberPhotosCollage())
                .setIsTagged(queueItem.getIsTagged())
                .setSocialMediaMetrics(SocialMediaMetrics.fromString(queueItem.getSocialMediaMetrics()));

        PrintMetricsData data = builder.build();
        new QueueMetrics.PrintMetricsBuilder(this)
                .setSourceQueueItemPrint(queueItem)
                .setPrintMetricsData(data)
                .setPrintMetrics(service)
                .setService(service)
                .build()
                .post();
    }

    public QueueItem getQueueItem(long id) {
        return QueueDatabase.getQueueDatabase(this).getQueueItem(id);
    }

    /**
     * Takes the position of the first ENQUEUED row the database returns as the top and moves the
     * item there; with no ENQUEUED rows nothing changes.
     */
    public void moveItemToTop(QueueItem item){
        List<QueueItem> queueItems = QueueDatabase.getQueueDatabase(this).getAllItemsWithStatus(new int[]{QueueItem.ItemStatusEnum.ENQUEUED.getValue()});
        if(queueItems.size() > 0){
            int topIndex = queueItems.get(0).getPosition();
            QueueDatabase.getQueueDatabase(this).changeItemPosition(item, item.getPosition(), topIndex);
        }

    }

    /**
     * Called before every notification update. Creating a channel whose id already exists does not
     * change its importance, so calling it again costs little. The channel is silent, with
     * vibration off and an empty sound.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = this.getString(R.string.notification_channel_printing_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.enableVibration(false);
            channel.setSound(Uri.EMPTY, null);
            String description = this.getString(R.string.notification_channel_printing_description);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

        }
    }

    /**
     * Only PRINTING, SENDING and SENT have text. Any other status, or null, returns null, and the
     * notification then has no title.
     */
    private String getQueueStateText(QueueItem.ItemStatusEnum itemStatus) {

        String statusToDisplay = null;

        if (itemStatus == null) {
            return null;
        }

        switch(itemStatus) {
            case PRINTING:
                statusToDisplay = getString(R.string.queue_printing);
                break;
            case SENDING:
                statusToDisplay = getString(R.string.sending);
                break;
            case SENT:
                statusToDisplay = getString(R.string.print_job_sent);

                break;
        }

        return statusToDisplay;
    }

    private Notification buildForegroundNotification(String pictureUri, String currentQueueStateText, Integer fileSizeInKB, Integer sentKB, boolean done) {

        Intent intent = new Intent(this, PrintQueueActivity.class);
        // Tapping the notification opens the print queue screen; the notification is ongoing and
        // does not cancel itself.
        PendingIntent pendingIntent = Api32BehaviourUtils.getInstance().createPendingIntentGetActivity(this, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.a_in_app_notification_copy)
                .setContentTitle(currentQueueStateText)
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent);

        Bitmap bitmap = getForegroundNotificationBitmap(pictureUri);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }

        // A missing size or a finished transfer shows an indeterminate bar. Otherwise the bar is
        // determinate; for example, sizes 100 and 42 fill it to 42 percent.
        if((fileSizeInKB == null) || (sentKB == null) || done) {
            builder.setProgress(0, 0, true);
        } else {
            builder.setProgress(fileSizeInKB, sentKB, false);
        }

        Log.d("SPROCKET_LOG", "QueueService: buildForegroundNotification: " + currentQueueStateText);


        return builder.build();
    }

    private Bitmap getForegroundNotificationBitmap(String pictureUri) {
        if (pictureUri == null) {
            return null;
        }

        // The URI is cached before loading, so a load that fails caches null, and the same URI is
        // not tried again until a different one replaces it.
        if (pictureUri.equals(mCachedNotificationUri)) return mCachedNotificationBitmap;

        mCachedNotificationUri = pictureUri;

        try {
            int notificationBitmapSize = getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);

            mCachedNotificationBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(pictureUri));
            // Scaled to a square matching the platform's large-icon height.
            mCachedNotificationBitmap = Bitmap.createScaledBitmap(mCachedNotificationBitmap, notificationBitmapSize, notificationBitmapSize, false);
        } catch (NullPointerException | IOException ignored) {
            mCachedNotificationBitmap = null;
        }
        return mCachedNotificationBitmap;
    }

    private void addForegroundNotification(String pictureUri, String currentQueueStateText) {
        addForegroundNotification(pictureUri, currentQueueStateText, null, null, false);
    }


    private void addForegroundNotification(String pictureUri, String currentQueueStateText, Integer fileSizeInKB, Integer sentKB, boolean done) {
        createNotificationChannel();

        // Runs on the main-thread handler. For example, requests at 0, 100 and 200 ms lead to a
        // single startForeground at about 250 ms that shows the 200 ms version.
        mHandler.post(() -> {
            if (mNextNotification == null)
                mHandler.postDelayed(mThrottledNotificationPost, NOTIFICATION_THROTTLING);

            mNextNotification = buildForegroundNotification(pictureUri, currentQueueStateText, fileSizeInKB, sentKB, done);
        });
    }

    private final Runnable mThrottledNotificationPost = new Runnable() {
        @Override
        public void run() {
            // Posts only when a notification is waiting and the app is not flagged as in the
            // background; on API 29 and later, startForeground is given a service type as well.
            if (mNextNotification != null && ! ApplicationController.isAppInBackgroundState) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(FOREGROUND_ID, mNextNotification, Integer.parseInt(String.valueOf(ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)));
                } else {
                    startForeground(FOREGROUND_ID, mNextNotification);
                }
                mNextNotification = null;
            }
        }
    };

    private void removeForegroundNotification() {

        // Posted on the same handler, so it runs after any update queued before it; it cancels the
        // pending post and removes the notification.
        mHandler.post(() -> {
            mNextNotification = null;
            mHandler.removeCallbacks(mThrottledNotificationPost);
            stopForeground(true);
        });
    }

    /**
     * Matches local rows that have job ids to the jobs in one poll result. Unprinted queued rows
     * and DISCONNECTED rows of the active device are checked. The printer's current job becomes
     * PRINTING. A listed job is confirmed, and its entry is removed from the result so that
     * checkForAndAddRemoteJobs sees only unknown jobs. A row whose job has vanished is removed,
     * treated as printed, or timed, depending on its type and status.
     */
    private void syncLocalJobs(SprocketPollingResult result){
        if(getSprocketService().getCurrentActiveDevice() == null){
            return;
        }

        QueueDatabase queueDatabase = QueueDatabase.getQueueDatabase(getSprocketService());
        List<QueueItem> queueItems = queueDatabase.getAllUnprintedQueuedItems();
        queueItems.addAll(queueDatabase.getItemsWithStatusFromDevice(QueueItem.ItemStatusEnum.DISCONNECTED, getSprocketService().getCurrentActiveDevice().getDeviceType()));

        for(int i = 0; i<queueItems.size(); i++){
            Log.d(LOG_TAG, "PROCESSING ITEM: " + i);
            QueueItem queueItem = queueItems.get(i);
            Log.d(LOG_TAG, "LOCAL JOB :" + queueItem.getJobId());
            if(queueItem.getJobId() != null){
                if(queueItem.getJobId().equals(result.getCurrentJobID())) {
                    //if job before printing
                    QueueItem.ItemStatusEnum newStatus = QueueItem.ItemStatusEnum.PRINTING;
                    // During a blocking error the current job does not count as printing; it falls
                    // back to SENT on remote-queue printers and to ENQUEUED otherwise.
                    if(result.getErrorState().isBlocking()){
                        if(getCurrentActiveDevice() != null && getCurrentActiveDevice().getFeatures().supportsKey(SprocketFeatureKey.REMOTE_QUEUE) && getCurrentActiveDevice().getFeatures().get(SprocketFeatureKey.REMOTE_QUEUE)) {
                            newStatus = QueueItem.ItemStatusEnum.SENT;
                        } else {
                            newStatus = QueueItem.ItemStatusEnum.ENQUEUED;
                        }
                    }
                    if (queueItem.getItemStatusEnum() != newStatus) {
                        queueItem.setItemStatusEnum(newStatus);
                        updateQueueItemStatus(queueItem);

                        if(currentErrorState != null && currentErrorState.getSprocketError().equals(SprocketError.ErrorNone)) {
                            addForegroundNotification(queueItem.getImageFileUri(), getQueueStateText(queueItem.getItemStatusEnum()));
                        }
                    }
                }

                boolean isPresentInReturnedJobs = false;

                for (SprocketJobProperty job: result.getJobPropertyCollection()) {
                    if(queueItem.getJobId().equals(job.getJobID())){
                        isPresentInReturnedJobs = true;
                        if(queueItem.getItemStatusEnum() == QueueItem.ItemStatusEnum.DISCONNECTED){
                            queueItem.setItemStatusEnum((QueueItem.ItemStatusEnum.SENT));
                            if(job.getRgbColor() != null) {
                                queueItem.setColor(job.getRgbColor().toInt());
                            }

                            updateQueueItemStatus(queueItem);
                        }

                        // The matched job is removed from the poll's collection, and the break
                        // ends the loop right after, so iteration never continues over the changed
                        // collection.
                        result.getJobPropertyCollection().remove(job);
                        break;
                    }
                }

                if(!isPresentInReturnedJobs){
                    // REMOTE rows mirror printer jobs only, so they are deleted as soon as their
                    // job is gone.
                    if(queueItem.getQueueItemType() == QueueItem.QueueItemType.REMOTE) {
                        removeItemFromQueue(queueItem);
                    } else if(QueueItem.ItemStatusEnum.isTransmittedStatus(queueItem.getItemStatusEnum())) {
                        Log.d(LOG_TAG, "CALLING POST PRINT");

                        // A transmitted row that was past SENT is treated as printed. A SENT row
                        // is first timed; for example, if it goes missing at t=5000 ms, a poll at
                        // 5800 keeps it and one at 6100 or later deletes it, unless it reappears
                        // first.
                        if (queueItem.getItemStatusEnum() != QueueItem.ItemStatusEnum.SENT) {
                            doPostPrintActivities(queueItem);
                        } else if (!mDisappearedQueueItems.containsKey(queueItem.getId())) {
                            Log.d(LOG_TAG, "QUEUE ITEM DISAPPEARED");
                            mDisappearedQueueItems.put(queueItem.getId(), System.currentTimeMillis());
                        }
                    }
                } else if (mDisappearedQueueItems.containsKey(queueItem.getId())) {
                    Log.d(LOG_TAG, "QUEUE ITEM REAPPEARED");
                    mDisappearedQueueItems.remove(queueItem.getId());
                }
            }
        }

        // DISCONNECTED rows whose jobs were found are SENT by now; any left unmatched are deleted.
        List<QueueItem> itemsToDelete = QueueDatabase.getQueueDatabase(getSprocketService()).getItemsWithStatusFromDevice(QueueItem.ItemStatusEnum.DISCONNECTED, getSprocketService().getCurrentActiveDevice().getDeviceType());
        for(QueueItem item: itemsToDelete){
            QueueDatabase.getQueueDatabase(this).delete(item);
        }
    }


    /**
     * Adds remote items from printer queue that are not local into the local print queue.
     */
    private boolean checkForAndAddRemoteJobs(SprocketPollingResult result){
        SprocketService service = getSprocketService();
        if (service != null) {
            SprocketDevice currentActiveDevice = getSprocketService().getCurrentActiveDevice();
            if (currentActiveDevice != null && currentActiveDevice.getFeatures().supportsKey(SprocketFeatureKey.REMOTE_QUEUE) && currentActiveDevice.getFeatures().get(SprocketFeatureKey.REMOTE_QUEUE)) {

                boolean changes = false;
                for (SprocketJobProperty job: result.getJobPropertyCollection()) {
                    QueueItem.ItemStatusEnum itemStatusEnum = QueueItem.ItemStatusEnum.SENT;
                    // The printer's current job goes in as PRINTING and every other job as SENT.
                    if (result.getCurrentJobID().equals(job.getJobID())) {
                        itemStatusEnum = QueueItem.ItemStatusEnum.PRINTING;
                    }


                    List<QueueItem> matchingQueueItems = QueueDatabase.getQueueDatabase(QueueService.this).getQueueItemByJobIdAndStatus(job.getJobID(), QueueItem.ItemStatusEnum.DELETED);
                    if (matchingQueueItems.size() == 0) {
                        // job was not deleted by the user, add it
                        Log.d(LOG_TAG, "ADDING REMOTE JOB: " + job.getJobID());
                        QueueItem item = new QueueItem(job.getJobID(), job.getRgbColor() != null ? job.getRgbColor().toInt() : null, NUM_OF_COPIES, PrintUtils.getUniquePrintQueueId(), QueueItem.QueueItemType.REMOTE, job.getTimestamp() != null ? new Date(job.getTimestamp()) : null, itemStatusEnum, currentActiveDevice.getAddress(), currentActiveDevice.getDeviceType());

                        // Try to add items to the top of the print queue
                        QueueDatabase queueDatabase = QueueDatabase.getQueueDatabase(this);

                        queueDatabase.insert(item);
                        changes = true;

                        // Get the updated list from db
                        List<QueueItem> queueItems = getQueueItemsFromDevice(currentActiveDevice.getDeviceType());

                        final int list_size = queueItems.size();

                        if (list_size > 0) {
                            // The "last" item in the queue is at the "top" of the deque
                            QueueItem last = queueItems.get(list_size - 1);
                            // Example: unprinted rows with job ids 3, 5 and none, plus new job 4
                            // listed last. The first row with no job id or a higher one is the row
                            // with job 5, so the new row takes that position.
                            for (QueueItem queueItem : queueItems) {
                                // Search for the first queue item without a jobid or with a higher jobid than the hardware one
                                if (queueItem.getJobId() == null || queueItem.getJobId() > job.getJobID()) {
                                    // move the hardware item to that position
                                    QueueDatabase.getQueueDatabase(this).changeItemPosition(last, last.getPosition(),queueItem.getPosition());
                                    break;
                                }
                            }
                        }

                    } else {
                        Log.d(LOG_TAG, "CANNOT ADD REMOTE JOB, JOB HAS BEEN DELETED: " + job.getJobID());
                    }
                }
                return changes;
            } else {
                Log.d(LOG_TAG, "CANNOT ADD REMOTE JOB, DEVICE IS NULL: ");
            }
        } else {
            Log.d(LOG_TAG, "CANNOT ADD REMOTE JOB, SERVICE IS NULL: ");
        }
        return false;
    }


    /**
     * Reorders rows in remote statuses to match the printer's job order. Example: printer order
     * [12, 10, 11] maps 12→0, 10→1, 11→2, so rows with jobs 10, 11, 12 and one without a job get
     * positions 1, 2, 0 and 3.
     */
    public void sortPrinterQueueItems(SprocketJobProperty[] jobProperties) {
        SparseIntArray indexedJobProperties = new SparseIntArray();

        // Create a map id -> index in list
        for (int i = 0; i < jobProperties.length; i++) {
            indexedJobProperties.append(jobProperties[i].getJobID(), i);
        }

        final SprocketService service = getSprocketService();
        if (service == null) {
            return;
        }

        SprocketDevice device = service.getCurrentActiveDevice();
        if (device == null) {
            return;
        }

        List<QueueItem> queueItems = getRemoteItemsFromDevice(device.getDeviceType());
        Collections.sort(queueItems, (o1, o2) -> {
            if (o1.getJobId() == null) {
                if(o2.getJobId() == null) {
                    // Compare equal only if they're both nulls
                    return 0;
                } else {
                    // Just a nice touch: think of null as the maximum meaning let it fall last
                    return 1;
                }

            }

            if(o2.getJobId() == null) {
                return -1;
            }

            // SparseIntArray.get returns 0 for a missing key, so a job id the printer did not list
            // sorts as if it came first.
            return Integer.compare(indexedJobProperties.get(o1.getJobId()), indexedJobProperties.get(o2.getJobId()));
        });

        // Positions are renumbered 0..n-1 in sorted order, and only positions that changed are
        // written back.
        for (int i = 0; i < queueItems.size(); i++) {
            queueItems.get(i).setPosition(i);
        }

        updateBulkQueueItemPosition(queueItems);
    }

    /**
     * An error that clears while the app is paused (and the printer is not) restarts printing. If
     * the cleared error was paper-empty, the old error state is kept and broadcast again, and a
     * pending flag is set; while that flag stays set, later error-free polls do not broadcast.
     * Every other transition is broadcast and stored.
     */
    private void handlePollingStatus(ErrorState newErrorState){
        if(newErrorState.getSprocketError().equals(SprocketError.ErrorNone) && currentErrorState != null && !currentErrorState.getSprocketError().equals(SprocketError.ErrorNone)){


            // isPaused() includes the hardware flag, so together with the second test this means
            // the app pause is set and the printer is not paused.
            if(isPaused() && !isHardwarePaused){

                if(!currentErrorState.getSprocketError().equals(SprocketError.ErrorPaperEmpty)) {
                    sendDeviceStatusEvent(newErrorState);
                    currentErrorState = newErrorState;
                } else {
                    isPendingPrintStartForStatusClear = true;
                    sendDeviceStatusEvent(currentErrorState);
                }

                startPrint();
            } else if(!isPendingPrintStartForStatusClear) {
                sendDeviceStatusEvent(newErrorState);
                currentErrorState = newErrorState;
            }
        } else {
            sendDeviceStatusEvent(newErrorState);

            currentErrorState = newErrorState;
        }
    }

    /**
     * Maps row id to the time in milliseconds at which its SENT job was first missing from the
     * printer's list.
     */
    private final Map<Integer, Long> mDisappearedQueueItems = new HashMap<>();


    /**
     * Deletes the rows whose timeout has passed and returns true if any were deleted. Entries are
     * removed through the iterator, so removeItemFromQueue's own removal of the same id does
     * nothing.
     */
    private boolean checkDisappearedItems() {
        if(mDisappearedQueueItems.isEmpty()) {
            return false;
        }

        long now = System.currentTimeMillis();
        final Iterator<Integer> each = mDisappearedQueueItems.keySet().iterator();
        boolean changed = false;
        while (each.hasNext()) {
            final int id = each.next();
            long disappearedAt = mDisappearedQueueItems.get(id);
            if(now - disappearedAt >= DISAPPEARED_JOBS_TTL) {
                each.remove();

                QueueItem item = QueueDatabase.getQueueDatabase(this).getQueueItem(id);
                if (item != null) {
                    removeItemFromQueue(item);
                    changed = true;
                }
            }
        }

        return changed;
    }

    /**
     * Copies only status, color and job id from the given object onto the freshly loaded row,
     * saves it, and broadcasts the change; all other fields of the argument are ignored. The row
     * is expected to exist.
     */
    public void updateQueueItemStatus(QueueItem queueItem){
        QueueItem queueItemFromId = QueueDatabase.getQueueDatabase(this).getQueueItem(queueItem.getId());
        queueItemFromId.setItemStatusEnum(queueItem.getItemStatusEnum());
        queueItemFromId.setColor(queueItem.getColor());
        queueItemFromId.setJobId(queueItem.getJobId());
        QueueDatabase.getQueueDatabase(this).update(queueItemFromId);
        sendJobStatusChangeEvent(queueItemFromId);
    }

    /**
     * Writes only rows whose position changed and sends a single size broadcast if any changed.
     */
    public void updateBulkQueueItemPosition(List<QueueItem> queueItemsToUpdate){
        boolean update = false;
        for (QueueItem item: queueItemsToUpdate){
            QueueItem queueItemFromPos = QueueDatabase.getQueueDatabase(this).getQueueItem(item.getId());
            if(queueItemFromPos.getPosition() != item.getPosition()) {
                update = true;

                queueItemFromPos.setPosition(item.getPosition());
                QueueDatabase.getQueueDatabase(this).update(queueItemFromPos);
            }
        }

        if(update){
            sendQueueSizeChangedEvent();
        }
    }


    /**
     * Receives the device-information fetch started by printingLoop. The flag ensures that only
     * that fetch starts a transfer: the claimed row is taken, both markers are cleared, and the
     * file is sent. After that, the smart-sheet and calibration operations run with the current
     * client.
     */
    private final FetchInformationListener fetchInformationListener = new FetchInformationListener() {
        @Override
        public void onDeviceState(SprocketDevice sprocketDevice, SprocketDeviceState sprocketDeviceState) {
            if (postAnalyticsInfoOnDeviceState && currentQueueItem != null){
                QueueItem itemToSend = currentQueueItem;
                postAnalyticsInfoOnDeviceState = false;
                currentQueueItem = null;
                sendQueueItem(itemToSend);

                new DoSmartSheetNotificationOperation(sprocketClient, QueueService.this).run();
                new DoAnalyticsForCalibrationOperation(sprocketClient, QueueService.this).run();
            }
        }

        @Override
        public void onError(SprocketException exception) {
            Log.d(LOG_TAG, "QueueService:onError:342 " + exception);
            // A failed fetch resets rows and reports a blocking connection failure, which pauses
            // printing.
            cleanUpQueueItemsOnError();
            isPendingPrintStartForStatusClear = false;

            sendErrorEvent(new ErrorState(SprocketError.ErrorConnectionFailed, true));
        }
    };

    /**
     * Reads the printer's pause setting when the device supports the key; otherwise the flag keeps
     * its old value.
     */
    private void checkHardwarePausedInfo(SprocketAccessoryInfo accessoryInfo){
        if(accessoryInfo.supportsKey(SprocketAccessoryKey.PAUSE_PRINTING)){
            isHardwarePaused = accessoryInfo.get(SprocketAccessoryKey.PAUSE_PRINTING);
        }
    }




    /**
     * Builds an options request from the current accessory info with pause turned on. Every path,
     * including a device without the pause key, clears the executing flag so later pause or resume
     * requests are not blocked.
     */
    private void hardwarePauseWithAccessoryInfo(SprocketAccessoryInfo accessoryInfo){
        if(accessoryInfo.supportsKey(SprocketAccessoryKey.PAUSE_PRINTING)){
            SetOptionsAction setOptionsAction = new SetOptionsAction(getSprocketService(), new SetOptionsListener() {
                @Override
                public void onDone(SprocketDevice device) {
                    Log.d(LOG_TAG, "Executed hardware pause");
                    isExecutingHardwarePause = false;
                }

                @Override
                public void onError(SprocketException exception) {
                    Log.e(LOG_TAG, "Hardware pause failed",exception);
                    isExecutingHardwarePause = false;
                    if(exception.getError() != null) {
                        sendErrorEvent(exception.getError());
                    } else {
                        sendErrorEvent(new ErrorState(SprocketError.ErrorConnectionFailed, true));
                    }
                }
            });

            SprocketDeviceOptionsRequest optionsRequest = accessoryInfo.createOptionsRequest();
            optionsRequest.set(SprocketAccessoryKey.PAUSE_PRINTING, true);
            setOptionsAction.run(optionsRequest);
        } else {
            isExecutingHardwarePause = false;
        }
    }


    /**
     * Does nothing while any pause or resume is running or when no service is connected. It uses
     * the cached device state when available and fetches it otherwise; the executing flag is set
     * before the asynchronous work and cleared in each callback.
     */
    private void hardwarePause(){
        if(isExecutingHardwarePause || isExecutingHardwareResume || getSprocketService() == null){
            return;
        }

        isExecutingHardwarePause = true;

        SprocketDeviceState deviceState = getSprocketService().getCurrentActiveDeviceState();
        if(deviceState != null && deviceState.getInfo() != null){
            hardwarePauseWithAccessoryInfo(deviceState.getInfo());
        } else {
            FetchInformationAction fetchInformationAction = new FetchInformationAction(
                    getSprocketService(),
                    new FetchInformationListener() {
                        @Override
                        public void onDeviceState(SprocketDevice sprocketDevice, SprocketDeviceState sprocketDeviceState) {
                            checkHardwarePausedInfo(sprocketDeviceState.getInfo());
                            hardwarePauseWithAccessoryInfo(sprocketDeviceState.getInfo());
                        }

                        @Override
                        public void onError(SprocketException exception) {
                            Log.e(LOG_TAG, "Hardware pause fetch info failed",exception);
                            isExecutingHardwarePause = false;
                            if(exception.getError() != null) {
                                sendErrorEvent(exception.getError());
                            } else {
                                sendErrorEvent(new ErrorState(SprocketError.ErrorConnectionFailed, true));
                            }
                        }
                    }
            );
            fetchInformationAction.run();
        }
    }


    /**
     * Turns the printer's pause setting off and then starts printing. Devices without the pause
     * key go straight to startPrint. On an error, the error is reported and the service stops.
     */
    private void hardwareResumeWithAccessoryInfo(SprocketAccessoryInfo accessoryInfo){
        if(accessoryInfo.supportsKey(SprocketAccessoryKey.PAUSE_PRINTING)){
            SetOptionsAction setOptionsAction = new SetOptionsAction(getSprocketService(), new SetOptionsListener() {
                @Override
                public void onDone(SprocketDevice device) {
                    Log.d(LOG_TAG, "Hardware resume ok");
                    isExecutingHardwareResume = false;
                    startPrint();
                }

                @Override
                public void onError(SprocketException exception) {
                    Log.e(LOG_TAG, "Hardware resume failed",exception);
                    isExecutingHardwareResume = false;
                    if(exception.getError() != null) {
                        sendErrorEvent(exception.getError());
                    } else {
                        sendErrorEvent(new ErrorState(SprocketError.ErrorConnectionFailed, true));
                    }

                    stopService();
                }
            });

            SprocketDeviceOptionsRequest optionsRequest = accessoryInfo.createOptionsRequest();
            optionsRequest.set(SprocketAccessoryKey.PAUSE_PRINTING, false);
            setOptionsAction.run(optionsRequest);
        } else {
            isExecutingHardwareResume = false;
            startPrint();
        }
    }

    /**
     * Unlike hardwarePause, it is not blocked by a pause in progress. Without a service, it only
     * records the request, and onSprocketServiceConnected runs it later.
     */
    private void hardwareResume(){
        if(isExecutingHardwareResume){
            return;
        }

        // When app is cold started, hardwareResume might be reached
        // before getSprocketService is ready, so we need to manually do a pendingHardwareResume and set executeHardwareResume after service is ready
        if(getSprocketService() == null){
            isPendingHardwareResume = true;
            return;
        }

        isExecutingHardwareResume = true;
        isPendingHardwareResume = false;

        SprocketDeviceState deviceState = getSprocketService().getCurrentActiveDeviceState();
        if(deviceState != null && deviceState.getInfo() != null){
            hardwareResumeWithAccessoryInfo(deviceState.getInfo());
        } else {

            FetchInformationAction fetchInformationAction = new FetchInformationAction(
                    getSprocketService(),
                    new FetchInformationListener() {
                        @Override
                        public void onDeviceState(SprocketDevice sprocketDevice, SprocketDeviceState sprocketDeviceState) {
                            checkHardwarePausedInfo(sprocketDeviceState.getInfo());
                            hardwareResumeWithAccessoryInfo(sprocketDeviceState.getInfo());
                        }

                        @Override
                        public void onError(SprocketException exception) {
                            Log.e(LOG_TAG, "Hardware resume fetch info failed",exception);
                            isExecutingHardwareResume = false;
                            if(exception.getError() != null) {
                                sendErrorEvent(exception.getError());
                            } else {
                                sendErrorEvent(new ErrorState(SprocketError.ErrorConnectionFailed, true));
                            }

                            stopService();
                        }
                    }
            );
            fetchInformationAction.run();
        }
    }


    /**
     * Handles each poll result in a fixed order: status and error handling, then local matching,
     * then remote-job adds and timed removals. After that it tracks the hardware pause, advances
     * the loop, and finally sorts.
     */
    StatusAgent.StatusAgentListener statusAgentListener = new StatusAgent.StatusAgentListener() {
        @Override
        public void onPollingResult(SprocketPollingResult sprocketPollingResult) {
            // The array is copied before syncLocalJobs removes matched jobs from the live
            // collection, so the sort at the end still sees the printer's full order.
            SprocketJobProperty[] jobPropertiesAfter = sprocketPollingResult.getJobPropertyCollection().toArray(new SprocketJobProperty[0]);

            for(SprocketJobProperty property : jobPropertiesAfter) {
                Log.d(LOG_TAG, "PRINT STATUS JOB LIST: " + property.getJobID());
            }

            Log.d(LOG_TAG, "PRINT STATUS: " +  sprocketPollingResult.getPrintStatus() + " JOBID: " + sprocketPollingResult.getCurrentJobID());

            ErrorState errorState = sprocketPollingResult.getErrorState();
            boolean updated = false;

            handlePollingStatus(errorState);

            if(!sprocketPollingResult.getErrorState().getSprocketError().equals(SprocketError.ErrorNone)) {
                // A blocking error also resets row statuses, and sendErrorEvent then pauses
                // printing.
                if(errorState.isBlocking()) {
                    cleanUpQueueItemsOnError();
                }
                sendErrorEvent(sprocketPollingResult.getErrorState());
            }

            // Must run before checkForAndAddRemoteJobs: it removes jobs that already have local
            // rows, so only unknown jobs are left to add.
            syncLocalJobs(sprocketPollingResult);

            // checkForAndAddRemoteJobs adds jobs that were sent directly to the printer to the queue;
            // checkDisappearedItems removes jobs that have been gone from the printer for long enough
            updated = checkForAndAddRemoteJobs(sprocketPollingResult) || checkDisappearedItems();

            if(updated) {
                sendQueueSizeChangedEvent();
            }

            // The printer's own pause state changed, so the paused broadcast lets the UI update;
            // it also removes the notification.
            if(sprocketPollingResult.isHardwarePaused() != isHardwarePaused){
                isHardwarePaused = sprocketPollingResult.isHardwarePaused();
                // We need to tell the application, that hardwarePaused to update UI
                sendPrintPausedEvent();
            }

            // The next loop pass starts only if the printer can take a job, no transfer is
            // running, and an unsent row exists. When printing is on but nothing is queued, the
            // finish check runs instead.
            if(sprocketPollingResult.getCanSendNextJob() && !isTransferringFile && getFirstUnsentItem() != null) {
                printingLoop();
            } else if(printing && !isTransferringFile && peek() == null){
                checkPrintingLoopDone();
            }

            sortPrinterQueueItems(jobPropertiesAfter);
        }

        @Override
        public void onError(SprocketException exception) {
            // A polling failure is handled like a send failure: printing stops and row statuses
            // are reset.
            cleanUpQueueItemsOnError();
        }
    };

    /**
     * Instance fields are initialized in the order they appear, so statusAgentListener, declared
     * above, is already set when the agent is built with it.
     */
    private final StatusAgent statusAgent = new StatusAgent(statusAgentListener);

}
