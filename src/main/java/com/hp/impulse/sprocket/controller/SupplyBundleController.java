/*
 * Tracks a printer's supply bundle: it works out reorder points from the printer's page count,
 * places resupply orders with a remote service, and keeps per-printer state in key-value storage
 * through StoreUtil. A single shared instance is refreshed by getInstance from the active device,
 * which loads or creates the cached SupplyBundleInfo for LUZON printers. Most instance methods
 * then read that info's serial number, so they need it to be set. Page counts arrive
 * asynchronously through getPrintPages, which asks the Bluetooth client for metrics, saves the
 * count and hands it back. Replies from the eligibility check and from orders become stored
 * statuses and stored pending or succeeded orders, and the listeners the caller sets are told of
 * the outcome.
 */
package com.hp.impulse.sprocket.controller;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hp.impulse.sprocket.network.supplybundle.AddressInfo;
import com.hp.impulse.sprocket.network.supplybundle.ContactInfo;
import com.hp.impulse.sprocket.network.supplybundle.DeviceInfo;
import com.hp.impulse.sprocket.network.supplybundle.ResupplyRequest;
import com.hp.impulse.sprocket.network.supplybundle.SupplyBundleAPI;
import com.hp.impulse.sprocket.network.supplybundle.SupplyBundleAPIGenerator;
import com.hp.impulse.sprocket.network.supplybundle.SupplyBundleInfo;
import com.hp.impulse.sprocket.presenter.manager.metrics.DeviceMetricsHelper;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.joda.time.LocalDate;
import org.joda.time.Months;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State lives in instance fields of one shared object, so every caller sees the bundle info,
 * context and listeners left by the latest caller.
 */
public class SupplyBundleController {

    static final int FIRST_BUNDLE_SIZE = 70;
    static final int BUNDLE_SIZE = 40;
    static final int MONTHS_TO_EXPIRE = 3;
    /**
     * Added to the configured first threshold to get the size of the first bundle; with a first
     * threshold of 60 the first bundle covers 70 pages.
     */
    private static final int BUNDLE_THRESHOLD = 10;
    /**
     * Created lazily by getInstance and not replaced afterwards.
     */
    private static SupplyBundleController instance = null;
    /**
     * Optional; each handler checks for null before calling it, so leaving it unset only silences
     * notifications.
     */
    private SupplyBundleStatusListener supplyBundleStatusListener = null;
    private SupplyBundleOrderListener supplyBundleOrderListener = null;
    /**
     * Device UUID used as the key suffix for the cached bundle info; it is only assigned when a
     * UUID is found, so it keeps the last non-null value.
     */
    private String uuid;
    /**
     * Null when the active device is missing, is not LUZON, or has no UUID; callers must check
     * eligibility before using methods that read its serial number.
     */
    private SupplyBundleInfo activePrinterSupplyBundleInfo;
    /**
     * Replaced on every getInstance call and used for storage, toasts, feature flags and metrics.
     */
    private Context context;

    /**
     * Holds only the latest registered metrics listener; a second getPrintPages call before the
     * first finishes overwrites it.
     */
    InternalFetchActionListener getPrintListener;

    /**
     * Every call re-reads the service's active device, so the shared instance reflects the service
     * and context passed most recently; a null service clears the active bundle info.
     */
    public static SupplyBundleController getInstance(SprocketService service, final Context context) {
        if (instance == null) {
            instance = new SupplyBundleController();
        }
        instance.updateSupplyBundleInfo(service, context);
        return instance;
    }

    private void updateSupplyBundleInfo(SprocketService service, Context context) {
        this.context = context;

        // Supply bundles apply only to LUZON devices; any other type, or a missing device or type,
        // drops the active info.
        String iUUID;
        if (service != null && service.getCurrentActiveDevice() != null && service.getCurrentActiveDevice().getDeviceType() != null
                && service.getCurrentActiveDevice().getDeviceType().equals(SprocketDeviceType.LUZON)) {

            iUUID = getUIID(service);

            if (iUUID != null) {
                uuid = iUUID;
                // A bundle cached under this UUID from an earlier session is used as is, keeping
                // its stored page count.
                activePrinterSupplyBundleInfo = getActiveBundle(iUUID);
                if (activePrinterSupplyBundleInfo == null) {
                    // If the device state or its accessory info is missing, the info stays null
                    // and nothing is stored, so creation is tried again on the next getInstance.
                    if (service.getCurrentActiveDeviceState() != null) {
                        SprocketAccessoryInfo info = service.getCurrentActiveDeviceState().getInfo();
                        if (info != null) {
                            String printerModel = service.getCurrentActiveDevice().getDeviceType().name();
                            String serialNumber = getSerialNumber(info);
                            Long subscriptionStart = getSubscriptionStart(info);

                            // New bundles start at zero printed pages; the serial may be null if
                            // the accessory info lacks it, and the subscription start falls back
                            // to 0L.
                            activePrinterSupplyBundleInfo = new SupplyBundleInfo(serialNumber, subscriptionStart, 0, printerModel);
                            // Saved at once so the next getInstance finds it under the same UUID.
                            storeActiveBundle(uuid, activePrinterSupplyBundleInfo);
                        }
                    }
                } else {
                    activePrinterSupplyBundleInfo = getActiveBundle(uuid);
                }
            } else {
                activePrinterSupplyBundleInfo = null;
            }

        } else {
            activePrinterSupplyBundleInfo = null;
        }
    }

