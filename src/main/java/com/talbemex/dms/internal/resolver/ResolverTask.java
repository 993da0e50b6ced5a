/*
 * Performs one resolve of a payload as a Callable run on the resolver pool, always producing a
 * ResolvedContainer unless interrupted or an unexpected exception escapes. Payloads that
 * ResolveUtils deems unresolvable get a simulated result, and non-secure connections are rejected
 * without any network call. Otherwise the task builds a query and a device-info body, sends them
 * through TalbemexServerUtils, and turns the HTTP status and body into either PayoffContent or an
 * error type.
 */
package com.talbemex.dms.internal.resolver;

import android.util.Log;

import com.talbemex.dms.payoff.PayoffContent;
import com.talbemex.dms.resolver.ResponseParseException;
import com.talbemex.dms.resolver.Resolver;
import com.talbemex.dms.imported.resolver.DeviceInfo;
import com.talbemex.dms.imported.resolver.TalbemexServerUtils;
import com.talbemex.dms.imported.resolver.ResolveUtils;
import com.talbemex.dms.imported.resolver.ResolvedContainer;
import com.talbemex.dms.payload.Payload;

import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

class ResolverTask implements Callable<ResolvedContainer> {

    private final static String TAG = "ResolverTask";
    private final Payload mPayload;
    private final DeviceInfo mDeviceInfo;
    private final TalbemexServerUtils mTalbemexServerUtils;

    ResolverTask(Payload payload, DeviceInfo deviceInfo, TalbemexServerUtils utils) {
        mPayload = payload;
        mDeviceInfo = deviceInfo;
        mTalbemexServerUtils = utils;
    }

    @Override
    public ResolvedContainer call() throws Exception {

        // Abort when interrupted
        if( Thread.currentThread().isInterrupted()) {
            Log.d(TAG, "Interrupted");
            throw new InterruptedException();
        }

        // A simulated result bypasses the secure-connection check and the server request entirely.
        if(!ResolveUtils.isResolvable(mPayload)) {
                return ResolveUtils.simulateResolver(mTalbemexServerUtils.getUrl(), mPayload);
        }

        if(!mTalbemexServerUtils.isSecureConnection()) {
               // Reported with latency 0 because no request was made.
               return new ResolvedContainer(mPayload, "", Resolver.ErrorType.Error_Unsupported_Resolver,0);
        }

        final Payload payload = getPayload();
        String payloadString = ResolveUtils.reformatForResolve(payload.getPayloadString());
        final String version = getVersion();
        String deviceInfoJSONstring = mDeviceInfo.buildDeviceInfo(false).toString();
        // For a reformatted payload string P, the query is "payoffcpm/P?clientdata=2.12.2"; only
        // the query goes into the path, while the device info travels as the request body.
        String query = "payoffcpm/" + payloadString + "?clientdata=" + version;
        final ResolverRequest request = new ResolverRequest(query, deviceInfoJSONstring, payload);
        ResolvedContainer resolvedContainer = null;
        Resolver.ErrorType addError = Resolver.ErrorType.None;
        final long start = System.currentTimeMillis();

        try {
            final ResolverResponse response = mTalbemexServerUtils.buildResponse(request);
            // Latency covers only the buildResponse call, not the query building above it, and is
            // cast to int when stored.
            final long resolverLatencyInMS = System.currentTimeMillis() - start;

            int respCode = response.getCode();
            if (respCode != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "Error in resolve(), check your resolver credentials.  Http Status Code = " + String.valueOf(respCode));
                String errorData = "Resolve data = " + request.getQuery();
                Log.e(TAG, errorData);
                // Maps statuses to error types, for example 400 to Error_Invalid_Response, 401 to
                // Error_Invalid_Credentials, and anything else, such as 500 or 503, to
                // Error_Network; errorData carries the query for diagnostics.
                switch(respCode)
                {
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        return new ResolvedContainer(payload, errorData, Resolver.ErrorType.Error_Invalid_Response, (int)resolverLatencyInMS);
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        return new ResolvedContainer(payload, errorData, Resolver.ErrorType.Error_Invalid_Credentials, (int)resolverLatencyInMS);
                    default:
                        return new ResolvedContainer(payload, errorData, Resolver.ErrorType.Error_Network, (int)resolverLatencyInMS);
                }
            }

            String contents = response.getContents();
            PayoffContent pcont =new PayoffContent(payload, contents);
            resolvedContainer = new ResolvedContainer(payload, pcont, "", (int) resolverLatencyInMS);
        }
        catch(IllegalArgumentException e){
            String errorString = "Network error - IllegalArgumentException (" + e.getMessage() + ")";
            Log.d( TAG, errorString);
            addError = Resolver.ErrorType.Error_Network;
        }
        catch (ResponseParseException e) {
            Log.d( TAG, "Parsing error in returned JSON");
            addError = Resolver.ErrorType.Error_Invalid_Response;
        }

        // Reached with a null container only after one of the catches, so addError is
        // Error_Network or Error_Invalid_Response here, and the latency is recorded as 0.
        if(resolvedContainer == null)
            resolvedContainer = new ResolvedContainer(payload, "", addError ,0 );

        return resolvedContainer;
    }

    Payload getPayload() {
        return mPayload;
    }

    private static final String mSdkVersion = "2.12.2";
    /**
     * The version string is sent as clientdata in every resolve query.
     */
    String getVersion() { return mSdkVersion; }
}
