/*
 * Simulates a printer connection on its own HandlerThread. connect, fetchInformation, setOptions
 * and the failure paths post delayed tasks timed by the rules, while update and print drive
 * progress with a CountDownTimer. Results reach listeners through the base class broadcast
 * methods, and connection changes also show a toast. mDeviceState is replaced with rebuilt copies
 * rather than changed in place. dispose stops the thread and nulls the handler, and tasks that run
 * later check for a null handler before posting more work.
 */
package com.hp.impulselib.bt.mock;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import com.hp.impulselib.bt.client.SprocketClientAbstractImpl;
import com.hp.impulselib.bt.client.SprocketClientListener;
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

import java.util.Random;

public class MockedSprocketDeviceClient extends SprocketClientAbstractImpl {

    /**
     * With the default 2000 ms transfer time this gives about 20 progress ticks.
     */
    private static final int PROGRESS_INTERVAL_MS = 100;

    private final Context mContext;

    private HandlerThread mHandlerThread;
    private Handler mHandler;

    private final MockedSprocketDeviceRules mRules;
    private SprocketClientListener.ConnectedState mConnectedState;
    private SprocketDeviceState mDeviceState;

    private final Random rand;

    MockedSprocketDeviceClient(Context context, MockedSprocketDevice specifiedDevice, MockedSprocketDeviceRules rules) {
        super(specifiedDevice);
        mContext = context;
        mRules = rules;
        mHandlerThread = new HandlerThread("Mocked Sprocket Client");
        // The thread must be started before getLooper can return the looper that the handler
        // needs.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mConnectedState = SprocketClientListener.ConnectedState.DISCONNECTED;
        // The starting state holds only the printer status from the rules, and no accessory info
        // until fetchInformation runs.
        mDeviceState = new SprocketDeviceState.Builder().setPrinterStatus(rules.initialPrinterStatus).build();

        rand = new Random();
    }

    private void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Repeating the current state does nothing, so listeners get one broadcast per real change.
     * CONNECTING is broadcast without a toast.
     */
    private void updateConnectedState(SprocketClientListener.ConnectedState state) {
        if (state != mConnectedState) {
            mConnectedState = state;
            if (mConnectedState == SprocketClientListener.ConnectedState.CONNECTED) {
                toast(String.format("Mocked Device %s Connected", getDevice().getDeviceType()));
            } else if (mConnectedState == SprocketClientListener.ConnectedState.DISCONNECTED) {
                toast(String.format("Mocked Device %s Disconnected", getDevice().getDeviceType()));
            }

			broadcastConnectedStateChanged(mConnectedState);
        }
	}

    @Override
    public void connect() {
        // Only a disconnected client starts connecting, so calls made while connecting or
        // connected are ignored.
        if (mConnectedState != SprocketClientListener.ConnectedState.DISCONNECTED) {
            return;
        }

        mHandler.post(() -> {
			updateConnectedState(SprocketClientListener.ConnectedState.CONNECTING);

			// Reads mHandler once, so a dispose that runs before this point makes the task stop
			// instead of posting through a null handler.
			Handler handler = mHandler;
			if (handler == null) {
				return;
			}
			handler.postDelayed(() -> {
				// Runs connectDelayMs after CONNECTING was sent, which is 1000 ms by default.
				if (mRules.failConnection) {
					updateConnectedState(SprocketClientListener.ConnectedState.DISCONNECTED);
				} else {
					updateConnectedState(SprocketClientListener.ConnectedState.CONNECTED);

					// Zero means stay connected. Otherwise, for example, 5000 disconnects five
					// seconds after connecting.
					if (mRules.disconnectAfterConnectMs != 0) {
						disconnectAfterDelay(mRules.disconnectAfterConnectMs);
					}
				}
			}, mRules.connectDelayMs);
		});
    }

    @Override
    public void startPolling() {

    }

    @Override
    public void stopPolling() {

    }

    @Override
    public void dispose() {
        // Runs on the caller's thread, not the handler. Pending tasks are cancelled before the
        // handler is cleared, and tasks that run later skip posting.
        updateConnectedState(SprocketClientListener.ConnectedState.DISCONNECTED);
        // A null token removes every pending callback and message, including delayed connect,
        // disconnect and print tasks.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
		mHandlerThread.quitSafely();
		mHandlerThread = null;
    }

    @Override
    public SprocketDeviceState getDeviceState() {
        return mDeviceState;
    }

