/*
 * Receives ResolverService callbacks for one payload and records the resolve, payoff and
 * presentation status in PayloadLogger. It then drives the PayoffActivity: it shows a fragment for
 * rich and prototype payoffs, opens a viewer or Stegasis web for a simple URL, or finishes with an
 * error. The activity is held weakly, and each callback fetches it again and stops if it has been
 * collected. In most callbacks the logging runs before that check, so the status is recorded even
 * after the activity is gone. For prototype and simple URLs a PreviewInfoResolveTask runs in
 * parallel, and its inner listener fills in the partial ScanEntry.
 */
package com.hp.linkreadersdk.resolver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hp.linkreadersdk.coins.payoff.Payoff;
import com.hp.linkreadersdk.coins.payoff.resolving.NetworkError;
import com.hp.linkreadersdk.coins.payoff.resolving.ResolveResult;
import com.hp.linkreadersdk.coins.payoff.validator.InvalidRichPayoffException;
import com.hp.linkreadersdk.fragment.PrototypePayoffFragment;
import com.hp.linkreadersdk.fragment.RichPayoffFragment;
import com.hp.linkreadersdk.http.HttpClient;
import com.hp.linkreadersdk.payoff.PayloadLogger;
import com.hp.linkreadersdk.payoff.PayoffActivity;
import com.hp.linkreadersdk.payoff.PayoffStatus;
import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.resolver.mime.MimeTypeHelper;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.resolver.preview.PreviewInfo;
import com.hp.linkreadersdk.resolver.preview.PreviewInfoResolveTask;
import com.hp.linkreadersdk.resolver.preview.PreviewInfoResolver;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.scan.ScanEntryFacade;
import com.hp.linkreadersdk.utils.Log;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

import retrofit.RetrofitError;

public class PayoffActivityResolverListener implements ResolverService.Listener {

    /**
     * Weak, so this listener does not keep the activity reachable; get() may return null by the
     * time a callback arrives.
     */
    private final WeakReference<PayoffActivity> payoffActivity;
    private final PayloadSource payloadSource;
    private final PayloadLogger payloadLogger;
    private final PreviewInfoResolver previewInfoResolver;
    private final HttpClient client;
    private final MimeTypeResolver mimeTypeResolver;
    /**
     * Used only to check whether a simple payoff URL is a Stegasis domain.
     */
    private final Context context;

    public PayoffActivityResolverListener(Context context,
                                          PayoffActivity payoffActivity,
                                          PayloadSource payloadSource,
                                          final PreviewInfoResolver previewInfoResolver,
                                          final HttpClient client,
                                          final MimeTypeResolver mimeTypeResolver,
                                          PayloadLogger payloadLogger) {
        this.context = context;
        this.previewInfoResolver = previewInfoResolver;
        this.client = client;
        this.mimeTypeResolver = mimeTypeResolver;
        this.payoffActivity = new WeakReference<>(payoffActivity);
        this.payloadSource = payloadSource;
        this.payloadLogger = payloadLogger;
    }

    @Override
    public void onSuccessPrototype(String url, String data) {
        // Logged before the activity check, so the payoff status is recorded even if the activity
        // has been collected.
        payloadLogger.updatePayoff(PayoffStatus.StatusCode.OK);

        PayoffActivity activity = getPayoffActivity();
        if (activity == null) {
            return;
        }
        // A null URL or an inactive activity goes to the else branch; an inactive activity is only
        // finished, with no error shown.
        if (url != null && activity.isActive()) {
            payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.OK);
            WatermarkSimplePayoffTitleResolveListener previewInfoResolveListener = new WatermarkSimplePayoffTitleResolveListener();
            // The preview lookup runs alongside the fragment that is shown next; its result
            // reaches WatermarkSimplePayoffTitleResolveListener, not this method.
            PreviewInfoResolveTask previewInfoResolveTask = new PreviewInfoResolveTask(url, previewInfoResolveListener,
                    previewInfoResolver, client, activity, mimeTypeResolver);
            previewInfoResolveTask.execute();
            showPrototypePayoff(url, data);
        } else {
            if (activity.isActive()) {
                payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.UNEXPECTED);
                activity.finishWithPresentationError(ErrorPresenter.PresentationStatus.UNEXPECTED);
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void onSuccess(Payoff.RichPayoff payoff) {

        // The successful resolve is logged with the payoff's deserialized data and status 200,
        // before the activity is looked up.
        ResolveResult resolveResult = new ResolveResult(ResolveStatus.StatusCode.OK,
                payoff.getDeserializedStringData(),
                200);

        payloadLogger.updateResolveStatus(resolveResult);
        payloadLogger.updatePayoff(PayoffStatus.StatusCode.OK);
        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.OK);

        PayoffActivity activity = getPayoffActivity();
        if (activity == null) {
            return;
        }
        activity.replaceContainerWithPayoffFragment(RichPayoffFragment.create(payoff));
    }

