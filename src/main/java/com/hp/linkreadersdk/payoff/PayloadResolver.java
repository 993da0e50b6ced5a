/*
 * Resolves the payload behind a scanned trigger and routes the outcome to a PayoffActivity,
 * recording resolve, payoff and presentation statuses in PayloadLogger along the way. Callers must
 * inject the fields and call setPayoffActivity before resolvePayload. resolvePayload branches on
 * the payload source. A QR code either launches its own intent, goes straight to a preview for a
 * non-LPP URL, or runs the inspector task, whose callback picks the display path. A watermark
 * payload is handed to ResolverService. Any async task started is kept so cancelResolverTask can
 * stop it.
 */
package com.hp.linkreadersdk.payoff;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.common.base.Optional;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.ResolverResult;
import com.hp.linkreadersdk.coins.payoff.resolving.NetworkError;
import com.hp.linkreadersdk.coins.payoff.resolving.ResolveResult;
import com.hp.linkreadersdk.http.HttpClient;
import com.hp.linkreadersdk.payoff.rich.PayloadInspector;
import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.resolver.DomainPayoffChecker;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.resolver.PayoffActivityResolverListener;
import com.hp.linkreadersdk.resolver.ResolveStatus;
import com.hp.linkreadersdk.resolver.ResolverService;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.resolver.preview.PreviewInfoResolver;
import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.linkreadersdk.scan.TriggerData;
import com.hp.linkreadersdk.utils.Log;

import java.net.SocketTimeoutException;

import javax.inject.Inject;

import retrofit.client.Response;

public class PayloadResolver {

    /**
     * Not injected; it supplies the source, the launching intent and every display or finish
     * action, so it must be set before resolvePayload.
     */
    PayoffActivity payoffActivity;

    @Inject ResolverService resolverService;
    @Inject PayloadInspector richPayoffInspector;
    @Inject Context context;
    @Inject IconRepositoryService iconRepositoryService;
    @Inject QRCodeResolverDomainDownloader qrCodeResolverDomainDownloader;
    @Inject PreviewInfoResolver previewInfoResolver;
    @Inject HttpClient client;
    @Inject MimeTypeResolver mimeTypeResolver;
    @Inject PayloadLogger payloadLogger;

    /**
     * Holds the inspector or watermark task; it stays null when a QR code is handled without one,
     * and cancelResolverTask then has nothing to cancel.
     */
    private AsyncTask resolverTask;

    /**
     * Set by resolvePayload; null until that call succeeds.
     */
    private PayloadSource payloadSource;

    public PayloadResolver(){
    }

    public void setPayoffActivity(PayoffActivity payoffActivity){
        this.payoffActivity = payoffActivity;
    }

    /**
     * The start is logged before the source is checked, so the logger records an attempt even when
     * this method then throws IllegalArgumentException.
     */
    public void resolvePayload() {
        payloadLogger.startedResolving(false);
        if(!payoffActivity.getCurrentSource().isPresent()) {
            throw new IllegalArgumentException("Intent doesn't have payload source information");
        }

        payloadSource = payoffActivity.getCurrentSource().get();

        // Only QR_CODE and WATERMARK are handled; any other source throws after payloadSource has
        // already been stored.
        switch (payloadSource) {
            case QR_CODE:
                resolveQRCodePayload();
                break;
            case WATERMARK:
                resolveWatermarkPayload();
                break;
            default:
                throw new IllegalArgumentException("Unknown payload source");
        }
    }

