/*
 * Manages one printing device over Bluetooth, starting on a BLE link and usually moving to a
 * Bluetooth Classic (BTC) link that carries all later traffic through the main controller. After
 * BLE setup, a host-count check runs, then the BTC address is resolved and one of three paths
 * follows: ask the device to switch to BTC, ask it to reverse-connect, or stay on BLE. When the
 * main controller reports setup complete, a chain of steps runs in order: attribute read, optional
 * feature discovery, user colour check, then job colour allocation. After that, prints and
 * firmware images are streamed page by page with FileWrite messages, and a firmware transfer can
 * be paused to let a print through. A self-rescheduling poll rebuilds the remote job queue. The
 * fields mainController, isSwitching, setupState, the polling flags and
 * currentFirmwareTransferInfo tie these paths together.
 */
package com.hp.impulselib.HPLPP;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;

import com.hp.impulselib.HPLPP.exception.GattException;
import com.hp.impulselib.HPLPP.exception.HPLPPException;
import com.hp.impulselib.HPLPP.messages.BTCIFConfigRequestMessage;
import com.hp.impulselib.HPLPP.messages.BTCIFConfigResponseMessage;
import com.hp.impulselib.HPLPP.messages.DropJobRequestMessage;
import com.hp.impulselib.HPLPP.messages.DropJobResponseMessage;
import com.hp.impulselib.HPLPP.messages.FeatureDiscoveryRequestMessage;
import com.hp.impulselib.HPLPP.messages.FeatureDiscoveryResponseMessage;
import com.hp.impulselib.HPLPP.messages.FileReadRequestMessage;
import com.hp.impulselib.HPLPP.messages.FileReadResponseMessage;
import com.hp.impulselib.HPLPP.messages.FileWriteRequestMessage;
import com.hp.impulselib.HPLPP.messages.FileWriteResponseMessage;
import com.hp.impulselib.HPLPP.messages.InterfaceControlRequestMessage;
import com.hp.impulselib.HPLPP.messages.InterfaceControlResponseMessage;
import com.hp.impulselib.HPLPP.messages.ListJobsRequestMessage;
import com.hp.impulselib.HPLPP.messages.ListJobsResponseMessage;
import com.hp.impulselib.HPLPP.messages.PrintStartRequestMessage;
import com.hp.impulselib.HPLPP.messages.PrintStartResponseMessage;
import com.hp.impulselib.HPLPP.messages.ReadJobPropertyRequestMessage;
import com.hp.impulselib.HPLPP.messages.ReadJobPropertyResponseMessage;
import com.hp.impulselib.HPLPP.messages.ReadStatusRequestMessage;
import com.hp.impulselib.HPLPP.messages.ReadStatusResponseMessage;
import com.hp.impulselib.HPLPP.messages.ReadSystemAttributeRequestMessage;
import com.hp.impulselib.HPLPP.messages.ReadSystemAttributeResponseMessage;
import com.hp.impulselib.HPLPP.messages.ReadSystemConfigRequestMessage;
import com.hp.impulselib.HPLPP.messages.ReadSystemConfigResponseMessage;
import com.hp.impulselib.HPLPP.messages.RequestListener;
import com.hp.impulselib.HPLPP.messages.SetTimeRequestMessage;
import com.hp.impulselib.HPLPP.messages.SetTimeResponseMessage;
import com.hp.impulselib.HPLPP.messages.TriggerActionRequestMessage;
import com.hp.impulselib.HPLPP.messages.TriggerActionResponseMessage;
import com.hp.impulselib.HPLPP.messages.UpdateApplyRequestMessage;
import com.hp.impulselib.HPLPP.messages.UpdateApplyResponseMessage;
import com.hp.impulselib.HPLPP.messages.UpdateStartRequestMessage;
import com.hp.impulselib.HPLPP.messages.UpdateStartResponseMessage;
import com.hp.impulselib.HPLPP.messages.WriteJobPropertyRequestMessage;
import com.hp.impulselib.HPLPP.messages.WriteJobPropertyResponseMessage;
import com.hp.impulselib.HPLPP.messages.WriteSystemAttributeRequestMessage;
import com.hp.impulselib.HPLPP.messages.WriteSystemConfigRequestMessage;
import com.hp.impulselib.HPLPP.messages.WriteSystemConfigurationResponseMessage;
import com.hp.impulselib.HPLPP.messages.model.FeatureTable;
import com.hp.impulselib.HPLPP.messages.model.HPLPPMetrics;
import com.hp.impulselib.HPLPP.messages.model.JobProperty;
import com.hp.impulselib.HPLPP.messages.model.JobPropertyFields;
import com.hp.impulselib.HPLPP.messages.model.MappedColorCollection;
import com.hp.impulselib.HPLPP.messages.model.QueueStatus;
import com.hp.impulselib.HPLPP.messages.model.RemoteJobsCache;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.HPLPP.messages.model.StatusFields;
import com.hp.impulselib.HPLPP.messages.model.SystemAttributeFields;
import com.hp.impulselib.HPLPP.messages.model.SystemConfigAttribute;
import com.hp.impulselib.HPLPP.messages.model.TriggerActionIdentifier;
import com.hp.impulselib.HPLPP.messages.model.UpdateTimingIdentifier;
import com.hp.impulselib.HPLPP.messages.model.UpdateTypeIdentifier;
import com.hp.impulselib.HPLPP.util.DaisyChainingRequestHelper;
import com.hp.impulselib.HPLPP.util.DeviceSupportHelper;
import com.hp.impulselib.HPLPP.util.JobColorAllocationHelper;
import com.hp.impulselib.HPLPP.util.MetricsDatabaseReader;
import com.hp.impulselib.HPLPP.util.StatusAndErrorResolver;
import com.hp.impulselib.SprocketContext;
import com.hp.impulselib.SprocketServiceOverrideOptions;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.hplpp.HPLPPAccessoryInfo;
import com.hp.impulselib.bt.hplpp.HPLPPDeviceOptionsRequest;
import com.hp.impulselib.bt.hplpp.helpers.HPLPPTransferInfo;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;
import com.hp.impulselib.cache.CachedKnownDevice;
import com.hp.impulselib.device.HPLPPDevice;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.model.SprocketPollingResult;
import com.hp.impulselib.model.SprocketPrintParameters;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;
import com.hp.impulselib.util.SprocketError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.CRC32;

public class MessageClient {
    private static final String LOG_TAG = MessageClient.class.getSimpleName();
    /**
     * Delay in milliseconds handed to Handler.postDelayed before each queue poll, so consecutive
     * polls are at least this far apart plus the time their requests take.
     */
    private static final int POLLING_DELAY = 1000;
    /**
     * Timeout given to the reverse-connect interface control item. It is longer than the default
     * because the device must open a link back before it answers.
     */
    private static final long REVERSE_CONNECT_MESSAGE_TIMEOUT = 10000;
    /**
     * Milliseconds to wait, via Handler.postDelayed, before dropping BLE after the device accepts
     * the reverse-connect request.
     */
    private static final long BLE_DISCONNECT_DELAY = 500;
    private final SprocketContext sprocketContext;
    private final SprocketDevice sprocketDevice;
    private final Listener controllerListener;
    /**
     * Target of every general request (print, status, setup, polling). It may be a BTC controller,
     * a controller injected by the reconnection path, or the BLE controller itself after
     * consolidateStayOnBle. It can be null when no classic address is known yet.
     */
    private Controller mainController;
    /**
     * Non-null only when the device exposes a low-energy side. It is used for the onboarding
     * handshake, and it is the main controller too only in the stay-on-BLE path.
     */
    private Controller bleController;
    /**
     * Set when the device accepted the switch-to-BTC request and BLE is being dropped on purpose.
     * While it is true, getConnectedState reports CONNECTING. The BTC listener clears it once the
     * main controller reports CONNECTING.
     */
    private boolean isSwitching;
    private final DeviceSupportHelper supportHelper;
    private final RemoteJobsCache remoteJobsCache;
    private ReconnectionController reconnectController;
    /**
     * Set on every BTC setup completion and consumed by runJobColorAlloc, so a new job colour is
     * requested at most once per connection setup.
     */
    private boolean needsNewJobColor;
    /**
     * Last job colour the device allocated. It is attached to print jobs as a job property and
     * passed back as the preferred colour on the next allocation.
     */
    private RgbColor allocJobColor;
    /**
     * Reset to INITIALIZING whenever the BTC link is not CONNECTED. It becomes DONE only at the
     * end of the runSetup chain, and getConnectedState hides a CONNECTED link until then.
     */
    private SetupState setupState;
    /**
     * Polling runs only while canPollQueue is true (set by start, cleared by stop),
     * isQueuePollingBlocked is false (true during image transfers), and no poll is already
     * scheduled.
     */
    private boolean canPollQueue;
    private boolean isQueuePollingBlocked;
    private boolean isPollScheduled;
    /**
     * The firmware transfer in progress or paused. It is set when the UpdateStart response
     * arrives, and cleared when the transfer fails or the update is applied. print checks it to
     * decide whether to pause firmware first.
     */
    private HPLPPTransferInfo currentFirmwareTransferInfo;
    /**
     * Non-null only while a metrics fetch is in flight. Its callbacks null it, so a fetchMetrics
     * call made during a fetch is ignored.
     */
    private MetricsDatabaseReader metricsReader;

    /**
     * When true, runJobColorAlloc skips allocation and goes straight to its continuation.
     */
    private boolean setupLocked;

    /**
     * Callbacks through which the client reports link state, onboarding progress, accessory info,
     * queue polls, job and transfer outcomes, option writes, update apply results and metrics.
     * Most are raised from request callbacks of the controllers.
     */
    public interface Listener {
        /**
         * Indicates the connected state of the object has changed
         *
         * @param state Connected state of the object
         */
        void onConnectedStateChanged(SprocketClientListener.ConnectedState state);
        /**
         * Always sent together with onConnectedStateChanged, because the onboarding state is
         * derived from the connected state.
         */
        void onOnboardingStateChanged(SprocketClientListener.OnboardingState state);

        /**
         * Provides information about the accessory
         *
         * @param accessoryInfo Information about the accessory
         */
        void onAccessoryInfo(HPLPPAccessoryInfo accessoryInfo);

        /**
         * Indicates the current queued print job
         *
         * @param result current queued print job
         */
        void onQueuePollingResult(SprocketPollingResult result);

        /**
         * Indicates a print job was created
         *
         * @param property job information
         */
        void onPrintJobCreated(SprocketJobProperty property);

        /**
         * result is 1 on success. For HPLPP errors it is 2 for device error code 5, 3 for code 12,
         * and 5 otherwise, as mapped in deleteQueueJob.
         */
        void onJobDeletedResult(int result, int jobID);

