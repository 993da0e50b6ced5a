/*
 * Adapts a Maui printer, reached through its classic Bluetooth device, to the generic sprocket
 * client. Public calls are forwarded to a MauiController, and the controller's callbacks return
 * through the inner listener. The listener folds them into a cached SprocketDeviceState and
 * rebroadcasts them as state, progress, polling and error events. The cached state is never edited
 * in place: each change builds a new state from the old one and broadcasts it straight away. Print
 * images are decoded, turned to landscape when they are portrait, and re-encoded as JPEG before
 * they reach the controller.
 */
package com.hp.impulselib.bt.maui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.hp.impulselib.bt.client.SprocketClientAbstractImpl;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.MauiDevice;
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

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;

public class MauiClient extends SprocketClientAbstractImpl {

    private static final String LOG_TAG = MauiClient.class.getSimpleName();

    /**
     * Created in the constructor and set to null by dispose(); after that the connection getters
     * report DISCONNECTED and connect and polling do nothing.
     */
    private MauiController mController;

    /**
     * Last device state assembled from controller callbacks; it stays null until the first
     * non-null accessory info arrives, so getDeviceState() returns null before then.
     */
    private SprocketDeviceState mCurrentState;

    /**
     * Client-side codes outside the 0–16 device range; buildError maps these two and any code not
     * listed to its matching SprocketError or ErrorUnknown.
     */
    public static final int ERROR_CONNECTION_FAILED = 0x103;

    public static final int ERROR_UNKNOWN = 0x1F4;

    /**
     * Device status codes 0 through 16, each turned into exactly one SprocketError by buildError.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_BUSY = 1;
    public static final int ERROR_PAPER_JAM = 2;
    public static final int ERROR_PAPER_EMPTY = 3;
    public static final int ERROR_PAPER_MISMATCH = 4;
    public static final int ERROR_DATA_ERROR = 5;
    public static final int ERROR_COVER_OPEN = 6;
    public static final int ERROR_SYSTEM_ERROR = 7;
    public static final int ERROR_BATTERY_LOW = 8;
    public static final int ERROR_BATTERY_FAULT = 9;
    public static final int ERROR_HIGH_TEMPERATURE = 10;
    public static final int ERROR_LOW_TEMPERATURE = 11;
    public static final int ERROR_COOLING = 12;
    public static final int ERROR_CANCEL = 13;
    public static final int ERROR_WRONG_CUSTOMER = 14;
    public static final int ERROR_PAPER_FEED = 15;
    public static final int ERROR_CAMERA_BUSY = 16;

    /**
     * The cast holds because the only constructor accepts a MauiDevice.
     */
    MauiDevice getMauiDevice() {
        return (MauiDevice) getDevice();
    }

    /**
     * Fails with a RuntimeException when the device has no classic Bluetooth side. The controller
     * is given an inner listener, so its callbacks update this client's state.
     */
    public MauiClient(MauiDevice device) {
        super(device);
        if (device.getDevice().getClassic() == null) {
            throw new RuntimeException("Can't start Maui without a classic device");
        }
        mController = new MauiController(device.getDevice().getClassic().getDevice(), new ControllerListener());
    }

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
    public void applyFirmware() {

    }

    @Override
    public SprocketDeviceState getDeviceState() {
        return mCurrentState;
    }

    @Override
    public SprocketClientListener.ConnectedState getConnectedState() {
        if (mController != null) {
            return mController.getConnectedState();
        }
        return SprocketClientListener.ConnectedState.DISCONNECTED;
    }

    @Override
    public SprocketClientListener.OnboardingState getOnboardingState() {
        if (mController != null) {
            return mController.getOnboardingState();
        }
        return SprocketClientListener.OnboardingState.DISCONNECTED;
    }

    @Override
    public void fetchInformation() {
        mController.readAccessoryInfo();
    }

    @Override
    public void setOptions(SprocketDeviceOptionsRequest request) {
        // Only MauiDeviceOptionsRequest is accepted; any other request type fails the cast with
        // ClassCastException.
        mController.sendDeviceOptions((MauiDeviceOptionsRequest) request);
    }

    @Override
    public void update(SprocketUpdateParameters request) {
        mController.update(request);
    }

    @Override
    public void sendAction(TriggerAction action) {
    }

    @Override
    public void setSetupLocked(boolean locked) {
    }

