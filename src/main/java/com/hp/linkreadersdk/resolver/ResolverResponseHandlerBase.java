package com.hp.linkreadersdk.resolver;

import com.hp.linkreadersdk.TalbemexCaptureCallback;
import com.hp.linkreadersdk.a.c.ac;
import com.hp.linkreadersdk.a.c.m;
import com.hp.linkreadersdk.a.c.n;
import com.hp.linkreadersdk.a.c.t;
import com.hp.linkreadersdk.coins.payoff.resolving.NetworkError;
import com.hp.linkreadersdk.coins.payoff.validator.InvalidRichPayoffException;
import com.hp.linkreadersdk.models.responses.PayoffResponse;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.PayoffError;
import com.hp.linkreadersdk.payoff.ResolveError;

import java.net.SocketTimeoutException;

/**
 * Forwards each outcome to the capture callback and turns failures into ResolveError or
 * PayoffError codes.
 */
public class ResolverResponseHandlerBase implements ResolverResponseHandler {

    private static final String NOT_FOUND_REDIRECT_TO = "http://www.landing.example/mobileapplanding";

    private TalbemexCaptureCallback talbemexCaptureCallback;
    private TriggerType source;

    public ResolverResponseHandlerBase(TalbemexCaptureCallback talbemexCaptureCallback, TriggerType source) {
        this.talbemexCaptureCallback = talbemexCaptureCallback;
        this.source = source;
    }

    @Override
    public void onSuccess(final n data) {
        try {
            // If one of these exceptions is caught, it is only printed and the callback receives
            // nothing.
            talbemexCaptureCallback.sendDidFindPayoffEvent(t.a().payoffForData(data, source));
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        } catch (ac e) {
            e.printStackTrace();
        } catch (m e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String richPayloadDataAsString) {
        try {
            // ac maps to UNSUPPORTED_TYPE and m to INVALID_PAYOFF, the same codes
            // onUnsupportedType and onInvalidPayoff send.
            talbemexCaptureCallback.sendDidFindPayoffEvent(t.a().payoffForData(richPayloadDataAsString, source));
        } catch (ac e) {
            talbemexCaptureCallback.sendPayoffResolveError(new PayoffError(PayoffError.ErrorCode.UNSUPPORTED_TYPE));
        } catch (m e) {
            talbemexCaptureCallback.sendPayoffResolveError(new PayoffError(PayoffError.ErrorCode.INVALID_PAYOFF));
        }
    }

    @Override
    public void onSuccess(PayoffResponse payloadResponse) {
        // Passed on as is; the payoff inside may be null.
        talbemexCaptureCallback.sendDidFindPayoffEvent(payloadResponse);
    }

    @Override
    public void onError(ResolveError resolveError) {
        talbemexCaptureCallback.sendResolverError(resolveError);
    }

    @Override
    public void onNetworkError(NetworkError networkError) {
        // Timeouts get their own code; every other network exception becomes NETWORK_ERROR.
        if (networkError.getException() instanceof SocketTimeoutException) {
            talbemexCaptureCallback.sendResolverError(new ResolveError(ResolveError.ErrorCode.NETWORK_TIMEOUT));
        } else {
            talbemexCaptureCallback.sendResolverError(new ResolveError(ResolveError.ErrorCode.NETWORK_ERROR));
        }
    }

    @Override
    public void onUnsupportedType() {
        talbemexCaptureCallback.sendPayoffResolveError(new PayoffError(PayoffError.ErrorCode.UNSUPPORTED_TYPE));
    }

    @Override
    public void onInvalidPayoff(InvalidRichPayoffException invalidRichPayoffException, String payloadAsString) {
        // Neither the exception nor the payload text is forwarded; only the INVALID_PAYOFF code
        // reaches the callback.
        talbemexCaptureCallback.sendPayoffResolveError(new PayoffError(PayoffError.ErrorCode.INVALID_PAYOFF));
    }

}
