/*
 * Adapts an Impulse printer to the shared sprocket client interface. Public calls are forwarded to
 * an ImpulseController created in the constructor, and the controller reports back through the
 * inner ControllerListener, which turns its events into broadcasts. Each accessory-info report
 * also feeds a small state machine that infers print progress from the printer's error codes while
 * a job is being polled. The newest device state is kept for getDeviceState. After dispose the
 * controller is gone and the null-guarded calls do nothing.
 */
package com.hp.impulselib.bt.impulse;

import com.hp.impulselib.bt.client.SprocketClientAbstractImpl;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.impulse.helpers.ImpulsePrintStatusPollingInfo;
import com.hp.impulselib.device.ImpulseDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.model.SprocketPollingResult;
import com.hp.impulselib.model.SprocketPrintParameters;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.TriggerAction;
import com.hp.impulselib.util.SprocketError;

import java.util.ArrayList;
import java.util.Collection;

public class ImpulseClient extends SprocketClientAbstractImpl {
    private static final String LOG_TAG = ImpulseClient.class.getSimpleName();

    /**
     * Error codes as reported in accessoryInfo.errorCode. buildError maps each one to a
     * SprocketError, and any value not listed here, such as 0x0f, falls to ErrorUnknown just like
     * ERROR_UNKNOWN.
     */
    public static final int ERROR_NONE = 0x0;                  // No error
    public static final int ERROR_BUSY = 0x1;                  // Device busy
    public static final int ERROR_PAPER_JAM = 0x2;             // Paper jam
    public static final int ERROR_PAPER_EMPTY = 0x3;           // Paper empty
    public static final int ERROR_PAPER_MISMATCH = 0x4;        // Paper type mismatch
    public static final int ERROR_DATA_ERROR = 0x5;            // Input image data error
    public static final int ERROR_COVER_OPEN = 0x6;            // Cover open
    public static final int ERROR_SYSTEM_ERROR = 0x7;          // Device error (system error)
    public static final int ERROR_BATTERY_LOW = 0x8;           // Battery low
    public static final int ERROR_BATTERY_FAULT = 0x9;         // Battery fault
    public static final int ERROR_HIGH_TEMPERATURE = 0x0a;     // High temperature
    public static final int ERROR_LOW_TEMPERATURE = 0x0b;      // Low temperature
    public static final int ERROR_COOLING = 0x0c;              // Cooling down
    public static final int ERROR_CANCEL = 0x0d;               // Print cancelled
    public static final int ERROR_WRONG_CUSTOMER = 0x0e;       // Wrong customer
    public static final int ERROR_CAMERA_BUSY = 0x10;          // Camera busy
    public static final int ERROR_CONNECTION_FAILED = 0x103;   // Connection failed
    public static final int ERROR_UNKNOWN = 500;

    // Time to wait after the printer reports no error before the job is marked as done
    public static final int PRINT_FINISH_DELAY = 4000;

    /**
     * Package-private. It is created once in the constructor and set to null by dispose, after
     * which the guarded methods become no-ops and the state getters report DISCONNECTED.
     */
    ImpulseController mController;
    /**
     * Null until the first accessory-info report arrives. Each report builds a new state from this
     * one instead of editing it in place.
     */
    private SprocketDeviceState mCurrentState;

    @Override
    public void connect() {
        if (mController != null) {
            mController.connect();
        }
    }

    @Override
    public void dispose() {
        if (mController != null) {
            mController.dispose();
            mController = null;
        }
    }

    @Override
    public SprocketDeviceState getDeviceState() {
        return mCurrentState;
    }

    @Override
    public SprocketClientListener.ConnectedState getConnectedState() {
        if (mController != null) {
            return mController.getConnectedState();
        } else {
            return SprocketClientListener.ConnectedState.DISCONNECTED;
        }
    }

    @Override
    public SprocketClientListener.OnboardingState getOnboardingState() {
        if (mController != null) {
            return mController.getOnboardingState();
        } else {
            return SprocketClientListener.OnboardingState.DISCONNECTED;
        }
    }

    @Override
    public void fetchInformation() {
        // This call has no null guard, so it must only be called before dispose has run.
        mController.readAccessoryInfo();
    }

    @Override
    public void applyFirmware() {
    }

    @Override
    public void setOptions(SprocketDeviceOptionsRequest options) {
        if (mController != null) {
            // The cast requires callers to pass an ImpulseDeviceOptionsRequest; any other subtype
            // throws ClassCastException here.
            mController.sendDeviceOptions((ImpulseDeviceOptionsRequest) options);
        }
    }

    @Override
    public void update(SprocketUpdateParameters updateParams) {
        if (mController != null) {
            mController.update(updateParams.getDefaultUpdateData());
            }
    }

    @Override
    public void print(SprocketPrintParameters printParams) {
        if (mController != null) {
            mController.print(printParams.getImageData());
            }
    }

    @Override
    public void startPolling() {
        if (mController != null) {
            mController.startPollQueueJobStatus();
        }
    }

    @Override
    public void stopPolling() {
        if (mController != null) {
            mController.stopPollPrinterStatus();
        }
    }

