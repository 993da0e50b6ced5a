/*
 * Builds the header list for the authorize request: Accept and Content-Type set to JSON, plus an
 * Authorization header made from clientId and appId joined by a colon and Base64 encoded.
 */
package com.hp.linkreadersdk.api;

import android.content.Context;
import android.util.Base64;

import com.hp.linkreadersdk.Header;
import com.hp.linkreadersdk.api.LinkAPIConstants.Headers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The headers of the app-authorization call: JSON in and out, and the client id with the app id
 * as Basic credentials.
 */
public class AuthorizeHeaders {
    public static List<Header> create(Context context, String clientId, String appId) {
        List<Header> headers = new ArrayList<Header>();
        headers.add(new Header(Headers.ACCEPT_HEADER, Headers.Values.APPLICATION_JSON));
        headers.add(new Header(Headers.CONTENT_TYPE_HEADER, Headers.Values.APPLICATION_JSON));
        String credentials = clientId + ":" + appId;
        // NO_WRAP matters because the default Base64 flags end the output with a line break, which
        // would break the header value. For example, clientId "abc" and appId "app" encode the
        // string "abc:app".
        headers.add(new Header(Headers.AUTHORIZATION_HEADER, Headers.AuthorizationTypes.AUTHORIZATION_TYPE_BASIC
                + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
        return headers;
    }
}
