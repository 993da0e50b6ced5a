/*
 * Moves resolve and error results from whatever thread reports them onto the Android main thread
 * and delivers them there. onPayloadResolved and onError wrap their arguments in a Message posted
 * to a handler bound to the main Looper. handleMessage then calls the matching method on the
 * current resolver first, then on each listener returned by the listener query. The handler holds
 * this object only weakly, and both the resolver and the listeners are read when a message is
 * handled rather than when it is posted.
 */
package com.talbemex.dms.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talbemex.dms.a.c;
import com.talbemex.dms.a.e;
import com.talbemex.dms.payload.Payload;

import java.lang.ref.WeakReference;
import java.util.List;

public class ResolverNotify {
    /**
     * Called on the main thread once per delivered message, so listeners added or removed before
     * handling are taken into account.
     */
    public interface ProvideListenerInterface {
        List<e.b> getListeners();
    }

    /**
     * Values of Message.what that handleMessage switches on to pick the delivery path.
     */
    private static final int MSG_NOTIFY_RESOLVE = 1;
    private static final int MSG_NOTIFY_ERROR = 2;

    private e mResolver;
    private ProvideListenerInterface mListenerQuery;

    private ResolveNotifyHandler mNotifyHandler = new ResolveNotifyHandler(this);

    /**
     * Packs the payload and error code into the single Message.obj slot so both survive the hop to
     * the main thread.
     */
    private class ErrorData {
        Payload mPayload;
        e.a mErrorCode;

        ErrorData(Payload payload, e.a error) {
            mPayload = payload;
            mErrorCode = error;
        }
    }

    public ResolverNotify(e resolver, ProvideListenerInterface listenerQuery) {
        mResolver = resolver;
        mListenerQuery = listenerQuery;
    }

    /**
     * Also retargets messages already queued but not yet handled, since handleMessage reads
     * mResolver at delivery time.
     */
    public void setResolver(e resolver) {
        mResolver = resolver;
    }

    /**
     * Returns at once; the resolver and listeners see the payload later on the main thread, in the
     * order messages were posted.
     */
    public void onPayloadResolved(c dmsResolvedPayload) {
        Message msg = mNotifyHandler.obtainMessage(MSG_NOTIFY_RESOLVE, dmsResolvedPayload);
        msg.sendToTarget();
    }

    public void onError(final Payload payload, final e.a errorCode) {
        final ErrorData errorData = new ErrorData(payload, errorCode);
        Message msg = mNotifyHandler.obtainMessage(MSG_NOTIFY_ERROR, errorData);
        msg.sendToTarget();
    }


    /**
     * This Handler class notifies <code>e</code> client and listeners.
     */
    private static class ResolveNotifyHandler extends Handler {
        private final static String TAG = "ResolveNotifyHandler";

        /**
         * Weak so that queued messages, which reference this handler, do not keep the notifier
         * alive; once it is collected, pending messages are dropped without notifying anyone.
         */
        private final WeakReference<ResolverNotify> mState;

        ResolveNotifyHandler(ResolverNotify state) {
            // Binding to the main Looper makes every callback run on the main thread regardless of
            // the caller's thread.
            super(Looper.getMainLooper());
            mState = new WeakReference<>(state);
        }

        @Override
        public void handleMessage(Message msg) {
            ResolverNotify state = mState.get();
            if (state != null) {
                switch (msg.what) {
                    case MSG_NOTIFY_RESOLVE: {
                        c dmsResolvedPayload;
                        try {
                            dmsResolvedPayload = (c) msg.obj;
                        } catch (Exception e) {
                            e.printStackTrace();
                            dmsResolvedPayload = null;
                        }

                        // The resolver is always notified before any listener for the same
                        // message.
                        state.mResolver.onPayloadResolved(dmsResolvedPayload);

                        if (state.mListenerQuery != null) {
                            List<e.b> listeners = state.mListenerQuery.getListeners();
                            if (listeners != null) {
                                // Each listener call is wrapped on its own, so an exception from
                                // one listener neither skips the remaining listeners nor reaches
                                // the Looper.
                                for (e.b listener : listeners) {
                                    try {
                                        listener.a(dmsResolvedPayload);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case MSG_NOTIFY_ERROR: {
                        ErrorData errorData;
                        try {
                            errorData = (ErrorData) msg.obj;
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorData = null;
                        }

                        state.mResolver.onError(errorData.mPayload, errorData.mErrorCode);

                        if (state.mListenerQuery != null) {
                            List<e.b> listeners = state.mListenerQuery.getListeners();
                            if (listeners != null) {
                                for (e.b listener : listeners) {
                                    try {
                                        listener.a(errorData.mPayload, errorData.mErrorCode);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                        break;
                    }
                    default:
                        Log.d(TAG, "unknown msg received");
                        super.dispatchMessage(msg);
                }
            }
        }
    }
}
