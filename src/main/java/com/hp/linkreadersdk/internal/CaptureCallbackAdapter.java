/*
 * Sits between detection and a capture manager. It decides whether a QR text goes to the resolver,
 * starts a PayloadResolveTask for QR links and watermarks, and forwards found payoffs and both
 * kinds of errors to the manager. A QR link is reduced to a trigger id first, while a watermark
 * serves as its own id. Results reach the handler given to the resolve calls; didFindPayoff and
 * the error methods only pass calls through to the manager.
 */
package com.hp.linkreadersdk.internal;

import android.content.Context;

import com.hp.linkreadersdk.CaptureManagerBase;
import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.PayoffError;
import com.hp.linkreadersdk.payoff.ResolveError;
import com.hp.linkreadersdk.resolver.DomainPayoffChecker;
import com.hp.linkreadersdk.resolver.PayloadResolveTask;
import com.hp.linkreadersdk.resolver.ResolverResponseHandler;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Connects the capture callback to a capture manager: resolves QR links of the LPP resolver and
 * watermarks at the resolver, and hands payoffs and errors back to the manager.
 */
public class CaptureCallbackAdapter {
    private final CaptureManagerBase captureManager;
    private final Context context;

    public CaptureCallbackAdapter(CaptureManagerBase captureManager, Context context) {
        this.captureManager = captureManager;
        this.context = context;
    }

    /** A QR link is resolved at the resolver when its host is one of the LPP resolver domains. */
    public boolean isResolvable(String qrCode) throws URISyntaxException, MalformedURLException {
        // The declared URI and URL exceptions can only come from DomainPayoffChecker, and they are
        // left to the caller.
        return DomainPayoffChecker.isFromLPP(context, qrCode);
    }

    /** The trigger id of a resolver link is its last path segment. */
    public void resolveQrCode(String clientId, String qrCode, Context context, ResolverResponseHandler handler) {
        String triggerId = qrCode;
        try {
            String path = new URI(qrCode).getPath();
            // The upper bound skips a trailing slash, which would otherwise give an empty id.
            if (path != null && path.lastIndexOf('/') >= 0 && path.lastIndexOf('/') < path.length() - 1) {
                triggerId = path.substring(path.lastIndexOf('/') + 1);
            }
        } catch (URISyntaxException e) {
            // not a URI: the text itself is the id
        }
        // The full QR text still travels as payload data, alongside the extracted id.
        resolve(clientId, triggerId, qrCode, context, handler);
    }

    public void resolveWatermark(String clientId, String watermark, ResolverResponseHandler handler) {
        // Unlike resolveQrCode, this uses the adapter's own context. The watermark serves as both
        // trigger id and payload.
        resolve(clientId, watermark, watermark, context, handler);
    }

    private void resolve(String clientId, String triggerId, String payloadData, Context context,
                         ResolverResponseHandler handler) {
        // A new task is created per call. The app's package name goes along with the client id, a
        // fresh RichPayoffValidator checks results, and the icon repository comes from the shared
        // object graph, so the Injector must be set up before any resolve. The trigger id is the
        // task's execute argument.
        new PayloadResolveTask(clientId, context.getPackageName(), handler, payloadData,
                new RichPayoffValidator(),
                Injector.getObjectGraph().get(IconRepositoryService.class), context).execute(triggerId);
    }

    public void didFindPayoff(Payoff payoff) {
        captureManager.didFindPayoff(payoff);
    }

    public void onResolveError(ResolveError error) {
        captureManager.didFailWithError(error);
    }

    public void onPayoffError(PayoffError error) {
        captureManager.didFailWithError(error);
    }
}