    @Override
    public void onSuccess(String simplePayoffUrl) {
        ResolveResult resolveResult = new ResolveResult(ResolveStatus.StatusCode.OK,
                null,
                200);

        payloadLogger.updateResolveStatus(resolveResult);
        payloadLogger.updatePayoff(PayoffStatus.StatusCode.OK);
        // If the URL cannot be parsed, the stack trace is printed and the URL is treated as not
        // coming from Stegasis.
        boolean isFromStegasis = false;
        try {
            isFromStegasis = DomainPayoffChecker.isFromStegasis(context, simplePayoffUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        PayoffActivity activity = getPayoffActivity();
        if (activity == null) {
            return;
        }
        if (isFromStegasis) {
            activity.launchStegasisWeb(simplePayoffUrl);
            activity.finish();
        } else {
            // This intent is used only to ask the PackageManager whether any app can handle the
            // URL; resolveActivity returns null when none can. A separate plain ACTION_VIEW intent
            // is the one that is started.
            final Intent intent = prepareSimplePayoffIntent(simplePayoffUrl, null);
            if (intent.resolveActivity(activity.getApplicationContext().getPackageManager()) != null) {
                payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.OK);
                Uri webPayoffUri = Uri.parse(simplePayoffUrl);
                Intent webPayoffIntent = new Intent(Intent.ACTION_VIEW);
                webPayoffIntent.setData(webPayoffUri);

                WatermarkSimplePayoffTitleResolveListener previewInfoResolveListener = new WatermarkSimplePayoffTitleResolveListener();
                PreviewInfoResolveTask previewInfoResolveTask = new PreviewInfoResolveTask(simplePayoffUrl, previewInfoResolveListener,
                        previewInfoResolver, client, activity, mimeTypeResolver);
                previewInfoResolveTask.execute();
                // Order: open the viewer, hide progress, update the stats, then finish this
                // activity, which is not needed once the external viewer has taken over.
                activity.startActivity(webPayoffIntent);
                activity.hideProgress();
                activity.updateLinkingStats();
                activity.finish();
            } else {
                // No app can open the URL, so this is reported as an unexpected presentation
                // error.
                payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.UNEXPECTED);
                activity.finishWithPresentationError(ErrorPresenter.PresentationStatus.UNEXPECTED);
            }
        }
    }

    @Override
    public void onError(String payload, RetrofitError e) {
        Log.e(PayoffActivityResolverListener.class.getSimpleName(), "while resolving payload " + payload, e);
        finishWithRetrofitError(e);
    }

    @Override
    public void onNetworkError(String payload, NetworkError e) {
        Log.e(PayoffActivityResolverListener.class.getSimpleName(), "while resolving payload " + payload, e.getException());
        finishWithNetworkError(e);
    }

