/*
 * Sends the print parameters to the client and relays job creation and transfer progress to the
 * external listener. Errors close the action through finishWithError. On completion it logs the
 * transfer bandwidth, optionally shows it as a toast, notifies the listener and closes. The start
 * time and data size recorded in runAction feed that bandwidth figure.
 */
package com.hp.impulselib.actions;

import android.util.Log;
import android.widget.Toast;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.SprocketServiceOverrideOptions;
import com.hp.impulselib.actions.listeners.PrintFileTransferListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.model.SprocketPrintParameters;

import java.util.Locale;

public class PrintFileTransferAction extends BaseAction<PrintFileTransferListener, SprocketPrintParameters> {
    private static final String TAG = PrintFileTransferAction.class.getCanonicalName();

    private long mStartSend;
    private long mDataSize;

    public PrintFileTransferAction(SprocketService service, PrintFileTransferListener listener) {
        super(service, listener);
    }

    @Override
    protected SprocketClientListener getSprocketListener() {
        return new InternalFileTransferListener();
    }

    @Override
    protected void runAction(SprocketClient client, SprocketPrintParameters args) {
        Log.d(TAG, "runAction printFileTransfer");
        // The start time and image size are kept for the bandwidth message; args must be non-null
        // and carry image data.
        mStartSend = System.currentTimeMillis();
        mDataSize = args.getImageData().length;
        client.print(args);
    }

    private class InternalFileTransferListener extends InternalListenerHelper {
        @Override
        public void onPrintJobCreated(SprocketClient src, SprocketJobProperty jobProp) {
            // Job creation only notifies; the action stays open until the transfer completes or
            // fails.
            PrintFileTransferListener listener = getListener();
            if (listener != null) {
                listener.onJobCreated(jobProp);
            }
        }

        @Override
        public void onPrintError(SprocketClient src, SprocketException error) {
            finishWithError(error);
        }

        @Override
        public void onPrintFileTransferProgress(SprocketClient src, float progress) {
            PrintFileTransferListener listener = getListener();
            if (listener != null) {
                listener.onProgress(progress);
            }
        }

        @Override
        public void onPrintFileTransferComplete(SprocketClient src) {
            // Sizes use 1000, not 1024. Example: 500000 bytes sent in 2000 ms gives 500 KB in 2 s
            // at 250 KBps. A zero duration gives an infinite or NaN rate instead of an exception,
            // because this is float division.
            long duration = System.currentTimeMillis() - mStartSend;
            float seconds = duration / 1000f;
            float kbSize = mDataSize / 1000f;
            String transferMessage = String.format(Locale.ENGLISH,
                    "Sent %g KB in %g s (%g KBps)",
                    kbSize, seconds, kbSize / seconds);
            Log.d(TAG, transferMessage);
            if (SprocketServiceOverrideOptions.getInstance().isShowBandwidthToast()) {
                // The service acts as the toast's context; it is still set here because close has
                // not yet run.
                Toast.makeText(getService(), transferMessage, Toast.LENGTH_SHORT).show();
            }
            PrintFileTransferListener listener = getListener();
            if (listener != null) {
                listener.onComplete();
            }
            close();
        }
    }

}