        /**
         * Only GattException instances reach this callback; other stack errors are just logged.
         */
        void onBluetoothStackError(Exception e);

        void sendAnalyticsEvent(ConnectionEventInfo connectionEventInfo);

        void onOperationError(Operation operation_type, HPLPPException e);

        void onOperationCompleted(Operation operationType);

        void onOperationProgress(Operation operation_type, float progress);

        void onSetOptionsComplete(HPLPPDeviceOptionsRequest options, SprocketException e);

        void onApplyUpdate(SprocketException e);

        /**
         * Raised when the cached scan info says the device is not accepting connections, or when
         * the BLE host count reaches the device's configured threshold.
         */
        void onConnectionFull();

        void onMetricsFetchResult(SprocketDeviceMetrics metrics, HPLPPException e);
    }

    /**
     * Builds the BLE controller first, then the default BTC controller, so that a device known by
     * both addresses starts with BLE for onboarding and BTC ready as the main controller. Throws
     * if neither address exists.
     */
    public MessageClient(SprocketContext context, SprocketDevice device, Listener listener) {
        sprocketDevice = device;
        controllerListener = listener;
        sprocketContext = context;
        setupState = SetupState.INITIALIZING;
        // Casts the device to HPLPPDevice, so a device of any other type fails here with
        // ClassCastException.
        supportHelper = getHplppDevice().getSupportHelper();
        remoteJobsCache = new RemoteJobsCache();
        // A BLE controller is created only when the device carries low-energy addressing;
        // otherwise connect goes straight to the main controller.
        if (device.getDevice().getLowEnergy() != null) {
            Controller.ConnectionListener bleListener = new Controller.ConnectionListener() {
                @Override
                public void onConnectedStateChanged(SprocketClientListener.ConnectedState state) {
                    Log.d(LOG_TAG, "BLE " + state);
                    // When BLE was the main link (stay-on-BLE) and it drops, a fresh BTC
                    // controller is created so the next connect has a BTC target again.
                    if (state == SprocketClientListener.ConnectedState.DISCONNECTED && mainController != null &&
                            mainController.getMode() == TransportInterface.Mode.BLE) {
                        mainController = null;
                        createDefaultBTCController();
                    }
                    // A BLE disconnect while isSwitching is true is the expected end of a
                    // successful switch request, so the BTC main controller is connected now.
                    if (state == SprocketClientListener.ConnectedState.DISCONNECTED && isSwitching) {
                            if (mainController != null) {
                            mainController.connect();
                        } else {
                            Log.e(LOG_TAG,"MessageClient:onConnectedStateChanged:286 Main Controller is NUll");
                        }
                    }
                    if (listener != null) {
                        listener.onConnectedStateChanged(getConnectedState());
                        listener.onOnboardingStateChanged(getOnboardingState());
                    }
                }

                @Override
                public void onConnSetupComplete(int resultCode) {
                    Log.d(LOG_TAG, "BLE conn setup complete");
                    // BLE setup completion does not run runSetup; it first checks whether the
                    // device already has too many hosts before any switch is attempted.
                    doMaxThresholdCheck();
                }

                @Override
                public void onError(Exception ex) {
                    onBluetoothStackError(ex);
                }

                @Override
                public void sendAnalyticsEvent(ConnectionEventInfo connectionEventInfo) {
                    listener.sendAnalyticsEvent(connectionEventInfo);
                }
            };
            bleController = new Controller(context.getContext(), device.getDevice().getLowEnergy().getDevice(),
                    bleListener, TransportInterface.Mode.BLE);
        }
        // Runs after the BLE block so that mainController is a BTC controller whenever a classic
        // address is already known.
        createDefaultBTCController();

        if (bleController == null && mainController == null) {
            throw new RuntimeException("Can't create message client with no addressing information");
        }
    }

    /**
     * Shared by the BLE and BTC listeners. Errors that are not GattException are logged only and
     * never reach the listener.
     */
    private void onBluetoothStackError(Exception ex) {
        Log.d(LOG_TAG, "BLE conn error");
        if (controllerListener != null && ex instanceof GattException) {
            controllerListener.onBluetoothStackError(ex);
        }
    }