    private void resolveQRCodePayload() {
        // Trigger data is rebuilt from the activity's intent extras, so the QR type, intent, URL
        // and delay all come from the launching intent.
        final TriggerData triggerData = TriggerData.fromBundle(payoffActivity.getIntent().getExtras());

        // A non-URL QR code that carries its own intent skips resolving. The intent is posted to
        // the main looper after the trigger's delay, and success statuses are logged at once,
        // before that activity actually starts.
        if (triggerData.hasQrCodeType() && triggerData.hasQrCodeIntent() && triggerData.isNotUrlQrCodeType()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    payoffActivity.startSimplePayoffActivity(triggerData.getQrCodeIntent(), PayloadSource.QR_CODE, triggerData.getPayloadUrl(), triggerData.getQrCodeType().name());
                }
            }, triggerData.getStartActivityDelay());

            payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.NON_LPP_TYPE, null, Integer.valueOf(200)));
            payloadLogger.updatePayoff(PayoffStatus.StatusCode.OK);
            payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.OK);

        } else if (!triggerData.hasPayloadUrl()) {
            // This throw sits outside the try below, so a missing URL reaches the caller instead
            // of becoming an INVALID_PAYOFF finish.
            throw new IllegalArgumentException("Missing QR Code URL to resolve.");
        } else {
            // Any exception from the domain check, the preview start or task creation ends the
            // activity with INVALID_PAYOFF and is logged as NON_LPP_TYPE with no HTTP status.
            try {
                // Url from non LPP domain should be shown directly
                if (qrCodeResolverDomainDownloader.isUpdated() && !DomainPayoffChecker.isFromLPP(context, triggerData.getPayloadUrl())) {
                    payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.NON_LPP_TYPE, null, Integer.valueOf(200)));
                    payloadLogger.updatePayoff(PayoffStatus.StatusCode.OK);
                    payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.OK);
                    payoffActivity.startPreviewInfoFragment(triggerData.getPayloadUrl(), PayloadSource.QR_CODE, false);
                } else {
                    // Reached when the domain list is not yet updated or the URL is from an LPP
                    // domain, so an unknown domain is inspected rather than assumed non-LPP.
                    Log.i(PayloadResolver.class.getSimpleName(), "Inspecting payload url " + triggerData.getPayloadUrl() + ". domains updated: " + qrCodeResolverDomainDownloader.isUpdated());
                    inspectQrCodePayoff(triggerData);
                }
            } catch (Exception e) {
                payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.NON_LPP_TYPE, null));
                payoffActivity.finishWithPayoffError(PayoffStatus.StatusCode.INVALID_PAYOFF);
                payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.PAYOFF_ERROR);
            }

        }
    }

    private void inspectQrCodePayoff(TriggerData triggerData) {
        // Each callback below handles one outcome. Success cases log OK statuses, mostly with HTTP
        // 200, and then call one display method. Error cases finish the activity and log
        // RESOLVER_ERROR or INVALID_PAYOFF.
        resolverTask = richPayoffInspector.getInspectRichPayoffTask(triggerData.getPayloadUrl(),
                new PayloadInspector.Callback() {
                    @Override
                    public void onRichPayoffCase(Response response, PayloadInspector.Result richPayoffType) {
                        payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.OK, null, Integer.valueOf(200)));
                        payloadLogger.updatePayoff(PayoffStatus.StatusCode.OK);
                        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.OK);
                        // Rich payoffs are passed back through ResolverService with a fresh
                        // QR_CODE listener, so the response goes through the same listener path as
                        // a resolved payload.
                        resolverService.resolveRichPayoffResponse(response, createResolverListener(PayloadSource.QR_CODE), payloadLogger, null, richPayoffType);
                    }

                    @Override
                    public void onCustomDataPayoffCase(ResolverResult result) {
                        payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.OK, null, Integer.valueOf(200)));
                        payloadLogger.updatePayoff(PayoffStatus.StatusCode.OK);
                        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.OK);
                        payoffActivity.displayCustomDataPayoff(result.getPayoff().getData(), PayloadSource.QR_CODE, true);
                    }

                    @Override
                    public void onSimplePayoffFromPortalCase(ResolverResult result) {
                        payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.OK, null, Integer.valueOf(200)));
                        payloadLogger.updatePayoff(PayoffStatus.StatusCode.OK);
                        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.OK);
                        payoffActivity.startPreviewInfoFragment(result.getPayoff().getURL(), PayloadSource.QR_CODE, true);
                    }

                    @Override
                    public void onStegasisPayoffCase(ResolverResult resolverResult) {
                        payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.OK, null, Integer.valueOf(200)));
                        payloadLogger.updatePayoff(PayoffStatus.StatusCode.OK);
                        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.OK);
                        payoffActivity.launchStegasisWeb(resolverResult.getPayoff().getURL());
                    }

                    @Override
                    public void onSimplePayoffCase(Response response) {
                        // A plain web response is logged as NON_LPP_TYPE with no HTTP status, and
                        // the preview opens the response's URL instead of the scanned one.
                        payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.NON_LPP_TYPE, null));
                        payloadLogger.updatePayoff(PayoffStatus.StatusCode.OK);
                        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.OK);
                        payoffActivity.startPreviewInfoFragment(response.getUrl(), PayloadSource.QR_CODE, true);
                    }

                    @Override
                    public void onFilePayoffCase(String url, String mimeType) {
                        ResolverService.Listener listener = createResolverListener(PayloadSource.QR_CODE);
                        payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.OK, null, Integer.valueOf(200)));
                        payloadLogger.updatePayoff(PayoffStatus.StatusCode.OK);
                        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.OK);
                        // File payoffs skip ResolverService and call the listener's success
                        // handler directly with the file URL, reusing its handling for resolved
                        // URLs.
                        listener.onSuccess(url);
                    }

                    @Override
                    public void onHttpError(Optional<Response> responseOptional) {
                        ResolveStatus resolveStatus = ResolveStatus.createByResponseError(responseOptional.get());

                        payoffActivity.finishWithRetrofitError(resolveStatus.getStatusCode());
                        // Records the response's HTTP status, or 0 when no response is present.
                        payloadLogger.updateResolveStatus(new ResolveResult(resolveStatus.getStatusCode(), null, Integer.valueOf(responseOptional.isPresent() ? responseOptional.get().getStatus() : 0)));
                        payloadLogger.updatePayoff(PayoffStatus.StatusCode.RESOLVER_ERROR);
                        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.RESOLVER_ERROR);
                    }

                    @Override
                    public void onNetworkError(NetworkError networkError, Optional<Response> responseOptional) {
                        // Only a SocketTimeoutException counts as a timeout; every other network
                        // failure becomes NETWORK_ERROR, and both cases log RESOLVER_ERROR for the
                        // payoff and the presentation.
                        if (networkError.getException() instanceof SocketTimeoutException) {
                            payoffActivity.finishWithRetrofitError(ResolveStatus.StatusCode.NETWORK_TIMEOUT);
                            payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.NETWORK_TIMEOUT, null, Integer.valueOf(responseOptional.isPresent() ? responseOptional.get().getStatus() : 0)));
                        } else {
                            payoffActivity.finishWithRetrofitError(ResolveStatus.StatusCode.NETWORK_ERROR);
                            payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.NETWORK_ERROR, null, Integer.valueOf(responseOptional.isPresent() ? responseOptional.get().getStatus() : 0)));
                        }

                        payloadLogger.updatePayoff(PayoffStatus.StatusCode.RESOLVER_ERROR);
                        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.RESOLVER_ERROR);
                    }

                    @Override
                    public void invalidPayoffError() {
                        payoffActivity.finishWithPayoffError(PayoffStatus.StatusCode.INVALID_PAYOFF);
                        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.PAYOFF_ERROR);
                        // The resolve status is OK because the server answered; the failure is
                        // recorded on the payoff as INVALID_PAYOFF.
                        payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.OK, null));
                        payloadLogger.updatePayoff(PayoffStatus.StatusCode.INVALID_PAYOFF);
                    }

                },context);
    }

    private void resolveWatermarkPayload() {
        TriggerData triggerData = TriggerData.fromBundle(payoffActivity.getIntent().getExtras());

        if(!triggerData.hasPayload()) {
            throw new IllegalArgumentException("Missing payload to resolve.");
        } else {
            String watermarkPayload = triggerData.getPayload();

            // ResolverService returns the task, which is stored so cancelResolverTask can stop it.
            resolverTask = resolverService.resolveWatermarkPayload(watermarkPayload, createResolverListener(PayloadSource.WATERMARK));
        }
    }

    public boolean cancelResolverTask() {
        if(resolverTask != null) {
            // cancel(true) allows a running task to be interrupted; it returns false when the task
            // cannot be cancelled, for example because it has already finished.
            return resolverTask.cancel(true);
        } else {
            return false;
        }
    }

    private ResolverService.Listener createResolverListener(PayloadSource payloadSource) {
        // A new listener is built on each call, carrying the source so the results it handles are
        // tagged as QR_CODE or WATERMARK.
        return new PayoffActivityResolverListener(context, payoffActivity, payloadSource, previewInfoResolver, client, mimeTypeResolver, payloadLogger);
    }

    public PayloadSource getPayloadSource(){
        return payloadSource;
    }
}