    @Override
    public void onUnsupportedType() {
        PayoffActivity activity = getPayoffActivity();
        if (activity == null) {
            return;
        }
        // Here the activity is finished before logging, and logging happens only when the activity
        // still exists, unlike the success and error paths.
        activity.finishWithPayoffError(PayoffStatus.StatusCode.UNSUPPORTED_TYPE);
        ResolveResult resolveResult = new ResolveResult(ResolveStatus.StatusCode.OK,
                null,
                200);
        payloadLogger.updateResolveStatus(resolveResult);
        payloadLogger.updatePayoff(PayoffStatus.StatusCode.UNSUPPORTED_TYPE);
        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.PAYOFF_ERROR);
    }

    @Override
    public void onInvalidPayoff(InvalidRichPayoffException e, String data) {
        // The server answered, so the resolve is logged as OK with status 200 and the raw data;
        // only the payoff itself is marked invalid.
        ResolveResult resolveResult = new ResolveResult(ResolveStatus.StatusCode.OK,
                data,
                200);
        PayoffActivity activity = getPayoffActivity();
        if (activity == null) {
            return;
        }
        activity.finishWithPayoffError(PayoffStatus.StatusCode.INVALID_PAYOFF);
        payloadLogger.updateResolveStatus(resolveResult);
        payloadLogger.updatePayoff(PayoffStatus.StatusCode.INVALID_PAYOFF);
        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.PAYOFF_ERROR);
    }

    private void finishWithRetrofitError(RetrofitError e) {
        ResolveStatus resolveStatus = ResolveStatus.createByRetrofitError(e);
        // The HTTP status is recorded only when a response exists; for example a 404 reply is
        // logged with 404, while a failed connection has no response and no status.
        ResolveResult resolveResult = e.getResponse() != null ?
                new ResolveResult(resolveStatus.getStatusCode(), null, e.getResponse().getStatus()) :
                new ResolveResult(resolveStatus.getStatusCode(), null);

        payloadLogger.updateResolveStatus(resolveResult);
        payloadLogger.updatePayoff(PayoffStatus.StatusCode.RESOLVER_ERROR);
        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.RESOLVER_ERROR);

        PayoffActivity activity = getPayoffActivity();
        if (activity == null) {
            return;
        }
        activity.finishWithRetrofitError(resolveStatus.getStatusCode());
    }

    private void finishWithNetworkError(NetworkError e) {
        // A network error carries no HTTP response, so the result is logged without a status code.
        ResolveStatus resolveStatus = ResolveStatus.getByNetworkError(e);
        payloadLogger.updateResolveStatus(new ResolveResult(resolveStatus.getStatusCode(), null));
        payloadLogger.updatePayoff(PayoffStatus.StatusCode.RESOLVER_ERROR);
        payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.RESOLVER_ERROR);
        PayoffActivity activity = getPayoffActivity();
        if (activity == null) {
            return;
        }
        activity.finishWithRetrofitError(resolveStatus.getStatusCode());
    }

    private void showPrototypePayoff(String url, String data) {
        PayoffActivity activity = getPayoffActivity();
        if (activity == null) {
            return;
        }
        activity.replaceContainerWithPayoffFragment(PrototypePayoffFragment.create(url, data));
    }

    private PayoffActivity getPayoffActivity() {
        return payoffActivity.get();
    }

    /**
     * Sets a MIME type on the intent from deserializedData unless MimeTypeHelper treats it as
     * HTML; in that case only the URI is set.
     */
    private Intent prepareSimplePayoffIntent(final String simplePayoffUrl, final String deserializedData) {
        Uri webPayoffUri = Uri.parse(simplePayoffUrl);
        Intent webPayoffIntent = new Intent(Intent.ACTION_VIEW);
        if (!MimeTypeHelper.isHtml(deserializedData)) {
            webPayoffIntent.setDataAndType(webPayoffUri, deserializedData);
        } else {
            webPayoffIntent.setData(webPayoffUri);
        }
        return webPayoffIntent;
    }

    /**
     * An inner, non-static class, so it uses the outer instance's weak activity reference,
     * payloadSource and payloadLogger.
     */
    class WatermarkSimplePayoffTitleResolveListener implements PreviewInfoResolveTask.Listener{

        public WatermarkSimplePayoffTitleResolveListener() {
        }

        @Override
        public void onPreviewInfoRetrieved(String simplePayoffUrl, PreviewInfo previewInfo) {
            PayoffActivity activity = getPayoffActivity();
            if (activity == null) {
                return;
            }
            ScanEntry existingScanEntry = activity.getPartialScanEntry();
            // Fills the activity's partial scan entry with the fetched preview, then logs the
            // preview text as an OK resolve with no HTTP status.
            ScanEntryFacade.updateSimplePayoffScanEntry(previewInfo,payloadSource,existingScanEntry);

            payloadLogger.updateResolveStatus(new ResolveResult(ResolveStatus.StatusCode.OK,
                    previewInfo.toString()));
        }

        @Override
        public void onHttpResponseError(String simplePayoffUrl) {
            PayoffActivity activity = getPayoffActivity();
            if (activity == null) {
                return;
            }
            ScanEntry existingScanEntry = activity.getPartialScanEntry();
            // When the preview fetch fails, the scan entry is updated from the bare URL instead.
            ScanEntryFacade.updateSimplePayoffScanEntry(simplePayoffUrl,payloadSource,existingScanEntry);
        }
    }
}
