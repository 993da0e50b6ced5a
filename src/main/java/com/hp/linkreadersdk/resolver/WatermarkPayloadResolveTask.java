/*
 * Resolves a watermark payload into a payoff off the UI thread and reports the outcome to a
 * ResolverService.Listener on the UI thread. doInBackground queries the resolver API, follows a
 * prototype URL by resolving again through a second API, and records any failure in one of several
 * fields instead of throwing. onPostExecute then checks those fields in a fixed priority:
 * conversion, network, other Retrofit, unknown payoff type. Only when none is set does it dispatch
 * the result by payoff kind. Each instance runs once, since an AsyncTask can be executed a single
 * time.
 */
package com.hp.linkreadersdk.resolver;

import android.content.Context;
import android.os.AsyncTask;

import com.hp.linkreadersdk.internal.exception.UnknownPayoffTypeException;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.Payoff;
import com.hp.linkreadersdk.coins.payoff.ResolverResult;
import com.hp.linkreadersdk.coins.payoff.resolving.NetworkError;
import com.hp.linkreadersdk.coins.payoff.validator.InvalidRichPayoffException;
import com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator;
import com.hp.linkreadersdk.coins.payoff.validator.UnsupportedRichPayoffVersionException;
import com.hp.linkreadersdk.http.HttpClient;
import com.hp.linkreadersdk.payload.TriggerType;

import retrofit.RetrofitError;
import retrofit.converter.ConversionException;

public class WatermarkPayloadResolveTask extends AsyncTask<Void, Void, String> {

    private final ResolverAPI resolverAPI;
    private final ResolverService.Listener listener;
    private final String payloadDataAsString;
    private final RichPayoffValidator richPayoffValidator;
    /**
     * These error fields are written in doInBackground and read in onPostExecute, and each catch
     * path sets exactly one of them.
     */
    private RetrofitError retrofitError;
    private RetrofitError conversionError;
    private UnknownPayoffTypeException unknownPayoffTypeException;
    private ResolverResult result = null;
    private IconRepositoryService iconRepositoryService;
    private HttpClient client;
    private Context context;

    private NetworkError networkError;

    public WatermarkPayloadResolveTask(ResolverAPI resolverAPI, ResolverService.Listener listener,
                                String payloadDataAsString, RichPayoffValidator richPayoffValidator , IconRepositoryService iconRepositoryService,
                                Context context, HttpClient httpClient) {
        this.resolverAPI = resolverAPI;
        this.listener = listener;
        this.payloadDataAsString = payloadDataAsString;
        this.richPayoffValidator = richPayoffValidator;
        this.iconRepositoryService = iconRepositoryService;
        this.client = httpClient;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            result = resolverAPI.resolveWatermark(payloadDataAsString, null);
            // A simple payoff whose URL is a prototype URL is resolved a second time through the
            // API that PrototypeResolver builds for that URL, and the second result replaces the
            // first; if that second call fails, result still holds the first response, but the
            // error field takes priority in onPostExecute.
            if (result.isSimplePayoff() && PrototypeResolver.isPrototypeUrl(result.getPayoff().getURL())) {
                result = PrototypeResolver.getResolverAPI(result.getPayoff().getURL(), iconRepositoryService, client).resolveWatermark(payloadDataAsString, null);
            }
        } catch (RetrofitError e) {
            // A response body that could not be converted is reported as an unsupported type
            // rather than as a network or generic error.
            if (isConversionError(e)) {
                conversionError = e;
            } else if (e.isNetworkError()) {
                // Handling network related retrofit errors
                setNetworkError(e, e.getUrl());
            } else {
                retrofitError = e;
            }
        } catch (UnknownPayoffTypeException e) {
            unknownPayoffTypeException = e;
        }
        // The return value carries nothing, so the statusCode argument of onPostExecute is always
        // null; the outcome travels through the fields.
        return null;
    }
    /**
     * The url argument is not used; the throwable is wrapped with the flag set to true.
     */
    private void setNetworkError(Throwable throwable, String url) {
        networkError = new NetworkError(throwable, true);
    }
    @Override
    protected void onPostExecute(String statusCode) {
        // The order of these checks sets the priority, and every error is dispatched before result
        // is looked at, since result may be null or stale after a failure.
        if (conversionError != null) {
            listener.onUnsupportedType();
        } else if (networkError != null) {
            listener.onNetworkError(payloadDataAsString, networkError);
        } else if (retrofitError != null) {
            listener.onError(payloadDataAsString, retrofitError);
        } else if (unknownPayoffTypeException != null) {
            listener.onUnsupportedType();
        } else {
            try {
                if (result.isSimplePayoff()) {
                    if (result.getPayoff().isPrototype()) {
                        // Prototype payoffs pass their redirect value to the listener along with
                        // the URL.
                        listener.onSuccessPrototype(result.getPayoff().getURL(), result.getPayoff().getRedirect());
                    } else {
                        listener.onSuccess(result.getPayoff().getURL());
                    }
                } else if (result.isRichPayoff()) {
                    // Validation runs before the trigger type is set, so a payoff that fails
                    // validation reaches the listener only through onInvalidPayoff.
                    richPayoffValidator.validatePayoff(result.getPayoff().getLrRichPayoff());
                    Payoff.RichPayoff payoff = result.getPayoff().getLrRichPayoff();
                    payoff.setTriggerType(TriggerType.WATERMARK);
                    listener.onSuccess(payoff);
                } else {
                    listener.onUnsupportedType();
                }
            } catch (UnknownPayoffTypeException e) {
                listener.onUnsupportedType();
            } catch (InvalidRichPayoffException e) {
                // getStringPayoff supplies the payoff's deserialized string form, or null when any
                // link of the result chain is missing.
                listener.onInvalidPayoff(e, getStringPayoff());
            } catch (UnsupportedRichPayoffVersionException e) {
                listener.onUnsupportedType();
            } catch (Throwable t) {
                // Any other failure, including one thrown by a listener callback inside this try,
                // is wrapped as an unexpected RetrofitError keyed by the payload.
                listener.onError(payloadDataAsString, RetrofitError.unexpectedError(payloadDataAsString, t));
            }
        }
    }

    private boolean hasRetrofitErrorOccurred() {
        return conversionError != null || networkError != null;
    }

    private boolean isConversionError(RetrofitError retrofitError) {
        // Matches Retrofit errors whose cause is a ConversionException, the type Retrofit uses
        // when a response body cannot be deserialized.
        return retrofitError.getCause() != null && retrofitError.getCause() instanceof ConversionException;
    }

    private String getStringPayoff() {
    String stringPayoff = null;
    // Returns null unless result, its payoff and its rich payoff are all present.
    if (result != null && result.getPayoff() != null && result.getPayoff().getLrRichPayoff() != null) {
        stringPayoff = result.getPayoff().getLrRichPayoff().getDeserializedStringData();
    }

    return stringPayoff;
}
}