    /**
     * Returns the UUID from the active device's extended info as text, or null if the service,
     * device, extended info or UUID entry is missing.
     */
    private String getUIID(SprocketService service) {
        String iUUID = null;
        if (service != null && service.getCurrentActiveDevice() != null) {
            if (service.getCurrentActiveDevice().getExtendedInfo() != null && service.getCurrentActiveDevice().getExtendedInfo().get(SprocketDeviceExtendedInfo.UUID) != null) {
                iUUID = service.getCurrentActiveDevice().getExtendedInfo().get(SprocketDeviceExtendedInfo.UUID).toString();
            }
        }
        return iUUID;
    }

    public void setSupplyBundleStatusListener(SupplyBundleStatusListener supplyBundleStatusListener) {
        this.supplyBundleStatusListener = supplyBundleStatusListener;
    }

    public void setSupplyBundleOrderListener(SupplyBundleOrderListener supplyBundleOrderListener) {
        this.supplyBundleOrderListener = supplyBundleOrderListener;
    }

    /**
     * A new API object is built per request, for the given serial number and the current context.
     */
    private SupplyBundleAPI createSupplyBundleAPI(String serialNumber) {
        return SupplyBundleAPIGenerator.create(serialNumber, context);
    }

    /**
     * Answers from stored data only, with no network call; requestStatus is what refreshes the
     * stored value.
     */
    public DeviceInfo.Status getActivePrinterSupplyBundleStatus() {
        // A feature flag forces ACTIVE whatever the stored state is.
        if (FeaturesController.get().isSupplyBundleActiveStatus(context)) {
            return DeviceInfo.Status.ACTIVE;
        }
        if (activePrinterSupplyBundleInfo == null) {
            return DeviceInfo.Status.INACTIVE;
        } else {
            // A serial number with no stored status reads as NOT_AVAILABLE.
            DeviceInfo.Status status = getPrinterEligibilityInfo(activePrinterSupplyBundleInfo.getSerialNumber(), context);
            // The debug toast appears only when the error-toast feature flag is on.
            if (FeaturesController.get().isToastSupplyBundleError(context)) {
                Toast.makeText(context, "SupplyBundleController::getActivePrinterSupplyBundleStatus: \nSerial Number: " + activePrinterSupplyBundleInfo.getSerialNumber() + " \nStatus stored: " + status.getStatus(), Toast.LENGTH_LONG).show();
            }
            Log.d("SPROCKET_LOG", "SupplyBundleController::getActivePrinterSupplyBundleStatus: \nSerial Number" + activePrinterSupplyBundleInfo.getSerialNumber() + " Status: " + status.getStatus());
            return status;
        }
    }

    /**
     * Needs both the feature switch and an ACTIVE status; with the switch off the status is not
     * read at all, by short-circuit evaluation.
     */
    public boolean isSupplyBundleEligible() {
        return FeaturesController.get().isEnableSupplyBundle(context) && getActivePrinterSupplyBundleStatus() == DeviceInfo.Status.ACTIVE;
    }

    /**
     * Asks the server whether the active printer is enrolled; a transport failure counts as a
     * failed request, which is stored as REQUEST_FAILED and asked again later.
     */
    public void requestStatus() {
        // Needs a non-null active bundle; the serial is captured in a final local, so the
        // callbacks report the printer that was asked about even if getInstance later switches
        // printers.
        final String serialNumber = activePrinterSupplyBundleInfo.getSerialNumber();
        createSupplyBundleAPI(serialNumber).checkEligible(serialNumber).enqueue(new Callback<DeviceInfo>() {
            @Override
            public void onResponse(Call<DeviceInfo> call, Response<DeviceInfo> response) {
                // The body is passed on unchecked; only the 200 branch of handleRequestStatus
                // reads it.
                handleRequestStatus(serialNumber, response.code(), response.body());
            }

            @Override
            public void onFailure(Call<DeviceInfo> call, Throwable t) {
                // -1 marks a transport failure rather than an HTTP code and, like an unexpected
                // code, stores REQUEST_FAILED.
                handleRequestStatusError(serialNumber, -1, true);
            }
        });
    }

