/*
 * Authorizes the SDK with a client id and keeps the resulting client id and auth state.
 * authorizeWithClientID either accepts a fixed partner response locally or calls the authorize
 * HTTP endpoint. Both success paths parse the JSON into an AuthTokenObject, store it through
 * AuthControl and record the service level in LinkReaderPreferences, which
 * HeadlessCaptureManager's partner check reads. Failures record DENIED or NETWORK_ERROR and report
 * an ErrorCode through the AuthenticationCallback. saveState and retrieveState carry the auth
 * state and client id through a Bundle.
 */
package com.hp.linkreadersdk;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.hp.linkreadersdk.auth.control.AuthControl;
import com.hp.linkreadersdk.api.LinkHttpCalls;
import com.hp.linkreadersdk.api.LinkHttpResponse;
import com.hp.linkreadersdk.api.linkApiCalls.handlers.HttpResponseHandler;
import com.hp.linkreadersdk.enums.LinkReaderSDKServiceLevel;
import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;
import com.squareup.otto.Bus;

/**
 * Manager class for {@link LinkReaderManager}.
 */

public class LinkReaderManager {

    /**
     * Bundle key for the client id.
     */
    private static final String CLIENT_ID = "CLIENT_ID";
    /**
     * Client id that, together with the matching package name, skips the network call.
     */
    private static final String LR_CLIENT_ID = "UR";
    private Context context;
    private AuthControl authControl;
    /**
     * Empty until an authorization succeeds or retrieveState restores a saved id.
     */
    private String clientId = "";
    private LocationHolder locationHolder;

    /**
     * Shaped like a server reply, so the local path stores a token and a service level exactly as
     * the network path does.
     */
    private static final String SERVICE_LEVEL_PARTNER_RESPONSE = "{\"service_level\":\"partner\"}";

    /**
     * Instantiates a new Link reader manager.
     *
     * @param context     the context
     * @param eventBus    the event bus
     * @param authControl the auth control
     */
    LinkReaderManager(Context context, Bus eventBus, AuthControl authControl) {

        this.context = context;

        this.authControl = authControl;

        eventBus.register(this);

        // Needs the graph from Injector to exist already.
        Injector.getObjectGraph().inject(this);
    }

    /**
     * Authorize with client id.
     *
     * @param clientID         the client id
     * @param appId            the app id
     * @param authCallback     the authentication callback
     * @param contextForKeys   the context for keys
     */
    public void authorizeWithClientID(final String clientID, final String appId, AuthenticationCallback authCallback
            , final Context contextForKeys) {
        // Delegates to the three-argument overload with the same client id, callback and context.
        authorizeWithClientID(clientID, authCallback, contextForKeys);
    }

    private void onAuthSuccess(final String clientID, AuthenticationCallback authCallback, Context contextForKeys, String response) {
        Gson gson = new Gson();
        // Gson maps the response body onto AuthTokenObject, and its service level decides what is
        // stored in the preferences.
        AuthTokenObject tokenObject = gson.fromJson(response, AuthTokenObject.class);

        // store the token

        authControl.storeToken(tokenObject);
        // Matched case-insensitively, so "partner" or "PARTNER" store PARTNER and any other value
        // stores DENIED; the local response above yields PARTNER.
        if (tokenObject.getServiceLevel().equalsIgnoreCase("partner")) {
            LinkReaderPreferences.setServiceLevel(contextForKeys, LinkReaderSDKServiceLevel.PARTNER.name());
        }else{
            LinkReaderPreferences.setServiceLevel(contextForKeys, LinkReaderSDKServiceLevel.DENIED.name());
        }
        // clientId is assigned after the callback runs, so getClientID called inside
        // onAuthenticationSuccess still returns the previous id.
        authCallback.onAuthenticationSuccess();
        this.clientId = clientID;
    }