    @Override
    public void sendAction(TriggerAction action) {
    }

    @Override
    public void fetchMetrics() {
        // Metrics are built from the last accessory info, so they exist only after at least one
        // report has arrived. Otherwise listeners get a null handler together with an exception.
        if (mCurrentState != null && mCurrentState.getInfo() != null) {
            broadcastFetchMetricsComplete(((ImpulseAccessoryInfo) mCurrentState.getInfo()).createMetricsHandler(getDevice().getAddress(),
                    getImpulseDevice().getDeviceType()), null);
        } else {
            broadcastFetchMetricsComplete(null, new SprocketException("Metrics not available"));
        }
    }

    @Override
    public void deleteJob(int jobId) {
        broadcastPrintJobDeleted(4, jobId);
    }

    @Override
    public void setSetupLocked(boolean locked) {
    }

    ImpulseDevice getImpulseDevice() {
        return (ImpulseDevice) getDevice();
    }

    public ImpulseClient(ImpulseDevice device) {
        super(device);
        // ControllerListener is an inner class, so the controller's callbacks reach this client's
        // fields and broadcast methods directly.
        mController = new ImpulseController(device, new ControllerListener());
    }

    /**
     * Static and free of side effects, so both the polling logic and other callers can classify a
     * raw code. The first switch picks the error; the second decides whether it blocks printing.
     */
    public static ErrorState buildError(int errorCode, boolean isPrinting) {
        SprocketError sprocketError;
        switch (errorCode) {
            case ERROR_NONE:
                sprocketError = SprocketError.ErrorNone;
                break;
            case ERROR_BUSY:
                sprocketError = SprocketError.ErrorBusy;
                break;
            case ERROR_PAPER_JAM:
                sprocketError = SprocketError.ErrorPaperJam;
                break;
            case ERROR_PAPER_EMPTY:
                sprocketError = SprocketError.ErrorPaperEmpty;
                break;
            case ERROR_PAPER_MISMATCH:
                sprocketError = SprocketError.ErrorPaperMismatch;
                break;
            case ERROR_DATA_ERROR:
                sprocketError = SprocketError.ErrorDataError;
                break;
            case ERROR_COVER_OPEN:
                sprocketError = SprocketError.ErrorCoverOpen;
                break;
            case ERROR_SYSTEM_ERROR:
                sprocketError = SprocketError.ErrorSystemError;
                break;
            case ERROR_BATTERY_LOW:
                sprocketError = SprocketError.ErrorBatteryLow;
                break;
            case ERROR_BATTERY_FAULT:
                sprocketError = SprocketError.ErrorBatteryFault;
                break;
            case ERROR_HIGH_TEMPERATURE:
                sprocketError = SprocketError.ErrorHighTemperature;
                break;
            case ERROR_LOW_TEMPERATURE:
                sprocketError = SprocketError.ErrorLowTemperature;
                break;
            case ERROR_COOLING:
                sprocketError = SprocketError.ErrorCooling;
                break;
            case ERROR_CANCEL:
                sprocketError = SprocketError.ErrorCancel;
                break;
            case ERROR_WRONG_CUSTOMER:
                sprocketError = SprocketError.ErrorWrongCustomer;
                break;
            case ERROR_CAMERA_BUSY:
                sprocketError = SprocketError.ErrorCameraBusy;
                break;
            case ERROR_CONNECTION_FAILED:
                sprocketError = SprocketError.ErrorConnectionFailed;
                break;
            case ERROR_UNKNOWN:
            default:
                sprocketError = SprocketError.ErrorUnknown;
                break;
        }

        // Every error blocks by default. ErrorNone and ErrorCooling never block, and cover-open or
        // battery-low block only when no job is printing. For example,
        // buildError(ERROR_COVER_OPEN, true) yields non-blocking ErrorCoverOpen,
        // buildError(ERROR_COVER_OPEN, false) yields it blocking, and an unmapped 0x0f yields
        // blocking ErrorUnknown.
        boolean blocking = true;
        switch (sprocketError) {
            case ErrorNone:
            case ErrorCooling:
                blocking = false;
                break;
            case ErrorCoverOpen:
            case ErrorBatteryLow:
                blocking = !isPrinting;
                break;

        }

        return new ErrorState(sprocketError, blocking);

    }

    /**
     * Receives every controller event and is the only place where mCurrentState is replaced and
     * polling results are produced.
     */
    class ControllerListener implements ImpulseController.Listener {
        @Override
        public void onConnectedStateChanged(SprocketClientListener.ConnectedState connectedState,
                SprocketClientListener.OnboardingState onboardingState) {
            broadcastOnboardingStateChanged(onboardingState);
            broadcastConnectedStateChanged(connectedState);
        }

