/*
 * Runs the printer firmware update flow. It reads the connected printer's state, asks the firmware
 * web service for newer versions, and gets each update's file, either reused from the local cache
 * or downloaded. It stores each file's decryption info beside the file in the cache, then either
 * shows an upgrade dialog or sends the encrypted files to the printer. A static API client and
 * environment are shared by every instance, and the constructor chooses which server they point
 * at. The check status on BaseActivity is set to EXECUTING at the start, DONE when the printer is
 * up to date, and READY on any error. Downloads run concurrently, and a FilesDownloadObserver
 * collects the per-token results into a token-to-EncryptionInfo map that drives the send step.
 */
package com.hp.impulse.sprocket.network.softwareupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.activity.GalleryActivity;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.model.PrinterError;
import com.hp.impulse.sprocket.model.WebFirmwareInfo;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.FirmwareToPrinter;
import com.hp.impulse.sprocket.urbanAirship.UAEvents;
import com.hp.impulse.sprocket.util.Cache;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.DeviceUtil;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.HttpStatusCode;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.WebFirmwareUtil;
import com.hp.impulselib.actions.FetchInformationAction;
import com.hp.impulselib.actions.listeners.FetchInformationListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SoftwareUpdateController {

    /**
     * Shared by every instance. It is rebuilt only by changeEnvironment, so all controllers talk
     * to the server chosen most recently.
     */
    private static SoftwareUpdateAPI softwareUpdateAPI;
    /**
     * Environment the shared client was last built for. It starts as null, so the first
     * construction always builds a client.
     */
    private static SoftwareUpdateAPI.Environment environment;


    /**
     * Appended to a firmware file's cache key to form the key under which that file's
     * EncryptionInfo JSON is stored. The file and its crypto are therefore two separate cache
     * entries.
     */
    private final static String ENCRYPTION_CACHE_SUFFIX = "CRY";
    /**
     * Key algorithm and cipher transformation used by decryptFileToMemory. The key is built as an
     * AES key and used in GCM mode without padding.
     */
    public static String SECRET_ALGORITHM = "AES";
    public static String CIPHER_TRANSFORMATION = "AES/GCM/NoPadding";

    /**
     * Maps the feature-configured firmware server to an API environment. A value outside the three
     * cases matches no branch, so the shared client is left as it was.
     */
    public SoftwareUpdateController(Context context) {

        WebFirmwareUtil.FirmwareServer firmwareServerEnum = FeaturesController.get().getFirmwareServer(context);
        switch (firmwareServerEnum) {
            case DEV:
                changeEnvironment(SoftwareUpdateAPI.Environment.DEV,context);
                break;
            case STG:
                changeEnvironment(SoftwareUpdateAPI.Environment.STAGE,context);
                break;
            case PRD:
                changeEnvironment(SoftwareUpdateAPI.Environment.PROD,context);
                break;
        }
    }

    /**
     * Rebuilds the client only on an actual change, so constructing many controllers for the same
     * server reuses one client. Because both fields are static, a switch made here affects every
     * other instance.
     */
    private void changeEnvironment(SoftwareUpdateAPI.Environment e , Context context) {
        if (environment != e) {
            environment = e;
            softwareUpdateAPI = SWUpdateAPIGenerator.create(e, context);
        }
    }



    /**
     * Entry point of the automatic check. It fetches the printer's info, checks for new versions
     * with that state, and then goes to the up-to-date, download-and-install, or error handling.
     * shouldCheckBackGround is passed through to decide whether a download ends with a dialog or
     * an immediate send.
     */
    public void checkFirmwareUpgrade(final BaseActivity activityContext, final FirmwareUpdateProcessListener firmwareUpdateProcessListener, final boolean shouldCheckBackGround) {

        Log.d("SPROCKET_LOG", "SoftwareUpdateController:checkFirmwareUpgrade FW_UPGRADE starting process");

        // Bridges the device-info fetch to the version check. Each CheckVersionListener outcome is
        // routed to this controller's private handlers, with the caller's process listener
        // captured for them.
        FetchInformationListener fetchListener = new FetchInformationListener() {
            @Override
            public void onDeviceState(final SprocketDevice device, final SprocketDeviceState deviceState) {
                checkForNewVersion(device, deviceState, shouldCheckBackGround, activityContext, new CheckVersionListener() {
                    @Override
                    public void onIsUpToDate(BaseActivity activity) {
                        SoftwareUpdateController.this.onIsUpToDate(activity, firmwareUpdateProcessListener);
                    }

                    @Override
                    public void onHasUpdatesAvailable(CheckVersionResponse body, boolean b, BaseActivity activity) {
                        SoftwareUpdateController.this.onHasUpdatesAvailable(body, b, activity, firmwareUpdateProcessListener, deviceState, device);
                    }

                    @Override
                    public void onHasErrorOnCheckVersion(Response<CheckVersionResponse> response, BaseActivity activity) {
                        errorOnCheckVersion(response, activity, firmwareUpdateProcessListener);
                    }

                    @Override
                    public void onHasErrorOnCheckVersion(Throwable t, BaseActivity activity) {
                        errorOnCheckVersion(t, activity, firmwareUpdateProcessListener);
                    }

                });
            }

            @Override
            public void onError(SprocketException error) {
                // A failed device fetch takes the same path as a failed version check: it is
                // logged and the check status goes back to READY.
                errorOnCheckVersion(error, activityContext, firmwareUpdateProcessListener);
            }
        };

        // Marked EXECUTING before the asynchronous fetch starts. Every later branch sets a final
        // status (DONE or READY), except the update path, which leaves it unchanged.
        BaseActivity.setCheckFirmwareStatus(Constants.CheckFirmwareStatus.EXECUTING);
        new FetchInformationAction(activityContext.getSprocketService(), fetchListener).run();

    }


    /**
     * Needs non-null state, accessory info, device and device type. Otherwise no request is sent,
     * the listener is never called, and the status is reset to READY so a new check can start.
     */
    public void checkForNewVersion(final SprocketDevice device, final SprocketDeviceState deviceState, final boolean shouldCheckBackGround, final BaseActivity activityContext, final CheckVersionListener checkVersionListener) {
        if (deviceState != null && deviceState.getInfo() != null && device != null && device.getDeviceType() != null) {
            softwareUpdateAPI.checkNewVersion(CheckVersionRequestData.build(device, deviceState))
                    .enqueue(new Callback<CheckVersionResponse>() {
                        @Override
                        public void onResponse(Call<CheckVersionResponse> call, Response<CheckVersionResponse> response) {
                            // Three outcomes. A 2xx response with a non-empty update list means
                            // updates are available. A 2xx response with a null body, null list or
                            // empty list means up to date. Any non-2xx response is reported as an
                            // error.
                            if (response.isSuccessful() && hasUpdates(response)) {
                                CheckVersionResponse checkVersionResponse = filterOneVersionPerScope(response.body());

                                checkVersionListener.onHasUpdatesAvailable(checkVersionResponse, shouldCheckBackGround, activityContext);
                            } else if (response.isSuccessful()) {
                                checkVersionListener.onIsUpToDate(activityContext);
                            } else {
                                checkVersionListener.onHasErrorOnCheckVersion(response, activityContext);
                            }
                        }

                        // Keeps only the first update seen for each scope, in server order, and
                        // rewrites the body in place. For example, [A(scope X), B(scope X),
                        // C(scope Y)] becomes A and C. The resulting list order follows HashMap
                        // iteration, not the server's order.
                        private CheckVersionResponse filterOneVersionPerScope(CheckVersionResponse body) {
                            List<CheckVersionResponse.Update> updates = body.getUpdates();

                            Map<FirmwareType, CheckVersionResponse.Update> mapped = new HashMap<>(3);
                            for (CheckVersionResponse.Update u : updates) {
                                if (!mapped.containsKey(u.getScope())) {
                                    mapped.put(u.getScope(), u);
                                }
                            }

                            body.setUpdates(new ArrayList(mapped.values()));

                            return body;
                        }

                        @Override
                        public void onFailure(Call<CheckVersionResponse> call, Throwable t) {
                            // Transport failures and failures to read or parse the response arrive
                            // here, not in onResponse.
                            checkVersionListener.onHasErrorOnCheckVersion(t, activityContext);
                        }
                    });
        } else {
            logErrorAndResetFirmwareCheckStatus("Invalid device or deviceState returned", activityContext);
        }
    }


    /**
     * Starts one download per update, all sharing one observer. The observer reports per-file and
     * byte progress, and calls onCompleteDownload with the token-to-EncryptionInfo map once it has
     * heard from every file.
     */
    public void downloadAndSaveFirmwareFiles(final CheckVersionResponse checkVersionResponse, final BaseActivity activityContext, final DownloadFirmwareFilesListener downloadFirmwareFilesListener) {

        FilesDownloadObserver filesDownloadObserver = new FilesDownloadObserver(checkVersionResponse, softwareUpdateAPI,
                filesEncrypted -> downloadFirmwareFilesListener.onCompleteDownload(filesEncrypted),
                new FilesDownloadObserver.DownloadedFileEventListener() {
            @Override
            public void newFileDownloaded(int total, int downloaded) {
                downloadFirmwareFilesListener.onNewFileDownloaded(total, downloaded);
            }

            @Override
            public void updateTotalDownloaded(long total, long downloaded) {
                downloadFirmwareFilesListener.updateTotalDownloaded(total, downloaded);
            }
        });

        // Reports zero of N files done before any request starts. For example, three updates give
        // (3, 0).
        downloadFirmwareFilesListener.onNewFileDownloaded(checkVersionResponse.getUpdates().size(), 0);

        // Totals shared by every download callback, which may run on different threads, hence the
        // atomics. totalBytes grows as each response's length becomes known, so the
        // downloaded/total ratio can drop when a new file starts.
        AtomicLong totalBytes = new AtomicLong(0);
        AtomicLong downloadedBytesCount = new AtomicLong(0);
        for (CheckVersionResponse.Update update : checkVersionResponse.getUpdates()) {
            downloadFileByToken(activityContext, update, checkVersionResponse.getReference(), filesDownloadObserver,totalBytes,downloadedBytesCount);
        }
    }

    /**
     * Pairs each update with its cached file and its encryption data, keyed by token, and sends
     * them only if every update could be paired.
     */
    public void sendFirmwareToPrinter(final CheckVersionResponse checkVersionResponse,
                                      final Map<String, EncryptionInfo> filesEncrypted,
                                      final BaseActivity activityContext,
                                      final FirmwareToPrinter.FirmwareSendListener firmwareSendListener
    ) {

        Map<String, FirmwareFileAndEncryptionData> mapFirmwareFileAndCrypto = new HashMap<>();
        for (CheckVersionResponse.Update update : checkVersionResponse.getUpdates()) {
            String token = update.getToken();
            EncryptionInfo encryptionInfo = filesEncrypted.get(token);
            // Updates without encryption info, typically failed downloads, are skipped here, and
            // the size check below turns that into an error.
            if (encryptionInfo != null) {
                mapFirmwareFileAndCrypto.put(token, new FirmwareFileAndEncryptionData(update, getFirmwareFileFromCache(activityContext, checkVersionResponse.getReference(), update), filesEncrypted.get(token).getCrypto()));
            }
        }

        // A smaller map means at least one update could not be prepared, so nothing is sent and
        // the listener gets a single onError.
        if (mapFirmwareFileAndCrypto.size() < checkVersionResponse.getUpdates().size()) {
            // some update has no encryption info
            firmwareSendListener.onError(new Exception("Error on files preparation"));
        } else {
            // Posted to the main looper, so the printer transfer always starts on the UI thread
            // whatever thread finished the downloads.
            new Handler(Looper.getMainLooper()).post(() -> {
                FirmwareToPrinter.sendEncrypted(mapFirmwareFileAndCrypto, activityContext.getSprocketService(), firmwareSendListener);
            });
        }
    }

    /**
     * Returns whatever the cache holds under the file key. hasFirmwareFileAndCryptoOnCache treats
     * a null result as absent.
     */
    private File getFirmwareFileFromCache(Context context, CheckVersionRequestData.Reference reference, CheckVersionResponse.Update update) {
        return Cache.getInstance(context).get(generateCacheKeyForFirmwareFile(reference, update));
    }


    /**
     * HTTP error from the version check. Only the status code is logged, and the check status is
     * reset to READY so a later check can run.
     */
    private void errorOnCheckVersion(Response<CheckVersionResponse> response, BaseActivity activityContext, FirmwareUpdateProcessListener firmwareUpdateProcessListener) {
        logErrorAndResetFirmwareCheckStatus("NOT_OK - code: " + HttpStatusCode.fromValue(response.code()), activityContext);
    }

    /**
     * Transport or fetch failure. Its message is logged, and the status is reset to READY as in
     * the HTTP case.
     */
    private void errorOnCheckVersion(Throwable response, BaseActivity activityContext, FirmwareUpdateProcessListener firmwareUpdateProcessListener) {
        logErrorAndResetFirmwareCheckStatus(response.getMessage(), activityContext);
    }

    /**
     * Up to date. Clears the cache, resets the apply modal only when the activity is visible,
     * marks the check DONE and tags the user as up to date.
     */
    private void onIsUpToDate(BaseActivity activityContext, FirmwareUpdateProcessListener firmwareUpdateProcessListener) {
        Log.d("SPROCKET_LOG", "SoftwareUpdateController:onIsUpToDate FW_UPGRADE - HAS NOT");
        // Drops every cached firmware file and crypto entry, so files left over from earlier
        // update offers are not reused.
        Cache.getInstance(activityContext).deleteAll();

        if (activityContext.isActivityInForeground()) {
            activityContext.resetFirmwareApplyModal();
        }
        BaseActivity.setCheckFirmwareStatus(Constants.CheckFirmwareStatus.DONE);
        UAEvents.setTag("firmware_up_to_date");
    }


    /**
     * Removes the up-to-date tag, downloads every update, saves the crypto, then either shows the
     * upgrade dialog or sends the firmware, depending on background mode.
     */
    private void onHasUpdatesAvailable(final CheckVersionResponse checkVersionResponse, final boolean shouldCheckBackGround, final BaseActivity activityContext, final FirmwareUpdateProcessListener firmwareUpdateProcessListener, final SprocketDeviceState deviceState, final SprocketDevice device) {

        UAEvents.removeTag("firmware_up_to_date");

        downloadAndSaveFirmwareFiles(checkVersionResponse, activityContext, new DownloadFirmwareFilesListener() {
            @Override
            public void onNewFileDownloaded(int totalFiles, int totalDownloadFiles) {
                firmwareUpdateProcessListener.onFilesDownloadedUpdate(totalFiles, totalDownloadFiles);
            }

            // Byte-level progress is not forwarded in this flow; only file counts reach the
            // process listener.
            @Override
            public void updateTotalDownloaded(long max, long downloaded) {

            }

            @Override
            public void onCompleteDownload(Map<String, EncryptionInfo> filesEncrypted) {
                Log.d("SPROCKET_LOG", "SoftwareUpdateController:286 FW_UPGRADE");

                // Crypto is cached before branching. A later run, for example after the user
                // accepts the dialog, can then find both file and crypto cached and skip the
                // download.
                saveCryptosOnCache(checkVersionResponse, filesEncrypted, activityContext);
                // A background check whose background status is not ENABLED never sends firmware.
                // It shows a dialog only when the status is NOT_ENABLED, and any other status does
                // nothing. A foreground check, or background mode ENABLED, sends at once.
                if (shouldCheckBackGround && activityContext.getStatusFirmwareBackground() != Constants.StatusFirmwareBackground.ENABLED) {

                    if (activityContext.getStatusFirmwareBackground() == Constants.StatusFirmwareBackground.NOT_ENABLED) {
                        try {
                            // Shown unless the activity is a GalleryActivity that is not in the
                            // foreground. Any exception while scheduling is only logged.
                            if (!(activityContext instanceof GalleryActivity) || activityContext.isActivityInForeground()) {
                                Log.d("SPROCKET_LOG", "SoftwareUpdateController:onHasUpdatesAvailable FW_UPGRADE build upgrade dialog");
                                // Posted to the UI thread because this completion callback can
                                // arrive on a download worker thread.
                                activityContext.runOnUiThread(() -> buildFirmwareUpgradeDialog(deviceState, device.getDeviceType(), activityContext));
                            }
                        } catch (Exception e) {
                            Log.e("SPROCKET_LOG", "SoftwareUpdateController:onHasUpdatesAvailable FW_UPGRADE error " + e.getMessage());
                        }
                    }
                } else {
                    // Only onProgress, onComplete, onError and onStartSendToPrinter reach the
                    // caller; onGetProgress and onFirmwareError are ignored.
                    sendFirmwareToPrinter(checkVersionResponse, filesEncrypted,
                            activityContext, new FirmwareToPrinter.FirmwareSendListener() {
                                @Override
                                public void onGetProgress(float getProgress) {

                                }

                                @Override
                                public void onProgress(float progress) {
                                    firmwareUpdateProcessListener.onProgress(progress);
                                }

                                @Override
                                public void onComplete() {
                                    firmwareUpdateProcessListener.onComplete();

                                }

                                @Override
                                public void onFirmwareError(String error) {

                                }

                                @Override
                                public void onError(Exception error) {
                                    firmwareUpdateProcessListener.onError(error);
                                }

                                @Override
                                public void onStartSendToPrinter() {
                                    firmwareUpdateProcessListener.onStartSendToPrinter();
                                }

                            });
                }
            }
        });
    }


    /**
     * Saves crypto only for tokens present in the map, so updates whose download failed get no
     * crypto entry.
     */
    private void saveCryptosOnCache(CheckVersionResponse checkVersionResponse, Map<String, EncryptionInfo> filesEncrypted, BaseActivity activityContext) {
        for (CheckVersionResponse.Update update : checkVersionResponse.getUpdates()) {
            String token = update.getToken();
            if (filesEncrypted.get(token) != null) {
                saveCryptoOnCache(checkVersionResponse, filesEncrypted, activityContext, update);
            }
        }
    }

    /**
     * Serializes the update's EncryptionInfo to JSON and stores it under the file key plus the CRY
     * suffix. A write failure is only logged.
     */
    private void saveCryptoOnCache(CheckVersionResponse checkVersionResponse, Map<String, EncryptionInfo> filesEncrypted, BaseActivity activityContext, CheckVersionResponse.Update update) {
        String cacheEncryptionKeyForFirmwareFile = generateCacheKeyForCrypto(checkVersionResponse.getReference(), update);
        try {
            // getBytes uses the platform default charset. getEncryptionInfoOnCache decodes with
            // new String(bytes), also the default, so the round trip matches.
            Cache.getInstance(activityContext).put((new Gson().toJson(filesEncrypted.get(update.getToken()))).getBytes(), cacheEncryptionKeyForFirmwareFile);
        } catch (IOException e) {
            Log.e("SPROCKET_LOG", "SoftwareUpdateController:saveKeysOncache FW_UPGRADE error saving key on cache " + cacheEncryptionKeyForFirmwareFile);
        }
    }

    /**
     * For example, product P, a scope printing as S, and version 1.0 give the file key PS1.0 and
     * the crypto key PS1.0CRY.
     */
    private String generateCacheKeyForCrypto(CheckVersionRequestData.Reference reference, CheckVersionResponse.Update update) {
        return generateCacheKeyForFirmwareFile(reference, update) + ENCRYPTION_CACHE_SUFFIX;
    }

    /**
     * Null-guards every level, so a 2xx response with a missing body or update list counts as no
     * updates.
     */
    private boolean hasUpdates(Response<CheckVersionResponse> cvr) {
        return cvr != null && cvr.body() != null && cvr.body().getUpdates() != null && cvr.body().getUpdates().size() > 0;
    }


    /**
     * Shows nothing unless battery level is reported, the activity is not finishing, and the
     * printer is READY. The upgrade dialog, whose action opens device details, appears when the
     * battery is above the threshold on a non-Studio device, or when checkIfLuzonIsCharging is
     * true. For example, with threshold 50 and battery 60 on a non-Studio printer, the upgrade
     * dialog is shown; at battery 40 and not charging, the battery warning is shown.
     */
    public static void buildFirmwareUpgradeDialog(SprocketDeviceState deviceState, final SprocketDeviceType deviceType, BaseActivity activityContext) {
        Log.d("SPROCKET_LOG", "SoftwareUpdateController:buildFirmwareUpgradeDialog:259 FW_UPGRADE");
        final String deviceTypeValue = GoogleAnalyticsUtil.getDeviceTypeLabel(deviceType);

        final SprocketAccessoryInfo accessoryInfo = deviceState.getInfo();
        // Computed before accessoryInfo is null-checked, so getBatteryState receives whatever the
        // state holds.
        DeviceUtil.BatteryState batteryState = DeviceUtil.getBatteryState(activityContext.getSprocketService(), accessoryInfo);

        if (accessoryInfo != null && accessoryInfo.supportsKey(SprocketAccessoryKey.BATTERY_LEVEL) && !activityContext.isFinishing() && deviceState.getPrinterStatus() == SprocketDeviceState.PrinterStatus.READY) {
            MetricsManager.getInstance(activityContext).sendEventFirmwareUpgradeModalReceived(deviceTypeValue);
            // Threshold comes from feature configuration, and the comparison below is strict: a
            // battery exactly at the threshold does not qualify.
            int batteryTresshold = FeaturesController.get().getBatteryThreshold(activityContext.getApplicationContext());
            if ((accessoryInfo.get(SprocketAccessoryKey.BATTERY_LEVEL).intValue() > batteryTresshold && !deviceTypeValue.equalsIgnoreCase(Constants.DeviceType.SPROCKET_STUDIO.getName()))
                    || activityContext.checkIfLuzonIsCharging(deviceTypeValue, batteryState)) {
                //show upgrade dialog
                DialogUtils.buildDialogUpgrade(activityContext, () -> activityContext.startDeviceDetailActivity(true), null, deviceType).show(activityContext.getSupportFragmentManager());
            } else if (!activityContext.checkIfLuzonIsCharging(deviceTypeValue, batteryState)) {

                // Battery too low and not charging: the warning dialog names the threshold the
                // user must exceed.
                Log.d("SPROCKET_LOG", "SoftwareUpdateController:buildFirmwareUpgradeDialog:38066 ");
                DialogUtils.buildDialogUpgradeBattery(activityContext, batteryTresshold, deviceType).show(activityContext.getSupportFragmentManager());
            } else {
                DialogUtils.buildDialogUpgradeBattery(activityContext, batteryTresshold, deviceType).show(activityContext.getSupportFragmentManager());
            }

        }

    }

    /**
     * Same battery gating as buildFirmwareUpgradeDialog, but with the printer-status check split
     * out. When the battery qualifies, installation starts at once with the given files and web
     * info, with no confirmation dialog. A printer that is not READY gets an error pop-up, which
     * is given mStartInstallation.
     */
    public static void buildFirmwareUpgradeDialogNewFlow(SprocketDevice device, SprocketDeviceState deviceState, final SprocketDeviceType deviceType, BaseActivity activityContext, HashMap<SprocketUpdateParameters.UpdateType, File> newVersionFileMap, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo , Runnable mStartInstallation) {
        Log.d("SPROCKET_LOG", "SoftwareUpdateController:buildFirmwareUpgradeDialog:259 FW_UPGRADE");
        final String deviceTypeValue = GoogleAnalyticsUtil.getDeviceTypeLabel(deviceType);

        final SprocketAccessoryInfo accessoryInfo = deviceState.getInfo();
        DeviceUtil.BatteryState batteryState = DeviceUtil.getBatteryState(activityContext.getSprocketService(), accessoryInfo);

        if (accessoryInfo != null && accessoryInfo.supportsKey(SprocketAccessoryKey.BATTERY_LEVEL) && !activityContext.isFinishing())  {

            if (deviceState.getPrinterStatus() == SprocketDeviceState.PrinterStatus.READY) {
                MetricsManager.getInstance(activityContext).sendEventFirmwareUpgradeModalReceived(deviceTypeValue);
                int batteryTresshold = FeaturesController.get().getBatteryThreshold(activityContext.getApplicationContext());
                if ((accessoryInfo.get(SprocketAccessoryKey.BATTERY_LEVEL).intValue() > batteryTresshold && !deviceTypeValue.equalsIgnoreCase(Constants.DeviceType.SPROCKET_STUDIO.getName()))
                        || activityContext.checkIfLuzonIsCharging(deviceTypeValue, batteryState)) {
                    //start the firmware installation
                    Log.e("alex hw", "SoftwareUpdateController:checkIfLuzonIsCharging:259 FW_UPGRADE");
                    // The device, state, per-type file map and web firmware info are handed
                    // straight to the activity, which runs the installation.
                    activityContext.startFirmwareInstallationProcess(device, deviceState, newVersionFileMap, webFirmwareInfo);
                } else if (!activityContext.checkIfLuzonIsCharging(deviceTypeValue, batteryState)) {
                    Log.d("alex hw", "SoftwareUpdateController:buildFirmwareUpgradeDialog:38000 ");
                    // Clears the download snackbar and any firmware pop-ups first, so the battery
                    // warning is the only firmware prompt left on screen.
                    activityContext.dismissHP600FirmwareDownloadSnackbar();
                    activityContext.dismissFirmwarePopUps();
                    DialogUtils.buildDialogUpgradeBattery(activityContext, batteryTresshold, deviceType).show(activityContext.getSupportFragmentManager());
                } else {
                    activityContext.dismissHP600FirmwareDownloadSnackbar();
                    activityContext.dismissFirmwarePopUps();
                    DialogUtils.buildDialogUpgradeBattery(activityContext, batteryTresshold, deviceType).show(activityContext.getSupportFragmentManager());
                }

            } else {
                // error pop up
                activityContext.dismissHP600FirmwareDownloadSnackbar();
                activityContext.dismissFirmwarePopUps();
                // The title and body come from the printer's current status, so the pop-up
                // explains why the printer is not ready.
                DialogUtils.buildDialogHP600FirmwareUpgradeErrorPopUp( activityContext , PrinterError.getDeviceStatusMessage(activityContext, deviceState.getPrinterStatus()), String.valueOf(PrinterError.getPrintErrorSnackbarMessageFromPrinterErrorStatus(activityContext, deviceState.getPrinterStatus())) ,false, mStartInstallation);

            }
        }
    }


    /**
     * Resetting to READY lets a new check start. The message is only logged, never shown.
     */
    private void logErrorAndResetFirmwareCheckStatus(String message, BaseActivity activityContext) {
        BaseActivity.setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
        Log.d("SPROCKET_LOG", "SoftwareUpdateController FW_UPGRADE " + message);
    }

    /*
    Check if the file has on cache; if not it will download from Firmware API
     */
    private void downloadFileByToken(BaseActivity context, CheckVersionResponse.Update u, CheckVersionRequestData.Reference reference, FilesDownloadObserver filesDownloadObserver, AtomicLong totalBytes, AtomicLong countBytes) {

        // Cache hit path. Both file and crypto exist and the crypto parses, so no request is made.
        if (hasFirmwareFileAndCryptoOnCache(u, reference, context)) {

            Log.d("SPROCKET_LOG", "SoftwareUpdateController:downloadFileByToken FW_UPGRADE found firmware file and crypto on cache " + generateCacheKeyForFirmwareFile(reference, u));

            File firmwareFileFromCache = getFirmwareFileFromCache(context, reference, u);
            String cacheEncryptionKeyForFirmwareFile = generateCacheKeyForCrypto(reference, u);
            EncryptionInfo encryptionInfoOnCache = null;
            try {
                // This read was just validated by hasFirmwareFileAndCryptoOnCache. If it still
                // fails, the observer receives a null EncryptionInfo for this token.
                encryptionInfoOnCache = getEncryptionInfoOnCache(cacheEncryptionKeyForFirmwareFile, context);
            } catch (IOException e) {
                Log.e("SPROCKET_LOG", "SoftwareUpdateController:downloadFileByToken FW_UPGRADE error getting crypto from cache after validation");
            }

            // A cached file counts fully toward both totals, so progress shows it as already
            // downloaded. For example, a 500-byte cached file adds 500 to each.
            totalBytes.addAndGet(firmwareFileFromCache.length());
            countBytes.addAndGet(firmwareFileFromCache.length());

            filesDownloadObserver.signalizeDownloadedFileWithCrypto(u.getToken(), true, encryptionInfoOnCache);

        } else {
            // Cache miss path. The file is fetched by token, and its crypto is obtained later by
            // the observer.
            softwareUpdateAPI.downloadFilebyToken(u.getToken())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                InputStream is = response.body().byteStream();
                                // The total grows by this response's reported length as soon as
                                // headers arrive, before any bytes are written.
                                totalBytes.addAndGet(response.body().contentLength());

                                // The body is copied to the cache off the callback thread. For
                                // each chunk written, the listener adds its size b to the shared
                                // count and reports both totals. For example, files of 100 and 200
                                // bytes, after 50 bytes of the first, report (300, 50).
                                Executors.newFixedThreadPool(2).execute(() -> {
                                    try {
                                        saveFirmwareFileOnCache(reference, u, context, is, (b) -> filesDownloadObserver.updateTotalDownloaded(totalBytes.get(), countBytes.addAndGet(b)));

                                        // Success is signalled only after the whole file is in the
                                        // cache, so the observer never acts on a partly written
                                        // file.
                                        setDownloadedFileResult(filesDownloadObserver, u, response, reference);

                                        Log.d("SPROCKET_LOG", "SoftwareUpdateController:downloadFileByToken FW_UPGRADE DOWNLOADED AND CACHED IN:  " + getFirmwareFileFromCache(context, reference, u).getAbsolutePath());

                                    } catch (IOException e) {
                                        // A failed cache write counts as a failed download for
                                        // this token.
                                        setDownloadedFileResult(filesDownloadObserver, u, e, reference);
                                    }
                                });

                            } else {
                                // A non-2xx response or a missing body is reported as a failed
                                // download.
                                setDownloadedFileResult(filesDownloadObserver, u, response, reference);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            setDownloadedFileResult(filesDownloadObserver, u, t, reference);
                        }
                    });
        }
    }

    /**
     * True only when the file entry and the crypto entry both exist and the crypto JSON reads
     * without an IOException. Any other case falls back to a full download.
     */
    private boolean hasFirmwareFileAndCryptoOnCache(CheckVersionResponse.Update u, CheckVersionRequestData.Reference reference, Context context) {
        String cacheEncryptionKeyForFirmwareFile = generateCacheKeyForCrypto(reference, u);
        File firmwareFileFromCache = getFirmwareFileFromCache(context, reference, u);
        boolean has = firmwareFileFromCache != null && Cache.getInstance(context).get(cacheEncryptionKeyForFirmwareFile) != null;

        if (has) {
            try {
                getEncryptionInfoOnCache(cacheEncryptionKeyForFirmwareFile, context);
            } catch (IOException e) {
                has = false;
            }
        }
        return has;
    }

    /**
     * Reads the whole crypto entry into a byte array sized to the file, decodes it with the
     * default charset and parses it as EncryptionInfo JSON.
     */
    private EncryptionInfo getEncryptionInfoOnCache(String cacheEncryptionKeyForCrypto, Context context) throws IOException {
        File decryptionKeyFile = Cache.getInstance(context).get(cacheEncryptionKeyForCrypto);

        byte[] bytes = new byte[(int) decryptionKeyFile.length()];
        FileInputStream fileInputStream = new FileInputStream(decryptionKeyFile);
        fileInputStream.read(bytes);
        fileInputStream.close();
        String json = new String(bytes);

        return (new Gson()).fromJson(json, EncryptionInfo.class);
    }

    /**
     * Streams the body into the cache under the file key. The listener receives byte counts as
     * chunks are written.
     */
    private void saveFirmwareFileOnCache(CheckVersionRequestData.Reference reference, CheckVersionResponse.Update u, BaseActivity context, InputStream inputStream, Cache.CacheWriteListener cacheWriteListener) throws IOException {
        String cacheEncryptionKeyForFirmwareFile = generateCacheKeyForFirmwareFile(reference, u);
        Cache.getInstance(context).put(inputStream, cacheEncryptionKeyForFirmwareFile, cacheWriteListener);
    }

    /**
     * Product, scope and version are concatenated with no separator. Public so other code can
     * build the same key to find a cached file.
     */
    public String generateCacheKeyForFirmwareFile(CheckVersionRequestData.Reference s, CheckVersionResponse.Update update) {
        return s.getProduct() + update.getScope() + update.getVersion();
    }

    /**
     * A 2xx response with a body tells the observer to fetch this token's crypto. Otherwise it
     * logs the HTTP code, scope and product and reports failure.
     */
    private void setDownloadedFileResult(FilesDownloadObserver filesDownloadObserver, CheckVersionResponse.Update u, Response<ResponseBody> response, CheckVersionRequestData.Reference reference) {
        if (response.isSuccessful() && response.body() != null) {
            filesDownloadObserver.signalizeDownloadedFileToGetCrypto(u.getToken(), true);
        } else {
            Log.e("SPROCKET_LOG", "SoftwareUpdateController:setDownloadedFileResult FW_UPGRADE DOWNLOAD ERROR HTTP_CODE:" + response.code() + " FIRMWARE TYPE: " + u.getScope() + " PRODUCT: " + reference.getProduct());
            filesDownloadObserver.signalizeDownloadedFileToGetCrypto(u.getToken(), false);
        }
    }

    /**
     * Transport or write failure for one file. It is logged with the product and reported to the
     * observer as a failed download.
     */
    private void setDownloadedFileResult(FilesDownloadObserver filesDownloadObserver, CheckVersionResponse.Update u, Throwable t, CheckVersionRequestData.Reference reference) {
        Log.e("SPROCKET_LOG", "SoftwareUpdateController:setDownloadedFileResult FW_UPGRADE DOWNLOAD ERROR FOR PRODUCT:" + reference.getProduct() + " - " + t.getMessage());
        filesDownloadObserver.signalizeDownloadedFileToGetCrypto(u.getToken(), false);
    }


    /*
    Decrypts the firmware file into memory using the base64 encoded key and IV.
     */
    public static ByteArrayOutputStream decryptFileToMemory(File firmwareFile, String keyBase64, String ivBase64) throws IOException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {

        // The whole plaintext is buffered in memory, so memory use grows with the firmware size.
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);

        // Flag 0 is Base64.DEFAULT. Both the IV and the key arrive base64-encoded.
        byte[] iv = Base64.decode(ivBase64, 0);
        byte[] rawKey = Base64.decode(keyBase64, 0);
        IvParameterSpec ivParams = new IvParameterSpec(iv, 0, iv.length);

        // The key length decoded from keyBase64 selects the AES key size.
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, 0, rawKey.length, SECRET_ALGORITHM);

        try (FileInputStream fis = new FileInputStream(firmwareFile)) {
            // Initialised inside the try-with-resources, so the file stream is closed even if init
            // throws.
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParams);

            try (CipherInputStream cis = new CipherInputStream(fis, cipher)) {
                byte[] buffer = new byte[1024];
                // Copies in 1 KiB chunks until read returns -1. A zero-length read is still
                // written, harmlessly.
                for (int bytesRead = -1; (bytesRead = cis.read(buffer)) >= 0; ) {
                    out.write(buffer, 0, bytesRead);
                }

            }
        }

        // Returned unclosed; callers typically read it with toByteArray.
        return out;
    }

    /**
     * Results of one version check. checkForNewVersion calls exactly one of these per request
     * sent, and none when its input is invalid.
     */
    public interface CheckVersionListener {
        void onIsUpToDate(BaseActivity activityContext);

        void onHasUpdatesAvailable(CheckVersionResponse checkVersionResponse, boolean shouldCheckBackGround, BaseActivity activityContext);

        /**
         * The two overloads separate an HTTP error response from a transport or parse failure.
         */
        void onHasErrorOnCheckVersion(Response<CheckVersionResponse> response, BaseActivity activityContext);

        void onHasErrorOnCheckVersion(Throwable t, BaseActivity activityContext);

    }

    /**
     * Progress and completion of the firmware downloads started by downloadAndSaveFirmwareFiles.
     */
    public interface DownloadFirmwareFilesListener {
        void onNewFileDownloaded(int totalFiles, int totalDownloadFiles);

        void updateTotalDownloaded(long max, long downloaded);

        /**
         * Maps update token to EncryptionInfo. Tokens can be missing, which saveCryptosOnCache
         * skips and sendFirmwareToPrinter reports as an error.
         */
        void onCompleteDownload(Map<String, EncryptionInfo> filesEncrypted);
    }

    /**
     * Caller-facing events of the whole flow, from file counts during download to the printer
     * transfer's progress, completion or error.
     */
    public interface FirmwareUpdateProcessListener {
        void onFilesDownloadedUpdate(int totalFiles, int totalDownloadFiles);

        void onComplete();

        void onProgress(float percentage);

        void onError(Exception error);

        void onStartSendToPrinter();
    }
}