    /**
     * Reads status, then system config, over BLE, and compares the reported number of hosts with
     * the hosts threshold. For example, threshold 3 with 3 hosts reports a full connection and
     * drops BLE, while 2 hosts goes on to startSwitch. A threshold of 0 skips the check. Any read
     * error also drops BLE, which ends the attempt.
     */
    private void doMaxThresholdCheck() {
        ReadStatusRequestMessage msg = buildReadStatusCmd();
        bleController.queueMessage(msg.createQueueItem(new RequestListener<ReadStatusResponseMessage>() {
            @Override
            public void onResponse(final ReadStatusResponseMessage readStatusResponseMessage) {
                ReadSystemConfigRequestMessage msg = buildReadSystemConfigCmd();
                bleController.queueMessage(msg.createQueueItem(new RequestListener<ReadSystemConfigResponseMessage>() {
                    @Override
                    public void onResponse(ReadSystemConfigResponseMessage readSystemConfigResponseMessage) {
                        if (readSystemConfigResponseMessage.getHostsThreshold() != 0 &&
                                readStatusResponseMessage.getNumberOfHosts() >= readSystemConfigResponseMessage.getHostsThreshold()) {
                            controllerListener.onConnectionFull();
                            bleController.disconnect();
                        } else {
                            startSwitch();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        bleController.disconnect();
                    }
                }));
            }

            @Override
            public void onError(Exception e) {
                bleController.disconnect();
            }
        }));
    }

    /**
     * Does nothing when no classic device is known, so mainController keeps its previous value,
     * which may be null.
     */
    private void createDefaultBTCController() {
        if (sprocketDevice.getDevice().getClassic() != null) {
                    createBtcController(sprocketDevice.getDevice().getClassic().getDevice());
        }
    }

    /**
     * Ignored unless the aggregated state is DISCONNECTED. BLE is preferred when present;
     * otherwise the main controller connects directly. A device that was found in a scan and
     * explicitly reports not accepting connections is reported full without any connect. A missing
     * flag does not block.
     */
    public void connect() {
        Log.d(LOG_TAG, "CALLING CONNECT ON BLE");
        if (getConnectedState() == SprocketClientListener.ConnectedState.DISCONNECTED) {
            Boolean acceptingConnections = sprocketDevice.getExtendedInfo().get(SprocketDeviceExtendedInfo.ACCEPTING_CONNECTIONS);
            if (acceptingConnections != null && !acceptingConnections && sprocketDevice.getFound()) {
                controllerListener.onConnectionFull();
            } else if (bleController != null) {
                bleController.connect();
            } else {
                mainController.connect();
            }
        }
    }

    private HPLPPDevice getHplppDevice() {
        return (HPLPPDevice) sprocketDevice;
    }

    /**
     * Queues a system config write and/or a system attribute write, depending on what the request
     * carries, and runs them one after another through DaisyChainingRequestHelper on the main
     * controller. The name override is applied only after success. Errors that are not HPLPP
     * errors are wrapped as ErrorDataError before being reported.
     */
    public void sendDeviceOptions(final HPLPPDeviceOptionsRequest hplppDeviceOptions) {
        DaisyChainingRequestHelper daisyChainHelper = new DaisyChainingRequestHelper(mainController,
                new DaisyChainingRequestHelper.Listener() {
                    @Override
                    public void onSuccess() {
                        if (hplppDeviceOptions.getCustomName() != null) {
                            sprocketDevice.setNameOverride(hplppDeviceOptions.getCustomName());
                        }
                        controllerListener.onSetOptionsComplete(hplppDeviceOptions, null);
                    }

                    @Override
                    public void onError(Exception e) {
                        SprocketException exception = e instanceof HPLPPException ? (HPLPPException) e :
                                new SprocketException(new ErrorState(SprocketError.ErrorDataError, false));
                        controllerListener.onSetOptionsComplete(hplppDeviceOptions, exception);
                    }
                });
        if (hplppDeviceOptions.hasSysConfig()) {
            daisyChainHelper.addRequest(new WriteSystemConfigRequestMessage(hplppDeviceOptions));
        }
        if (hplppDeviceOptions.hasSysAttribute()) {
            daisyChainHelper.addRequest(new WriteSystemAttributeRequestMessage(hplppDeviceOptions));
        }
        daisyChainHelper.run();
    }

    /**
     * Raised for the whole life of an image transfer, so status polls do not interleave with file
     * pages.
     */
    private void blockQueuePolling() {
        isQueuePollingBlocked = true;
    }

    /**
     * Restarts polling only if it had actually been blocked, so extra unblock calls from several
     * error paths do not schedule extra polls.
     */
    private void unblockQueuePolling() {
        boolean wasBlocked = isQueuePollingBlocked;
        isQueuePollingBlocked = false;
        if (wasBlocked) {
            pollQueueJobStatus();
        }
    }


    public void print(final SprocketPrintParameters printParameters) {
        // a firmware transfer that is not complete yet is paused before the print is sent
        if (currentFirmwareTransferInfo != null && currentFirmwareTransferInfo.getTransferState() != HPLPPTransferInfo.TransferState.COMPLETE) {
            sendFirmwarePause(printParameters);
        } else {
            // With no firmware transfer, or a completed one, the print starts immediately.
            noFirmwareTransferPrint(printParameters);
        }
    }

    /**
     * Blocks polling, then reads status before sending anything. A blocking error from
     * StatusAndErrorResolver aborts the print with that error. A job property is attached only
     * when there is something to send: for example, 1 copy, no timestamp and no allocated colour
     * sends no WriteJobProperty message.
     */
    private void noFirmwareTransferPrint(final SprocketPrintParameters printParameters){
        blockQueuePolling();
        final HPLPPTransferInfo transferInfo = new HPLPPTransferInfo(printParameters.getImageData(), HPLPPTransferInfo.TransferType.IMAGE);
        if (printParameters.getNumCopies() > 1 || printParameters.getTimestamp() != null || allocJobColor != null) {
            JobProperty properties = new JobProperty();
            properties.setNumCopies(printParameters.getNumCopies());
            properties.setTimestamp(printParameters.getTimestamp());
            properties.setRgbColor(allocJobColor);
            transferInfo.setJobProperty(properties);
        }
        readStatusRequest(new RequestListener<ReadStatusResponseMessage>() {
            @Override
            public void onResponse(ReadStatusResponseMessage readStatusResponseMessage) {
                StatusAndErrorResolver statusAndErrorResolver = new StatusAndErrorResolver.Builder
                        (readStatusResponseMessage.getPrintStatus(), sprocketDevice.getDeviceType())
                        .setBatteryLevel(readStatusResponseMessage.getBatteryLevel())
                        .setSystemFlags(readStatusResponseMessage.getSystemFlags())
                        .build();
                ErrorState state = statusAndErrorResolver.getError();
                if (state.isBlocking() && controllerListener != null) {
                    unblockQueuePolling();
                    controllerListener.onOperationError(Operation.PRINT_TRANSFER,
                            new HPLPPException(state));
                } else {
                    noErrorSendPrint(transferInfo);
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed status read is reported as a lost connection, and polling is unblocked
                // again so the queue view recovers.
                unblockQueuePolling();
                if (controllerListener != null) {
                    ErrorState errorState = new ErrorState(SprocketError.ErrorConnectionFailed, true);
                    controllerListener.onOperationError(Operation.PRINT_TRANSFER, new HPLPPException(errorState, "Lost connection", e));
                }
            }
        });
    }

    /**
     * Sends PrintStart with the total length. The response carries the job id and file handle. The
     * job is reported as created before any data is sent, then job properties, if any, are
     * written, then the pages.
     */
    private void noErrorSendPrint(final HPLPPTransferInfo printParameters) {
        if (printParameters == null) {
            if (null != controllerListener) {
                controllerListener.onOperationError(Operation.PRINT_TRANSFER, new HPLPPException("Print Transfer failed"));
            }
            return;
        }
        PrintStartRequestMessage printStartRequestMessage = new PrintStartRequestMessage();
        printStartRequestMessage.setFileLength(printParameters.getLength());

        MessageQueueItem printStartQueueItem = printStartRequestMessage.createQueueItem(new RequestListener<PrintStartResponseMessage>
                () {
            @Override
            public void onError(Exception e) {
                unblockQueuePolling();
                if (controllerListener != null) {
                    if (e instanceof HPLPPException) {
                        controllerListener.onOperationError(Operation.PRINT_TRANSFER, (HPLPPException) e);
                    } else {
                        ErrorState errorState = new ErrorState(SprocketError.ErrorConnectionFailed, true);
                        controllerListener.onOperationError(Operation.PRINT_TRANSFER, new HPLPPException(errorState, "Lost connection", e));
                    }
                }
            }

            @Override
            public void onResponse(PrintStartResponseMessage printStartResponseMessage) {
                SprocketJobProperty printJob = new SprocketJobProperty(printStartResponseMessage.getJobID());
                controllerListener.onPrintJobCreated(printJob);
                if (printParameters.getJobProperty() != null) {
                    JobProperty jobProperty = printParameters.getJobProperty();
                    // The job id is known only after PrintStart, so it is filled into the job
                    // property here before the property write.
                    jobProperty.setJobID(printStartResponseMessage.getJobID());
                    sendJobProperties(printStartResponseMessage, printParameters, jobProperty);
                } else {
                    sendWriteMessage(printStartResponseMessage, printParameters);
                }
            }
        });
        mainController.queueMessage(printStartQueueItem);
    }

    /**
     * Sends the first page. Packet size is the controller's maximum message size minus the
     * FileWrite header, so for example a 512-byte maximum with a 12-byte header gives 500 data
     * bytes per page. Later pages are sent by the response listener.
     */
    private void sendWriteMessage(PrintStartResponseMessage printStartResponseMessage, HPLPPTransferInfo printParameters) {
        RequestListener<FileWriteResponseMessage> onFileWriteResponse =
                getFileWriteResponseMessageRequestListener(printParameters);

        FileWriteRequestMessage printRequest = new FileWriteRequestMessage();
        printParameters.setPacketSize(mainController.getTargetMaxMessageSize() - printRequest.getHeaderByteSize());
        printRequest.setFileHandle(printStartResponseMessage.getFileHandle());
        printRequest.setFileData(printParameters.getmImageData(), printParameters.getCurrentPosition(),
                printParameters.getPacketSize());
        mainController.queueMessage(printRequest.createQueueItem(onFileWriteResponse));
    }

    /**
     * Job properties must be written between PrintStart and the first page. A failure here aborts
     * the print as a lost connection and unblocks polling.
     */
    private void sendJobProperties(final PrintStartResponseMessage printStartResponseMessage, final HPLPPTransferInfo printParameters,
                                   final JobProperty properties) {
        RequestListener<WriteJobPropertyResponseMessage> listener = new RequestListener<WriteJobPropertyResponseMessage>() {
            @Override
            public void onResponse(WriteJobPropertyResponseMessage message) {
                sendWriteMessage(printStartResponseMessage, printParameters);
            }

            @Override
            public void onError(Exception e) {
                unblockQueuePolling();
                ErrorState errorState = new ErrorState(SprocketError.ErrorConnectionFailed, true);
                controllerListener.onOperationError(Operation.PRINT_TRANSFER, new HPLPPException(errorState, "Lost connection", e));
            }
        };
        WriteJobPropertyRequestMessage message = new WriteJobPropertyRequestMessage(properties);
        mainController.queueMessage(message.createQueueItem(listener));
    }

    /**
     * One listener drives both image and firmware transfers. It re-queues itself for each next
     * page, keeping all progress in the HPLPPTransferInfo it captures. The device's status byte
     * selects the branch: 0x01 continue, 0x02 complete, 0x03 paused, anything else failed.
     */
    private RequestListener<FileWriteResponseMessage> getFileWriteResponseMessageRequestListener
            (final HPLPPTransferInfo printParameters) {
        return new RequestListener<FileWriteResponseMessage>() {
            @Override
            public void onError(Exception e) {
                // Only image transfers block polling, so only they unblock it here.
                if (printParameters.getTransferType() == HPLPPTransferInfo.TransferType.IMAGE) {
                    unblockQueuePolling();
                }
                if (null != controllerListener) {
                    // A firmware transfer already in PAUSE state is not reported as failed on
                    // error, and currentFirmwareTransferInfo is kept so it can be resumed later.
                    if (printParameters.getTransferType() == HPLPPTransferInfo.TransferType.FIRMWARE
                            && printParameters.getTransferState() != HPLPPTransferInfo.TransferState.PAUSE) {
                        currentFirmwareTransferInfo = null;
                        controllerListener.onOperationError(Operation.UPDATE, new HPLPPException("File Write Response Error " + e.getMessage()));
                    } else if (printParameters.getTransferType() == HPLPPTransferInfo.TransferType.IMAGE) {
                        controllerListener.onOperationError(Operation.PRINT_TRANSFER, new HPLPPException("File Write Response Error " + e.getMessage()));
                    }
                }
            }

            @Override
            public void onResponse(FileWriteResponseMessage fileWriteResponseMessage) {
                FileWriteRequestMessage nextWritePage = new FileWriteRequestMessage();
                nextWritePage.setFileHandle(fileWriteResponseMessage.getFileHandle());

                if (fileWriteResponseMessage.getStatus() == 0x01) {
                    // confirmPage advances the position by the length the device says it received.
                    // The next page therefore starts where the device actually is, even if it took
                    // less than a full packet.
                    printParameters.confirmPage(fileWriteResponseMessage.getReceivedLength());
                    nextWritePage.setFileData(printParameters.getmImageData(), printParameters.getCurrentPosition(),
                            printParameters.getPacketSize());
                    if (null != controllerListener) {
                        if (printParameters.getTransferType() == HPLPPTransferInfo.TransferType.FIRMWARE) {
                            controllerListener.onOperationProgress(Operation.UPDATE, printParameters.getProgress());
                        } else {
                            controllerListener.onOperationProgress(Operation.PRINT_TRANSFER, printParameters.getProgress());
                        }

                    }
                    Log.d(LOG_TAG, "STATUS: " + fileWriteResponseMessage.getStatus() + " RECEIVED: " + fileWriteResponseMessage.getReceivedLength()
                            + " TOTAL: " + fileWriteResponseMessage.getTotalLength());
                    // The same listener instance is reused, so each page response drives the next
                    // request until a non-0x01 status arrives.
                    mainController.queueMessage(nextWritePage.createQueueItem(this));
                } else if (fileWriteResponseMessage.getStatus() == 0x02) {
                    printParameters.setTransferState(HPLPPTransferInfo.TransferState.COMPLETE);
                    // executes if the transfer is firmware
                    if (printParameters.getTransferType() == HPLPPTransferInfo.TransferType.FIRMWARE) {
                        // Devices without background update support get the apply request right
                        // away, using the transfer's timing. Background-capable devices only
                        // report completion and wait for an explicit sendApplyFirmwareUpdate.
                        if (!supportHelper.supportsFWUpdateType(UpdateTypeIdentifier.BACKGROUND)) {
                            sendApplyFirmwareUpdate(printParameters.getUpdateTimingIdentifier());
                        } else if (null != controllerListener) {
                            controllerListener.onOperationCompleted(Operation.UPDATE);
                        }
                    } else {
                        // The final page is confirmed so progress reaches its end before
                        // completion is reported. A firmware transfer that was paused for this
                        // print is then restarted through sendFirmwareUpdate, which resumes from
                        // the offset the device returns.
                        printParameters.confirmPage(fileWriteResponseMessage.getReceivedLength());
                        controllerListener.onOperationProgress(Operation.PRINT_TRANSFER, printParameters.getProgress());
                        unblockQueuePolling();
                        controllerListener.onOperationCompleted(Operation.PRINT_TRANSFER);
                        if (currentFirmwareTransferInfo != null
                                && currentFirmwareTransferInfo.getTransferState() != HPLPPTransferInfo.TransferState.COMPLETE) {
                            sendFirmwareUpdate(currentFirmwareTransferInfo);
                        }
                    }
                } else if (fileWriteResponseMessage.getStatus() == 0x03) {
                    // A 0x03 reply is what a firmware pause produces. A BACKGROUND firmware
                    // transfer therefore stays silently paused with its info kept, while any other
                    // firmware or image transfer is treated as failed.
                    printParameters.setTransferState(HPLPPTransferInfo.TransferState.PAUSE);
                    if (null != controllerListener) {
                        if (printParameters.getTransferType() == HPLPPTransferInfo.TransferType.FIRMWARE) {
                            if (printParameters.getUpdateTypeIdentifier() == null ||
                                    printParameters.getUpdateTypeIdentifier() != UpdateTypeIdentifier.BACKGROUND) {
                                currentFirmwareTransferInfo = null;
                                controllerListener.onOperationError(Operation.UPDATE, new HPLPPException("Update failed"));
                            }

                        } else {
                            unblockQueuePolling();
                            controllerListener.onOperationError(Operation.PRINT_TRANSFER, new HPLPPException("Print Transfer failed"));
                        }
                    }
                } else {
                    // Any other status is a failure; for firmware this also drops the stored
                    // transfer info, so a later print will not try to pause or resume it.
                    if (null != controllerListener) {
                        if (printParameters.getTransferType() == HPLPPTransferInfo.TransferType.FIRMWARE) {
                            currentFirmwareTransferInfo = null;
                            controllerListener.onOperationError(Operation.UPDATE, new HPLPPException("Update failed"));
                        } else {
                            unblockQueuePolling();
                            controllerListener.onOperationError(Operation.PRINT_TRANSFER, new HPLPPException("Print Transfer failed"));
                        }
                    }
                }
            }
        };
    }

    /**
     * Needs a transfer in COMPLETE state, otherwise it reports failure through onApplyUpdate
     * without sending anything. The CRC32 covers the whole image. getValue returns an unsigned
     * 32-bit value in a long, and the int cast keeps the same bits, so 0xFFFFFFFF is sent as -1.
     */
    public void sendApplyFirmwareUpdate(UpdateTimingIdentifier timingIdentifier) {
        if (currentFirmwareTransferInfo == null ||
                currentFirmwareTransferInfo.getTransferState() != HPLPPTransferInfo.TransferState.COMPLETE) {
            if (null != controllerListener) {
                controllerListener.onApplyUpdate(new SprocketException("Firmware Update Apply Failed - Transfer Info is Null Or Not Complete"));
            }
            Log.e(LOG_TAG, "MessageClient:sendApplyFirmwareUpdate:611 " + "Firmware Update Apply Failed - Transfer Info is Null Or Not Complete");
            return;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(currentFirmwareTransferInfo.getmImageData());

        UpdateApplyRequestMessage applyRequestMessage = new UpdateApplyRequestMessage();
        applyRequestMessage.setCRC((int) crc32.getValue());
        applyRequestMessage.setTiming(timingIdentifier.getValue());

        // On error the transfer info is kept, so the apply can be retried. On success it is
        // cleared and both the apply and the update are reported done.
        MessageQueueItem message = applyRequestMessage.createQueueItem(new RequestListener<UpdateApplyResponseMessage>() {
            @Override
            public void onError(Exception e) {
                if (null != controllerListener) {
                    SprocketException hplppException = new SprocketException
                            ("Firmware Update Apply Failed");
                    controllerListener.onApplyUpdate(hplppException);
                    controllerListener.onOperationError(Operation.UPDATE, new HPLPPException(
                            "Firmware Update Apply Failed"));
                }
                Log.e(LOG_TAG, "MessageClient:onError:639 " + "Firmware Update Apply Failed");            }

            @Override
            public void onResponse(UpdateApplyResponseMessage updateApplyResponseMessage) {
                if (null != controllerListener) {
                    controllerListener.onApplyUpdate(null);
                    controllerListener.onOperationCompleted(Operation.UPDATE);
                }
                currentFirmwareTransferInfo = null;
            }
        });
        mainController.queueMessage(message);
    }

    /**
     * Sends UpdateStart with the image length. For background-capable devices it also sends the
     * BACKGROUND type and a SHA-based update id, and records that type on the transfer info, which
     * the pause branch of the page listener checks. The same call is used to resume a paused
     * transfer.
     */
    private void sendFirmwareUpdate(final HPLPPTransferInfo info) {
        UpdateStartRequestMessage message = new UpdateStartRequestMessage();
        message.setUpdateLength(info.getLength());
        if (supportHelper.supportsFWUpdateType(UpdateTypeIdentifier.BACKGROUND)) {
            info.setUpdateTypeIdentifier(UpdateTypeIdentifier.BACKGROUND);
            message.setUpdateType(UpdateTypeIdentifier.BACKGROUND.getValue());
            message.setUpdateUID(info.calculateSHA());
        }
        MessageQueueItem messageQueueItem = message.createQueueItem(new RequestListener<UpdateStartResponseMessage>() {
            @Override
            public void onError(Exception e) {
                if (null != controllerListener) {
                    controllerListener.onOperationError(Operation.UPDATE, new HPLPPException("Firmware Update Transfer Failed"));
                }
            }

            @Override
            public void onResponse(UpdateStartResponseMessage updateStartResponseMessage) {
                // The transfer becomes current only once the device accepted the start. If
                // UpdateStart fails, currentFirmwareTransferInfo keeps its previous value.
                currentFirmwareTransferInfo = info;
                currentFirmwareTransferInfo.setTransferState(HPLPPTransferInfo.TransferState.TRANSFERRING);
                FileWriteRequestMessage printRequest = new FileWriteRequestMessage();
                printRequest.setFileHandle(updateStartResponseMessage.getFileHandle());
                currentFirmwareTransferInfo.setFileHandle(updateStartResponseMessage.getFileHandle());
                info.setPacketSize(mainController.getTargetMaxMessageSize() - printRequest.getHeaderByteSize());
                // The device's offset sets where writing resumes. For example, an image of 1000
                // bytes with offset 1000 leaves nothing remaining and completes at once, without a
                // FileWrite.
                info.setCurrentPosition(updateStartResponseMessage.getOffset());
                if (info.remaining() == 0) {
                    info.setTransferState(HPLPPTransferInfo.TransferState.COMPLETE);
                    if (null != controllerListener) {
                        controllerListener.onOperationCompleted(Operation.UPDATE);
                    }
                } else {
                    printRequest.setFileData(info.getmImageData(), info.getCurrentPosition(),
                            info.getPacketSize());
                    RequestListener<FileWriteResponseMessage> onFileWriteResponse =
                            getFileWriteResponseMessageRequestListener(info);

                    mainController.queueMessage(printRequest.createQueueItem(onFileWriteResponse));
                }
            }
        });
        mainController.queueMessage(messageQueueItem);
    }

    // this function sends a pause to a firmware transfer that is still in progress
    private void sendFirmwarePause(final SprocketPrintParameters printParameters) {
        Log.d(LOG_TAG, "ADDING FW PAUSE TO QUEUE");
        // No file data is set on this write, only the firmware file handle. A 0x03 status in reply
        // is taken as confirmation that the firmware transfer is paused, and only then does the
        // print start. This reply goes to this listener, not to the firmware page listener.
        FileWriteRequestMessage fwWriteMessage = new FileWriteRequestMessage();
        fwWriteMessage.setFileHandle(currentFirmwareTransferInfo.getFileHandle());

        mainController.queueMessage(fwWriteMessage.createQueueItem(new RequestListener<FileWriteResponseMessage>() {
            @Override
            public void onResponse(FileWriteResponseMessage fileWriteResponseMessage) {
                if (fileWriteResponseMessage.getStatus() == 0x03) {
                    Log.d(LOG_TAG, "FIRMWARE SUCCESSFULLY CANCELED");
                    currentFirmwareTransferInfo.setTransferState(HPLPPTransferInfo.TransferState.PAUSE);
                    noFirmwareTransferPrint(printParameters);
                } else {
                    Log.d(LOG_TAG, "FIRMWARE UNSUCCESSFULLY CANCELED");
                    if (controllerListener != null) {
                        controllerListener.onOperationError(Operation.PRINT_TRANSFER, new HPLPPException("Print Transfer failed"));
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                Log.d(LOG_TAG, "FIRMWARE CANCELED ERROR");
                if (controllerListener != null) {
                    controllerListener.onOperationError(Operation.PRINT_TRANSFER, new HPLPPException("Print Transfer failed"));
                }
            }
        }));
    }

    /**
     * These three helpers queue their read on the main controller with an untyped listener. The
     * caller's listener type must match the response the message produces.
     */
    private void readStatusRequest(RequestListener listener) {
        ReadStatusRequestMessage msg = buildReadStatusCmd();
        mainController.queueMessage(msg.createQueueItem(listener));
    }

    private void readSystemAttributeRequest(RequestListener listener) {
        ReadSystemAttributeRequestMessage msg = buildReadSystemAttributesCmd();
        mainController.queueMessage(msg.createQueueItem(listener));
    }

    private void readSystemConfigRequestMessage(RequestListener listener) {
        ReadSystemConfigRequestMessage msg = buildReadSystemConfigCmd();
        mainController.queueMessage(msg.createQueueItem(listener));
    }

    /**
     * The job id is narrowed to short for the drop request. Device error codes are mapped to
     * listener result values (5 to 2, 12 to 3, others to 5). Failures that are not HPLPPException
     * produce no callback.
     */
    public void deleteQueueJob(final int jobID) {
        DropJobRequestMessage message = new DropJobRequestMessage((short) jobID);
        mainController.queueMessage(new MessageQueueItem(message, new RequestListener<DropJobResponseMessage>() {

            @Override
            public void onResponse(DropJobResponseMessage dropJobResponseMessage) {
                controllerListener.onJobDeletedResult(1, jobID);
            }

            @Override
            public void onError(Exception e) {
                if (e instanceof HPLPPException) {
                    byte errorCode = ((HPLPPException) e).getErrorCode();
                    if (errorCode == 5) {
                        controllerListener.onJobDeletedResult(2, jobID);
                    } else if (errorCode == 12) {
                        controllerListener.onJobDeletedResult(3, jobID);
                    } else {
                        controllerListener.onJobDeletedResult(5, jobID);
                    }
                }
            }
        }));
    }

    private void setTimeRequest() {
        // TimeZone.getOffset for the current instant includes daylight saving. Dividing
        // milliseconds by 1000 gives seconds, so UTC+2 is 7200000 / 1000 = 7200.
        int currentOffset = TimeZone.getDefault().getOffset(new Date().getTime()) / 1000; //offset in secs
        // Fire-and-forget: the result is only logged, and no setup step waits for it.
        SetTimeRequestMessage msg = new SetTimeRequestMessage(System.currentTimeMillis(), currentOffset);
        mainController.queueMessage(msg.createQueueItem(new RequestListener<SetTimeResponseMessage>() {
            @Override
            public void onResponse(SetTimeResponseMessage setTimeResponseMessage) {
                Log.d(LOG_TAG, "Set time success");
            }

            @Override
            public void onError(Exception e) {
                Log.e(LOG_TAG, "set time request error", e);
            }
        }));
    }

    /**
     * Reads status, system attributes and system config from the device and reports
     * the resulting accessory info to the listener.
     */
    public void getAccessoryInfo() {
        // Without a main controller nothing is sent and no callback fires.
        if (mainController == null) {
            return;
        }
        // Status, attributes and config are read in sequence. Each failure substitutes empty
        // response objects and still calls buildAccessoryInfo, so the listener can get partial
        // info. A failed status read leaves the battery level empty, which suppresses the callback
        // there.
        readStatusRequest(new RequestListener<ReadStatusResponseMessage>() {
            @Override
            public void onResponse(final ReadStatusResponseMessage readStatusResponseMessage) {
                readSystemAttributeRequest(new RequestListener<ReadSystemAttributeResponseMessage>() {
                    @Override
                    public void onResponse(final ReadSystemAttributeResponseMessage readSystemAttributeResponseMessage) {
                        // Keeps the device name and UUID, and their cached entry, in step with
                        // what the device reports before the info is built.
                        checkShouldUpdateAttributes(readSystemAttributeResponseMessage);
                        readSystemConfigRequestMessage(new RequestListener<ReadSystemConfigResponseMessage>() {
                            @Override
                            public void onResponse(ReadSystemConfigResponseMessage readSystemConfigResponseMessage) {
                                //post to call back
                                buildAccessoryInfo(readStatusResponseMessage, readSystemConfigResponseMessage,
                                        readSystemAttributeResponseMessage);
                            }

                            @Override
                            public void onError(Exception e) {
                                ReadSystemConfigResponseMessage readSystemConfigResponseMessage = new ReadSystemConfigResponseMessage();
                                buildAccessoryInfo(readStatusResponseMessage, readSystemConfigResponseMessage,
                                        readSystemAttributeResponseMessage);
                            }
                        });
                    }

                    @Override
                    public void onError(Exception ex) {
                        ReadSystemConfigResponseMessage readSystemConfigResponseMessage = new ReadSystemConfigResponseMessage();
                        ReadSystemAttributeResponseMessage readSystemAttributeResponseMessage = new ReadSystemAttributeResponseMessage();
                        buildAccessoryInfo(readStatusResponseMessage, readSystemConfigResponseMessage,
                                readSystemAttributeResponseMessage);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                Log.e(LOG_TAG, "read status request error", e);
                ReadStatusResponseMessage readStatusResponseMessage = new ReadStatusResponseMessage();
                ReadSystemConfigResponseMessage readSystemConfigResponseMessage = new ReadSystemConfigResponseMessage();
                ReadSystemAttributeResponseMessage readSystemAttributeResponseMessage = new ReadSystemAttributeResponseMessage();
                buildAccessoryInfo(readStatusResponseMessage, readSystemConfigResponseMessage,
                        readSystemAttributeResponseMessage);
            }
        });
    }

    /**
     * Copies the reported custom name and device id into the in-memory device, and into the cached
     * known device when it differs. The cache is saved only if a cached entry existed and changed.
     * With no cached entry, only the in-memory device is updated. Null attributes are left alone.
     */
    private void checkShouldUpdateAttributes(ReadSystemAttributeResponseMessage message) {
        CachedKnownDevice.Builder updateBuilder = null;
        CachedKnownDevice knownDevice = sprocketContext.getCache().getCachedKnownDevice(sprocketDevice.getDevice());
        String attribute = message.getCustomName();
        if (attribute != null) {
            if (!attribute.equals(sprocketDevice.getNameOverride())) {
                sprocketDevice.setNameOverride(attribute);
            }
            if (knownDevice != null && !attribute.equals(knownDevice.getName())) {
                updateBuilder = new CachedKnownDevice.Builder(knownDevice);
                updateBuilder.setName(attribute);
            }
        }
        UUID uuidAttribute = message.getDeviceId();
        if (uuidAttribute != null) {
            SprocketDeviceExtendedInfo extendedInfo = sprocketDevice.getExtendedInfo();
            if (!uuidAttribute.equals(extendedInfo.get(SprocketDeviceExtendedInfo.UUID))) {
                extendedInfo.set(SprocketDeviceExtendedInfo.UUID, uuidAttribute);
            }
            if (knownDevice != null && !uuidAttribute.equals(knownDevice.getUUID())) {
                if (updateBuilder == null) {
                    updateBuilder = new CachedKnownDevice.Builder(knownDevice);
                }
                updateBuilder.setUUID(uuidAttribute);
            }
        }
        if (updateBuilder != null) {
            sprocketContext.getCache().addDevice(updateBuilder.build());
            sprocketContext.getCache().save();
        }
    }

    /**
     * Lists the attributes the accessory info needs; the support helper builds the actual request
     * from this list.
     */
    private ReadSystemAttributeRequestMessage buildReadSystemAttributesCmd() {//build system attributes cmd
        return supportHelper.buildReadSystemAttribute(
                SystemAttributeFields.CUSTOM_NAME,
                SystemAttributeFields.DEVICE_ID,
                SystemAttributeFields.IMMUTABLE_NAME,
                SystemAttributeFields.SOFTWARE_VERSION,
                SystemAttributeFields.PROTOCOL_VERSION,
                SystemAttributeFields.SERIAL_NUMBER,
                SystemAttributeFields.SECURITY_MODE,
                SystemAttributeFields.FEATURE_SET_VERSION,
                SystemAttributeFields.DEVICE_SUPER_MODEL,
                SystemAttributeFields.DEVICE_SUB_MODEL,
                SystemAttributeFields.HARDWARE_VERSION,
                SystemAttributeFields.BORN_ON_DATE,
                SystemAttributeFields.SETUP
        );
    }

    /**
     * Status fields shared by the host-count check, the print pre-check, accessory info and queue
     * polling.
     */
    private ReadStatusRequestMessage buildReadStatusCmd() {
        return supportHelper.buildReadStatus(
                StatusFields.SYSTEM_FLAGS,
                StatusFields.PRINT_STATUS,
                StatusFields.BATTERY_LEVEL,
                StatusFields.PRINT_PROGRESS,
                StatusFields.CURRENT_JOB,
                StatusFields.BATTERY_STATUS,
                StatusFields.QUEUE_STATUS,
                StatusFields.NUMBER_OF_HOSTS
        );
    }

    /**
     * HOSTS_THRESHOLD is what doMaxThresholdCheck compares against; USER_COLOR and the others feed
     * the accessory info.
     */
    private ReadSystemConfigRequestMessage buildReadSystemConfigCmd() {//build system config cmd
        return supportHelper.buildReadSystemConfig(
                SystemConfigAttribute.SLEEP_TIMER,
                SystemConfigAttribute.OFF_TIMER,
                SystemConfigAttribute.USER_COLOR,
                SystemConfigAttribute.PAUSE_PRINTING,
                SystemConfigAttribute.HOSTS_THRESHOLD);
    }


    /**
     * Runs job colour allocation before reporting, so the info carries the current allocated
     * colour. The info is delivered only when a battery level is present, which does not hold when
     * the status read failed.
     */
    private void buildAccessoryInfo(final ReadStatusResponseMessage readStatusResponseMessage,
                                    final ReadSystemConfigResponseMessage readSystemConfigResponseMessage,
                                    final ReadSystemAttributeResponseMessage readSystemAttributeResponseMessage) {
        if (readStatusResponseMessage != null || readSystemConfigResponseMessage != null || readSystemAttributeResponseMessage != null) {
            final HPLPPAccessoryInfo accessoryInfo = new HPLPPAccessoryInfo(getHplppDevice(), readStatusResponseMessage,
                    readSystemConfigResponseMessage, readSystemAttributeResponseMessage);
            runJobColorAlloc(() -> {
                accessoryInfo.loadAllocatedJobColor(allocJobColor);
                if (controllerListener != null && accessoryInfo.getBatteryLevel() != null)
                    controllerListener.onAccessoryInfo(accessoryInfo);
            });
        }
    }

    /**
     * Disposes the old main controller before replacing it. Passing null only disposes it. Passing
     * the BLE controller (stay-on-BLE) disposes the previous BTC controller.
     */
    private void setMainController(Controller newController) {
        if (mainController != null) {
            mainController.dispose();
        }
        mainController = newController;
    }

    private void createBtcController(BluetoothDevice btcDevice) {
        // Every default BTC controller shares btcConnectionListener, so their state changes all
        // drive the same setup and reporting.
        setMainController(new Controller(sprocketContext.getContext(), btcDevice, btcConnectionListener, TransportInterface.Mode.BTC));
    }

    /**
     * Shared by default BTC controllers and by controllers the reconnection path injects, so both
     * run the same setup and state reporting.
     */
    private final Controller.ConnectionListener btcConnectionListener = new Controller.ConnectionListener() {
        @Override
        public void onConnectedStateChanged(SprocketClientListener.ConnectedState state) {
            Log.d(LOG_TAG, "BTC " + state);
            // Reaching CONNECTING on BTC means the switch has handed over, so isSwitching is
            // cleared and state is again derived from the BTC link.
            if (state == SprocketClientListener.ConnectedState.CONNECTING) {
                isSwitching = false;
            }
            if (state != SprocketClientListener.ConnectedState.CONNECTED) {
                // Any state other than CONNECTED invalidates setup, so a reconnect runs the whole
                // setup chain again.
                setupState = SetupState.INITIALIZING;
            }

            // An injected-socket controller cannot reconnect on its own, so on disconnect it is
            // disposed and replaced by a default BTC controller.
            if (state == SprocketClientListener.ConnectedState.DISCONNECTED && mainController != null
                && mainController.getMode() == TransportInterface.Mode.BTC_INJECTED_SOCKET) {
                setMainController(null);
                createDefaultBTCController();
            }
            if (null != controllerListener) {
                controllerListener.onConnectedStateChanged(getConnectedState());
                controllerListener.onOnboardingStateChanged(getOnboardingState());
            }
        }

        // Setup runs only from INITIALIZING, so a repeated completion on an already set-up link
        // does not restart it. A new job colour is still requested the next time runJobColorAlloc
        // runs.
        public void onConnSetupComplete(int resultCode) {
            Log.d(LOG_TAG, "BTC onConnSetupComplete");
            needsNewJobColor = true;
            if (setupState == SetupState.INITIALIZING) {
                runSetup();
            }
        }

        @Override
        public void onError(Exception ex) {
            onBluetoothStackError(ex);
        }

        public void sendAnalyticsEvent(ConnectionEventInfo connectionEventInfo) {
            controllerListener.sendAnalyticsEvent(connectionEventInfo);
        }
    };

    /**
     * True only when the cached entry has a BTC address, a BLE address and a UUID; otherwise the
     * BLE address read in startSwitch is needed.
     */
    private boolean hasEnoughCachedInformation() {
        CachedKnownDevice knownDevice = sprocketContext.getCache().getCachedKnownDevice(sprocketDevice.getDevice());
        return  knownDevice != null && knownDevice.getBTCAddress() != null &&
            knownDevice.getBLEAddress() != null && knownDevice.getUUID() != null;
    }
    /**
     * Skips the address read when a main controller exists and the cache is complete. Otherwise it
     * reads the BTC MAC, device id, custom name and sub-model over BLE, fills the device and cache
     * from them, then tries sendBTCListen. If the address still cannot be resolved, BLE is
     * dropped.
     */
    private void startSwitch() {
        Log.d(LOG_TAG, "Connection setup complete");
        if (mainController != null && hasEnoughCachedInformation()) {
            sendBTCListen();
        } else {
            Log.d(LOG_TAG, "getting BTC address");
            ReadSystemAttributeRequestMessage msg = new ReadSystemAttributeRequestMessage();
            msg.addAttribute(SystemAttributeFields.BLUETOOTH_MAC_ADDRESS);
            msg.addAttribute(SystemAttributeFields.DEVICE_ID);
            msg.addAttribute(SystemAttributeFields.CUSTOM_NAME);
            msg.addAttribute(SystemAttributeFields.DEVICE_SUB_MODEL);
            bleController.queueMessage(msg.createQueueItem(new RequestListener<ReadSystemAttributeResponseMessage>() {
                @Override
                public void onResponse(ReadSystemAttributeResponseMessage message) {
                    // Both a non-empty MAC and a device id are required; with either missing,
                    // nothing is learned and the check below fails.
                    if (message.getDeviceBluetoothMacAddress() != null && !message.getDeviceBluetoothMacAddress().isEmpty() &&
                            message.getDeviceId() != null) {
                        BluetoothDevice btcDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(message.getDeviceBluetoothMacAddress());
                        CachedKnownDevice cacheEntry = sprocketContext.getCache().getCachedKnownDevice(sprocketDevice.getDevice());
                        if (sprocketDevice.getDevice().getClassic() == null) {
                            sprocketDevice.getDevice().setClassic(btcDevice);
                        }
                        if (!hasEnoughCachedInformation()) {
                            CachedKnownDevice.Builder cacheBuilder;
                            // A device with no cached entry gets a new one built from the device;
                            // an existing entry keeps its BTC address and gains one only when it
                            // had none.
                            if (cacheEntry == null) {
                                cacheBuilder = new CachedKnownDevice.Builder(sprocketDevice);
                            } else {
                                cacheBuilder = new CachedKnownDevice.Builder(cacheEntry);
                                if (cacheEntry.getBTCAddress() == null) {
                                    cacheBuilder.setBTCAddress(btcDevice.getAddress());
                                }
                            }
                            cacheBuilder.setLastConnected(System.currentTimeMillis());
                            if (message.getCustomName() != null) {
                                cacheBuilder.setName(message.getCustomName());
                            }
                            if (message.getDeviceSubModel() != null) {
                                cacheBuilder.setSubmodel(message.getDeviceSubModel());
                            }
                            cacheBuilder.setUUID(message.getDeviceId());
                            sprocketContext.getCache().addDevice(cacheBuilder.build());
                            sprocketContext.getCache().save();
                        }
                        checkShouldUpdateAttributes(message);
                        sprocketContext.notifyResolvedReconnectionId(sprocketDevice);

                        // Creates the BTC controller only if none existed, so a reconnect
                        // controller or stay-on-BLE controller already in place is not replaced.
                        if (btcDevice != null && mainController == null) {
                            createBtcController(btcDevice);
                        }
                    }
                    if (mainController != null && hasEnoughCachedInformation()) {
                        sendBTCListen();
                    } else {
                        Log.e(LOG_TAG, "Can't get Bluetooth address");
                        bleController.disconnect();
                    }
                }

                @Override
                public void onError(Exception e) {
                    Log.e(LOG_TAG, "BLE read mac error ", e);
                    bleController.disconnect();
                }
            }));
        }
    }

    /**
     * If BTC is already connected, BLE is simply dropped. Otherwise override options can force
     * reverse connect or stay-on-BLE. By default the device is sent an interface control request
     * with a BTC request of 1.
     */
    private void sendBTCListen() {
        if (mainController != null && mainController.getConnectedState() == SprocketClientListener.ConnectedState.CONNECTED) {
            Log.d(LOG_TAG, "BTC Already Established, disconnecting BLE");
            bleController.disconnect();
        } else {
            if (SprocketServiceOverrideOptions.getInstance().isHPLPPForceReverseConnect()) {
                setupBTCReconnect();
            } else if (SprocketServiceOverrideOptions.getInstance().isHPLPPForceStayOnBLE()) {
                setupStayOnBLE();
            } else {
                Log.d(LOG_TAG, "SENDING ICR MESSAGE");
                InterfaceControlRequestMessage message = new InterfaceControlRequestMessage((byte)0x02);
                message.setBtcRequest((byte)1);
                bleController.queueMessage(message.createQueueItem(new RequestListener<InterfaceControlResponseMessage>() {
                    @Override
                    public void onResponse(InterfaceControlResponseMessage interfaceControlResponseMessage) {
                        Log.d(LOG_TAG, "ICR RESPONSE");
                        // isSwitching must be set before the BLE disconnect, because the BLE
                        // listener's disconnect handler uses it to start the main controller's
                        // connect.
                        isSwitching = true;
                        bleController.disconnect();
                    }

                    @Override
                    public void onError(Exception e) {
                        bleController.disconnect();
                    }
                }));
            }
        }
    }

    /**
     * Created at most once per client and only with a classic device. If setup throws, the field
     * stays null and setupBTCReconnect falls back to staying on BLE. The device's classic address
     * is registered on the controller before it is stored.
     */
    private void startupReconnectController() {
        if (reconnectController == null && sprocketDevice.getDevice().getClassic() != null) {
            ReconnectionController reconnectController = new ReconnectionController(sprocketContext.getContext(), reconnectionListener);
            try {
                reconnectController.setup();
            } catch (HPLPPException e) {
                Log.e(LOG_TAG, "Can't spin up reconnection controller", e);
                return;
            }
            reconnectController.addAllowedDevice(sprocketDevice.getDevice().getClassicAddress());
            this.reconnectController = reconnectController;
        }
    }

    /**
     * A controller created when the device reconnects becomes the main controller, and it is wired
     * to btcConnectionListener so setup runs as for any BTC link.
     */
    private final ReconnectionController.Listener reconnectionListener =  new ReconnectionController.Listener() {
        @Override
        public void onCreatedReconnectionController(Controller controller) {
            setMainController(controller);
        }

        @Override
        public Controller.ConnectionListener getControllerReconnectionListener() {
            return btcConnectionListener;
        }
    };

    /**
     * Needs both a running reconnection controller and the phone's own MAC, which checkMacCache
     * stores during an earlier BTC setup. When either is missing, it falls back to staying on BLE.
     * The request carries BTC request 0x03, the own MAC and the reconnect UUID. isSwitching is not
     * set on this path.
     */
    private void setupBTCReconnect() {
        startupReconnectController();
        String ownMac = sprocketContext.getCache().getOwnMacAddress();
        if (reconnectController != null && ownMac != null) {
            Log.d(LOG_TAG, "sending ICR reverse connect message");
            InterfaceControlRequestMessage message = new InterfaceControlRequestMessage((byte)0x02);
            message.setBtcRequest((byte)0x03);
            message.setConnectMac(ownMac);
            message.setConnectUUID(reconnectController.getReconnectUUID());

            MessageQueueItem item = message.createQueueItem(new RequestListener<InterfaceControlResponseMessage>() {
                @Override
                public void onResponse(InterfaceControlResponseMessage interfaceControlResponseMessage) {
                    //just need to not time out
                    Log.d(LOG_TAG, "interface control suceeded");
                    // new Handler() binds to the calling thread's Looper, so this callback must
                    // run on a thread that has one.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> bleController.disconnect(), BLE_DISCONNECT_DELAY );
                }

                @Override
                public void onError(Exception e) {
                    Log.e(LOG_TAG, "UUID reconnect call failed", e);
                    bleController.disconnect();
                }
            });
            item.setTimeout(REVERSE_CONNECT_MESSAGE_TIMEOUT);
            bleController.queueMessage(item);
        } else {
            Log.d(LOG_TAG, "giving up on BTC reconnect");
            setupStayOnBLE();
        }
    }

    /**
     * Pairs over BLE and then sends an interface control request with a BLE request of 1. Both the
     * response and an error lead to consolidateStayOnBle, while a pairing failure drops BLE.
     */
    private void setupStayOnBLE() {
        Log.d(LOG_TAG, "Setting up controllers to stay on BLE");
        bleController.interfacePair(new TransportInterface.TransportInterfacePairingListener() {
            @Override
            public void onPaired() {
                InterfaceControlRequestMessage message = new InterfaceControlRequestMessage((byte)0x01);
                message.setBleRequest((byte)1);
                bleController.queueMessage(message.createQueueItem(new RequestListener<InterfaceControlResponseMessage>() {
                    @Override
                    public void onResponse(InterfaceControlResponseMessage interfaceControlResponseMessage) {
                        consolidateStayOnBle();
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(LOG_TAG, "ble fast rejected, continuing either way");
                        consolidateStayOnBle();
                    }
                }));
            }

            @Override
            public void onError(Exception e) {
                Log.e(LOG_TAG, "Pairing over BLE failed, can't continue on BLE link", e);
                bleController.disconnect();
            }
        });
    }

    /**
     * Makes BLE the main controller, disposing the previous one, and reports the new aggregated
     * state. If BLE later drops, the BLE listener sees a BLE main controller and recreates the
     * default BTC controller.
     */
    private void consolidateStayOnBle() {
        setMainController(bleController);
        if (controllerListener != null) {
            controllerListener.onConnectedStateChanged(getConnectedState());
        }
    }

    /**
     * Reads only the fields the queue view uses; the support helper applies them to a request for
     * the given job.
     */
    private ReadJobPropertyRequestMessage buildReadJobPropertyCmd(short job) {//build read job property cmd
        return supportHelper.buildReadJobProperties(new ReadJobPropertyRequestMessage(job),
                JobPropertyFields.NUM_COPIES,
                JobPropertyFields.JOB_NAME,
                JobPropertyFields.JOB_COLOR_LABEL,
                JobPropertyFields.AUXILIARY_URL,
                JobPropertyFields.SUBMISSION_TIME);
    }

    /**
     * Schedules one updateRemoteQueueCache after POLLING_DELAY. The next poll is scheduled again
     * from getPrinterStatusForQueueResponse, so polling continues as a loop until it is stopped or
     * blocked. A failed list or status request ends the loop until something calls this again.
     */
    private void pollQueueJobStatus() {
        //lets only poll when we are reasonably sure that we can
        if (!canPollQueue || isQueuePollingBlocked || isPollScheduled) {
            return;
        }
        Handler handler = new Handler();
        {
            Log.d(LOG_TAG, "pollQueueJobStatus");
            isPollScheduled = true;
            handler.postDelayed(this::updateRemoteQueueCache, POLLING_DELAY);
        }
    }

    /**
     * Only clears the flag; a poll already scheduled still runs once but does not schedule
     * another.
     */
    public void stopPollQueueJobStatus() {
        canPollQueue = false;
    }

    public void startPollQueueJobStatus() {
        canPollQueue = true;
        pollQueueJobStatus();
    }

    private void updateRemoteQueueCache() {
        // Cleared first, so the reschedule at the end of this cycle is not rejected as a
        // duplicate.
        isPollScheduled = false;
        // If the main controller is gone when the delayed poll fires, the cycle ends without
        // rescheduling.
        if (mainController == null) {
            return;
        }
        mainController.queueMessage(new ListJobsRequestMessage().createQueueItem(new RequestListener<ListJobsResponseMessage>() {
            @Override
            public void onResponse(ListJobsResponseMessage listJobsResponseMessage) {
                // get info from cached remote jobs and finds the difference to query for new jobs
                // and to delete jobs that don't exist anymore
                RemoteJobsCache.UpdateResult result = remoteJobsCache.updateJobList(listJobsResponseMessage.getJobIds());
                // now update the list of job ids to the newest version
                remoteJobsCache.setJobIds(listJobsResponseMessage.getJobIds());

                // this is a map of jobs to read properties from
                final Map<Short, JobProperty> jobsToRead = new HashMap<>();
                // Keyed by job id, so a job listed twice in the added set is read only once.
                for (JobProperty addedJob : result.getAddedJobs()) {
                    jobsToRead.put(addedJob.getJobID(), addedJob);
                }
                //need to query device with new information
                for (final JobProperty jobToRead : jobsToRead.values()) {
                    mainController.queueMessage(buildReadJobPropertyCmd(jobToRead.getJobID())
                            .createQueueItem(new RequestListener<ReadJobPropertyResponseMessage>() {
                                // Copied at creation so the error path can remove the right entry
                                // even though it has no response.
                                final short jobID = jobToRead.getJobID();

                                @Override
                                public void onResponse(ReadJobPropertyResponseMessage readJobPropertyResponseMessage) {
                                    // adds or updates this job to remote jobs cache
                                    remoteJobsCache.addOrUpdateJob(readJobPropertyResponseMessage.getProperties());
                                    // remove from jobs that still need to be read
                                    jobsToRead.remove(readJobPropertyResponseMessage.getProperties().getJobID());
                                    // if there aren't any more to read get printer status
                                    if (jobsToRead.size() == 0) {
                                        getPrinterStatusForQueueResponse();
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    // Error code 5 on a property read removes that job from the
                                    // cache; any error still counts the job as done, so the status
                                    // read is not held up.
                                    if (e instanceof HPLPPException && ((HPLPPException) e).getErrorCode() == 5) {
                                        remoteJobsCache.removeJob(jobID);
                                    }
                                    jobsToRead.remove(jobID);
                                    // if there aren't any more to read get printer status
                                    if (jobsToRead.size() == 0) {
                                        getPrinterStatusForQueueResponse();
                                    }
                                    Log.e(LOG_TAG, "read job property failed with error: " + e.toString());

                                }
                            }));
                }

                // With no new jobs there are no property reads to wait for, so the status read
                // follows directly.
                if (result.getAddedJobs().size() == 0) {
                    getPrinterStatusForQueueResponse();
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e(LOG_TAG, "List jobs failed with error: " + e.toString());
            }
        }));
    }

    /**
     * Builds the polling result from the current status and cached jobs. Jobs are ordered by their
     * position in the device's job list: for ids [7, 3, 9] the map holds 7→0, 3→1, 9→2, so the
     * result lists 7, 3, 9. SparseIntArray.get returns 0 for a missing id, so such a job sorts
     * like the first position.
     */
    private void getPrinterStatusForQueueResponse() {
        Log.d(LOG_TAG, "job cache updated: " + remoteJobsCache.toString());

        readStatusRequest(new RequestListener<ReadStatusResponseMessage>() {
            @Override
            public void onResponse(ReadStatusResponseMessage readStatusResponseMessage) {
                byte status = readStatusResponseMessage.getPrintStatus();
                StatusAndErrorResolver statusAndErrorResolver = new StatusAndErrorResolver.Builder
                        (status, sprocketDevice.getDeviceType())
                        .setBatteryLevel(readStatusResponseMessage.getBatteryLevel())
                        .setSystemFlags(readStatusResponseMessage.getSystemFlags())
                        .build();

                SprocketPollingResult queuePollingResult = new SprocketPollingResult();
                // A missing current job stays null instead of becoming 0.
                queuePollingResult.setCurrentJobID(readStatusResponseMessage.getCurrentJob() == null ? null : (int) readStatusResponseMessage.getCurrentJob());
                queuePollingResult.setPrintStatus(statusAndErrorResolver.getStatus());
                queuePollingResult.setErrorState(statusAndErrorResolver.getError());

                List<SprocketJobProperty> newJobList = new ArrayList<>();
                for (JobProperty jobProperty : remoteJobsCache.allJobs()) {
                    MappedColorCollection colorMap = getHplppDevice().getColorMap();
                    // Jobs are added only when the device has a colour map, so without one the
                    // result carries an empty job list.
                    if (colorMap != null) {
                        RgbColor uiColor = colorMap.mapToUi(jobProperty.getRgbColor());
                        newJobList.add(new SprocketJobProperty(jobProperty.getJobID(), uiColor, jobProperty.getTimestamp()));
                    }
                }
                // sort queue here
                final SparseIntArray jobMap = new SparseIntArray();
                for (int i = 0; i < remoteJobsCache.getJobIds().size(); i++) {
                    jobMap.put(remoteJobsCache.getJobIds().get(i), i);
                }
                Collections.sort(newJobList, (o1, o2) -> Integer.compare(jobMap.get(o1.getJobID()), jobMap.get(o2.getJobID())));

                queuePollingResult.setJobPropertyCollection(newJobList);
                // Only EMPTY and POPULATED allow the next job to be sent; PAUSED is reported
                // separately as a hardware pause.
                if (readStatusResponseMessage.getQueueStatus() == QueueStatus.EMPTY || readStatusResponseMessage.getQueueStatus() == QueueStatus.POPULATED) {
                    queuePollingResult.setCanSendNextJob(true);
                }
                queuePollingResult.setHardwarePaused(readStatusResponseMessage.getQueueStatus() == QueueStatus.PAUSED);
                controllerListener.onQueuePollingResult(queuePollingResult);
                pollQueueJobStatus();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Disposes all three controllers and nulls them. Flags such as setupState, isSwitching and the
     * polling flags are left as they are.
     */
    public void dispose() {
        if (mainController != null) {
            mainController.dispose();
            mainController = null;
        }
        if (bleController != null) {
            bleController.dispose();
            bleController = null;
        }
        if (reconnectController != null) {
            reconnectController.dispose();
            reconnectController = null;
        }
    }

    /**
     * Combines the links into one state. No main controller: CONNECTING only while BLE is not
     * disconnected. isSwitching: always CONNECTING. A live main link reports CONNECTING until
     * setupState is DONE, so for example a CONNECTED BTC link during setup still shows CONNECTING.
     * A disconnected main link with BLE up is CONNECTING, because onboarding is running.
     */
    public SprocketClientListener.ConnectedState getConnectedState() {
        if (mainController == null) {
            if (bleController == null || bleController.getConnectedState() == SprocketClientListener.ConnectedState.DISCONNECTED) {
                return SprocketClientListener.ConnectedState.DISCONNECTED;
            } else {
                return SprocketClientListener.ConnectedState.CONNECTING;
            }
        }
        if (isSwitching) {
            return SprocketClientListener.ConnectedState.CONNECTING;
        }
        SprocketClientListener.ConnectedState bleState = bleController == null
                ? SprocketClientListener.ConnectedState.DISCONNECTED : bleController.getConnectedState();
        SprocketClientListener.ConnectedState hplppState = mainController.getConnectedState();
        if (hplppState != SprocketClientListener.ConnectedState.DISCONNECTED) {
            if (setupState != SetupState.DONE) {
                return SprocketClientListener.ConnectedState.CONNECTING;
            } else {
                return hplppState;
            }
        } else if (bleState == SprocketClientListener.ConnectedState.DISCONNECTED) {
            return SprocketClientListener.ConnectedState.DISCONNECTED;
        } else {
            return SprocketClientListener.ConnectedState.CONNECTING;
        }
    }

    /**
     * Refines the connected state into a stage: READY when connected, DISCONNECTED when
     * disconnected. Otherwise PAIRING during a switch or while the main link connects,
     * GATHERING_INFO while setup runs on a connected main link, and CONNECTING in every other
     * case.
     */
    public SprocketClientListener.OnboardingState getOnboardingState() {
        SprocketClientListener.ConnectedState connectedState = getConnectedState();
        if (connectedState == SprocketClientListener.ConnectedState.CONNECTED) {
            return SprocketClientListener.OnboardingState.READY;
        } else if (connectedState == SprocketClientListener.ConnectedState.DISCONNECTED) {
            return SprocketClientListener.OnboardingState.DISCONNECTED;
        } else if (isSwitching || (mainController != null && mainController.getConnectedState() == SprocketClientListener.ConnectedState.CONNECTING)) {
            return SprocketClientListener.OnboardingState.PAIRING;
        } else if (setupState == SetupState.INITIALIZING && mainController != null &&
                mainController.getConnectedState() == SprocketClientListener.ConnectedState.CONNECTED) {
                return SprocketClientListener.OnboardingState.GATHERING_INFO;
        } else {
            return SprocketClientListener.OnboardingState.CONNECTING;
        }
    }

    /**
     * Starts a firmware transfer with the default update data. Only SHUTDOWN timing is recorded;
     * other timings leave the identifier unset on the transfer info.
     */
    public void update(SprocketUpdateParameters updateParameters) {
        HPLPPTransferInfo fwTransferInfo = new HPLPPTransferInfo(updateParameters.getDefaultUpdateData(),
                HPLPPTransferInfo.TransferType.FIRMWARE);
        if (updateParameters.getUpdateTiming() == SprocketUpdateParameters.UpdateTiming.SHUTDOWN) {
            fwTransferInfo.setUpdateTimingIdentifier(UpdateTimingIdentifier.SHUTDOWN);
        }
        sendFirmwareUpdate(fwTransferInfo);
    }

    /**
     * Requests the feature discovery file handle, then reads the file chunk by chunk into a buffer
     * until the device reports nothing remaining. It parses the buffer with the reported format
     * and stores the table in the support helper and in the cache, keyed by the reconnect
     * identifier. Parse, IO and request errors still call next, so setup continues with whatever
     * table was already set.
     */
    private void runFeatureDiscovery(Runnable next) {
        FeatureDiscoveryRequestMessage discoveryRequestMessage = new FeatureDiscoveryRequestMessage();
        mainController.queueMessage(discoveryRequestMessage.createQueueItem(new RequestListener<FeatureDiscoveryResponseMessage>() {
            @Override
            public void onResponse(final FeatureDiscoveryResponseMessage featureDiscoveryRsp) {
                final ByteArrayOutputStream receivedFile = new ByteArrayOutputStream();
                RequestListener<FileReadResponseMessage> fileReadListener = new RequestListener<FileReadResponseMessage>() {
                    @Override
                    public void onResponse(FileReadResponseMessage fileReadResponseMessage) {
                        if (fileReadResponseMessage.getData() != null) {
                            try {
                                receivedFile.write(fileReadResponseMessage.getData());
                                if (fileReadResponseMessage.hasRemaining()) {
                                    mainController.queueMessage(new FileReadRequestMessage(featureDiscoveryRsp.getFileHandle())
                                            .createQueueItem(this));
                                } else {
                                    try {
                                        FeatureTable newTable = FeatureTable.createFromData(receivedFile.toByteArray(),
                                                featureDiscoveryRsp.getDiscoveryFormat());
                                        supportHelper.setFeatureTable(newTable);
                                        sprocketContext.getCache().putFeatureSet(getDeviceId(), newTable);
                                        sprocketContext.getCache().save();
                                        Log.d(LOG_TAG, "feature discovery complete!");
                                    } catch (HPLPPException e) {
                                        Log.e(LOG_TAG, "Feature table parsing failed", e);
                                    }
                                    next.run();
                                }
                            } catch (IOException e) {
                                Log.e(LOG_TAG, "feature discovery io error", e);
                                next.run();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(LOG_TAG, "discovery file read error", e);
                        next.run();
                    }
                };
                mainController.queueMessage(new FileReadRequestMessage(featureDiscoveryRsp.getFileHandle()).createQueueItem(fileReadListener));
            }

            @Override
            public void onError(Exception e) {
                Log.e(LOG_TAG, "feature discovery failed", e);
                next.run();
            }
        }));

    }

    /**
     * Asks the device for the phone's own BTC MAC only once, since the value is kept in the shared
     * cache. setupBTCReconnect depends on it, so reverse connect is possible only after a BTC
     * setup has stored it.
     */
    private void checkMacCache() {
        //need to know our own mac, lets find out if we haven't found it yet
        if (sprocketContext.getCache().getOwnMacAddress() == null) {
            mainController.queueMessage(new BTCIFConfigRequestMessage().createQueueItem(new RequestListener<BTCIFConfigResponseMessage>() {
                @Override
                public void onResponse(BTCIFConfigResponseMessage btcifConfigResponseMessage) {
                    sprocketContext.getCache().setOwnMacAddress(btcifConfigResponseMessage.getHostMac());
                    sprocketContext.getCache().save();
                }

                @Override
                public void onError(Exception e) {
                    Log.e(LOG_TAG, "getting own mac failed", e);
                }
            }));
        }
    }

    /**
     * Fails at once with no main controller. Otherwise it starts a reader unless one is already
     * running; a call made while a fetch is in flight gets no callback of its own. Both reader
     * callbacks clear the field so the next call starts fresh.
     */
    public void fetchMetrics(HPLPPAccessoryInfo accessoryInfo) {
        if (mainController == null) {
            controllerListener.onMetricsFetchResult(null, new HPLPPException("no controller instantiated"));
            return;
        }
        if (metricsReader == null) {
            metricsReader = new MetricsDatabaseReader(supportHelper, mainController, new MetricsDatabaseReader.Listener() {
                @Override
                public void onMetricsError(HPLPPException e) {
                    controllerListener.onMetricsFetchResult(null, e);
                    metricsReader = null;
                }

                @Override
                public void onMetricsLoaded(HPLPPMetrics metrics) {
                    controllerListener.onMetricsFetchResult(metrics, null);
                    metricsReader = null;
                }
            });
            metricsReader.setAccessoryInfo(accessoryInfo);
            metricsReader.fetchMetrics();
        }
    }

    /**
     * Sends the resume action only when the support helper reports it as supported; otherwise
     * nothing is sent. The result is only logged.
     */
    public void triggerActionResume() {
        if (supportHelper.supportsAction(TriggerActionIdentifier.RESUME_PRINT)) {
            TriggerActionRequestMessage message = new TriggerActionRequestMessage(TriggerActionIdentifier.RESUME_PRINT);
            mainController.queueMessage(message.createQueueItem(new RequestListener<TriggerActionResponseMessage>() {
                @Override
                public void onResponse(TriggerActionResponseMessage message) {
                    Log.d(LOG_TAG, "trigger action resume successful");
                }

                @Override
                public void onError(Exception e) {
                    Log.e(LOG_TAG, "trigger action resume failed", e);
                }
            }));
        }
    }

    /**
     * Reports only real changes. Since both reported states derive from setupState, moving to DONE
     * is what turns CONNECTING into CONNECTED for listeners.
     */
    private void setSetupState(SetupState newSetupState) {
        if (newSetupState != setupState) {
            setupState = newSetupState;
            if (controllerListener != null) {
                controllerListener.onOnboardingStateChanged(getOnboardingState());
                controllerListener.onConnectedStateChanged(getConnectedState());
            }
        }
    }

    /**
     * The reconnect identifier also serves as the key for cached feature tables.
     */
    private String getDeviceId() {
        return sprocketDevice.getReconnectIdentifier();
    }

    /**
     * Reads the device id and feature set version, updates the name and UUID, and installs the
     * cached feature table. Discovery runs again only when no table is cached, it has no version,
     * or its version differs from the device's. An error disconnects the main controller, which
     * leaves setup INITIALIZING so it restarts on the next connection.
     */
    private void runAttributesSetup(final Runnable next) {
        ReadSystemAttributeRequestMessage attrMessage = new ReadSystemAttributeRequestMessage();
        attrMessage.addAttribute(SystemAttributeFields.DEVICE_ID);
        attrMessage.addAttribute(SystemAttributeFields.FEATURE_SET_VERSION);
        mainController.queueMessage(attrMessage.createQueueItem(new RequestListener<ReadSystemAttributeResponseMessage>() {
            @Override
            public void onResponse(ReadSystemAttributeResponseMessage response) {
                checkShouldUpdateAttributes(response);

                FeatureTable table = sprocketContext.getCache().getFeatureSet(getDeviceId());
                supportHelper.setFeatureTable(table);
                if (table == null || table.getVersion() == null ||
                        !table.getVersion().equals(response.getFeatureSetVersion())) {
                    runFeatureDiscovery(next);
                } else {
                    next.run();
                }
            }

            @Override
            public void onError(Exception e) {
                mainController.disconnect();
            }
        }));
    }

    /**
     * Reads the device's user colour. If a colour map exists and rejects it as out of date, the
     * map's fallback colour is written back. next runs whether the read and write succeed or fail,
     * so this step never stops setup.
     */
    private void runUserColorValidation(final Runnable next) {
        ReadSystemConfigRequestMessage cfgMessage = new ReadSystemConfigRequestMessage();
        cfgMessage.addAttribute(SystemConfigAttribute.USER_COLOR);
        mainController.queueMessage(cfgMessage.createQueueItem(new RequestListener<ReadSystemConfigResponseMessage>() {
            @Override
            public void onResponse(ReadSystemConfigResponseMessage message) {
                RgbColor fwColor = message.getUserColor();
                MappedColorCollection colorMap = ((HPLPPDevice) sprocketDevice).getColorMap();
                if (colorMap != null && !colorMap.isFWColorCurrent(fwColor)) {
                    SprocketDeviceOptionsRequest optionsRequest = new HPLPPAccessoryInfo().createOptionsRequest();
                    optionsRequest.set(SprocketAccessoryKey.USER_COLOR, colorMap.getFallbackColor().getFirmwareColor());
                    WriteSystemConfigRequestMessage writeConfigMessage = new WriteSystemConfigRequestMessage(
                            (HPLPPDeviceOptionsRequest) optionsRequest);

                    mainController.queueMessage(writeConfigMessage.createQueueItem(new RequestListener<WriteSystemConfigurationResponseMessage>() {
                        @Override
                        public void onResponse(WriteSystemConfigurationResponseMessage writeSystemConfigurationResponseMessage) {
                            if (next != null) {
                            next.run();    
                            } else {
                                Log.e(LOG_TAG, "MessageClient:onResponse:1561 Object Next is NUll");
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            if (next != null) {
                            next.run();
                            } else {
                                Log.e(LOG_TAG, "MessageClient:onResponse:1562 Object Next is NUll");
                            }
                        }
                    }));
                } else {
                    if (next != null) {
                    next.run();
                    } else {
                        Log.e(LOG_TAG, "MessageClient:onResponse:1563 Object Next is NUll");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (next != null) {
                next.run();
                } else {
                    Log.e(LOG_TAG, "MessageClient:onResponse:1564 Object Next is NUll");
                }
            }
        }));
    }

    /**
     * Allocates a job colour at most once per BTC setup, because the flag is cleared before the
     * request; it is skipped entirely while setup is locked. The previous colour is passed as the
     * preferred one, and a failed allocation keeps it. next runs in every case, which is why
     * buildAccessoryInfo can also route through here.
     */
    private void runJobColorAlloc(final Runnable next) {
        if (needsNewJobColor && !setupLocked) {
            needsNewJobColor = false;

            JobColorAllocationHelper allocationHelper = new JobColorAllocationHelper(mainController, supportHelper,
                    new JobColorAllocationHelper.Listener() {
                        @Override
                        public void onAllocatedJobColor(RgbColor color) {
                            allocJobColor = color;
                            if (next != null) {
                            next.run();
                            }
                        }

                        @Override
                        public void onAllocationFailed(Exception e) {
                            Log.w(LOG_TAG, "color allocation failed", e);
                            if (next != null) {
                            next.run();
                            }
                        }
                    }, sprocketDevice, sprocketContext);
            allocationHelper.setPreferredColor(allocJobColor);
            allocationHelper.allocJobColor();
        } else {
            if (next != null) {
            next.run();
        }
    }
    }

    /**
     * checkMacCache and the first attribute read are queued at once, and setTimeRequest is queued
     * right after, not at the end. The remaining steps are queued from callbacks in a fixed order:
     * attributes and optional discovery, user colour check, job colour allocation, then DONE.
     * Feature tables must be in place before colour allocation uses the support helper.
     */
    private void runSetup() {
        checkMacCache();
        runAttributesSetup(() -> runUserColorValidation(() -> runJobColorAlloc(() ->
                setSetupState(SetupState.DONE))
        ));
        setTimeRequest();
    }

    /**
     * Only two stages; the chain in runSetup moves from INITIALIZING to DONE, and any loss of the
     * BTC link moves back.
     */
    private enum SetupState {
        INITIALIZING, DONE
    }

    public boolean isSetupLocked() {
        return setupLocked;
    }

    public void setSetupLocked(boolean setupLocked) {
        this.setupLocked = setupLocked;
    }

    /**
     * Tags which transfer an operation callback refers to, since the page listener serves both
     * image and firmware transfers.
     */
    public enum Operation {
        UPDATE, PRINT_TRANSFER
    }
}