    /**
     * Turns the bitmap a quarter turn, so width and height swap: a 600x900 image becomes 900x600.
     * The bitmap is then re-encoded as JPEG at quality 90. The rotated copy is recycled in finally
     * even if compression throws, and in that case whatever the stream holds is returned.
     */
    private byte[] rotate(Bitmap originalBitmap) {
        Matrix matrix = new Matrix();

        matrix.postRotate(-90);

        Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
        } catch (Exception exception) {
            Log.d(LOG_TAG, exception.getMessage());
        } finally {
            rotatedBitmap.recycle();
        }

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Decodes the image only to read its size. Portrait input (width < height, e.g. 600x900) is
     * rotated and re-encoded. Landscape or square input (900x600 or 800x800) is returned as the
     * original bytes, not re-encoded. Undecodable bytes make decodeByteArray return null, and
     * getWidth then throws NullPointerException.
     */
    private byte[] transformMauiImageBytes(byte[] imageBytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

        byte[] rotatedBytes = (bitmap.getWidth() < bitmap.getHeight())
                ? rotate(bitmap)
                : imageBytes;

        // The source bitmap can be freed here because rotate has already produced and encoded its
        // own copy.
        bitmap.recycle();

        return rotatedBytes;
    }

    @Override
    public void print(SprocketPrintParameters printParameters) {
        mController.print(transformMauiImageBytes(printParameters.getImageData()));
    }

    @Override
    public void startPolling() {
        if (mController != null) {
            mController.startPolling();
        }
    }

    @Override
    public void stopPolling() {
        if (mController != null) {
            mController.stopPolling();
        }
    }

    @Override
    public void fetchMetrics() {
        // Metrics are built from the accessory info in the cached state, so they can't be reported
        // until accessory info has been received at least once.
        if (mCurrentState == null || mCurrentState.getInfo() == null) {
            broadcastFetchMetricsComplete(null, new SprocketException("Metrics not available"));
        } else {
            broadcastFetchMetricsComplete(
                    ((MauiAccessoryInfo) mCurrentState.getInfo()).createMetricsHandler(getDevice().getAddress()), null);
        }
    }

    @Override
    public void deleteJob(int jobId) {
        // Reports the deletion at once without any call to the controller.
        broadcastPrintJobDeleted(4, jobId);
    }

    /**
     * Works in two steps: the numeric code is first mapped to a SprocketError, and then it is
     * decided whether that error blocks. For example, ERROR_BUSY (1) blocks only when
     * isRetryScenario is false. ERROR_PAPER_JAM (2) always blocks, and an unlisted code such as 42
     * becomes a blocking ErrorUnknown.
     */
    public static ErrorState buildError(int errorCode, boolean isRetryScenario) {
        SprocketError sprocketError;
        switch (errorCode) {
            case ERROR_NONE:
                sprocketError = SprocketError.ErrorNone;
                break;
            case ERROR_CONNECTION_FAILED:
                sprocketError = SprocketError.ErrorConnectionFailed;
                break;
            case ERROR_BATTERY_FAULT:
                sprocketError = SprocketError.ErrorBatteryFault;
                break;
            case ERROR_BATTERY_LOW:
                sprocketError = SprocketError.ErrorBatteryLow;
                break;
            case ERROR_BUSY:
                sprocketError = SprocketError.ErrorBusy;
                break;
            case ERROR_CANCEL:
                sprocketError = SprocketError.ErrorCancel;
                break;
            case ERROR_CAMERA_BUSY:
                sprocketError = SprocketError.ErrorCameraBusy;
                break;
            case ERROR_COOLING:
                sprocketError = SprocketError.ErrorCooling;
                break;
            case ERROR_COVER_OPEN:
                sprocketError = SprocketError.ErrorCoverOpen;
                break;
            case ERROR_DATA_ERROR:
                sprocketError = SprocketError.ErrorDataError;
                break;
            case ERROR_HIGH_TEMPERATURE:
                sprocketError = SprocketError.ErrorHighTemperature;
                break;
            case ERROR_LOW_TEMPERATURE:
                sprocketError = SprocketError.ErrorLowTemperature;
                break;
            case ERROR_PAPER_EMPTY:
                sprocketError = SprocketError.ErrorPaperEmpty;
                break;
            case ERROR_PAPER_FEED:
                sprocketError = SprocketError.ErrorPaperFeed;
                break;
            case ERROR_PAPER_JAM:
                sprocketError = SprocketError.ErrorPaperJam;
                break;
            case ERROR_PAPER_MISMATCH:
                sprocketError = SprocketError.ErrorPaperMismatch;
                break;
            case ERROR_SYSTEM_ERROR:
                sprocketError = SprocketError.ErrorSystemError;
                break;
            case ERROR_WRONG_CUSTOMER:
                sprocketError = SprocketError.ErrorWrongCustomer;
                break;
            case ERROR_UNKNOWN:
            default:
                sprocketError = SprocketError.ErrorUnknown;
                break;
        }

        boolean isBlocking;

        // Cover open, busy and low battery block only outside a retry. Paper feed, none and
        // cooling never block, and every other error always blocks.
        switch (sprocketError) {
            case ErrorCoverOpen:
            case ErrorBusy:
            case ErrorBatteryLow:
                isBlocking = !isRetryScenario;
                break;
            case ErrorPaperFeed:
            case ErrorNone:
            case ErrorCooling:
                isBlocking = false;
                break;
            default:
                isBlocking = true;
        }

        return new ErrorState(sprocketError, isBlocking);
    }

