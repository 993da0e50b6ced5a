/*
 * Wraps a TalbemexResolver in a start/stop lifecycle. start builds it from the stored credentials
 * and server and attaches a listener that forwards every outcome to the abstract callbacks. stop
 * detaches it and drops it. resolve hands each payload to whatever instance is current. The object
 * lock guards only the instance field.
 */
package com.talbemex.dms.resolver;

import com.talbemex.dms.internal.resolver.OnResolvedListener;
import com.talbemex.dms.internal.resolver.TalbemexResolver;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.payoff.ResolveErrorInfo;

/**
 * The resolver an app talks to: started with its credentials and server, it resolves payloads in
 * the background and reports each result or error to {@link #onPayloadResolved} / {@link #onError},
 * which the app overrides. Its error codes are {@link ResolveErrorInfo.ErrorType}.
 */
public abstract class Resolver extends ResolveErrorInfo {

    public interface ResolveListener {
        void onPayloadResolved(PayoffContent payoffContent);

        void onError(Payload payload, ErrorType errorType);
    }

    public abstract void onPayloadResolved(PayoffContent payoffContent);

    public abstract void onError(Payload payload, ErrorType errorType);

    private final String mUser;
    private final String mPassword;
    private final boolean mUseLabs;
    private final String mUrl;
    private TalbemexResolver mResolver;
    private OnResolvedListener mListener;

    public Resolver(String user, String password, boolean useLabs, String url) {
        mUser = user;
        mPassword = password;
        mUseLabs = useLabs;
        mUrl = url;
    }

    public synchronized void start() {
        // A start while running is ignored, and a start after stop builds a fresh resolver from
        // the same stored values.
        if (mResolver != null) {
            return;
        }
        mResolver = new TalbemexResolver(mUser, mPassword, mUseLabs, mUrl);
        mListener = new OnResolvedListener() {
            @Override
            public void onResolvedWithPayoff(PayoffContent payoffContent) {
                onPayloadResolved(payoffContent);
            }

            @Override
            public void onResolvedUnknown(PayoffContent payoffContent) {
                onPayloadResolved(payoffContent);
            }

            @Override
            public void onError(Payload payload, ErrorType errCode) {
                // Qualified, because an unqualified onError would call this listener's own method.
                Resolver.this.onError(payload, errCode);
            }
        };
        mResolver.setOnResolvedListener(mListener);
        mResolver.start();
    }

    public synchronized void stop() {
        if (mResolver != null) {
            // Detaches before stopping, and clearing the field then lets a later start build a new
            // resolver.
            mResolver.removeOnResolvedListener(mListener);
            mResolver.stop();
            mResolver = null;
        }
    }

    public synchronized boolean isResolverStarted() {
        return mResolver != null;
    }

    /** Queues a payload; an unstarted resolver reports {@link ErrorType#Error_Not_Started}. */
    public void resolve(Payload payload) {
        TalbemexResolver resolver;
        // The instance is read under the lock but used outside it, so a slow resolve call does not
        // hold up start or stop.
        synchronized (this) {
            resolver = mResolver;
        }
        if (resolver == null) {
            // Reported at once, on the caller's thread.
            onError(payload, ErrorType.Error_Not_Started);
        } else {
            resolver.resolve(payload);
        }
    }
}
