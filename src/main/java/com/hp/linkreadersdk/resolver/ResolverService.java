/*
 * Starts resolution of watermark payloads. resolveWatermarkPayload wraps the caller's handler, the
 * injected validator, the icon service and the context in a PayloadResolveTask, runs it and
 * returns the task. Results reach the caller only through the ResolverResponseHandler callbacks,
 * not through the task's result, because that task's doInBackground always returns null.
 */
package com.hp.linkreadersdk.resolver;

import android.content.Context;
import android.os.AsyncTask;

import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.Payoff;
import com.hp.linkreadersdk.coins.payoff.resolving.NetworkError;
import com.hp.linkreadersdk.coins.payoff.validator.InvalidRichPayoffException;
import com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.resolver.preview.PreviewInfoResolver;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class ResolverService {

    /**
     * Outcome of resolving one payload: a simple payoff URL, a rich payoff, a prototype URL with
     * its data, or why it could not be resolved.
     */
    public interface Listener {
        void onSuccessPrototype(String url, String data);

        void onSuccess(Payoff.RichPayoff payoff);

        void onSuccess(String simplePayoffUrl);

        void onError(String payload, RetrofitError e);

        void onNetworkError(String payload, NetworkError e);

        void onUnsupportedType();

        void onInvalidPayoff(InvalidRichPayoffException e, String data);
    }

    private PreviewInfoResolver previewInfoResolver;
    private MimeTypeResolver mimeTypeResolver;
    private RichPayoffValidator richPayoffValidator;
    private Context context;
    private IconRepositoryService iconRepositoryService;

    /**
     * ResolverService$$InjectAdapter calls this constructor with its arguments in this order.
     */
    @Inject
    public ResolverService(PreviewInfoResolver previewInfoResolver,
                           MimeTypeResolver mimeTypeResolver,
                           RichPayoffValidator richPayoffValidator,
                           Context context,
                           IconRepositoryService iconRepositoryService) {
        this.previewInfoResolver = previewInfoResolver;
        this.mimeTypeResolver = mimeTypeResolver;
        this.richPayoffValidator = richPayoffValidator;
        this.context = context;
        this.iconRepositoryService = iconRepositoryService;
    }

    public AsyncTask<String, Void, String> resolveWatermarkPayload(final String appID,
                                                        final String clientID,
                                                        final String payloadDataString,
                                                        ResolverResponseHandler handler) {

        // A fresh task is made on each call, because an AsyncTask can be executed only once.
        PayloadResolveTask payloadResolveTask = new PayloadResolveTask(appID, clientID, handler, payloadDataString, richPayoffValidator, iconRepositoryService, context);

        // The payload string is both stored by the task and used as the trigger id in the request
        // URL. AsyncTask.execute must be called from the main thread.
        payloadResolveTask.execute(payloadDataString);

        // Returning the running task lets the caller cancel it or check its status.
        return payloadResolveTask;
    }

}
