/*
 * Keeps a locally stored catalog of cloud assets (bundles, sections, groups and their files,
 * stickers and frames) in step with a catalog JSON kept in an Amazon S3 bucket, as a started
 * Android service. An update runs from handleIntent or the connectivity receiver into
 * startCatalogUpdate, then downloads a small version object, then the full catalog if anything
 * changed, then queues every missing or changed file on an AssetDownloader. Download callbacks end
 * in applyCatalogUpdate or onDownloadFailed, and both reach scheduleUpdate, which sets a one-shot
 * alarm to CloudAssetsBroadcastReceiver and either keeps a foreground notification or stops the
 * service. The instance flags and the catalog field are shared by these steps, while the retry
 * count, the last update time and the database lock persist in preferences.
 */
package com.hp.impulse.sprocket.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.google.gson.Gson;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.GalleryActivity;
import com.hp.impulse.sprocket.cloudAssets.AssetBundle;
import com.hp.impulse.sprocket.cloudAssets.AssetCallback;
import com.hp.impulse.sprocket.cloudAssets.AssetCatalog;
import com.hp.impulse.sprocket.cloudAssets.AssetCatalogState;
import com.hp.impulse.sprocket.cloudAssets.AssetDownloader;
import com.hp.impulse.sprocket.cloudAssets.AssetGroup;
import com.hp.impulse.sprocket.cloudAssets.AssetRequest;
import com.hp.impulse.sprocket.cloudAssets.AssetSection;
import com.hp.impulse.sprocket.cloudAssets.AssetTask;
import com.hp.impulse.sprocket.cloudAssets.AssetType;
import com.hp.impulse.sprocket.cloudAssets.BundleFile;
import com.hp.impulse.sprocket.cloudAssets.CatalogAsset;
import com.hp.impulse.sprocket.cloudAssets.CatalogFile;
import com.hp.impulse.sprocket.cloudAssets.CatalogUpdatedEvent;
import com.hp.impulse.sprocket.cloudAssets.CatalogUpdatingEvent;
import com.hp.impulse.sprocket.cloudAssets.CloudAssetsBroadcastReceiver;
import com.hp.impulse.sprocket.cloudAssets.DownloadListener;
import com.hp.impulse.sprocket.cloudAssets.GroupFile;
import com.hp.impulse.sprocket.cloudAssets.SectionFile;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.database.AssetDatabase;
import com.hp.impulse.sprocket.exception.NoSpaceAvailableException;
import com.hp.impulse.sprocket.exception.WifiNetworkNotAvailableException;
import com.hp.impulse.sprocket.imagesource.CountingTask;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.urbanAirship.InAppNotificationHelper;
import com.hp.impulse.sprocket.urbanAirship.ParseDeepLinkActivity;
import com.hp.impulse.sprocket.util.CacheUtil;
import com.hp.impulse.sprocket.util.DeviceUtil;
import com.hp.impulse.sprocket.util.FileUtil;
import com.hp.impulse.sprocket.util.HttpStatusCode;
import com.hp.impulse.sprocket.util.LocaleUtil;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.AppLog;
import com.hp.impulse.sprocket.util.PreferenceUtil;

import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Started service only; its state fields are written from broadcast receivers and from loader and
 * downloader callbacks, and startAssetDownloads and onDownloadFailed synchronize on the instance
 * while touching them.
 */
public class DownloadCloudAssetsService extends Service {
    /** AssetType code of the asset being downloaded, -1 when no download runs (read by the editor's snackbars). */
    public static int mCurrentDownloadingAsset = -1;

    /**
     * Catalog being worked on: isCatalogComplete, onVersionLoaded and onCatalogLoaded replace it,
     * startAssetDownloads reads it, and onDownloadSucceeded clears it to null after it is applied.
     */
    private AssetCatalog catalog;
    /**
     * A new downloader is created for each run in startAssetDownloads, and downloadAssets relies
     * on it being set before any request is queued.
     */
    private AssetDownloader assetDownloader;
    /**
     * True from the first onStartCommand until onDestroy, so the connectivity receiver is
     * registered once and unregistered once.
     */
    private boolean started = false;
    /**
     * Guards startCatalogUpdate against a second concurrent run; cleared when an alarm is
     * scheduled or when the network check fails.
     */
    private boolean updating = false;
    /**
     * Read by the connectivity receiver to decide whether only a Wi-Fi connection may restart an
     * update.
     */
    private boolean waitingForWifi = false;
    /**
     * Recomputed at each update start from whether a pending catalog is stored; it decides whether
     * an idle service stops on an unknown intent, whether no-network messages are sent, and which
     * finished notification scheduleAlarm picks.
     */
    private boolean catalogMissing = true;
    /**
     * Makes onDownloadFailed act only on the first failure of a run; onCatalogLoaded resets it
     * before new downloads are queued.
     */
    private boolean errorReported = false;
    /**
     * Set through saveCatalogAsset when a sticker is queued; read by showCatalogUpdateNotification
     * to choose the in-app message type.
     */
    private boolean stickersChanged = false;
    /**
     * Frame counterpart of stickersChanged, set and reset in the same places.
     */
    private boolean framesChanged = false;
    /**
     * Set when a run had at least one pending download; scheduleAlarm combines it with
     * catalogMissing to choose ASSETS_UPDATED over ASSETS_UP_TO_DATE.
     */
    private boolean downloadingAssets = false;
    /**
     * Lazily fetched and cached by getAlarmManager.
     */
    private AlarmManager alarmManager;

    /**
     * Reason handed to scheduleUpdate; it maps each reason to an UpdateIntervalType and adjusts
     * the persisted retry count.
     */
    enum UpdateScheduleType {
        /** When an update is postponed to the next regular interval. */
        SCHEDULE_PERIODIC_UPDATE,
        /** Previous Update failed. */
        SCHEDULE_UPDATE_ON_ERROR,
        /** Previous Update Successfully completed. */
        SCHEDULE_UPDATE_ON_SUCCESS
    }

    /**
     * Delay from now, in milliseconds, used by scheduleAlarm for the next alarm and also used to
     * pick the notification shown after scheduling.
     */
    enum UpdateIntervalType {

        /**
         * One second, so the alarm fires almost at once.
         */
        IMMEDIATE_UPDATE (1000),

        /**
         * 1000 * 60 * 5 = 300,000 ms, five minutes.
         */
        SHORT_INTERVAL_UPDATE (getShortIntervalMillis()),

