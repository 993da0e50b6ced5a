/*
 * Fetches the payoff for one trigger id from the resolver over HTTPS on a background thread, then
 * reports the result to a ResolverResponseHandler on the main thread. doInBackground builds the
 * request, sets headers before connecting, reads the body only for HTTP 200, and records the
 * outcome in wasSuccessful, exception and responseCode. onPostExecute reads those fields to make
 * exactly one handler call: a network error, a status-code error, or success with the translated
 * PayoffResponse.
 */
package com.hp.linkreadersdk.resolver;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.provider.Settings;

import com.hp.linkreadersdk.api.LPPType;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.resolving.NetworkError;
import com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator;
import com.hp.linkreadersdk.models.responses.PayoffResponse;
import com.hp.linkreadersdk.models.translators.PayoffResponseTranslator;
import com.hp.linkreadersdk.payoff.ResolveError;
import com.hp.linkreadersdk.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Watermark Payload Rest Service Task
 * Makes call to the HTTP GET HP Link Resolver Rest Service.
 *         Method: GET
 *         Input: Trigger Id String
 *         Output: Lpp Payload Object
 */
public class PayloadResolveTask extends AsyncTask<String, Void, String> {

    private String clientID;
    private String appID;
    private ResolverResponseHandler handler;
    /**
     * Starts true, but doInBackground sets it false before connecting and back to true only on
     * HTTP 200, so every other outcome is reported as a failure.
     */
    private boolean wasSuccessful = true;
    private PayoffResponse payoffResponse;
    private final RichPayoffValidator richPayoffValidator;
    private final String payloadDataAsString;
    private IconRepositoryService iconRepositoryService;
    private Context context;

    //Error Management
    private Exception exception;
    /**
     * Stays -1 if no status was read; it is used only when exception is null, that is, after a
     * response arrived.
     */
    private int responseCode = -1;

    /**
     * Payload Resolve Task Constructor
     */
    public PayloadResolveTask(String clientID,
                              String appID,
                              ResolverResponseHandler handler,
                              String payloadDataAsString,
                              RichPayoffValidator richPayoffValidator,
                              IconRepositoryService iconRepositoryService,
                              Context context) {
        this.clientID = clientID;
        this.appID = appID;
        this.handler = handler;
        this.payloadDataAsString = payloadDataAsString;
        this.richPayoffValidator = richPayoffValidator;
        this.iconRepositoryService = iconRepositoryService;
        this.context = context;
    }


    @Override
    protected String doInBackground(String... params) {
        HttpsURLConnection urlConnection = null;

        try {
            // The base address comes from the resolver type stored in preferences; the trigger id
            // from execute's first argument is appended unchanged.
            URL url = new URL(LPPType.fromPreferences(context).getResolverUrl()
                    + "/resolver/resolve?triggerid=" + params[0]);

            // If the stored address is not HTTPS, this cast throws, and the catch below reports it
            // as a network error.
            urlConnection = (HttpsURLConnection) url.openConnection();
            // Headers must be set before connect(), because HttpURLConnection rejects request
            // properties once it is connected. No location and no auth are passed here, so only
            // the JSON headers and the short X-user-info header are sent.
            setHeaders(clientID,
                    appID,
                    urlConnection,
                    null,
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
                    "GET",
                    false,
                    "");


            this.wasSuccessful = false;
            urlConnection.connect();
            this.responseCode = urlConnection.getResponseCode();

            // Only 200 has a case. Any other status, such as 404, leaves wasSuccessful false with
            // no exception, so onPostExecute passes 404 to ResolveError.getErrorFromStatusCode.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    this.wasSuccessful = true;

                    InputStream inputStream = urlConnection.getInputStream();
                    String dataString = Utils.inputStreamToString(inputStream, null);

                    // A body that is not valid JSON still counts as success; the response then
                    // holds a null payoff.
                    payoffResponse = PayoffResponseTranslator.getPayoffResponse(dataString);
                    break;
            }

        } catch (Exception e) {
            this.wasSuccessful = false;
            this.exception = e;
            e.printStackTrace();
        } finally {
            // Runs on every path, including after an exception, so the connection is released once
            // the attempt ends.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // No result value is passed on; onPostExecute reads the fields set above instead.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        if (!wasSuccessful) {
            if (exception != null) {
                // Both branches send the same NetworkError wrapping the caught exception;
                // ResolverResponseHandlerBase later separates timeouts from other errors by the
                // exception's class.
                if (exception instanceof UnknownHostException) {
                    NetworkError error = new NetworkError(exception, false);
                    handler.onNetworkError(error);
                } else {
                    handler.onNetworkError(new NetworkError(exception, false));
                }
            } else {
                ResolveError error = null;
                error = ResolveError.getErrorFromStatusCode(responseCode);
                handler.onError(error);
            }
        } else {
            handler.onSuccess(payoffResponse);
        }

        super.onPostExecute(s);
    }


    /**
     * Set Headers Method.
     *
     * @throws java.net.ProtocolException
     */
    private void setHeaders(String clientId,
                            String appID,
                            HttpsURLConnection urlConnection,
                            Location lastKnownLocation,
                            String deviceID,
                            String requestMethod,
                            boolean authUsage,
                            String accessToken) throws ProtocolException
    {
        // setRequestMethod throws ProtocolException for a method name that HttpURLConnection does
        // not accept, which is why this method declares it.
        urlConnection.setRequestMethod(requestMethod);
        // "identity" asks the server for an uncompressed body.
        urlConnection.setRequestProperty("Accept-Encoding", "identity");

        urlConnection.setRequestProperty("Accept", "application/json");
        urlConnection.setRequestProperty("Content-Type", "application/json");

        // With a location the header reads like
        // "app=<clientId>,appID=<appID>,device_id=<id>,location=<lat>:<lon>,version=..."; without
        // one, the location part is left out.
        if (lastKnownLocation != null) {
            urlConnection.setRequestProperty("X-user-info", String.format("app=%s,appID=%s,device_id=%s,location=%s:%s,version=%s",
                    clientId, appID, deviceID, lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), "3.4.0.1"));
        } else {
            urlConnection.setRequestProperty("X-user-info", String.format("app=%s,appID=%s,device_id=%s,version=%s",
                    clientId, appID, deviceID, "3.4.0.1"));
        }

        if(authUsage){
            urlConnection.setRequestProperty("Authorization", "Bearer " + accessToken);
        }


    }
}
