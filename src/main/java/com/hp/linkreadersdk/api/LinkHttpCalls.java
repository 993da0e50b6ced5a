/*
 * Builds the URLs and header sets for the SDK's backend calls and hands them to LinkHttpClient.
 * Trigger resolution, app authorization, icon fetches and portal domain lookups run asynchronously
 * and report through an HttpResponseHandler, while get, getWithLppHeader and head block the
 * calling thread on the task until it finishes or 30 seconds pass. The resolver base URL comes
 * from the environment stored in preferences via LPPType, and the stored login flag and access
 * token decide whether resolution requests carry a bearer token.
 */
package com.hp.linkreadersdk.api;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Base64;

import com.hp.linkreadersdk.AppUtils;
import com.hp.linkreadersdk.Header;
import com.hp.linkreadersdk.api.LinkAPIConstants.Calls;
import com.hp.linkreadersdk.api.LinkAPIConstants.Headers;
import com.hp.linkreadersdk.api.linkApiCalls.handlers.HttpResponseHandler;
import com.hp.linkreadersdk.holders.ExecutorHolder;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;
import com.hp.linkreadersdk.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkHttpCalls {

    /**
     * Can be replaced through a JVM system property, read once when the class is initialised; used
     * for authorization and portal domain requests.
     */
    private static final String PORTAL_URL = System.getProperty("com.hp.linkreadersdk.PORTAL_URL", "https://mylinks.linkcreationstudio.com");
    private static final String APP_VERSION_NUMBER = "3.7.1";


    /**
     * Reads login state, access token, the Android ID and the app ID before the request starts;
     * the trigger ID is appended to the query as given, without encoding.
     */
    public static void resolveTriggerId(Context context, String appName, Location loc,
                                        String triggerId, HttpResponseHandler handler) {
        boolean isLoggedIn = LinkReaderPreferences.isGhostShopperLoggedIn(context);
        String accessToken = LinkReaderPreferences.getAccessToken(context);
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String packageId = AppUtils.getAppId(context);

        LinkHttpClient.execute(LPPType.fromPreferences(context).getResolverUrl() +  "/resolver/resolve?triggerid=" + triggerId,
                Calls.GET, buildHeaders(appName, packageId, loc, deviceId, isLoggedIn, accessToken),
                handler);
    }

    public static void authorize(Context context, String email, String password,
                                 HttpResponseHandler handler) {
        // the password is not used
        authorize(context, email, handler);
    }

    /**
     * POSTs to the portal with headers built by AuthorizeHeaders from the email and app ID; the
     * outcome reaches the handler on the main thread.
     */
    public static void authorize(Context context, String email, HttpResponseHandler handler) {
        LinkHttpClient.execute(PORTAL_URL + "/auth/v2/authorize_app", Calls.POST,
                AuthorizeHeaders.create(context, email, AppUtils.getAppId(context)), handler);
    }

    /**
     * Returns the started task so the caller can cancel or wait on it; a null holder runs it on
     * AsyncTask's shared thread pool.
     */
    public static AsyncTask<Void, Void, LinkHttpResponse> getIcons(HttpResponseHandler handler,
                                                                   ExecutorHolder holder) {
        return LinkHttpClient.executeOnExecutor("https://www.linkcreationstudio.com/icons",
                Calls.GET, null, handler, holder);
    }

    /**
     * Same endpoint as getIcons but with HEAD, so callers can inspect status and response headers
     * without downloading the list.
     */
    public static AsyncTask<Void, Void, LinkHttpResponse> headIcons(HttpResponseHandler handler,
                                                                    ExecutorHolder holder) {
        return LinkHttpClient.executeOnExecutor("https://www.linkcreationstudio.com/icons",
                Calls.HEAD, null, handler, holder);
    }

    /*
     * Fetches the list of QR resolver domains from the portal.
     */
    public static void getPortalDomains(HttpResponseHandler handler, ExecutorHolder holder) {
        // Unlike the icon calls, the task is not returned, so the caller cannot cancel or wait on
        // it.
        LinkHttpClient.executeOnExecutor(PORTAL_URL + "/qr_resolver_domains",
                Calls.GET, null, handler, holder);
    }

    /**
     * Produces the resolver header list; for example with app "Reader", app ID "a.b", device "d1"
     * and no location, the user info value is "app=Reader,appID=a.b,device_id=d1,version="
     * followed by the SDK version.
     */
    private static List<Header> buildHeaders(String appName, String appId, Location loc,
                                             String deviceId, boolean isLoggedIn, String token) {

        List<Header> headers = new ArrayList<Header>();

        // Identity encoding asks the server for an uncompressed body, which the client reads
        // straight into a string.
        headers.add(new Header(Headers.ACCEPT_ENCODING_HEADER, Headers.Values.IDENTITY));
        headers.add(new Header(Headers.ACCEPT_HEADER, Headers.Values.APPLICATION_JSON));
        headers.add(new Header(Headers.CONTENT_TYPE_HEADER, Headers.Values.APPLICATION_JSON));
        if (loc != null) {
            headers.add(new Header(Headers.X_USER_INFO_HEADER, String.format(
                    "app=%s,appID=%s,device_id=%s,location=%s:%s,version=%s", appName, appId,
                    deviceId, loc.getLatitude(), loc.getLongitude(), APP_VERSION_NUMBER)));
        } else {
            headers.add(new Header(Headers.X_USER_INFO_HEADER, String.format(
                    "app=%s,appID=%s,device_id=%s,version=%s", appName, appId, deviceId, APP_VERSION_NUMBER)));
        }

        // The access token is sent as a bearer credential only when the stored login flag is set.
        if (isLoggedIn) {
            headers.add(new Header(Headers.AUTHORIZATION_HEADER,
                    Headers.AuthorizationTypes.AUTHORIZATION_TYPE_BEARER + token));
        }
        // A JSON failure only loses the scan context header; the request still goes out with the
        // other headers.
        try {
            Header scanContext = getScanContextHeader(appId, loc, deviceId);
            headers.add(scanContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return headers;
    }

    /**
     * Wraps location when known, device ID and app kind in a scanContext object, serialises it and
     * Base64-encodes it without line breaks so it fits in one header value. Coordinates are stored
     * as strings, so latitude 45.5 becomes "45.5".
     */
    private static Header getScanContextHeader(String appId, Location loc, String deviceId)
            throws JSONException {
        JSONObject scanContext = new JSONObject();

        if (loc != null) {
            JSONObject location = new JSONObject();
            location.put("latitude", Double.toString(loc.getLatitude()));
            location.put("longitude", Double.toString(loc.getLongitude()));
            location.put("source", "inferredByApp");
            scanContext.put("location", location);
        }

        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("id", deviceId);
        deviceInfo.put("type", "deviceId");
        scanContext.put("deviceInfo", deviceInfo);

        JSONObject appInfo = new JSONObject();
        // The app kind depends on whether Utils recognises the app ID, labelling the reader app
        // apart from other apps using the SDK.
        String appName = Utils.isLinkReaderApp(appId) ? "LinkReader" : "LinkReaderSDK";
        appInfo.put("app", appName);
        scanContext.put("appInfo", appInfo);

        JSONObject scanContextWrapper = new JSONObject();
        scanContextWrapper.put("scanContext", scanContext);

        String encodedScanContext = Base64.encodeToString(scanContextWrapper.toString().getBytes(),
                Base64.NO_WRAP);
        return new Header(Headers.X_SCAN_CONTEXT_HEADER, encodedScanContext);
    }

    private static LinkHttpResponse doHttpRequest(String url, String method,
                                                  List<Header> headers, HttpResponseHandler handler, ExecutorHolder holder)
            throws IOException {
        // make a _default_ 30 second timeout.
        return doHttpRequestWithTimeout(url, method, 30 * 1000, headers, handler, holder);
    }

    /**
     * Starts the task on the holder's executor or the shared pool and blocks for up to timeout
     * milliseconds; timeout, interruption, cancellation or a failure inside the task all surface
     * as one IOException with a generic message.
     */
    private static LinkHttpResponse doHttpRequestWithTimeout(String url, String method,
                                                             int timeout, List<Header> headers, HttpResponseHandler handler,
                                                             ExecutorHolder holder) throws IOException {

        AsyncTask<Void, Void, LinkHttpResponse> task = LinkHttpClient.executeOnExecutor(url,
                method, headers, handler, holder);
        try {
            return task.get(timeout, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new IOException("Unable to complete request.");
        }
    }

    /**
     * Does a plain GET and returns the LinkHttpResponse object when it's done.
     */
    public static LinkHttpResponse get(String url, ExecutorHolder holder) throws IOException {
        return doHttpRequest(url, Calls.GET, null, null, holder);
    }

    /**
     * Http GET request that also sends the accept and user info headers.
     */
    public static LinkHttpResponse getWithLppHeader(Context context, String url,
                                                    ExecutorHolder holder) throws IOException {
        // Sends the fixed app value "UR" and the device's Android ID in the user info header,
        // without app ID or location, unlike resolver requests.
        List<Header> headers = new ArrayList<Header>();

        headers.add(new Header(Headers.ACCEPT_ENCODING_HEADER, Headers.Values.IDENTITY));
        headers.add(new Header(Headers.ACCEPT_HEADER, Headers.Values.APPLICATION_JSON));
        headers.add(new Header(Headers.ACCEPT_HEADER, Headers.Values.TEXT_HTML));
        headers.add(new Header(Headers.X_USER_INFO_HEADER, String.format(
                "app=UR," +
                        "device_id=%s,"
                        + "version=%s",
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
                LinkHttpCalls.APP_VERSION_NUMBER)));

        return doHttpRequest(url, Calls.GET, headers, null, holder);
    }

    /**
     * Http HEAD request, mainly to get the response headers.
     */
    public static LinkHttpResponse head(String url, ExecutorHolder holder) throws IOException {
        // Response headers arrive in the returned LinkHttpResponse; with no handler, nothing is
        // dispatched on the main thread.
        return doHttpRequest(url, Calls.HEAD, null, null, holder);
    }

}