    /**
     * Authorize with client id
     *
     * @param clientID       the client id
     * @param authCallback   the authentication callback
     * @param contextForKeys the context for keys
     */
    public void authorizeWithClientID(final String clientID, AuthenticationCallback authCallback
            , final Context contextForKeys) {
        // A null or empty id fails at once with API_KEY_INVALID and leaves the stored preferences
        // untouched.
        if (clientID != null && !clientID.isEmpty()) {
            // Both must hold: the fixed package name and the client id "UR"; anything else goes to
            // the network.
            if (contextForKeys.getApplicationContext().getPackageName().equals("com.hp.link") && clientID.equals(LR_CLIENT_ID)) {
                onAuthSuccess(clientID, authCallback, contextForKeys, SERVICE_LEVEL_PARTNER_RESPONSE);
            } else {
                LinkHttpCalls.authorize(contextForKeys, clientID, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(LinkHttpResponse response) {
                        // An exception while parsing or storing is printed, and the callback then
                        // gets neither success nor failure.
                        try {

                            onAuthSuccess(clientID, authCallback, contextForKeys, response.getBody());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponseCode(int responseCode) {
                        // Only 4xx codes mark the app DENIED; other codes such as 500 leave the
                        // stored level as it was but still report failure.
                        if (responseCode >= 400 && responseCode < 500) {
                            LinkReaderPreferences.setServiceLevel(contextForKeys, LinkReaderSDKServiceLevel.DENIED.name());
                        }
                        authCallback.onAuthenticationFailed(ErrorCode.getErrorFromStatusCode(responseCode));
                    }

                    @Override
                    public void onException(Exception exception) {
                        // Transport failures store NETWORK_ERROR, which the partner check does not
                        // treat as denied.
                        LinkReaderPreferences.setServiceLevel(contextForKeys, LinkReaderSDKServiceLevel.NETWORK_ERROR.name());
                        authCallback.onAuthenticationFailed(ErrorCode.CONNECTION_ERROR);

                    }
                });

                // The domain update starts right after the authorize request is sent, without
                // waiting for its reply; the local partner path skips it.
                Injector.getObjectGraph().get(QRCodeResolverDomainDownloader.class).dispatchUpdateDomainsTask();
            }
        } else {
            authCallback.onAuthenticationFailed(ErrorCode.API_KEY_INVALID);
        }
    }


    /**
     * Sets location holder.
     *
     * @param locationHolder the location holder
     */
    public void setLocationHolder(LocationHolder locationHolder) {
        this.locationHolder = locationHolder;
    }

    /**
     * Gets location holder.
     *
     * @return the location holder
     */
    public LocationHolder getLocationHolder() {
        return locationHolder;
    }

    /**
     * Gets client id.
     *
     * @return the client id
     */
    public String getClientID() {
        return clientId;
    }


    /**
     * Gets version.
     *
     * @return the version
     */
    public String getVersion() {
        return AppUtils.getVersionName(context);
    }

    /**
     * Is authorized boolean.
     *
     * @return the boolean
     */
    public boolean isAuthorized() {
        // Delegates to AuthControl, so state restored through retrieveState counts as well.
        return authControl.isAuthorized();
    }

    /**
     * Is sqr supported boolean.
     *
     * @return the boolean
     */
    public boolean isSqrSupported() {
        return sqrSupported;
    }

    /**
     * Sets sqr supported.
     *
     * @param sqrSupported the sqr supported
     */
    public void setSqrSupported(boolean sqrSupported) {
        this.sqrSupported = sqrSupported;
    }

    private boolean sqrSupported = false;

    /**
     * Save state.
     *
     * @param out the out
     */
    public void saveState(final Bundle out) {
        // Auth state and client id go into the same Bundle; retrieveState reads back the same key.
        authControl.saveState(out);
        out.putString(CLIENT_ID, clientId);
    }

    /**
     * Retrieve state.
     *
     * @param in the in
     */
    public void retrieveState(Bundle in) {
        if (in != null) {
            authControl.restoreState(in);
            // A bundle without the key keeps the current client id instead of resetting it.
            if (in.getString(CLIENT_ID) != null) {
                clientId = in.getString(CLIENT_ID);
            }
        }
    }

}
