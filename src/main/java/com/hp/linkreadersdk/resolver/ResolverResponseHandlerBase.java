/*
 * Forwards resolver outcomes to a TalbemexCaptureCallback, turning each one into a found-payoff
 * event, a resolver error or a payoff error. Rich and string payloads are first turned into
 * payoffs by the shared PayoffFactory, together with the trigger type given at construction.
 * Network failures are split into timeouts and other network errors by the class of the wrapped
 * exception.
 */
package com.hp.linkreadersdk.resolver;

import com.hp.linkreadersdk.TalbemexCaptureCallback;
import com.hp.linkreadersdk.coins.payoff.Payoff;
import com.hp.linkreadersdk.internal.payoff.InvalidPayoffException;
import com.hp.linkreadersdk.internal.payoff.PayoffFactory;
import com.hp.linkreadersdk.internal.payoff.UnsupportedTypeException;
import com.hp.linkreadersdk.coins.payoff.resolving.NetworkError;
import com.hp.linkreadersdk.coins.payoff.validator.InvalidRichPayoffException;
import com.hp.linkreadersdk.models.responses.PayoffResponse;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.PayoffError;
import com.hp.linkreadersdk.payoff.ResolveError;

import java.net.SocketTimeoutException;

public class ResolverResponseHandlerBase implements ResolverResponseHandler {

    private static final String NOT_FOUND_REDIRECT_TO = "http://www.landing.example/mobileapplanding";

    private TalbemexCaptureCallback talbemexCaptureCallback;
    /**
     * Passed to PayoffFactory with each rich or string payload.
     */
    private TriggerType source;

    public ResolverResponseHandlerBase(TalbemexCaptureCallback talbemexCaptureCallback, TriggerType source) {
        this.talbemexCaptureCallback = talbemexCaptureCallback;
        this.source = source;
    }

    @Override
    public void onSuccess(final Payoff.RichPayoff data) {
        try {
            // Unsupported and invalid payoffs are reported to the callback with the same codes
            // the string variant sends.
            talbemexCaptureCallback.sendDidFindPayoffEvent(PayoffFactory.getInstance().payoffForData(data, source));
        } catch (ClassCastException cce) {
            // A ClassCastException is only printed; the callback then receives neither an event
            // nor an error.
            cce.printStackTrace();
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
            talbemexCaptureCallback.sendPayoffResolveError(new PayoffError(PayoffError.ErrorCode.UNSUPPORTED_TYPE));
        } catch (InvalidPayoffException e) {
            e.printStackTrace();
            talbemexCaptureCallback.sendPayoffResolveError(new PayoffError(PayoffError.ErrorCode.INVALID_PAYOFF));
        }
    }

    @Override
    public void onSuccess(String richPayloadDataAsString) {
        try {
            // Uses the same error mapping as the rich variant, but the exceptions are not printed
            // and ClassCastException is not caught here.
            talbemexCaptureCallback.sendDidFindPayoffEvent(PayoffFactory.getInstance().payoffForData(richPayloadDataAsString, source));
        } catch (UnsupportedTypeException e) {
            talbemexCaptureCallback.sendPayoffResolveError(new PayoffError(PayoffError.ErrorCode.UNSUPPORTED_TYPE));
        } catch (InvalidPayoffException e) {
            talbemexCaptureCallback.sendPayoffResolveError(new PayoffError(PayoffError.ErrorCode.INVALID_PAYOFF));
        }
    }

    @Override
    public void onSuccess(PayoffResponse payloadResponse) {
        // The response is forwarded unchanged, with no check on whether its payoff is null.
        talbemexCaptureCallback.sendDidFindPayoffEvent(payloadResponse);
    }

    @Override
    public void onError(ResolveError resolveError) {
        talbemexCaptureCallback.sendResolverError(resolveError);
    }

    @Override
    public void onNetworkError(NetworkError networkError) {
        // Only a SocketTimeoutException counts as a timeout. For example, an UnknownHostException
        // wrapped by PayloadResolveTask becomes NETWORK_ERROR.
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
        // The exception and the payload string are not passed on, so every invalid payoff gives
        // the same INVALID_PAYOFF code.
        talbemexCaptureCallback.sendPayoffResolveError(new PayoffError(PayoffError.ErrorCode.INVALID_PAYOFF));
    }

}