    /**
     * An inner class, so callbacks read and replace the outer mCurrentState and mController
     * directly.
     */
    private class ControllerListener implements MauiController.Listener {
        @Override
        public void onConnectedStateChanged(SprocketClientListener.ConnectedState newConnectedState) {
            // Callbacks that arrive after dispose() find mController null and are dropped. The
            // onboarding state is broadcast before the connected state.
            if (mController != null) {
                broadcastOnboardingStateChanged(mController.getOnboardingState());

                broadcastConnectedStateChanged(newConnectedState);
            }
        }

        @Override
        public void onAccessoryInfo(MauiAccessoryInfo accessoryInfo) {
            // A null info leaves the previous state untouched and broadcasts nothing.
            if (accessoryInfo == null) {
                return;
            }

            // Merges the new info into the existing state. The printer status is overwritten only
            // when the reported error maps to a status, otherwise the previous status is kept.
            SprocketDeviceState.Builder stateBuilder = new SprocketDeviceState.Builder(mCurrentState).setAccessoryInfo(accessoryInfo);
            if (accessoryInfo.getError() != null && accessoryInfo.getError().getSprocketError().toPrinterStatus() != null) {
                stateBuilder.setPrinterStatus(accessoryInfo.getError().getSprocketError().toPrinterStatus());
            }
            mCurrentState = stateBuilder.build();

            broadcastDeviceState(mCurrentState);
        }

        @Override
        public void onOperationProgress(MauiController.Operation operation, float percent) {
            if (operation == MauiController.Operation.UPDATE) {
                broadcastUpdateProgress(percent);
            } else if (operation == MauiController.Operation.PRINT_TRANSFER) {
                broadcastPrintFileTransferProgress(percent);
            } else if (operation == MauiController.Operation.PRINT) {
                // PRINT progress is reported as a synthetic polling result: status PRINTING, no
                // error and the current job id. The job list stays empty when there is no job id.
                SprocketPollingResult result = new SprocketPollingResult();
                result.setCurrentJobID(mController.getCurrentJobId());
                result.setPrintStatus(SprocketDeviceState.PrinterStatus.PRINTING);
                result.setErrorState(new ErrorState(SprocketError.ErrorNone, false));
                Collection<SprocketJobProperty> jobProperties = new ArrayList<>();
                if (mController.getCurrentJobId() != null) {
                    jobProperties.add(new SprocketJobProperty(mController.getCurrentJobId()));
                }
                result.setJobPropertyCollection(jobProperties);
                broadcastPrinterPollingResult(result);

                // The device state is rebroadcast only on the change into PRINTING, so repeated
                // progress ticks don't flood listeners.
                if (!SprocketDeviceState.PrinterStatus.PRINTING.equals(mCurrentState.getPrinterStatus())) {
                    mCurrentState = new SprocketDeviceState.Builder(mCurrentState).setPrinterStatus(SprocketDeviceState.PrinterStatus.PRINTING).build();
                    broadcastDeviceState(mCurrentState);
                }
            }
        }