        /**
         * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; the int product stays below the int limit
         * of about 2.1 billion.
         */
        LONG_INTERVAL_UPDATE (getLongIntervalMillis());

        public long getInterval() {
            return interval;
        }

        private long interval;

        UpdateIntervalType(long interval) {
            this.interval = interval;
        }
    }

    /**
     * Each constant fixes the text resource, whether the notification is the ongoing foreground
     * one, whether a progress bar may be shown, and an optional action button that broadcasts to
     * CloudAssetsBroadcastReceiver.
     */
    enum NotificationType {

        /** When downloading stickers and frames in the background. */
        DOWNLOADING (R.string.downloading, true, true),

        /** When an immediate update is scheduled. */
        PREPARING (R.string.preparing_to_download, true, false),

        /** When looking for updates in the background. */
        CHECKING_FOR_UPDATES (R.string.checking_for_updates, true, false),

        /** When updated in the background. */
        ASSETS_UPDATED (R.string.content_up_to_date, false, false),

        /** when other state is up to date */
        ASSETS_UP_TO_DATE (R.string.content_up_to_date, false, false),

        /** After an Update fails and schedules another update after 5 minutes. */
        RETRY_SCHEDULED (R.string.retry_scheduled, false, false, "CLOUD_ASSETS_RECEIVER_ACTION_SCHEDULE_FOR_LATER", R.string.retry_later, R.drawable.queue_inactive),

        /** When updates are scheduled once every 24hours. */
        REGULAR_SCHEDULED (R.string.download_scheduled, false, false, "CLOUD_ASSETS_RECEIVER_ACTION_START_NOW", R.string.download_now, R.drawable.download);

        public Integer getContentText() {
            return contentText;
        }

        public boolean isForeground() {
            return isForeground;
        }

        public boolean hasProgress() {
            return hasProgress;
        }

        public boolean hasButtonAction() {
            // The constructor stores the three button values only together, so this is true either
            // for all of them or for none.
            return buttonAction != null && buttonText != null && buttonIcon != null;
        }

        public String getButtonAction() {
            return buttonAction;
        }

        public Integer getButtonText() {
            return buttonText;
        }

        public Integer getButtonIcon() {
            return buttonIcon;
        }

        private Integer contentText;
        private boolean isForeground;
        private boolean hasProgress;
        private String buttonAction;
        private Integer buttonText;
        private Integer buttonIcon;

        /**
         * Types without a button delegate with three nulls, which leaves every button field null.
         */
        NotificationType(Integer contentText, boolean isForeground, boolean hasProgress) {
            this(contentText, isForeground, hasProgress, null, null, null);
        }

        /**
         * A button is kept only when its action, text and icon are all non-null; a partial set is
         * dropped entirely.
         */
        NotificationType(Integer contentText, boolean isForeground, boolean hasProgress, String buttonAction, Integer buttonText, Integer buttonIcon) {
            this.contentText = contentText;
            this.isForeground = isForeground;
            this.hasProgress = hasProgress;
            if (buttonAction != null && buttonText != null && buttonIcon != null) {
                this.buttonAction = buttonAction;
                this.buttonText = buttonText;
                this.buttonIcon = buttonIcon;
            }
        }
    }