        @Override
        public void onAccessoryInfo(ImpulseAccessoryInfo accessoryInfo) {
            SprocketDeviceState.Builder builder = new SprocketDeviceState.Builder(mCurrentState)
                    .setAccessoryInfo(accessoryInfo);
            // This status suits a plain status report. While a print is being polled, the block
            // below may override it.
            ErrorState errorState = buildError(accessoryInfo.errorCode, mController.isPrinting());
            builder.setPrinterStatus(errorState.getSprocketError().toPrinterStatus());

            //we queried printer status
            if (mController != null && mController.getPollingPrinterInfo() != null) {
                // Polling info exists only while a print is being watched. It carries the poll
                // start time, whether busy was seen, and the time the printer first reported idle
                // afterwards.
                ImpulsePrintStatusPollingInfo pollingInfo = mController.getPollingPrinterInfo();
                SprocketPollingResult result = new SprocketPollingResult();
                SprocketDeviceState.PrinterStatus printStatus = errorState.getSprocketError().toPrinterStatus();
                // Busy counts as printing only once polling has run for more than 5000 ms and a
                // job is active. Before that, the status stays as mapped from ErrorBusy and busy
                // is not recorded as seen.
                if (accessoryInfo.errorCode == ERROR_BUSY) {
                    if (pollingInfo.getTimeSincePollingStarted() > 5000 && mController.isPrinting()) {
                        printStatus = SprocketDeviceState.PrinterStatus.PRINTING;
                        pollingInfo.markSawBusy();
                    }
                    // Busy is the expected state during a print, so listeners receive it as a
                    // non-blocking ErrorNone instead of a blocking error.
                    errorState = buildError(ERROR_NONE, mController.isPrinting());
                } else if (accessoryInfo.errorCode == ERROR_NONE && pollingInfo.didSeeBusy() && mController.isPrinting()) {
                    if (pollingInfo.getPrintFinishTime() == null) {
                        pollingInfo.setPrintFinishTime(System.currentTimeMillis());
                    }
                    else if (System.currentTimeMillis() - pollingInfo.getPrintFinishTime() >= PRINT_FINISH_DELAY) {
                        printStatus = SprocketDeviceState.PrinterStatus.READY;
                        mController.setCurrentJobId(null);
                        result.setCanSendNextJob(true);
                        mController.setIsPrinting(false);
                    }
                } else if (errorState.isBlocking()) {
                    result.setCanSendNextJob(true);
                    mController.setIsPrinting(false);
                    broadcastPrintError(new SprocketException(errorState, "impulse print error"));
                } else if (accessoryInfo.errorCode == ERROR_COOLING) {
                    printStatus = SprocketDeviceState.PrinterStatus.COOLING;

                    // mCurrentState still holds the previous report here, so the cooling error is
                    // broadcast only on the transition into cooling, not on every poll.
                    if (mCurrentState != null && !SprocketDeviceState.PrinterStatus.COOLING.equals(mCurrentState.getPrinterStatus())) {
                        broadcastPrintError(new SprocketException(errorState, "impulse cooling down"));
                    }
                } else if (mController.isPrinting()) {
                    printStatus = SprocketDeviceState.PrinterStatus.PRINTING;
                }

                builder.setPrinterStatus(printStatus);
                result.setCurrentJobID(mController.getCurrentJobId());
                result.setPrintStatus(printStatus);
                result.setErrorState(errorState);
                Collection<SprocketJobProperty> jobProperties = new ArrayList<>();
                // After the job is cleared on finish, the property collection is empty, not null.
                if (mController.getCurrentJobId() != null) {
                    jobProperties.add(new SprocketJobProperty(mController.getCurrentJobId()));
                }
                result.setJobPropertyCollection(jobProperties);
                broadcastPrinterPollingResult(result);
            }

            // The state is built after the polling result is sent, because the cooling check above
            // must compare against the previous state.
            mCurrentState = builder.build();
            broadcastDeviceState(mCurrentState);
        }

        @Override
        public void onOperationProgress(ImpulseController.Operation operation, float progress) {
            if (operation == ImpulseController.Operation.UPDATE) {
                broadcastUpdateProgress(progress);
            }
            else if (operation == ImpulseController.Operation.PRINT_TRANSFER) {
                broadcastPrintFileTransferProgress(progress);
            }
        }

        @Override
        public void onOperationCompleted(ImpulseController.Operation operation) {
            if (operation == ImpulseController.Operation.UPDATE) {
                broadcastUpdateComplete();
            }
            else if (operation == ImpulseController.Operation.PRINT_TRANSFER) {
                broadcastPrintFileTransferComplete();
                // Once the image transfer completes, polling state is reset and printing is set.
                // This lets the busy/idle sequence above start fresh for the new job.
                if (mController != null) {
                    mController.resetPollingStatus();
                    mController.setIsPrinting(true);
                }
            }
        }

        @Override
        public void onOperationError(ImpulseController.Operation operation, ImpulseException error) {
            if (operation == ImpulseController.Operation.UPDATE) {
                broadcastUpdateError(error);
            }
            else if (operation == ImpulseController.Operation.PRINT_TRANSFER) {

                broadcastPrintError(error);
            }
        }

        @Override
        public void onSetOptionsComplete(SprocketDeviceOptionsRequest options) {
            broadcastSetOptionsComplete(options, null);
        }

        @Override
        public void onPrintJobCreated(SprocketJobProperty jobProperty) {
            broadcastOnPrintJobCreated(jobProperty);
        }
    }
}