        @Override
        public void onOperationCompleted(MauiController.Operation operation) {
            if (operation == MauiController.Operation.UPDATE) {
                broadcastUpdateComplete();
            } else if (operation == MauiController.Operation.PRINT_TRANSFER) {
                broadcastPrintFileTransferComplete();

                // Once the file transfer completes, the printer is treated as printing.
                mCurrentState = new SprocketDeviceState.Builder(mCurrentState)
                        .setPrinterStatus(SprocketDeviceState.PrinterStatus.PRINTING)
                        .build();
                broadcastDeviceState(mCurrentState);
            } else if (operation == MauiController.Operation.PRINT) {
                // The job id is cleared before the result is built, so the result carries a null
                // job id and an empty job list. Its canSendNextJob flag is true and its status is
                // READY.
                mController.setCurrentJobId(null);
                SprocketPollingResult result = new SprocketPollingResult();
                result.setCanSendNextJob(true);
                result.setCurrentJobID(mController.getCurrentJobId());
                result.setErrorState(new ErrorState(SprocketError.ErrorNone, false));
                result.setPrintStatus(SprocketDeviceState.PrinterStatus.READY);
                Collection<SprocketJobProperty> jobProperties = new ArrayList<>();
                if (mController.getCurrentJobId() != null) {
                    jobProperties.add(new SprocketJobProperty(mController.getCurrentJobId()));
                }
                result.setJobPropertyCollection(jobProperties);
                broadcastPrinterPollingResult(result);

                mCurrentState = new SprocketDeviceState.Builder(mCurrentState).setPrinterStatus(SprocketDeviceState.PrinterStatus.READY).build();
                broadcastDeviceState(mCurrentState);
            }
        }

        @Override
        public void onOperationError(MauiController.Operation operation, MauiException e) {
            if (operation == MauiController.Operation.UPDATE) {
                broadcastUpdateError(e);
            } else if (operation == MauiController.Operation.PRINT_TRANSFER) {
                broadcastPrintError(e);
            } else if (operation == MauiController.Operation.PRINT) {
                // A blocking error during PRINTING returns the state to READY so the printer is
                // not left looking busy.
                if (mCurrentState != null && SprocketDeviceState.PrinterStatus.PRINTING.equals(mCurrentState.getPrinterStatus())
                        && e.getError() != null && e.getError().isBlocking()) {
                    mCurrentState = new SprocketDeviceState.Builder(mCurrentState).setPrinterStatus(SprocketDeviceState.PrinterStatus.READY).build();
                    broadcastDeviceState(mCurrentState);
                }

                // Cooling is reported only once: the first cooling error switches the state to
                // COOLING and is broadcast. Further cooling errors while already COOLING, or while
                // no state exists yet, are suppressed.
                boolean shouldBroadcastError = true;
                if (e.getError().getSprocketError() == SprocketError.ErrorCooling) {
                    if (mCurrentState != null && !SprocketDeviceState.PrinterStatus.COOLING.equals(mCurrentState.getPrinterStatus())) {
                        mCurrentState = new SprocketDeviceState.Builder(mCurrentState).setPrinterStatus(SprocketDeviceState.PrinterStatus.COOLING).build();
                        broadcastDeviceState(mCurrentState);
                    } else {
                        shouldBroadcastError = false;
                    }
                }
                if (shouldBroadcastError) {
                    SprocketPollingResult result = new SprocketPollingResult();
                    // After an error the result says no next job may be sent. The job id is
                    // cleared, and the print status comes from the error's own printer-status
                    // mapping.
                    result.setCanSendNextJob(false);
                    mController.setCurrentJobId(null);
                    result.setCurrentJobID(mController.getCurrentJobId());
                    result.setErrorState(e.getError());
                    result.setPrintStatus(e.getError().getSprocketError().toPrinterStatus());
                    Collection<SprocketJobProperty> jobProperties = new ArrayList<>();
                    if (mController.getCurrentJobId() != null) {
                        jobProperties.add(new SprocketJobProperty(mController.getCurrentJobId()));
                    }
                    result.setJobPropertyCollection(jobProperties);
                    broadcastPrinterPollingResult(result);
                }
            }
        }

        @Override
        public void onSetOptionsCompleted(SprocketDeviceOptionsRequest request) {
            broadcastSetOptionsComplete(request, null);
        }

        @Override
        public void onPrintJobCreated(SprocketJobProperty jobPropertyData) {
            broadcastOnPrintJobCreated(jobPropertyData);
        }

        @Override
        public void onQueuePollingResult(SprocketPollingResult result) {
            // Queue polling results from the controller are passed on unchanged.
            broadcastPrinterPollingResult(result);
        }
    }
}
