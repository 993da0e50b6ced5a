/*
 * Sends request messages to a device one at a time over a transport chosen by mode, using a
 * private handler thread. When the transport reports connected, a connection setup request goes
 * out first, and queued messages are sent only after its response arrives. Each sent message arms
 * a timeout, and replies, error replies and retry requests from the transport listener decide
 * whether the current message is finished, resent or failed. The current message, the queue and
 * the setup flag change only inside posted runnables, so they all live on the handler thread. The
 * lock only guards the handler itself against dispose, and a disconnect or error clears all of
 * this state through cleanup.
 */
package com.hp.impulselib.HPLPP;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.hp.impulselib.HPLPP.exception.TimeoutException;
import com.hp.impulselib.HPLPP.messages.BaseMessage;
import com.hp.impulselib.HPLPP.messages.ConnSetupRequestMessage;
import com.hp.impulselib.HPLPP.messages.ConnSetupResponseMessage;
import com.hp.impulselib.HPLPP.messages.ErrorMessage;
import com.hp.impulselib.HPLPP.messages.RequestListener;
import com.hp.impulselib.SprocketServiceOverrideOptions;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Controller  {
    private static final String LOG_TAG = "HPLPPController";

    /**
     * Stays null in injected-socket mode until setupInjectedTransportInterface runs; connect and
     * interfacePair use it without a null check, so in that mode the socket must be injected
     * first.
     */
    private TransportInterface transportInterface;
    private Handler mHandler;
    private HandlerThread handlerThread;

    /**
     * Host limit advertised in the connection setup request.
     */
    private static final short MAX_HOST_MESSAGE = 4096;
    /**
     * Starts at 128 and is replaced by the target's maximum once connection setup succeeds.
     */
    private int targetMaxMessageSize = DEFAULT_TARGET_MESSAGE_SIZE;
    private static final int DEFAULT_TARGET_MESSAGE_SIZE = 128;


    /**
     * Pending items, read and changed only on the handler thread.
     */
    private final Queue<MessageQueueItem> messageQueue;
    private final ConnectionListener connectionListener;
    /**
     * The single item awaiting a response; while it is non-null, operateQueue sends nothing else.
     */
    private MessageQueueItem currentMessage;

    /**
     * Set only after a valid setup response and cleared by cleanup; operateQueue sends nothing
     * while it is false.
     */
    private boolean finishedConnSetup;

    private final Context context;
    private final TransportInterface.Mode mode;

    protected BluetoothDevice device;
    /**
     * Retry cap, and the delay step in milliseconds added per retry; see the retry handling in
     * onMessage.
     */
    private static final int MESSAGE_RETRY_COUNT = 5;
    private static final long MESSAGE_RETRY_DELAY_INC = 100;
    /**
     * The write lock is held while the handler is created or torn down and the read lock while
     * posting, so a post never sees a half-disposed handler.
     */
    private final ReentrantReadWriteLock mLifecycleLock = new ReentrantReadWriteLock();



    public BluetoothDevice getDevice() {
		return device;
	}

	public static interface ConnectionListener {
        void onConnSetupComplete(int targetMaxMessageSize);

        void onConnectedStateChanged(SprocketClientListener.ConnectedState connectedState);

        void onError(Exception exception);

        void sendAnalyticsEvent(ConnectionEventInfo connectionEventInfo);
    }

    /**
     * The thread starts before the transport is built because the transport listener posts onto
     * this handler.
     */
    public Controller(Context context, BluetoothDevice device, ConnectionListener listener, TransportInterface.Mode mode) {
        this.mode = mode;
        this.context = context;

        connectionListener = listener;
        this.device = device;

        messageQueue = new LinkedList<>();
        startThread();

        if (mode == TransportInterface.Mode.BTC) {
            transportInterface = new BTCTransportInterface(context, device, getTransportInterfaceListener());
        } else if (mode == TransportInterface.Mode.BLE) {
            transportInterface = new BLETransportInterface(context, device, getTransportInterfaceListener());
        }
        // TransportInterface.Mode.BTC_INJECTED_SOCKET is built later

    }

    public int getTargetMaxMessageSize() {
        return targetMaxMessageSize;
    }

    public TransportInterface.Mode getMode() {
        return mode;
    }

    /**
     * Acts only in injected-socket mode; in other modes the transport built in the constructor is
     * kept.
     */
    public void setupInjectedTransportInterface(BluetoothSocket socket){
        if (mode == TransportInterface.Mode.BTC_INJECTED_SOCKET) {
            transportInterface = new BTCTransportInterface(context, socket, getTransportInterfaceListener());
        }
    }

    /**
     * Start up the thread for the message queue
     */
    private void startThread() {
        mLifecycleLock.writeLock().lock();
        handlerThread = new HandlerThread("HPLPPControllerHandlerThread-" + mode.toString());
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
        mLifecycleLock.writeLock().unlock();
    }

    /**
     * On the handler thread, if no message is outstanding, builds the setup request as the current
     * message, bypassing the queue and the finishedConnSetup gate.
     */
    private void connSetup() {
        post(() -> {

                if (currentMessage == null) {
                    Log.d(LOG_TAG, "Run connection setup on: " + mode);
                    ConnSetupRequestMessage csr = new ConnSetupRequestMessage();
                    csr.setMaxHostMessageSize(MAX_HOST_MESSAGE);
                    currentMessage = csr.createQueueItem(new RequestListener<ConnSetupResponseMessage>() {
                        @Override
                        public void onError(Exception e) {
                            // A failed setup drops the link; cleanup then runs once the transport
                            // reports DISCONNECTED.
                            transportInterface.disconnect();
                        }

                        @Override
                        public void onResponse(ConnSetupResponseMessage response) {
                            byte currentSecurityLevel = response.getCurrentSecurityLevel();
                            short maxTargetMessageSize = response.getMaximumTargetMessageSize();

                            Log.d(LOG_TAG, "connection setup response: " + currentSecurityLevel + " " + maxTargetMessageSize);

                            //this lets a transport set a smaller max target message size if needed
                            int transportMaxMessage = maxTargetMessageSize - transportInterface.getMaxEnvelopeSize();
                            // For example, a target maximum of 128 with a 16-byte envelope leaves
                            // 112, so setup proceeds; a maximum no larger than the envelope leaves
                            // no room for payload and the link is dropped. The stored size is the
                            // target's full value, not the difference.
                            if (transportMaxMessage <= 0) {
                                transportInterface.disconnect();
                            } else {
                                targetMaxMessageSize = maxTargetMessageSize;
                                transportInterface.setMaxTargetMessageSize(maxTargetMessageSize);

                                connectionListener.onConnSetupComplete(maxTargetMessageSize);
                                // The flag is set before operateQueue so queued items start
                                // flowing at once.
                                finishedConnSetup = true;

                                operateQueue();
                            }
                        }

                    });
                } else {
                    Log.d(LOG_TAG, "Unable to run conn_setup");
                }

                // Either branch leaves currentMessage non-null here.
                sendMessage(currentMessage);

        });
    }

    /**
     * Items are dropped silently once the handler thread has terminated; otherwise the add and
     * queue check run on the handler thread, so callers on any thread don't race the
     * current-message state.
     */
    public void queueMessage(MessageQueueItem messageQueueItem) {
        if (handlerThread != null && handlerThread.getState() != Thread.State.TERMINATED) {
            post(() -> {

                    messageQueue.add(messageQueueItem);


                    operateQueue();
            });
        }
    }

    public void connect() {
        if (!transportInterface.isConnected()) {
            Log.d(LOG_TAG, String.format(
                    "Controller %s %s calling CONNECT",
                    mode,
                    device.getAddress()));
            transportInterface.connect();
        }
    }

    /**
     * Sends the next item only when the transport exists and is connected, setup has finished and
     * nothing awaits a response; every completion calls this again, so items go out strictly in
     * order.
     */
    private void operateQueue() {
        if (transportInterface != null && transportInterface.isConnected() && finishedConnSetup) {
            if (currentMessage == null && !messageQueue.isEmpty()) {
                currentMessage = messageQueue.remove();
                sendMessage(currentMessage);
            }
        }
    }

    private void cancelMessageTimeout(MessageQueueItem queueItem) {
        if (queueItem.getTimeoutRunnable() != null) {
            removeCallbacks(queueItem.getTimeoutRunnable());
        }
    }

    /**
     * Sends the message, then arms a timeout that captures the item and its retry count at send
     * time. The timeout acts only if the item is still current, not marked run, and not retried
     * since: a runnable armed at count 0 does nothing once a retry has raised the count to 1. When
     * it acts, it disconnects, clears all state and reports TimeoutException to the item's
     * listener.
     */
    private void sendMessage(MessageQueueItem message) {
        transportInterface.sendMessage(message.getMessage());
        message.setTimeoutRunnable(new Runnable() {
            final MessageQueueItem cm = message;
            final int retryCountValue = message.getRetryCount();

            @Override
            public void run() {
                if (cm == currentMessage && !cm.hasMessageRun()) {
                    if(cm.getRetryCount() == retryCountValue) {
                        Log.d(LOG_TAG, "Message timed out: " + cm.getMessage().getCommandCode());

                        disconnect();
                        cleanup();
                        if (cm.getListener() != null) {
                            cm.getListener().onError(new TimeoutException());
                        }

                    }
                }
            }

        });

        // With timeouts disabled in the override options, no timeout is armed, so an unanswered
        // message stays current and blocks the queue until a reply, an error or a disconnect.
        if(!SprocketServiceOverrideOptions.getInstance().isDisableTimeouts()) {
            postDelayed(message.getTimeoutRunnable(), message.getTimeout());
        }
    }
    /**
     * Once dispose has nulled the handler, posted runnables are dropped with a warning.
     */
    private void post(Runnable runnable) {
        mLifecycleLock.readLock().lock();
        if (mHandler != null) {
            mHandler.post(runnable);
        } else {
            Log.w(LOG_TAG, String.format(
                    "Controller %s %s null handler",
                    mode,
                    device.getAddress()));
        }
        mLifecycleLock.readLock().unlock();
    }

    /**
     * Unlike post, drops the runnable silently after dispose.
     */
    private void postDelayed(Runnable runnable, long delay) {
        mLifecycleLock.readLock().lock();
        if (mHandler != null) mHandler.postDelayed(runnable, delay);
        mLifecycleLock.readLock().unlock();
    }

    private void removeCallbacks(Runnable runnable) {
        mLifecycleLock.readLock().lock();
        if (mHandler != null) mHandler.removeCallbacks(runnable);
        mLifecycleLock.readLock().unlock();
    }

    /**
     * Skips the call when there is no transport or it is already DISCONNECTED.
     */
    public void disconnect() {
        if (transportInterface != null && transportInterface.getConnectedState() != SprocketClientListener.ConnectedState.DISCONNECTED)
            transportInterface.disconnect();
    }

    /**
     * Doesn't cancel the current item's timeout; with currentMessage null, that timeout finds its
     * item no longer current and does nothing.
     */
    public void cleanup() {
        Log.d(LOG_TAG, "Clean up after disconnect/error: " + mode);

        currentMessage = null;
        finishedConnSetup = false;
        messageQueue.clear();
    }

    /**
     * Disconnects first, then under the write lock quits the looper and nulls the handler so later
     * posts are dropped; startThread runs only from the constructor, so nothing here restarts the
     * thread.
     */
    public void dispose() {
        disconnect();

        mLifecycleLock.writeLock().lock();
        Log.d(LOG_TAG, String.format(
                "Controller %s %s disposed",
                mode,
                device.getAddress()));


        if (handlerThread != null) {
            handlerThread.quit();
            mHandler = null;
            handlerThread = null;
        }

        mLifecycleLock.writeLock().unlock();
    }

    public void interfacePair(TransportInterface.TransportInterfacePairingListener listener) {
        transportInterface.pairInterface(listener);
    }


    /**
     * Handles incoming messages from transport
     * @return transport interface listener
     */
    private TransportInterface.TransportInterfaceListener getTransportInterfaceListener() {
        // The transport calls these callbacks; every state change is posted onto the handler
        // thread.
        return new TransportInterface.TransportInterfaceListener() {
            @Override
            public void onMessage(BaseMessage message) {
                Controller.this.post(() -> {

                        // Target events never complete the current message.
                        if (message.getCommandCode() == BaseMessage.CommandCode.TARGET_EVT) {
                            return; 
                        }

                        // Replies that arrive while nothing is outstanding are dropped.
                        if (currentMessage != null) {
                            boolean issueRetry = false;
                            boolean complete = true;

                            if (message.getCommandCode() == BaseMessage.CommandCode.ERROR) {
                                ErrorMessage em = (ErrorMessage) message;
                                // Here complete stays false, so the timeout isn't cancelled, but
                                // the item is still cleared below and the next one is sent; its
                                // pending timeout then finds it no longer current and does
                                // nothing.
                                if (em.getCommand() != currentMessage.getMessage().getCommandCode()) {
                                    Log.e(LOG_TAG, "error command code doesn't match");
                                    complete = false;
                                } else if (em.getError() == 18) {
                                    // error 18 asks for the current message to be sent again
                                    issueRetry = true;
                                    complete = false;
                                } else {
                                    // Any other error code completes the item with an error
                                    // response built from that code.
                                    if (currentMessage.getListener() != null) {
                                        currentMessage.getListener().onError(currentMessage.getMessage().createErrorResponse(em.getError()));
                                    }
                                }
                            } else {
                                // Any non-error reply goes to onData and completes the item.
                                if (currentMessage.getListener() != null) {
                                    currentMessage.getListener().onData(message);
                                }
                            }

                            if (issueRetry) {
                                // Each retry waits retryCount × 100 ms, so the first waits 100 ms
                                // and the fifth 500 ms. The old timeout is cancelled and
                                // sendMessage arms a new one at the new count. The item stays
                                // current while it waits, blocking the queue, and the delayed send
                                // is skipped if cleanup has cleared or replaced it.
                                if (currentMessage.getRetryCount() < MESSAGE_RETRY_COUNT) {
                                    currentMessage.incrementRetryCount();
                                    Log.w(LOG_TAG, "Got RETRY, issuing retry number " + currentMessage.getRetryCount());
                                    cancelMessageTimeout(currentMessage);
                                    final MessageQueueItem retryMessage = currentMessage;
                                    postDelayed(() -> {
                                        if (currentMessage == retryMessage) {
                                            sendMessage(retryMessage);
                                        }
                                    }, currentMessage.getRetryCount() * MESSAGE_RETRY_DELAY_INC);
                                    // Returning here skips the clearing below, so the item keeps
                                    // its slot.
                                    return;
                                } else {
                                    // Once the count reaches 5, the item's latest timeout, armed
                                    // after the last increment, is cancelled and run at once. Its
                                    // captured count matches, so it disconnects, cleans up and
                                    // reports TimeoutException.
                                    Log.e(LOG_TAG, "message timed out due to too many retries");
                                    cancelMessageTimeout(currentMessage);
                                    if (currentMessage.getTimeoutRunnable() != null) {
                                        currentMessage.getTimeoutRunnable().run();
                                    }
                                }
                            }

                            // Cancelling and marking the item run keeps any later timeout from
                            // acting on it.
                            if (complete) {
                                cancelMessageTimeout(currentMessage);
                                currentMessage.setMessageRun(true);
                            }
                            // Every non-retry path clears the slot here, then sends the next
                            // queued item.
                            currentMessage = null;
                            operateQueue();
                        }

                });
            }

            @Override
            public void onError(Exception exception) {
                // The state reset is posted, but the connection listener is told at once on the
                // transport's thread, so it may hear of the error before the reset has run.
                Controller.this.post(() -> {

                        if (currentMessage != null) {
                            // Marking the item run keeps its pending timeout from acting.
                            currentMessage.setMessageRun(true);
                        }
                        disconnect();
                        cleanup();
                });
                connectionListener.onError(exception);
            }

            @Override
            public void onStatusChanged(SprocketClientListener.ConnectedState connectedState) {
                Log.d(LOG_TAG, "Controller " + mode + ", " + connectedState);
                // connSetup posts again itself, so setup runs two hops later on the handler
                // thread. The listener receives the transport's current state, not the reported
                // one.
                if (connectedState == SprocketClientListener.ConnectedState.CONNECTED) {
                    post(Controller.this::connSetup);
                } else if (connectedState == SprocketClientListener.ConnectedState.DISCONNECTED) {
                    post(Controller.this::cleanup);
                }
                connectionListener.onConnectedStateChanged(getConnectedState());
            }

            @Override
            public void sendAnalyticsEvent(ConnectionEventInfo connectionEventInfo) {
                connectionListener.sendAnalyticsEvent(connectionEventInfo);
            }
        };
    }

    /**
     * Reports DISCONNECTED while no transport exists, e.g. in injected-socket mode before the
     * socket arrives.
     */
    public SprocketClientListener.ConnectedState getConnectedState() {
        SprocketClientListener.ConnectedState ret = SprocketClientListener.ConnectedState.DISCONNECTED;
        if (transportInterface != null) {
            ret = transportInterface.getConnectedState();
        }

        return ret;
    }
}