    /**
     * Maps the eligibility reply to a stored status and notifies the status listener.
     */
    private void handleRequestStatus(String serialNumber, int responseCode, DeviceInfo deviceInfo) {
        Log.d("SPROCKET_LOG", "SupplyBundleController::requestStatus" + "\n Serial Number: " + serialNumber + "\nResponse Code: " + responseCode);

        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
                DeviceInfo.Status status = deviceInfo.getStatus();

                // On a 200 reply the stored status becomes EXPIRED once the subscription start is
                // too many months old, so the local period check overrides the server for what is
                // stored.
                if (!isValidPeriod()) {
                    Log.d("SPROCKET_LOG", "SupplyBundleController::handleRequestStatus::!isValidPeriod()");
                    status = DeviceInfo.Status.EXPIRED;
                }
                storePrinterEligibilityInfo(serialNumber, status, context);

                // The listener gets the status from the reply body, not the value that was stored.
                if (supplyBundleStatusListener != null) {
                    supplyBundleStatusListener.onSupplyBundleStatusSuccess(deviceInfo.getStatus());
                }
                break;
            // 410 and 404 store EXPIRED through setSubscriptionEnds, then report an error without
            // storing REQUEST_FAILED, so EXPIRED stays in place.
            case HttpURLConnection.HTTP_GONE:
                //FALLTHROUGH
            case HttpURLConnection.HTTP_NOT_FOUND:
                Log.d("SPROCKET_LOG", "SupplyBundleController::handleRequestStatus::Response Code::" + responseCode);
                setSubscriptionEnds();
                handleRequestStatusError(serialNumber, responseCode, false);
                break;
            // Any other code, such as 500, stores REQUEST_FAILED.
            default:
                handleRequestStatusError(serialNumber, responseCode, true);
        }
    }

    /**
     * storePendingRequest chooses whether REQUEST_FAILED replaces the stored status; the listener
     * error is sent either way.
     */
    private void handleRequestStatusError(String serialNumber, int responseCode, boolean storePendingRequest) {
        if (FeaturesController.get().isToastSupplyBundleError(context)) {
            Toast.makeText(context, "requestStatus Error: " + responseCode, Toast.LENGTH_LONG).show();
        }
        if (storePendingRequest) {
            storePrinterEligibilityInfo(serialNumber, DeviceInfo.Status.REQUEST_FAILED, context);
        }
        Log.d("SPROCKET_LOG", "SupplyBundleController::handleError \n Serial Number: " + serialNumber + "\nResponse Code: " + responseCode);

        if (supplyBundleStatusListener != null) {
            supplyBundleStatusListener.onSupplyBundleStatusError(new SprocketException("Request to Supply Bundle - check if eligible failed"));
        }
    }

    /**
     * Size of the bundle the printer is in: the first bundle is the first threshold plus
     * BUNDLE_THRESHOLD, later ones are the next threshold. With thresholds of 60 and 40, 50 pages
     * gives 70 and 85 pages gives 40.
     */
    public int getCurrentBundleSize(int printPages) {
        if (printPages < (FeaturesController.get().getSupplyBundleFirstThreshold(context) + BUNDLE_THRESHOLD)) {
            return FeaturesController.get().getSupplyBundleFirstThreshold(context) + BUNDLE_THRESHOLD;
        }
        return FeaturesController.get().getSupplyBundleNextThreshold(context);
    }

    /**
     * Pages left in the current bundle. With thresholds of 60 and 40, 50 pages gives 70 minus 50 =
     * 20; 95 pages gives 95 minus 70 = 25, 25 mod 40 = 25, so 40 minus 25 = 15.
     */
    public int getPrintPagesPerCurrentBundle(int printPages) {
        int firstTriggerValue = FeaturesController.get().getSupplyBundleFirstThreshold(context);
        int defaultBundleSize = firstTriggerValue + BUNDLE_THRESHOLD;
        if (printPages < defaultBundleSize) {
            return defaultBundleSize - printPages;
        }
        int nextBundleSize = FeaturesController.get().getSupplyBundleNextThreshold(context);
        // At an exact bundle boundary the remainder is 0, so the result is a full bundle, never 0:
        // 110 pages gives 40 mod 40 = 0, hence 40.
        return nextBundleSize - ((printPages - firstTriggerValue - BUNDLE_THRESHOLD) % nextBundleSize);
    }

    /**
     * Pages left before the next reorder point, which comes BUNDLE_THRESHOLD pages before the
     * bundle boundary. With 60 and 40, 50 pages gives 10; 95 pages gives 35 mod 40 = 35, so 5;
     * exactly 100 pages gives 40.
     */
    public int getPrintPagesUntilReorder(int printPages) {
        int firstTriggerValue = FeaturesController.get().getSupplyBundleFirstThreshold(context);
        if (printPages < firstTriggerValue) {
            return firstTriggerValue - printPages;
        }
        int nextBundleSize = FeaturesController.get().getSupplyBundleNextThreshold(context);
        return nextBundleSize - ((printPages - firstTriggerValue) % nextBundleSize);
    }

    /**
     * Counts the reorder points passed: 0 below the first threshold, then 1 plus the whole number
     * of next-threshold steps beyond it. With 60 and 40, 59 gives 0, 60 and 99 give 1, and 100
     * gives 2; integer division truncates, and a next threshold of zero throws
     * ArithmeticException.
     */
    public int getResupplyTriggerId(int printPages) {
        int resupplyTrigger = 0;
        if (printPages >= FeaturesController.get().getSupplyBundleFirstThreshold(context)) {
            resupplyTrigger = 1 + (printPages - FeaturesController.get().getSupplyBundleFirstThreshold(context)) / FeaturesController.get().getSupplyBundleNextThreshold(context);
        }
        return resupplyTrigger;
    }

    /**
     * Fetches the current page count, then sends again every stored pending order from the current
     * trigger id down to 1.
     */
    public void sendPendingOrders(SprocketService service) {
        getPrintPages(service, new getPrintPagesResult() {
            @Override
            public void onResult(Integer printPages) {
                int resupplyTrigger = getResupplyTriggerId(printPages);
                ResupplyRequest resupplyRequest;
                int loop = 0;
                // With trigger 3 the loop asks for ids 3, 2 and 1; ids with no stored pending
                // order are skipped.
                while (resupplyTrigger - loop > 0) {
                    resupplyRequest = getOrder(SupplyBundleKeys.PENDING_ORDER.toString(), resupplyTrigger - loop);
                    if (resupplyRequest != null) {
                        // removePending is true, so a 200 reply deletes the stored pending copy; a
                        // failure stores it again under the same id.
                        orderSupply(resupplyRequest, true);
                    }
                    loop++;
                }
            }

            @Override
            public void onError(SprocketException sprocketException) {
                // Nothing is sent when the page count cannot be obtained.
                Log.e("SPROCKET_LOG", "SupplyBundleController:sendPendingOrders:" + sprocketException.toString());
            }
        });
    }

    /**
     * True only when at least one reorder point has been passed and no order for that trigger id
     * is stored as succeeded or pending, so a trigger already handled or waiting is not offered
     * again.
     */
    public boolean isOnResupplyThreshold(int printPages) {
        int resupplyTrigger = getResupplyTriggerId(printPages);
        ResupplyRequest successOrdersMap = getOrder(SupplyBundleKeys.SUCCEEDED_ORDER.toString(), resupplyTrigger);
        ResupplyRequest pendingOrdersMap = getOrder(SupplyBundleKeys.PENDING_ORDER.toString(), resupplyTrigger);

        return (resupplyTrigger > 0) && (successOrdersMap == null) && (pendingOrdersMap == null);
    }

    /**
     * Builds a request from the active bundle, the stored contact and address, and the trigger id
     * worked out from printPages; contact or address is null if never stored. The trigger id and
     * the raw page count both travel as strings.
     */
    public void orderSupply(final Integer printPages, final boolean removePending) {
        String serialNumber = activePrinterSupplyBundleInfo.getSerialNumber();
        String printerModel = activePrinterSupplyBundleInfo.getPrinterModel();
        long subscriptionStart = activePrinterSupplyBundleInfo.getBod();
        ContactInfo contactInfo = getContactInfo();
        AddressInfo addressInfo = getAddressInfo();

        ResupplyRequest resupplyRequest = new ResupplyRequest(serialNumber, printerModel, String.valueOf(getResupplyTriggerId(printPages)), printPages.toString(), subscriptionStart, contactInfo, addressInfo);
        orderSupply(resupplyRequest, removePending);
    }

    /**
     * Sends the request, or, when the mock-order flag is on, passes a code from
     * consumeMockOrderCode straight into handleOrderSupply with no network call.
     */
    private void orderSupply(final ResupplyRequest resupplyRequest, final boolean removePending) {

        // A missing serial stops the order before anything is stored, so it is neither sent nor
        // kept as pending.
        if (resupplyRequest.getSerial() == null) {
            Log.d("SPROCKET_LOG", "SupplyBundleController::orderSupply - can not complete order - serialNumber is null");
            return;
        }

        if (FeaturesController.get().isSupplyBundleMockOrderActive(context)) {
            handleOrderSupply(resupplyRequest, removePending, FeaturesController.get().consumeMockOrderCode(context));
        } else {

            Call<ResponseBody> call;
            call = createSupplyBundleAPI(resupplyRequest.getSerial()).resupply(resupplyRequest.getSerial(), resupplyRequest);
            Log.d("SPROCKET_LOG", "SupplyBundleController::orderSupply::resupplyRequest.getSerial()::"+resupplyRequest.getSerial());

            // Both callback branches end in storage writes keyed by trigger id and serial, so the
            // reply decides which stored copy exists.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d("SPROCKET_LOG", "SupplyBundleController::orderSupply::onResponse::" + response);
                    handleOrderSupply(resupplyRequest, removePending, response.code());
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d("SPROCKET_LOG", "SupplyBundleController::orderSupply::onFailure");

                    // A transport failure keeps the order as pending and records a failed-reorder
                    // metric.
                    handleOrderSupplyError(resupplyRequest);
                }
            });
        }
    }

    /**
     * 200 stores the order as succeeded and records the time. With removePending it also clears
     * the pending copy and reports the accepted reorder. 410 and 412 only mark the subscription as
     * ended. 409 stores the order as succeeded, so the same reorder is not placed again. Any
     * other code keeps the order pending so
     * sendPendingOrders can retry it.
     */
    private void handleOrderSupply(final ResupplyRequest resupplyRequest, final boolean removePending, int responseCode) {
        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
                storeOrder(SupplyBundleKeys.SUCCEEDED_ORDER.toString(), resupplyRequest.getRessuplyTrigger(), resupplyRequest.getSerial(), resupplyRequest, context);

                // Order time in milliseconds per serial; getLastSucceededOrder reads it back with
                // -1 as the default.
                StoreUtil.savePair(SupplyBundleKeys.LAST_SUCCEEDED_ORDER_DATE + resupplyRequest.getSerial(), System.currentTimeMillis(), context);

                if (removePending) {
                    // The trigger id is stored as text and parsed back to int here; both
                    // concatenate to the same key, for example PENDING_ORDER_2_ followed by the
                    // serial.
                    removePendingOrder(Integer.parseInt(resupplyRequest.getRessuplyTrigger()), resupplyRequest.getSerial(), context);

                    MetricsManager.getInstance(context).sendEventReorderAcceptedBundle();
                }

                if (supplyBundleOrderListener != null) {
                    supplyBundleOrderListener.onSupplyBundleOrderSuccess();
                }
                break;
            case HttpURLConnection.HTTP_GONE:
                //FALLTHROUGH
            case HttpURLConnection.HTTP_PRECON_FAILED:
                // These codes store no succeeded order and leave any pending copy in place.
                setSubscriptionEnds();
                break;
            case HttpURLConnection.HTTP_CONFLICT:
                storeOrder(SupplyBundleKeys.SUCCEEDED_ORDER.toString(), resupplyRequest.getRessuplyTrigger(), resupplyRequest.getSerial(), resupplyRequest, context);

                MetricsManager.getInstance(context).sendEventReorderDeniedBundle();
                break;
            default:
                // Writing under the same key replaces an earlier pending copy, so repeated
                // failures for one trigger id do not pile up.
                storeOrder(SupplyBundleKeys.PENDING_ORDER.toString(), resupplyRequest.getRessuplyTrigger(), resupplyRequest.getSerial(), resupplyRequest, context);
        }
    }

    private void handleOrderSupplyError(final ResupplyRequest resupplyRequest) {
        storeOrder(SupplyBundleKeys.PENDING_ORDER.toString(), resupplyRequest.getRessuplyTrigger(), resupplyRequest.getSerial(), resupplyRequest, context);
        MetricsManager.getInstance(context).sendEventReorderFailedBundle();
    }

    /**
     * Reads the serial saved for a device UUID, or null when none is stored.
     */
    public static String getSerialNumberByUuid(String uuid, Context context) {
        return StoreUtil.getValue(SupplyBundleKeys.SERIAL_NUMBER + uuid, null, context);
    }

    /**
     * Keys by the uuid field, so it saves under whichever printer getInstance last set up.
     */
    public void storeSerialNumber(String serialNumber, final Context context) {
        StoreUtil.savePair(SupplyBundleKeys.SERIAL_NUMBER + uuid, serialNumber, context);
    }

    /**
     * Keyed by the UUID in extendedInfo, which must hold one since toString is called on it; a
     * null info stores a null serial.
     */
    public static void storeSerialNumber(SprocketDeviceExtendedInfo extendedInfo, SprocketAccessoryInfo info, final Context context) {
        StoreUtil.savePair(SupplyBundleKeys.SERIAL_NUMBER + extendedInfo.get(SprocketDeviceExtendedInfo.UUID).toString(), getSerialNumber(info), context);
    }

    /**
     * Uses the same key as the static storeSerialNumber, so it reports whether that ran for this
     * UUID with a non-null result.
     */
    public static boolean hasSerialNumber(SprocketDeviceExtendedInfo extendInfo, final Context context) {
        return StoreUtil.getValue(SupplyBundleKeys.SERIAL_NUMBER + extendInfo.get(SprocketDeviceExtendedInfo.UUID).toString(), null, context) != null;
    }

    /**
     * Null for a null info or a missing serial entry.
     */
    private static String getSerialNumber(SprocketAccessoryInfo info) {
        String serialNumber = null;
        if (info != null) {
            serialNumber = info.get(SprocketAccessoryKey.SERIAL_NUMBER);
        }
        return serialNumber;
    }

    /**
     * Registers the listener before starting the fetch so it is in place when the fetch completes;
     * it stays registered until getPrintPages removes it.
     */
    private void fetchMetricsAsync(SprocketClient client,  ControllerFetchResult controllerFetchResult) {
        if (client != null) {
            getPrintListener = new InternalFetchActionListener(controllerFetchResult);
            client.addListener(getPrintListener);
            client.fetchMetrics();
        } else {
            Log.e("SPROCKET_LOG", "SupplyBundleController:fetchMetricsAsync:251 SprocketClient is NULL");
        }
    }

    public void getPrintPages(SprocketService service, final getPrintPagesResult callback) {
        if (service != null && service.getActiveClient() != null) {
            final SprocketClient client = service.getActiveClient();
            ControllerFetchResult controllerFetchResult = new ControllerFetchResult() {
                @Override
                public void onFetch(Map<String, String> metricsMap) {
                    // Without a printer_pages entry or an active bundle, the listener is removed
                    // and neither callback method is called.
                    if (metricsMap != null && metricsMap.containsKey("printer_pages") && activePrinterSupplyBundleInfo != null) {

                        String printPagesString = metricsMap.get("printer_pages");
                        try {
                            // Non-numeric text throws NumberFormatException, which the catch below
                            // reports through onError.
                            Integer printPages = Integer.parseInt(printPagesString);

                            activePrinterSupplyBundleInfo.setPrintPages(printPages);
                            // Saving here keeps the latest count under the UUID, so
                            // updateSupplyBundleInfo picks it up in later sessions.
                            storeActiveBundle(uuid, activePrinterSupplyBundleInfo);

                            callback.onResult(activePrinterSupplyBundleInfo.getPrintPages());
                            Log.d("SPROCKET_LOG", "SupplyBundleController::getPrintPages::client.removeListener");
                            client.removeListener(getPrintListener);

                        } catch (Exception e) {
                            Log.e("SPROCKET_LOG", "SupplyBundleController:getPrintPages ", e);
                            callback.onError(new SprocketException("Error to fetch/parsing Metrics is null"));
                            client.removeListener(getPrintListener);
                        }

                    } else {
                        client.removeListener(getPrintListener);
                    }

                }
            };
            Log.d("SPROCKET_LOG", "SupplyBundleController::getPrintPages::fetchMetricsAsync");
            fetchMetricsAsync(client, controllerFetchResult);
        } else {
            // With no connected client the last cached count is returned, which is 0 for a bundle
            // created but never updated.
            if (activePrinterSupplyBundleInfo != null) {
                callback.onResult(activePrinterSupplyBundleInfo.getPrintPages());
            } else {
                callback.onError(new SprocketException("activePrinterSupplyBundleInfo is null"));
            }
        }
    }

    /**
     * Whole calendar months from the subscription start to today must be fewer than the configured
     * limit. With a limit of 3, a start 2 months and 29 days ago counts as 2 and is valid; on the
     * same day of the month three months on it counts as 3 and is not. A stored start of 0L is the
     * epoch, so it is never valid; dates use the default time zone.
     */
    public boolean isValidPeriod() {
        Long expiration = activePrinterSupplyBundleInfo.getBod();

        if (expiration == null) return false;

        return Months.monthsBetween(
                new LocalDate(expiration),
                new LocalDate())
                .getMonths() < FeaturesController.get().getMonthsToExpire(context);

    }

    /**
     * Days from now to the start plus the configured months, truncated toward zero, so 36 hours
     * left gives 1; the value turns negative once the period has passed.
     */
    public long getRemainingDays() {
        Long expiration = activePrinterSupplyBundleInfo.getBod();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(expiration);
        calendar.add(Calendar.MONTH, FeaturesController.get().getMonthsToExpire(context));
        long result = calendar.getTimeInMillis() - System.currentTimeMillis();
        return TimeUnit.DAYS.convert(result, TimeUnit.MILLISECONDS);
    }

    /**
     * A missing info object or a missing BORN_ON_DATE value yields 0L.
     */
    private Long getSubscriptionStart(SprocketAccessoryInfo info) {
        if (info != null) {
            Long subscriptionStart = info.get(SprocketAccessoryKey.BORN_ON_DATE);
            Log.d("SPROCKET_LOG", "SupplyBundleController:getSubscriptionStart: " + subscriptionStart);
            return subscriptionStart != null ? subscriptionStart : 0L;
        } else {
            Log.d("SPROCKET_LOG", "SupplyBundleController:getSubscriptionStart:296 Info is NULL");
            return 0L;
        }
    }

    /**
     * Enrolled means both contact and address are stored for the active serial.
     */
    public boolean isPrinterEnrolled() {
        return !(getContactInfo() == null || getAddressInfo() == null);
    }

    /**
     * Gson returns null for a null string, so a missing entry gives null rather than an error.
     */
    public ContactInfo getContactInfo() {
        String serialNumber = activePrinterSupplyBundleInfo.getSerialNumber();
        Gson gson = new Gson();
        String json = StoreUtil.getValue(SupplyBundleKeys.CONTACT_INFO + serialNumber, null, context);
        return gson.fromJson(json, ContactInfo.class);
    }

    /**
     * Keyed by serial, so the contact follows the printer rather than the device UUID.
     */
    public void storeContactInfo(ContactInfo contactInfo) {
        String serialNumber = activePrinterSupplyBundleInfo.getSerialNumber();
        Gson gson = new Gson();
        Log.d("SPROCKET_LOG", "Serial Number: " + serialNumber);
        Log.d("SPROCKET_LOG", "ContactInfo: " + gson.toJson(contactInfo));
        StoreUtil.savePair(SupplyBundleKeys.CONTACT_INFO + serialNumber, gson.toJson(contactInfo), context);
    }

    public AddressInfo getAddressInfo() {
        String serialNumber = activePrinterSupplyBundleInfo.getSerialNumber();
        Gson gson = new Gson();
        String json = StoreUtil.getValue(SupplyBundleKeys.ADDRESS_INFO + serialNumber, null, context);
        return gson.fromJson(json, AddressInfo.class);
    }

    public void storeAddressInfo(AddressInfo addressInfo) {
        String serialNumber = activePrinterSupplyBundleInfo.getSerialNumber();
        Gson gson = new Gson();
        Log.d("SPROCKET_LOG", "Serial Number: " + serialNumber);
        Log.d("SPROCKET_LOG", "AddressInfo: " + gson.toJson(addressInfo));
        StoreUtil.savePair(SupplyBundleKeys.ADDRESS_INFO + serialNumber, gson.toJson(addressInfo), context);
    }

    /**
     * -1 when no order has succeeded for this serial.
     */
    public long getLastSucceededOrder() {
        String serialNumber = activePrinterSupplyBundleInfo.getSerialNumber();
        return StoreUtil.getValue(SupplyBundleKeys.LAST_SUCCEEDED_ORDER_DATE + serialNumber, -1L, context);
    }

    /**
     * Reads an order saved under status, trigger id and serial; PENDING_ORDER, 2 and serial S give
     * the key PENDING_ORDER_2_S.
     */
    private ResupplyRequest getOrder(String status, int id) {
        String serialNumber = activePrinterSupplyBundleInfo.getSerialNumber();
        Gson gson = new Gson();
        ResupplyRequest resupplyRequest = gson.fromJson(StoreUtil.getValue(status + "_" + id + "_" + serialNumber, null, context), ResupplyRequest.class);

        if (resupplyRequest != null) {
            // Stored JSON lacking the model or start gets LUZON and 0L in memory only, so resent
            // orders carry non-null values; the defaults are not written back.
            if (resupplyRequest.getPrinterModel() == null) {
                Log.e("SPROCKET_LOG", "SupplyBundleController:getOrder:603 PRINTER MODEL IS NULL");
                resupplyRequest.setPrinterModel("LUZON");
            }

            if (resupplyRequest.getSubscriptionStart() == null) {
                Log.e("SPROCKET_LOG", "SupplyBundleController:getOrder:607 SUBSCRIPTION START IS NULL");
                resupplyRequest.setSubscriptionStart(0L);
            }
        }

        return resupplyRequest;
    }

    /**
     * Overwrites any order already stored under the same status, id and serial.
     */
    private void storeOrder(String status, String id, String serialNumber, ResupplyRequest resupplyRequest, final Context context) {
        Gson gson = new Gson();
        StoreUtil.savePair(status + "_" + id + "_" + serialNumber, gson.toJson(resupplyRequest), context);
    }

    /**
     * Only the pending copy is removed; a succeeded copy under the same id remains.
     */
    private static void removePendingOrder(int resupplyID, String serialNumber, final Context context) {
        StoreUtil.remove(SupplyBundleKeys.PENDING_ORDER.toString() + "_" + resupplyID + "_" + serialNumber, context);
    }

    /**
     * Keyed by device UUID, unlike most other entries, which are keyed by serial.
     */
    private void storeActiveBundle(String uuid, SupplyBundleInfo bundleInfo) {
        Gson gson = new Gson();
        StoreUtil.savePair(SupplyBundleKeys.ACTIVE_SUPPLY_BUNDLE + uuid, gson.toJson(bundleInfo), context);
    }

    /**
     * Null when nothing is stored for this UUID.
     */
    public SupplyBundleInfo getActiveBundle(String uuid) {
        Gson gson = new Gson();
        return gson.fromJson(StoreUtil.getValue(SupplyBundleKeys.ACTIVE_SUPPLY_BUNDLE + uuid, null, context), SupplyBundleInfo.class);
    }

    /**
     * Writes EXPIRED for the active serial directly; both the 404 and 410 eligibility replies and
     * the 410 and 412 order replies land here, and it needs a non-null active bundle.
     */
    public void setSubscriptionEnds() {
        Log.d("SPROCKET_LOG", "SupplyBundleController::setSubscriptionEnds::" + activePrinterSupplyBundleInfo.getSerialNumber());
        StoreUtil.savePair(SupplyBundleKeys.PRINTER_ELIGIBLE_STATUS + activePrinterSupplyBundleInfo.getSerialNumber(), DeviceInfo.Status.EXPIRED.toString(), context);
    }

    /**
     * Defaults to NOT_AVAILABLE; stored text must match a constant name, otherwise valueOf throws
     * IllegalArgumentException.
     */
    private static DeviceInfo.Status getPrinterEligibilityInfo(String serialNumber, final Context context) {
        return DeviceInfo.Status.valueOf(StoreUtil.getValue(SupplyBundleKeys.PRINTER_ELIGIBLE_STATUS + serialNumber, DeviceInfo.Status.NOT_AVAILABLE.toString(), context));
    }

    /**
     * Stores the enum's text form, which getPrinterEligibilityInfo turns back into a constant.
     */
    public static void storePrinterEligibilityInfo(String serialNumber, DeviceInfo.Status status, final Context context) {
        StoreUtil.savePair(SupplyBundleKeys.PRINTER_ELIGIBLE_STATUS + serialNumber, status.toString(), context);
    }

    /**
     * Per serial; the reader defaults to false when nothing is stored.
     */
    public void storeTermsAndConditionsInfo(boolean value, final Context context) {
        StoreUtil.savePair(SupplyBundleKeys.ACCEPT_TERMS_AND_CONDITIONS + activePrinterSupplyBundleInfo.getSerialNumber(), value, context);
    }

    public boolean getTermsAndConditionsInfo(final Context context) {
        return StoreUtil.getValue(SupplyBundleKeys.ACCEPT_TERMS_AND_CONDITIONS + activePrinterSupplyBundleInfo.getSerialNumber(), false, context);
    }

    /**
     * The flag is per serial and per trigger id, so ignoring missing contact info for one reorder
     * does not carry over to the next.
     */
    public boolean getIgnoreMissingContactInfo(int resuplyId) {
        return StoreUtil.getValue(SupplyBundleKeys.IGNORE_SUBSCRIPTION + activePrinterSupplyBundleInfo.getSerialNumber() + "_" + resuplyId, false, context);
    }

    public void storeIgnoreMissingContactInfo(int resuplyId) {
        StoreUtil.savePair(SupplyBundleKeys.IGNORE_SUBSCRIPTION + activePrinterSupplyBundleInfo.getSerialNumber() + "_" + resuplyId, true, context);
    }

    /**
     * -1 until setBundleEnrollmentDate has run for this serial.
     */
    public Long getBundleEnrollmentDate() {
        return StoreUtil.getValue(SupplyBundleKeys.SUPPLY_BUNDLE_START + activePrinterSupplyBundleInfo.getSerialNumber(), -1L, context);
    }

    public void setBundleEnrollmentDate() {
        Log.d("SPROCKET_LOG", "SupplyBundleController::setBundleEnrollmentDate::activePrinterSupplyBundleInfo.getSerialNumber()");
        StoreUtil.savePair(SupplyBundleKeys.SUPPLY_BUNDLE_START + activePrinterSupplyBundleInfo.getSerialNumber(), System.currentTimeMillis(), context);
    }

    /**
     * Key prefixes for StoreUtil, joined with a UUID or serial, and for orders a trigger id.
     * Concatenation uses the constant's name, so renaming a constant changes the keys and leaves
     * data stored under the old name unread.
     */
    public enum SupplyBundleKeys {
        UUID("UUID_"),
        SERIAL_NUMBER("SERIAL_NUMBER_"),
        ADDRESS_INFO("ADDRESS_INFO_"),
        CONTACT_INFO("CONTACT_INFO_"),
        PENDING_ORDER("PENDING_ORDER_"),
        SUCCEEDED_ORDER("SUCCEEDED_ORDER_"),
        LAST_SUCCEEDED_ORDER_DATE("LAST_SUCCEEDED_ORDER_DATE_"),
        PRINTER_ELIGIBLE_STATUS("PRINTER_ELIGIBLE_STATUS_"),
        ACCEPT_TERMS_AND_CONDITIONS("ACCEPT_TERMS_AND_CONDITIONS_"),
        IGNORE_SUBSCRIPTION("IGNORE_SUBSCRIPTION_"),
        SUPPLY_BUNDLE_START("SUPPLY_BUNDLE_START_"),
        ACTIVE_SUPPLY_BUNDLE("ACTIVE_SUPPLY_BUNDLE_");

        String key;

        SupplyBundleKeys(String key) {
            this.key = key;
        }
    }

    /**
     * Gets a page count or an error from getPrintPages; on the client path neither is called when
     * the metrics lack the page entry.
     */
    public interface getPrintPagesResult {
        void onResult(Integer printPages);

        void onError(SprocketException sprocketException);
    }

    /**
     * Lets the metrics listener hand its converted map to the closure built in getPrintPages.
     */
    private interface ControllerFetchResult {
        void onFetch(Map<String, String> metricsMap);
    }

    /**
     * Converts a completed metrics fetch to a string map with DeviceMetricsHelper and passes it
     * on; a null metrics result forwards nothing, so getPrintPages does not remove the listener in
     * that case.
     */
    private class InternalFetchActionListener extends AbstractSprocketClientListener {

        ControllerFetchResult controllerFetchResult;

        public InternalFetchActionListener(ControllerFetchResult controllerFetchResult) {
            this.controllerFetchResult = controllerFetchResult;
        }

        @Override
        public void onMetricsFetchComplete(SprocketClient client, SprocketDeviceMetrics metrics, SprocketException ex) {
            super.onMetricsFetchComplete(client, metrics, ex);
            if (metrics != null) {
                Map<String, String> metricsHashMap = (new DeviceMetricsHelper()).convertMetrics(context, metrics);
                controllerFetchResult.onFetch(metricsHashMap);
            }
        }
    }

    /**
     * Called from handleRequestStatus on a 200 reply and from handleRequestStatusError otherwise.
     */
    public interface SupplyBundleStatusListener {
        void onSupplyBundleStatusSuccess(DeviceInfo.Status status);

        void onSupplyBundleStatusError(SprocketException sprocketException);
    }

    /**
     * onSupplyBundleOrderSuccess is called after a 200 order reply, real or mocked.
     */
    public interface SupplyBundleOrderListener {
        void onSupplyBundleOrderSuccess();

        void onSupplyBundleOrderError(SprocketException sprocketException);
    }
}