    /**
     * Reads the handler once and skips posting after dispose.
     */
    private void disconnectAfterDelay(long ms) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.postDelayed(() -> updateConnectedState(SprocketClientListener.ConnectedState.DISCONNECTED), ms);
        }
    }

    @Override
    public SprocketClientListener.ConnectedState getConnectedState() {
        return mConnectedState;
    }

    @Override
    public SprocketClientListener.OnboardingState getOnboardingState() {
        // CONNECTED maps to READY, CONNECTING to CONNECTING, and every other state to
        // DISCONNECTED.
        switch (getConnectedState()) {
            case CONNECTED: {
                return SprocketClientListener.OnboardingState.READY;
            }

            case CONNECTING: {
                return SprocketClientListener.OnboardingState.CONNECTING;
            }

            default: {
                return SprocketClientListener.OnboardingState.DISCONNECTED;
            }
        }
    }


    @Override
    public void fetchInformation() {
        // In this mode no device state is broadcast. The client only disconnects after
        // globalFailureDelayMs.
        if (mRules.disconnectOnFetchInfo) {
            disconnectAfterDelay(mRules.globalFailureDelayMs);
        } else {
            // The state holds the rules' own accessory info instance, so later setOptions calls
            // change what this state refers to.
            mHandler.postDelayed(() -> broadcastDeviceState(mDeviceState = new SprocketDeviceState.Builder(mDeviceState).setAccessoryInfo(mRules.mockedAccessoryInfo).build()),
                                 mRules.fetchInformationDelayMs);
        }
    }

    @Override
    public void applyFirmware() {

    }

    @Override
    public void setOptions(SprocketDeviceOptionsRequest request) {
        mHandler.postDelayed(() -> {
			// Applies the request to the shared accessory info first, then rebuilds the state
			// around it. Only the completion is broadcast, with null as its second argument, and
			// no new device state is sent.
			mRules.mockedAccessoryInfo.acceptOptionsRequest(request);
			mDeviceState = new SprocketDeviceState.Builder(mDeviceState).setAccessoryInfo(mRules.mockedAccessoryInfo).build();
			broadcastSetOptionsComplete(request, null);
		}, mRules.setOptionsDelayMs);
    }

    @Override
    public void sendAction(TriggerAction action) {

    }

    @Override
    public void update(SprocketUpdateParameters parameters) {
        // Any error other than ErrorNone ends the update after globalFailureDelayMs, wrapped in an
        // ErrorState flagged true, and no progress is reported.
        if (mRules.failUpdateWithError != SprocketError.ErrorNone) {
            mHandler.postDelayed(() -> broadcastUpdateError(new SprocketException(new ErrorState(mRules.failUpdateWithError, true))),
                                 mRules.globalFailureDelayMs);
        } else {
            // CountDownTimer delivers its ticks on the looper of the thread that creates it, not
            // on mHandler's thread.
            new CountDownTimer(mRules.updateFileTransferTimeMs, PROGRESS_INTERVAL_MS) {
                @Override
                public void onTick(long ticksRemaining) {
                    // Elapsed share of the total: with 2000 ms total and 1500 ms remaining,
                    // progress is 1 - 0.75 = 0.25. The clamp keeps it within 0 to 1.
                    float progress = 1 - ((float) ticksRemaining / mRules.updateFileTransferTimeMs);
                    progress = Math.max(0, Math.min(1, progress));
                    broadcastUpdateProgress(progress);
                }

                @Override
                public void onFinish() {
                    // Sends 1.0 directly, because the last tick can arrive before the remaining
                    // time reaches zero.
                    broadcastUpdateProgress(1.0f);
                    broadcastUpdateComplete();

					// Simulate disconnection while installing
					Handler handler = mHandler;
					if (handler != null) {
						// Disconnects updateDisconnectAfterFileTransferDelayMs after completion,
						// which is 1000 ms by default, unless the client has been disposed.
						handler.postDelayed(() -> updateConnectedState(SprocketClientListener.ConnectedState.DISCONNECTED),
											mRules.updateDisconnectAfterFileTransferDelayMs);
					}
				}
			}.start();
		}
	}

	@Override
	public void print(SprocketPrintParameters parameters) {
		// Printing fails when the rules' ErrorState carries any error other than ErrorNone.
		if (mRules.failPrintingWithError.getSprocketError() != SprocketError.ErrorNone) {
			mHandler.postDelayed(() -> broadcastPrintError(new SprocketException(mRules.failPrintingWithError)),
								 mRules.globalFailureDelayMs);
		} else {

			// The job id is a random non-negative int below Integer.MAX_VALUE, and it is sent
			// before any transfer progress.
			broadcastOnPrintJobCreated(new SprocketJobProperty(rand.nextInt(Integer.MAX_VALUE)));

			new CountDownTimer(mRules.printFileTransferTimeMs, PROGRESS_INTERVAL_MS) {
				@Override
				public void onTick(long ticksRemaining) {
					float progress = 1 - ((float) ticksRemaining / mRules.printFileTransferTimeMs);
					progress = Math.max(0, Math.min(1, progress));
					broadcastPrintFileTransferProgress(progress);
				}

				@Override
				public void onFinish() {
					broadcastPrintFileTransferProgress(1.0f);
					broadcastPrintFileTransferComplete();

					// The printer reports PRINTING for printFakePrintingTimeMs, which is 3000 ms
					// by default. It then returns to READY, and a polling result says the next job
					// can be sent.
					mDeviceState = new SprocketDeviceState.Builder(mDeviceState).setPrinterStatus(SprocketDeviceState.PrinterStatus.PRINTING).build();

					Handler handler = mHandler;
					if (handler == null) {
						return;
					}
					handler.postDelayed(() -> {
						mDeviceState = new SprocketDeviceState.Builder(mDeviceState).setPrinterStatus(SprocketDeviceState.PrinterStatus.READY).build();

						SprocketPollingResult result = new SprocketPollingResult();
						result.setPrintStatus(mDeviceState.getPrinterStatus());
						result.setCanSendNextJob(true);
						broadcastPrinterPollingResult(result);
					}, mRules.printFakePrintingTimeMs);
				}
			}.start();
		}
    }

    @Override
    public void fetchMetrics() {
        // Always fails at once with an exception, on the caller's thread.
        broadcastFetchMetricsComplete(null, new SprocketException("Not implemented"));
    }

    @Override
    public void setSetupLocked(boolean locked) {

    }


    @Override
    public void deleteJob(int jobId) {
        // Reports the deletion at once, on the caller's thread, with no delay.
        broadcastPrintJobDeleted(4, jobId);
    }
}
