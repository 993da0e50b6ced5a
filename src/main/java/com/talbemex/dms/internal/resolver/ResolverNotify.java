/*
 * Moves resolve outcomes onto the Android main thread before they reach application code.
 * onPayloadResolved and onError can be called from any thread; each wraps its data in a Message
 * for a handler bound to the main looper. When the message is handled there, the Resolver is told
 * first, then each listener that ProvideListenerInterface returns at that moment. The handler
 * reaches this object only through a weak reference, so pending messages do not keep it alive; if
 * it has been collected, the message is dropped.
 */
package com.talbemex.dms.internal.resolver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talbemex.dms.resolver.PayoffContent;
import com.talbemex.dms.resolver.Resolver;
import com.talbemex.dms.payload.Payload;

import java.lang.ref.WeakReference;
import java.util.List;

public class ResolverNotify
{
    /**
     * Values of Message.what that the handler switches on; any other value goes to the default
     * branch.
     */
    private static final int MSG_NOTIFY_ERROR = 2;
    private static final int MSG_NOTIFY_RESOLVE = 1;

    private final ResolveNotifyHandler mNotifyHandler = new ResolveNotifyHandler(this);
    private Resolver mResolver;
    private final ProvideListenerInterface mListenerQuery;

    public interface ProvideListenerInterface
    {
        List<Resolver.ResolveListener> getListeners();
    }

    public ResolverNotify(Resolver theResolver, ProvideListenerInterface theListenerQuery)
    {
        mResolver = theResolver;
        mListenerQuery = theListenerQuery;
    }

    /**
     * Swaps the Resolver that later messages are delivered to; messages already queued use
     * whichever resolver is set when they are handled.
     */
    public void setResolver(Resolver resolver) {mResolver = resolver;}

    /**
     * Returns right away; delivery happens later on the main thread, after earlier queued
     * messages.
     */
    public void onPayloadResolved(PayoffContent content)
    {
        mNotifyHandler.obtainMessage(MSG_NOTIFY_RESOLVE, content).sendToTarget();
    }

    public void onError(Payload payload, Resolver.ErrorType errCode)
    {
        ErrorData errData = new ErrorData(payload, errCode);
        mNotifyHandler.obtainMessage(MSG_NOTIFY_ERROR, errData).sendToTarget();
    }

    /**
     * Static, so it holds no implicit reference to the outer ResolverNotify; it reaches the outer
     * object only through mState.
     */
    private static class ResolveNotifyHandler extends Handler    // Handler must not hold reference to the activity or it may leak
    {
        private final static String TAG = "ResolveNotifyHandler";
        private final WeakReference<ResolverNotify> mState;

        ResolveNotifyHandler(ResolverNotify state)
        {
            super(Looper.getMainLooper());	// Need to be on UI thread
            mState = new WeakReference<>(state); // Prevent "leaked context"
        }

        @Override
        public void handleMessage(Message msg)
        {
            // A null here means the ResolverNotify was garbage-collected, and the message is
            // ignored.
            ResolverNotify s = mState.get();
            if (s != null)
            {
                List<Resolver.ResolveListener> listeners = null;

                switch (msg.what)
                {
                    case MSG_NOTIFY_RESOLVE :
                        PayoffContent pc = null;
                        try
                        {   pc = (PayoffContent)msg.obj; }
                        catch (Exception e)
                        { e.printStackTrace(); }

                        // The resolver's own handler runs before application listeners and outside
                        // any try, so an exception here stops the listeners from being notified.
                        s.mResolver.onPayloadResolved(pc);

                        if (s.mListenerQuery != null)
                        {
                            // Listeners are fetched per message, so a listener added after posting
                            // but before handling still receives it.
                            listeners = s.mListenerQuery.getListeners();
                            if (listeners != null)
                            {
                                for (Resolver.ResolveListener list : listeners)
                                {
                                    // A throwing listener does not stop the listeners after it
                                    // from being notified.
                                    try {list.onPayloadResolved(pc);}
                                    catch (Exception ee)
                                    {/* absorb any exceptions from user code*/}
                                }
                            }
                        }
                        break;

                    case MSG_NOTIFY_ERROR:
                        ErrorData errData = null;
                        try   {   errData = (ErrorData)msg.obj; }
                        catch (Exception e)
                        { e.printStackTrace(); }

                        s.mResolver.onError(errData.mPayload, errData.mErrorCode);

                        if (s.mListenerQuery != null)
                        {
                            listeners = s.mListenerQuery.getListeners();
                            if (listeners != null)
                            {
                                for (Resolver.ResolveListener list : listeners)
                                {
                                    try
                                    {   list.onError(errData.mPayload, errData.mErrorCode); }
                                    catch (Exception ee)
                                    {/* absorb any exceptions from user code*/}
                                }
                            }
                        }
                        break;

                    // Handles what values other than 1 and 2 by logging them and passing the
                    // message to the base Handler dispatch.
                    default :
                        Log.d(TAG, "unknown msg received");
                        super.dispatchMessage(msg);
                }
            }
        }
    }

    /**
     * Bundles the payload and error code because a Message carries a single obj.
     */
    private class ErrorData
    {
        final Payload mPayload;
        final Resolver.ErrorType mErrorCode;

        ErrorData(Payload payload, Resolver.ErrorType code)
        {
            mPayload = payload;
            mErrorCode = code;
        }
    }
}
