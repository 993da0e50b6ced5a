/*
 * Sends metrics to a remote server as form-encoded POST requests over Volley, each authenticated
 * with a Basic header built from decrypted stored credentials. All endpoints share one server
 * prefix and differ only by path. Each sender returns early on a null context and queues its
 * request on the shared RequestHandler, so delivery is asynchronous and results are only logged.
 * The main postMetrics merges client, print, embellishment and generic metrics into one parameter
 * map, while the privacy, MAUI and firmware senders post their own data to separate paths.
 */
package com.hp.impulse.sprocket.presenter.manager.metrics;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.hp.impulse.sprocket.model.ClientMetricsData;
import com.hp.impulse.sprocket.model.EmbellishmentsMetricsData;
import com.hp.impulse.sprocket.model.PrintMetricsData;
import com.hp.impulse.sprocket.model.metrics.MetricsData;
import com.hp.impulse.sprocket.model.metrics.PrivacyMetricsData;
import com.hp.impulse.sprocket.model.metrics.SharedClientMetricsData;
import com.hp.impulse.sprocket.util.AESHelper;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.RequestHandler;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PrintMetricsUtil {
    private static final String PRINT_METRICS_USER_NAME = "REDACTED";
    private static final String PRINT_METRICS_PASSWORD = "REDACTED";

    private static final String PRINT_METRICS_TEST_SERVER = "REDACTED";
    private static final String PRINT_METRICS_PRODUCTION_SERVER = "REDACTED";

    //MAUI Metrics
    private static final String PRINT_METRICS_MAUI_PATH = "REDACTED";

    //Privacy Metrics
    private static final String PRIVACY_METRICS_PATH = "REDACTED";

    //Firmware Metrics
    private static final String FIRMWARE_COUNTERS_PATH = "REDACTED";

    //Mobile App Metrics
    private static final String MOBILE_APP_METRICS_PATH = "REDACTED";

    /**
     * Posts to the mobile app metrics path; clientMetricsData and metricsActionType must be
     * non-null because building the parameters dereferences both.
     */
    public static void postMetrics(final Context context, final MetricsManager.MetricsActionType metricsActionType,
                                    final ClientMetricsData clientMetricsData,
                                    final PrintMetricsData printMetricsData,
                                    final EmbellishmentsMetricsData embellishmentsMetricsData,
                                    final List<MetricsData> metricsDataList) {
        if (context == null) {
            return;
        }

        final StringRequest metricsRequest = new StringRequest(Request.Method.POST, getPrintMetricsURL(),
                response -> Log.d("SPROCKET_LOG", "PrintMetricsUtil:postMetrics:56 " + response),
                PrintMetricsUtil::onPostMetricsError) {
            // Volley calls this when it builds the request body, so the parameter map is assembled
            // at send time from the captured objects rather than when postMetrics returns.
            @Override
            protected Map<String, String> getParams() {
                return addMetricsParams(context, metricsActionType, clientMetricsData,
                        printMetricsData, embellishmentsMetricsData, metricsDataList);
            }

            @Override
            public Map<String, String> getHeaders() {
                return createHeaders();
            }
        };

        // Uses the application context to reach the shared request queue, so callers may pass any
        // context.
        RequestHandler.getInstance(context.getApplicationContext()).addToRequestQueue(metricsRequest);
    }

    /**
     * Errors without a network response, such as connection failures or timeouts, carry no status
     * or body and are dropped silently. Otherwise the status code and the body decoded as UTF-8
     * are logged.
     */
    public static void onPostMetricsError(VolleyError error) {
        if (error == null || error.networkResponse == null) {
            return;
        }

        Log.e("SPROCKET_LOG", "PrintMetricsUtil:postMetrics:87:[" + error.networkResponse.statusCode + "] "
                + (new String(error.networkResponse.data, StandardCharsets.UTF_8)));
    }

    /**
     * Decrypts the stored user name and password on every call, joins them as user:password and
     * Base64-encodes the result; NO_WRAP keeps the encoded value on one line, since a line break
     * would corrupt the header.
     */
    private static Map<String, String> createHeaders() {
        String userNamePassword = AESHelper.decrypt(PRINT_METRICS_USER_NAME) + ":" + AESHelper.decrypt(PRINT_METRICS_PASSWORD);
        String encodedCredentials = "Basic " + Base64.encodeToString(userNamePassword.getBytes(), Base64.NO_WRAP);

        final HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", encodedCredentials);

        return headers;
    }

    /**
     * Plain concatenation with no separator, so any slash must already be part of the server or
     * path constant.
     */
    private static String getMetricsURL(String path) {
        return String.format("%s%s", getMetricsServer(), path);
    }

    private static String getPrintMetricsURL() {
        final String path = MOBILE_APP_METRICS_PATH;
        final String metricsURL = getMetricsURL(path);
        Log.d("SPROCKET_LOG", "PrintMetricsUtil:getPrintMetricsURL:85 " + metricsURL);

        return metricsURL;
    }

    private static Map<String, String> addMetricsParams(Context context, MetricsManager.MetricsActionType metricsActionType,
                                                        ClientMetricsData clientMetricsData, PrintMetricsData printMetricsData,
                                                        EmbellishmentsMetricsData embellishmentsMetricsData,
                                                        List<MetricsData> metricsDataList) {
        // Merge order matters because putAll overwrites equal keys: client values come first, then
        // print values only for print action types, then non-empty embellishments, then each
        // MetricsData in list order, so a later source wins on a key clash.
        Map<String, String> params = clientMetricsData.toMap();
        if (metricsActionType.isPrintMetric() && printMetricsData != null) {
            params.putAll(printMetricsData.toMap());
        }

        if (embellishmentsMetricsData != null && !embellishmentsMetricsData.isEmpty()) {
            params.putAll(embellishmentsMetricsData.toMap());
        }

        if (metricsDataList != null) {
            for (MetricsData metricsData : metricsDataList) {
                metricsData.writeToMap(params);
            }
        }
        return params;
    }

    /**
     * Generic sender for a single MetricsData object; unlike the public postMetrics, its error
     * handler logs only the error message.
     */
    private static void postMetrics(Context context, final SharedClientMetricsData sharedClientMetricsData,
                                    final MetricsData metricsData, String path) {
        if (context == null) {
            return;
        }

        final StringRequest metricsRequest = new StringRequest(Request.Method.POST, getMetricsURL(path),
                response -> Log.d("SPROCKET_LOG", "PrintMetricsUtil:postMetrics:126 " + response),
                error -> Log.e("SPROCKET_LOG", "PrintMetricsUtil:postMetrics:127 " + error.getMessage())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The metrics data is written first and the shared client fields are added after,
                // so shared client values replace any equal keys.
                metricsData.writeToMap(params);
                if (sharedClientMetricsData != null) {
                    params.putAll(sharedClientMetricsData.toMap());
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return createHeaders();
            }
        };

        RequestHandler.getInstance(context.getApplicationContext()).addToRequestQueue(metricsRequest);
    }

    public static void postConnectionMetrics(final Context context, final ConnectionMetricsData connectionMetricsData) {
        //Stubbed.
    }

    /**
     * Attaches shared client fields built from the given context and posts to the privacy path.
     */
    public static void postPrivacyMetrics(Context context, PrivacyMetricsData privacyMetricsData) {
        postMetrics(context, new SharedClientMetricsData(context), privacyMetricsData, PRIVACY_METRICS_PATH);
    }

    /**
     * Posts the caller's map unchanged to the MAUI path. The map is read when Volley builds the
     * body, so changes made before the request is sent are included.
     */
    public static void postMauiMetrics(final Context context, final Map<String, String> params) {
        if (context == null) {
            return;
        }

        final StringRequest metricsRequest = new StringRequest(Request.Method.POST, getMetricsURL(PRINT_METRICS_MAUI_PATH),
                response -> Log.d("SPROCKET_LOG", "PrintMetricsUtil:postMauiMetrics:163 " + response),
                error -> Log.e("SPROCKET_LOG", "PrintMetricsUtil:postMauiMetrics:164 " + error.getMessage())) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return createHeaders();
            }
        };

        RequestHandler.getInstance(context.getApplicationContext())
                .addToRequestQueue(metricsRequest);
    }

    /**
     * Same flow as postMauiMetrics, posting the caller's map to the firmware counters path.
     */
    public static void postFirmwareCounters(final Context context, final Map<String, String> params) {
        if (context == null) {
            return;
        }
        final StringRequest metricsRequest = new StringRequest(Request.Method.POST, getMetricsURL(FIRMWARE_COUNTERS_PATH),
                response -> Log.d("SPROCKET_LOG", "PrintMetricsUtil:postFirmwareCounters:204 " + response),
                error -> Log.e("SPROCKET_LOG", "PrintMetricsUtil:postFirmwareCounters:205 " + error.getMessage())) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return createHeaders();
            }
        };

        RequestHandler.getInstance(context.getApplicationContext())
                .addToRequestQueue(metricsRequest);
    }

    /**
     * Every URL built here uses the production server constant.
     */
    private static String getMetricsServer() {
        return PRINT_METRICS_PRODUCTION_SERVER;
    }
}