    /**
     * Listens for two actions: system connectivity changes, which may restart an update, and an
     * in-app query asking what the service is doing, which is answered with a local broadcast.
     */
    protected BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (isNetworkConnected()) {
                    // While waiting for Wi-Fi, a cellular connection is not enough to restart;
                    // only a Wi-Fi connection clears the wait.
                    if (waitingForWifi) {
                        if (isWifiConnected()) {
                            AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:broadcastReceiver CONNECTIVITY_ACTION wi-fi connected");
                            waitingForWifi = false;
                            startCatalogUpdate();
                        } else {
                            AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:broadcastReceiver CONNECTIVITY_ACTION wi-fi not connected");
                        }
                    } else {
                        // Outside a Wi-Fi wait, reconnecting only starts an update if more than a
                        // day has passed since the last recorded update.
                        if (isUpdateDue()) {
                            AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:broadcastReceiver CONNECTIVITY_ACTION update time");
                            startCatalogUpdate();
                        } else {
                            AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:broadcastReceiver CONNECTIVITY_ACTION do nothing");
                        }
                    }
                } else {
                    AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:broadcastReceiver CONNECTIVITY_ACTION network not connected");
                    // No-network messages are suppressed while no pending catalog exists.
                    if (!catalogMissing) {
                        sendNoNetworkEvent();
                    }
                }
            } else if ("cloud_assets_message_if_downloading".equals(action)) {
                if (updating) {
                    if (!isNetworkConnected()) {
                        sendNoNetworkEvent();
                    } else if (!isWifiConnected() && isCellularConnected()) {
                        sendCellularWarning();
                    } else {
                        sendDownloadingEvent();
                    }
                } else {
                    // When idle, only an offline state with a stored pending catalog is reported;
                    // otherwise the query gets no reply.
                    if (!catalogMissing) {
                        if (!isNetworkConnected()) {
                            sendNoNetworkEvent();
                        }
                    }
                }
            } else {
                AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:broadcastReceiver unknown action");
            }
        }
    };

    private void sendCellularWarning() {
        sendEvent("cloud_assets_message_downloading_over_cellular");
    }

    private void sendDownloadingEvent() {
        sendEvent("cloud_assets_downloading");
    }

    /**
     * Binding is not supported; clients interact through start intents and broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registers the receiver for both actions in one filter; any exception is logged and swallowed
     * so onStartCommand continues.
     */
    protected void registerConnectivityReceiver() {
        AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:registerBroadcastReceiver");
        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("cloud_assets_message_if_downloading");
        try {
            registerReceiver(connectivityReceiver, intentFilter);
        } catch (final Exception e1) {
            AppLog.error("SPROCKET_LOG",
                    "DownloadCloudAssetsService:registerBroadcastReceiver unable to register receiver");
        }
    }

    /**
     * Exceptions, such as unregistering a receiver that was never registered, are logged and
     * swallowed.
     */
    protected void unregisterConnectivityReceiver() {
        AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:unregisterBroadcastReceiver");
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (final Exception e1) {
            AppLog
                    .error("SPROCKET_LOG",
                            "DownloadCloudAssetsService:unregisterBroadcastReceiver unable to unregister receiver");
        }
    }

    protected boolean isNetworkConnected() {
        return NetworkUtil.isConnected(this);
    }

    protected boolean isWifiConnected() {
        return NetworkUtil.isWifiConnected(this);
    }

    protected boolean isCellularConnected() {
        return NetworkUtil.isCellularConnected(this);
    }

    /**
     * True only when the user preference asks for Wi-Fi-only updates (default false) and Wi-Fi is
     * not connected right now.
     */
    protected boolean shouldWaitForWifi() {
        return PreferenceUtil.getBoolean("UPDATE_ASSETS_ON_WIFI_ONLY", false, this) && !isWifiConnected();
    }

    /**
     * Due once a full day has passed. Example: with no saved time the value is 0, and 0 +
     * 86,400,000 is far below the current time, so an update is due.
     */
    protected boolean isUpdateDue() {
        return (getLastUpdateTime() + getLongIntervalMillis()) < System.currentTimeMillis();
    }

    protected long getLastUpdateTime() {
        // Returns 0 when no update time has ever been saved, which makes isUpdateDue true.
        return PreferenceUtil.getLong("CLOUD_ASSETS_LAST_UPDATE", 0l, this);
    }

    /**
     * Written when a check finds no change and when a new catalog is applied; scheduleUpdate then
     * sees no update due and picks the one-day interval.
     */
    protected void saveLastUpdateTime() {
        PreferenceUtil.putLong("CLOUD_ASSETS_LAST_UPDATE", System.currentTimeMillis(), this);
    }

    /**
     * Shows the ongoing checking notification at once, so the service runs in the foreground
     * before any intent is handled.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        showNotification(NotificationType.CHECKING_FOR_UPDATES);
    }

    /**
     * The first call after creation resets the flags and registers the receiver, and every call is
     * handled by handleIntent; START_STICKY lets the system restart the service with a null
     * intent, which handleIntent treats as unknown.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:onStartCommand");
        boolean initialStart = false;
        if (!started) {
            started = true;
            updating = false;
            waitingForWifi = false;
            registerConnectivityReceiver();
            initialStart = true;
        }
        handleIntent(intent, initialStart);
        return START_STICKY;
    }

    /**
     * Maps start actions to work. START begins an update only if no alarm is pending, START_NOW
     * and SCHEDULED_START always begin one, and SCHEDULE_FOR_LATER defers by a day. The lock
     * actions only toggle a flag unless they created the service. Any other action, or a null
     * intent, stops the service when no pending catalog exists.
     */
    private void handleIntent(Intent intent, boolean initialStart) {
        if (intent != null) {
            final String action = intent.getAction();
            AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:evalIntentAction:" + action);
            if ("CLOUD_ASSETS_START_COMMAND_ACTION_START_NOW".equals(action) || "CLOUD_ASSETS_START_COMMAND_ACTION_SCHEDULED_START".equals(action) || ("CLOUD_ASSETS_START_COMMAND_ACTION_START".equals(action) && !hasScheduledUpdate())) {
                startCatalogUpdate();
            } else if ("CLOUD_ASSETS_START_COMMAND_ACTION_SCHEDULE_FOR_LATER".equals(action)) {
                scheduleUpdate(UpdateScheduleType.SCHEDULE_PERIODIC_UPDATE);
            } else if ("CLOUD_ASSETS_START_COMMAND_LOCK_DB".equals(action)) {
                // When the lock intent is what created the service, there is nothing else to do,
                // so it stops again.
                lockDatabase(this);
                if (initialStart) {
                    stopService();
                }
            } else if ("CLOUD_ASSETS_START_COMMAND_UNLOCK_DB".equals(action)) {
                unlockDatabase(this);
                // When the unlock intent is what created the service, an update is started right
                // away.
                if (initialStart) {
                    startCatalogUpdate();
                }
            } else {
                if (catalogMissing) {
                    stopService();
                }
            }
        } else {
            AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:evalIntentAction:UNKNOWN ACTION");
            if (catalogMissing) {
                stopService();
            }
        }
    }

    /**
     * Stored in preferences so the lock survives restarts; onProgress reads it when a download
     * reaches 100 percent.
     */
    public static void lockDatabase(Context context) {
        PreferenceUtil.putBoolean("cas_lock_db", true, context);
    }

    /**
     * Same effect as unlockDatabase, kept as a second public entry point.
     */
    public static void releaseDBLock(Context context) {
        unlockDatabase(context);
    }

    public static void unlockDatabase(Context context) {
        PreferenceUtil.putBoolean("cas_lock_db", false, context);
    }

    private boolean isDatabaseLocked() {
        return PreferenceUtil.getBoolean("cas_lock_db", false, this);
    }

    /**
     * The retry count lives in preferences, so consecutive short retries are capped across service
     * restarts.
     */
    private void clearRetryCount() {
        PreferenceUtil.remove("cas_retry_count", this);
    }

    private int getRetryCount() {
        return PreferenceUtil.getInt("cas_retry_count", 0, this);
    }

    private void incrementRetryCount() {
        PreferenceUtil.putInt("cas_retry_count", getRetryCount() + 1, this);
    }

    private AlarmManager getAlarmManager() {
        if (alarmManager == null) {
            alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        }
        return alarmManager;
    }

    /**
     * Runs before every notification and only on Android 8.0 or later; the channel id must match
     * the one given to NotificationCompat.Builder, and it is silent with vibration off.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Cloud Assets",
                    getString(R.string.cloud_assets_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(Uri.EMPTY, null);
            notificationChannel.setDescription(getString(R.string.cloud_assets_notification_channel_description));

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    private void showNotification(NotificationType type) {
        showNotification(type, null);
    }

    /**
     * Builds and posts one notification for the given type; percentComplete is used only by types
     * that allow progress and may be null.
     */
    private void showNotification(NotificationType type, Integer percentComplete) {
        final String text = getString(type.getContentText());
        final boolean foreground = type.isForeground();
        final boolean showProgress = type.hasProgress();
        final boolean showAction = type.hasButtonAction();

        createNotificationChannel();

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Cloud Assets")
            .setContentTitle(getString(R.string.cloud_assets_notification_title))
            .setTicker(getString(R.string.cloud_assets_notification_title))
            .setContentText(text)
            .setColor(getResources().getColor(R.color.inapp_button_white_text_grey))
            .setSmallIcon(R.drawable.a_in_app_notification_copy);

        // Progress bar on a 0 to 100 scale; e.g. 42 shows the bar 42 percent full.
        if (showProgress && percentComplete != null) {
            notificationBuilder.setProgress(100, percentComplete, false);
        }

        // Foreground notifications are ongoing and cannot be swiped away; the others open
        // GalleryActivity with the gallery deep link and dismiss themselves when tapped.
        if (foreground) {
            notificationBuilder.setOngoing(true);
        } else {
            Intent notificationIntent = new Intent(this, GalleryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_host_deeplink", ParseDeepLinkActivity.HostDeepLink.GALLERY);
            notificationIntent.setAction(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtras(bundle);
            // Request code 0 and no flags, so every non-foreground notification shares one
            // activity PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            notificationBuilder.setAutoCancel(true)
                    .setContentIntent(pendingIntent);
        }

        // The button fires a broadcast whose action is the type's button action, sent explicitly
        // to CloudAssetsBroadcastReceiver.
        if (showAction) {
            Intent broadcastIntent = new Intent(type.getButtonAction());
            broadcastIntent.setClass(this, CloudAssetsBroadcastReceiver.class);
            PendingIntent broadcastPendingIntent = PendingIntent.getBroadcast(this, 0, broadcastIntent, 0);
            notificationBuilder.addAction(type.getButtonIcon(), getString(type.getButtonText()), broadcastPendingIntent);
        }

        AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:showNotification"
                + (foreground ? ":FOREGROUND:" : ":NOTIFICATION:")
                + type
                + (showProgress ? ":" + percentComplete + "%" : "")
                + (showAction ? ":" + type.getButtonAction() : ""));

        Notification notification = notificationBuilder.build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Two ids: 1131 is the foreground notification and 1132 the dismissible one; going
        // foreground cancels 1132 so only one shows, and each dismissible post replaces the
        // previous one.
        if (foreground) {
            notificationManager.cancel(1132);
            startForeground(1131, notification);
        } else {
            notificationManager.notify(1132, notification);
        }
    }

    /**
     * Turns a schedule reason into an alarm. Errors retry at five minutes at most three times in a
     * row: counts 0, 1 and 2 each get a short retry and rise to 1, 2 and 3; the next failure finds
     * 3, clears the count and waits a day.
     */
    private void scheduleUpdate(UpdateScheduleType type) {
        switch (type) {
            case SCHEDULE_PERIODIC_UPDATE:
                clearRetryCount();
                scheduleAlarm(UpdateIntervalType.LONG_INTERVAL_UPDATE);
                break;
            case SCHEDULE_UPDATE_ON_ERROR:
                if (getRetryCount() < 3) {
                    incrementRetryCount();
                    scheduleAlarm(UpdateIntervalType.SHORT_INTERVAL_UPDATE);
                } else {
                    clearRetryCount();
                    scheduleAlarm(UpdateIntervalType.LONG_INTERVAL_UPDATE);
                }
                break;
            // After success the retry count is cleared; if the last update time is still more than
            // a day old the next check runs in one second, otherwise in a day.
            case SCHEDULE_UPDATE_ON_SUCCESS:
                clearRetryCount();
                catalogMissing = true;
                if (isUpdateDue()) {
                    scheduleAlarm(UpdateIntervalType.IMMEDIATE_UPDATE);
                } else {
                    scheduleAlarm(UpdateIntervalType.LONG_INTERVAL_UPDATE);
                }
                break;
        }
    }

    /**
     * Only for logging. Example: 300,000 ms gives "0h 5min 0s" and 86,400,000 ms gives "24h 0min
     * 0s".
     */
    private String formatDuration(long duration) {
        int seconds = (int) (duration / 1000) % 60;
        int minutes = (int) ((duration / (1000 * 60)) % 60);
        int hours = (int) (duration / (1000 * 60 * 60));
        return String.format("%dh %dmin %ds", hours, minutes, seconds);
    }

    /**
     * Chooses the notification for the interval, clears the updating and waiting flags, and sets a
     * one-shot RTC_WAKEUP alarm. Of the chosen types only PREPARING is foreground, so an immediate
     * update keeps the service alive while every other interval stops it.
     */
    private void scheduleAlarm(UpdateIntervalType type) {
        AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:scheduleCatalogUpdate " + getRetryCount() + ", " + formatDuration(type.getInterval()));
        NotificationType notificationType = NotificationType.REGULAR_SCHEDULED;
        switch (type) {
            case IMMEDIATE_UPDATE:
                notificationType = NotificationType.PREPARING;
                break;
            case SHORT_INTERVAL_UPDATE:
                notificationType = NotificationType.RETRY_SCHEDULED;
                break;
            case LONG_INTERVAL_UPDATE:
                if (catalogMissing && downloadingAssets) {
                    notificationType = NotificationType.ASSETS_UPDATED;
                } else {
                    notificationType = NotificationType.ASSETS_UP_TO_DATE;
                }
                break;
        }
        // Clearing updating here lets the alarm-triggered start run startCatalogUpdate again.
        updating = false;
        waitingForWifi = false;
        Intent intent = new Intent("CLOUD_ASSETS_RECEIVER_ACTION_SCHEDULED_START");
        intent.setClass(this, CloudAssetsBroadcastReceiver.class);
        // Request code 1 and FLAG_UPDATE_CURRENT reuse one PendingIntent, so setting the alarm
        // replaces any earlier alarm for the same intent; hasScheduledUpdate depends on this same
        // action, class and request code.
        PendingIntent catalogPendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        getAlarmManager().set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + type.getInterval(), catalogPendingIntent);
        if (notificationType.isForeground()) {
            showNotification(notificationType);
        } else {
            stopService();
        }
    }

    /**
     * Drops the foreground state and its notification before stopping, so no ongoing notification
     * is left behind.
     */
    private void stopService() {
        stopForeground(true);
        stopSelf();
    }

    /**
     * FLAG_NO_CREATE returns null when no matching PendingIntent exists, which is read as no alarm
     * pending.
     */
    private boolean hasScheduledUpdate() {
        Intent intent = new Intent("CLOUD_ASSETS_RECEIVER_ACTION_SCHEDULED_START");
        intent.setClass(this, CloudAssetsBroadcastReceiver.class);
        PendingIntent catalogPendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_NO_CREATE);
        boolean hasScheduledUpdate = catalogPendingIntent != null;
        AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:hasScheduledCatalogUpdate:" + (hasScheduledUpdate ? "YES" : "NO"));
        return hasScheduledUpdate;
    }

    /**
     * Entry point of an update run; returns at once if one is already running.
     */
    private void startCatalogUpdate() {
        if (updating) {
            return;
        }
        updating = true;
        // A stored pending catalog means a previous run was interrupted and may be resumed.
        catalogMissing = !hasSavedCatalog();
        showNotification(NotificationType.CHECKING_FOR_UPDATES);
        // A pending catalog whose every file already has a local path is promoted to current
        // before any network check.
        if (isCatalogComplete()) {
            applyCatalogUpdate(catalog);
        }
        // Both the Wi-Fi-only case and the offline case are treated as errors, so they use the
        // short retry up to the retry limit.
        if (shouldWaitForWifi()) {
            AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:startCatalogUpdate WI-FI NEEDED");
            updating = false;
            waitingForWifi = true;
            scheduleUpdate(UpdateScheduleType.SCHEDULE_UPDATE_ON_ERROR);
            return;
        }
        if (!isNetworkConnected()) {
            AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:startCatalogUpdate NETWORK NEEDED");
            updating = false;
            scheduleUpdate(UpdateScheduleType.SCHEDULE_UPDATE_ON_ERROR);
            return;
        }
        // Asynchronous: the rest of the run continues in onVersionLoaded.
        checkCatalogVersion();
    }

    private AssetCatalog getSavedCatalog() {
        AssetDatabase db = AssetDatabase.getInstance();
        return db.getPendingCatalog();
    }

    private boolean hasSavedCatalog() {
        AssetCatalog catalog = getSavedCatalog();
        return catalog != null;
    }

    /**
     * Besides checking, this assigns the pending catalog to the catalog field and loads its
     * contents. It returns false at the first group, section or bundle, or file inside one,
     * without a path, and finally requires the catalog thumbnail path.
     */
    private boolean isCatalogComplete() {
        catalog = getSavedCatalog();
        if (catalog == null) {
            return false;
        }
        AssetDatabase.getInstance().loadCatalogContents(catalog);
        for (AssetGroup group: catalog.getGroups()) {
            if (group.getPath() == null) {
                return false;
            }
            for (GroupFile file: group.getFiles()) {
                if (file.getPath() == null) {
                    return false;
                }
            }
        }
        for (AssetSection section: catalog.getSections()) {
            if (section.getPath() == null) {
                return false;
            }
            for (SectionFile file: section.getFiles()) {
                if (file.getPath() == null) {
                    return false;
                }
            }
        }
        for (AssetBundle bundle: catalog.getBundles()) {
            if (bundle.getPath() == null) {
                return false;
            }
            for (BundleFile file: bundle.getFiles()) {
                if (file.getPath() == null) {
                    return false;
                }
            }
        }
        if (catalog.getThumbnailPath() == null) {
            return false;
        }
        return true;
    }

    /**
     * Downloads the version object first so an unchanged catalog costs only that small download.
     */
    private void checkCatalogVersion() {
        AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:startCatalogUpdate GET JSON for version check");
        getVersionLoader().addOnCompleteListener((loader) -> onVersionLoaded(loader));
    }

    /**
     * loader.get throws if the download or parse failed. Locale and device type are set on the
     * downloaded object before comparing, so a locale change alone counts as a change.
     */
    private void onVersionLoaded(CountingTask<AssetCatalog> loader) {

        try {
            catalog = loader.get();
            Locale locale = LocaleUtil.getCurrentLocale(getResources());
            String deviceType = DeviceUtil.getDeviceType(this);
            catalog.setLocale(locale.toString());
            catalog.setDeviceType(deviceType);

            AssetCatalog oldCatalog = AssetDatabase.getInstance().getCurrentCatalog();
            if (hasCatalogChanged(catalog, oldCatalog)) {
                // force is true because the change is already known, so onCatalogLoaded skips its
                // own comparison.
                fetchCatalog(true);
            } else {
                AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:startCatalogUpdate NO CHANGE");
                saveLastUpdateTime();
                scheduleUpdate(UpdateScheduleType.SCHEDULE_UPDATE_ON_SUCCESS);
            }
        } catch (Exception e) {
            AppLog.error("SPROCKET_LOG", "DownloadCloudAssetsService:startCatalogUpdate ERROR: " + e.toString());
            // A 404 from S3 arrives as the cause of the thrown exception; only that case falls
            // back to the full catalog, and any other error schedules a retry.
            boolean versionNotFound = (e.getCause() instanceof AmazonS3Exception) && ((AmazonS3Exception)e.getCause()).getStatusCode() == HttpStatusCode.NOT_FOUND.getCode();
            if (versionNotFound) {
                // No version file available, fetch the full catalog instead
                fetchCatalog(false);
            } else {
                scheduleUpdate(UpdateScheduleType.SCHEDULE_UPDATE_ON_ERROR);
            }
        }
    }

    private void fetchCatalog(boolean force) {
        AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:startCatalogUpdate GET JSON");
        // Asynchronous like the version check; onCatalogLoaded carries the force flag through.
        getCurrentCatalogLoader().addOnCompleteListener((loader) -> onCatalogLoaded(force, loader));
    }

    /**
     * Downloads and prepares the full catalog, then either resumes a stored pending catalog, or
     * stores the new one as incomplete, before queueing downloads.
     */
    private void onCatalogLoaded(boolean force, CountingTask<AssetCatalog> loader) {

        try {
            catalog = loader.get();
            Locale locale = LocaleUtil.getCurrentLocale(getResources());
            String deviceType = DeviceUtil.getDeviceType(this);
            catalog.setLocale(locale.toString());
            catalog.setDeviceType(deviceType);

            AssetDatabase db = AssetDatabase.getInstance();
            // Without force, this is the only comparison with the current catalog, used when the
            // version object was missing.
            if (!force) {
                AssetCatalog currentCatalog = db.getCurrentCatalog();
                if (!hasCatalogChanged(catalog, currentCatalog)) {
                    AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:startCatalogUpdate NO CHANGE");
                    saveLastUpdateTime();
                    scheduleUpdate(UpdateScheduleType.SCHEDULE_UPDATE_ON_SUCCESS);
                    return;
                }
            }

            // Cleared once a changed catalog is accepted, so later download failures start a fresh
            // retry sequence.
            clearRetryCount();

            // Per-run flags are reset before any download can report a failure or record a changed
            // asset.
            errorReported = false;
            stickersChanged = false;
            framesChanged = false;

            // Look for a stored catalog that is usable
            AssetCatalog newCatalog = db.getPendingCatalog();
            // A pending catalog is resumed only when its locale, epoch and version all match the
            // downloaded one; otherwise it is marked inactive and a new catalog is stored.
            boolean needNew = true;
            if (newCatalog != null) {
                if (!hasCatalogChanged(catalog, newCatalog) && locale.toString().equals(newCatalog.getLocale())) {
                    AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:startCatalogUpdate RESUME");
                    db.loadCatalogContents(newCatalog);
                    catalog = newCatalog;
                    needNew = false;
                } else {
                    AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:startCatalogUpdate DISCARD");
                    newCatalog.setState(AssetCatalogState.INACTIVE.toInt());
                    db.saveCatalog(newCatalog, false);
                }
            }
            if (needNew) {
                AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:startCatalogUpdate NEW");
                // Stored as incomplete until applyCatalogUpdate marks it current, so an
                // interrupted run leaves a pending catalog to resume.
                catalog.setState(AssetCatalogState.INCOMPLETE.toInt());
                catalog.initialize(this, locale, deviceType);
                db.saveCatalog(catalog, true);
            }
            // Exceptions thrown while queueing downloads also reach the catch below and schedule a
            // retry.
            startAssetDownloads();
        } catch (Exception e) {
            AppLog.error("SPROCKET_LOG", "DownloadCloudAssetsService:startCatalogUpdate ERROR: " + e.toString());
            scheduleUpdate(UpdateScheduleType.SCHEDULE_UPDATE_ON_ERROR);
        }
    }

    /**
     * Mirrors the first-start setup in onStartCommand; clearing started makes the next start
     * register the receiver again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:onDestroy");
        if (started) {
            started = false;
            updating = false;
            waitingForWifi = false;
            unregisterConnectivityReceiver();
        }
    }

    /**
     * Queues downloads in a fixed order: the catalog's own requests, then each bundle, section and
     * group followed by its files. Items that already have local paths are skipped, and items
     * unchanged from the current catalog reuse its paths without downloading.
     */
    public void startAssetDownloads() {
        synchronized (this) {
            AssetDatabase database = AssetDatabase.getInstance();
            AssetCatalog oldCatalog = database.getCurrentCatalog();
            assetDownloader = new AssetDownloader();
            deactivateCatalog(database, catalog);
            for (AssetBundle bundle: catalog.getBundles()) {
                processCatalogFile(database, oldCatalog, bundle);
                for (BundleFile file: bundle.getFiles()) {
                    processCatalogAsset(database, oldCatalog, file);
                }
            }
            for (AssetSection section: catalog.getSections()) {
                processCatalogFile(database, oldCatalog, section);
                for (SectionFile file: section.getFiles()) {
                    processCatalogAsset(database, oldCatalog, file);
                }
            }
            for (AssetGroup group: catalog.getGroups()) {
                processCatalogFile(database, oldCatalog, group);
                for (GroupFile file: group.getFiles()) {
                    processCatalogAsset(database, oldCatalog, file);
                }
            }
        }

        // The downloading notification and the start metric appear only when at least one request
        // was queued.
        if (assetDownloader.getPendingCount() > 0) {
            showNotification(NotificationType.DOWNLOADING, 0);
            downloadingAssets = true;
            MetricsManager.getInstance(getApplicationContext()).trackCloudAssetsDownloadStarted();
        }
        assetDownloader.start(new DownloadListener() {

            @Override
            public void onProgress(int percentComplete, boolean fullPartialThreshold) {
                // fullPartialThreshold triggers the partial-download broadcast; if it fires at 100
                // percent while the database is locked, a one-day alarm is set and the service
                // stops without waiting for completion.
                showNotification(NotificationType.DOWNLOADING, percentComplete);
                if (fullPartialThreshold) {
                    sendPartialDownloadEvent();
                    if (percentComplete == 100) {
                        if (isDatabaseLocked()) {
                            catalogMissing = true;
                            scheduleAlarm(UpdateIntervalType.LONG_INTERVAL_UPDATE);
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
                onDownloadSucceeded();
            }

            @Override
            public void onError(Throwable error) {
                onDownloadFailed(error);
            }
        });
    }

    /**
     * Queues the catalog-level requests; their task re-saves the catalog record, passing false as
     * the second argument.
     */
    private void deactivateCatalog(AssetDatabase database, AssetCatalog catalog) {
        downloadAssets(catalog.getDownloadRequests(new AssetTask() {
            @Override
            public void execute() {
                database.saveCatalog(catalog, false);
            }
        }));
    }

    /**
     * Works only on files without a local path. Unchanged files, judged by checksum against the
     * same type and name in the current catalog, take the old path; new or changed ones are
     * downloaded.
     */
    private void processCatalogFile(AssetDatabase database, AssetCatalog oldCatalog, CatalogFile catalogFile) {
        if (catalogFile.getPath() == null) {
            if (oldCatalog != null) {
                CatalogFile oldFile = database.findCatalogFile(oldCatalog.getId(), catalogFile.getType(), catalogFile.getName());
                if (oldFile != null) {
                    if (hasFileChanged(catalogFile, oldFile)) {
                        saveCatalogFile(database, catalogFile);
                    } else {
                        catalogFile.setPath(oldFile.getPath());
                        database.saveCatalogFile(catalogFile, false);
                    }
                } else {
                    saveCatalogFile(database, catalogFile);
                }
            } else {
                saveCatalogFile(database, catalogFile);
            }
        }
    }

    /**
     * The task persists the file record; downloadAssets queues each of the file's requests on the
     * shared downloader.
     */
    private void saveCatalogFile(AssetDatabase database, CatalogFile file) {
        downloadAssets(file.getDownloadRequests(new AssetTask() {
            @Override
            public void execute() {
                database.saveCatalogFile(file, false);
            }
        }));
    }

    /**
     * Needs both a path and a thumbnail path to skip. An unchanged asset copies both from the
     * current catalog's asset of the same type and name.
     */
    private void processCatalogAsset(AssetDatabase database, AssetCatalog oldCatalog, CatalogAsset catalogAsset) {
        if (catalogAsset.getPath() == null || catalogAsset.getThumbnailPath() == null) {
            if (oldCatalog != null) {
                CatalogAsset oldAsset = database.findCatalogAsset(oldCatalog.getId(), catalogAsset.getAssetType(), catalogAsset.getName());
                if (oldAsset != null) {
                    if (hasAssetChanged(catalogAsset, oldAsset)) {
                        saveCatalogAsset(database, catalogAsset);
                    } else {
                        catalogAsset.setThumbnailPath(oldAsset.getThumbnailPath());
                        catalogAsset.setPath(oldAsset.getPath());
                        database.saveCatalogAsset(catalogAsset);
                    }
                } else {
                    saveCatalogAsset(database, catalogAsset);
                }
            } else {
                saveCatalogAsset(database, catalogAsset);
            }
        }
    }

    /**
     * The change flags accumulate with |=. Example: one frame and no sticker queued in a run
     * leaves framesChanged true and stickersChanged false, giving the Frames message.
     */
    private void saveCatalogAsset(AssetDatabase database, CatalogAsset asset) {
        mCurrentDownloadingAsset = asset.getAssetType().toInt();
        framesChanged |= AssetType.FRAME.equals(asset.getAssetType());
        stickersChanged |= AssetType.STICKER.equals(asset.getAssetType());
        downloadAssets(asset.getDownloadRequests(new AssetTask() {
            @Override
            public void execute() {
                database.saveCatalogAsset(asset);
            }
        }));
    }

    /**
     * Every request downloads into the app cache directory; a failure completes the request with
     * null instead of throwing, so one failed file does not stop the loop.
     */
    private void downloadAssets(List<AssetRequest> requests) {
        final String cachePath = CacheUtil.getCacheDirPath(this);
        for (AssetRequest request : requests) {
            assetDownloader.download(cachePath, request.getUrl(), new AssetCallback() {

                @Override
                public void onSuccess(String path) {
                    request.complete(path);
                }

                @Override
                public void onFailure(Throwable t) {
                    request.complete(null);
                }
            });
        }
    }

    /**
     * A missing old catalog always counts as changed; otherwise any case-sensitive difference in
     * locale, epoch or version does. Example: same epoch and version but locale "en_US" versus
     * "fr_FR" returns true.
     */
    private boolean hasCatalogChanged(AssetCatalog newCatalog, AssetCatalog oldCatalog) {
        if (oldCatalog == null) {
            return true;
        }
        boolean localeEqual = newCatalog.getLocale().equals(oldCatalog.getLocale());
        boolean epochEqual = newCatalog.getEpoch().equals(oldCatalog.getEpoch());
        boolean versionEqual = newCatalog.getVersion().equals(oldCatalog.getVersion());
        AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:hasCatalogChanged:locale(" + (localeEqual ? "NO" : "YES") + "):epoch(" + (epochEqual ? "NO" : "YES") + "):version(" + (versionEqual ? "NO" : "YES") + ")"
        );
        return !(localeEqual && epochEqual && versionEqual);
    }

    private boolean hasFileChanged(CatalogFile newFile, CatalogFile oldFile) {
        if (oldFile == null) {
            return true;
        }
        // Checksums compare case-insensitively, so "A1B2" and "a1b2" count as the same file.
        return !newFile.getChecksum().equalsIgnoreCase(oldFile.getChecksum());
    }

    /**
     * Product version must match exactly, while product type and layout compare
     * case-insensitively; any difference marks the asset for download.
     */
    private boolean hasAssetChanged(CatalogAsset newAsset, CatalogAsset oldAsset) {
        if (oldAsset == null) {
            return true;
        }
        boolean productVersionEqual = newAsset.getProductVersion().equals(oldAsset.getProductVersion());
        boolean productTypeEqual = newAsset.getProductType().equalsIgnoreCase(oldAsset.getProductType());
        boolean layoutEqual = newAsset.getLayout().equalsIgnoreCase(oldAsset.getLayout());
        return !(productTypeEqual && layoutEqual && productVersionEqual);
    }

    /**
     * Several downloads may fail in one run; errorReported makes only the first cleanup, retry
     * schedule and metric happen.
     */
    private void onDownloadFailed(Throwable error) {
        synchronized (this) {
            if (errorReported) {
                return;
            }
            errorReported = true;
            clearOldFiles();
            if (error instanceof NoSpaceAvailableException) {
                showNoSpaceWarning();
            }
            if (error instanceof WifiNetworkNotAvailableException) {
                AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:onDownloadAssetFailed wifi not available");
            }
            scheduleUpdate(UpdateScheduleType.SCHEDULE_UPDATE_ON_ERROR);
            reportError(error);
        }
    }

    /**
     * The greedy pattern matches up to the last colon followed by whitespace. Example:
     * "java.io.IOException: Read failed" splits into "" and "Read failed", and "Read failed" is
     * tracked; a message with no such colon is kept whole.
     */
    private void reportError(Throwable error) {
        String errorMessage = error.getLocalizedMessage() != null ? error.getLocalizedMessage() : error.toString();
        String[] errorSplit = errorMessage.split(".*:\\s");
        errorMessage = errorSplit[errorSplit.length - 1];
        trackError(errorMessage);
    }

    private void trackError(String error) {
        MetricsManager.getInstance(getApplicationContext()).trackCloudAssetsDownloadError(error);
    }

    private void showNoSpaceWarning() {
        InAppNotificationHelper.show(InAppNotificationHelper.createNoSpaceNotification(getResources()));
    }

    /**
     * Applies the finished catalog, drops the reference and releases the downloader.
     */
    private void onDownloadSucceeded() {
        AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:onDownloadAssetSucceeded:apply update");
        applyCatalogUpdate(catalog);
        catalog = null;
        if (assetDownloader != null) {
            assetDownloader.release();
        }
    }

    /**
     * The previous current catalog is marked inactive before the new one becomes current. The last
     * update time is saved before scheduleUpdate, so isUpdateDue is false and the next check is
     * set a day out. File cleanup runs after the state switch.
     */
    private void applyCatalogUpdate(AssetCatalog newCatalog) {
        postCatalogUpdatingEvent();
        AssetDatabase database = AssetDatabase.getInstance();
        AssetCatalog oldCatalog = database.getCurrentCatalog();
        if (oldCatalog != null) {
            oldCatalog.setState(AssetCatalogState.INACTIVE.toInt());
            database.saveCatalog(oldCatalog, false);
        }
        // Thumbnail path is captured here for the in-app message shown after the events.
        String key = newCatalog.getThumbnailPath();
        newCatalog.setState(AssetCatalogState.CURRENT.toInt());
        database.saveCatalog(newCatalog, false);
        saveLastUpdateTime();
        clearOldFiles();
        postCatalogUpdatedEvent();
        sendDownloadCompleteEvent();
        showCatalogUpdateNotification(key);
        scheduleUpdate(UpdateScheduleType.SCHEDULE_UPDATE_ON_SUCCESS);
        trackCatalogUpdate();
    }

    private void trackCatalogUpdate() {
        MetricsManager.getInstance(getApplicationContext()).trackCloudAssetsDownloadCompleted();
    }

    private void postCatalogUpdatingEvent() {
        EventBus.getDefault().post(new CatalogUpdatingEvent());
    }

    private void postCatalogUpdatedEvent() {
        EventBus.getDefault().post(new CatalogUpdatedEvent());
    }

    private void sendPartialDownloadEvent() {
        sendEvent("cloud_assets_update_partial_download");
    }

    private void sendNoNetworkEvent() {
        sendEvent("cloud_assets_message_no_network");
    }

    private void sendDownloadCompleteEvent() {
        // Resetting the shared type code tells readers that no download is in progress.
        mCurrentDownloadingAsset = -1;
        sendEvent("cloud_assets_update_complete_download");
    }

    /**
     * Local broadcast inside the app with only an action and no extras; receivers react to the
     * action name alone.
     */
    private void sendEvent(String eventName) {
        AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:sendEvent - " + eventName);
        Intent intent = new Intent(eventName);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Shows nothing when neither kind changed. Example: stickers and frames both changed gives
     * Both, only stickers gives Stickers, only frames gives Frames; the thumbnail bytes are read
     * only if that file exists, otherwise null is passed.
     */
    private void showCatalogUpdateNotification(String thumbnail) {
        if (stickersChanged || framesChanged) {
            InAppNotificationHelper.CatalogUpdateType type = InAppNotificationHelper.CatalogUpdateType.Both;
            if (!framesChanged) {
                type = InAppNotificationHelper.CatalogUpdateType.Stickers;
            } else if (!stickersChanged) {
                type = InAppNotificationHelper.CatalogUpdateType.Frames;
            }
            byte[] bytes = new File(thumbnail).exists() ? FileUtil.readBytes(thumbnail) : null;
            InAppNotificationHelper.show(InAppNotificationHelper.createCatalogUpdateNotification(getResources(), type, bytes));
        }
    }

    private void clearOldFiles() {
        // Asynchronous: the database hands the unused paths to removeFiles when its lookup
        // finishes.
        AssetDatabase.getInstance().getUnusedFilePaths((paths) -> removeFiles(paths));
    }

    private void removeFiles(String[] paths) {
        deleteFilePaths(paths);
    }

    /**
     * Null entries and paths that no longer exist are skipped; the result of delete is not
     * checked.
     */
    private void deleteFilePaths(String... paths) {
        for (String path : paths) {
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                    AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:deleteFilePaths deleting " + path);
                }
            }
        }
    }

    /**
     * The object key comes from a feature flag chosen in getCurrentCatalogKey.
     */
    private CountingTask<AssetCatalog> getCurrentCatalogLoader() {
        return downloadCatalog(getCurrentCatalogKey());
    }

    private CountingTask<AssetCatalog> getVersionLoader() {
        return downloadCatalog("current_catalog_version");
    }

    private String getCurrentCatalogKey()  {
        boolean useV2 = FeaturesController.getInstance().isCloudAssetUseV2Json(this);
        if (useV2) {
            AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:getCloudAssetsCurrentCatalogKey:current_catalog_v2");
            return "current_catalog_v2";
        } else {
            AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:getCloudAssetsCurrentCatalogKey:current_catalog");
            return "current_catalog";
        }
    }

    private String getIdentityPoolId() {
        return FeaturesController.getInstance().getCloudAssetsServer(this).getIdentityPool();
    }

    private String getBucketName() {
        return FeaturesController.getInstance().getCloudAssetsServer(this).getBucket();
    }

    /**
     * Returns at once with an unfinished task. The S3 object named by key downloads into a cache
     * file of the same name using Cognito credentials in region US_WEST_2. On COMPLETED the file
     * is parsed with Gson and the task completes; a parse or transfer error fails the task.
     */
    private CountingTask<AssetCatalog> downloadCatalog(String key) {
        final CountingTask<AssetCatalog> loader = new CountingTask<>();
        final String identityPoolId = getIdentityPoolId();
        final String bucketName = getBucketName();

        final File cacheFile = new File(getApplicationContext().getCacheDir(), key);

        final CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(getApplicationContext(),
                identityPoolId,
                Regions.US_WEST_2);

        final AmazonS3 s3 = new AmazonS3Client(credentialsProvider);

        s3.setRegion(Region.getRegion(Regions.US_WEST_2));

        TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

        transferUtility.download(bucketName, key, cacheFile, new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                AppLog.debug("SPROCKET_LOG", "DownloadCloudAssetsService:getCloudAssets:onStateChanged " + state.toString());
                // Only COMPLETED is acted on; all other states are just logged, and errors arrive
                // through onError.
                if (state == TransferState.COMPLETED) {
                    try {
                        Gson gson = new Gson();
                        FileReader fileReader = new FileReader(cacheFile);
                        AssetCatalog catalog = gson.fromJson(fileReader, AssetCatalog.class);
                        loader.complete(catalog);
                    } catch (Exception e) {
                        AppLog.error("SPROCKET_LOG", "DownloadCloudAssetsService:getCloudAssets:onStateChanged ERROR:  " + e.toString());
                        loader.fail(e);
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                AppLog.debug("SPROCKET_LOG", String.format("DownloadCloudAssetsService:getCloudAssets:onProgressChanged: %d/%d", bytesCurrent, bytesTotal));
            }

            @Override
            public void onError(int id, Exception ex) {
                AppLog.error("SPROCKET_LOG", "DownloadCloudAssetsService:getCloudAssets:onError ERROR:  " + ex.toString());
                loader.fail(ex);
            }
        });

        return loader;
    }

    private static long getLongIntervalMillis() {
        // 24 hours: 86,400,000 ms.
        return (1000 * 60 * 60 * 24);
    }

    private static long getShortIntervalMillis() {
        // 5 minutes: 300,000 ms.
        return (1000 * 60 * 5);
    }

    /**
     * Each constant pairs an S3 bucket name with a Cognito identity pool id, exposed through
     * getBucket and getIdentityPool.
     */
    public enum AssetsEnvironment {
        DEV ("cloud-asset-service-test", "us-west-2:DEV_IDENTITY_POOL_ID_PLACEHOLDER"),
        STG ("cloud-asset-service-staging", "us-west-2:DEV_IDENTITY_POOL_ID_PLACEHOLDER"),
        PRD ("cloud-asset-service-prod", "us-west-2:PRD_IDENTITY_POOL_ID_PLACEHOLDER");

        private String bucket;
        private String identityPool;

        public String getBucket() {
            return bucket;
        }

        public String getIdentityPool() {
            return identityPool;
        }

        AssetsEnvironment(String bucket, String identityPool) {
            this.bucket = bucket;
            this.identityPool = identityPool;
        }
    }
}
