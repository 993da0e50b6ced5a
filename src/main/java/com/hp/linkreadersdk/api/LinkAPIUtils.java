/*
 * Builds a fresh header map for HTTP calls, pairing Basic authorization from the stored app
 * credentials with a form-urlencoded content type.
 */
package com.hp.linkreadersdk.api;

import android.content.Context;

import com.hp.linkreadersdk.utils.LinkReaderPreferences;

import java.util.HashMap;
import java.util.Map;

public class LinkAPIUtils {

    public static Map<String,String> getAuthorizationHeaders(Context context) {
        // A new HashMap is made on each call, so callers may add or change headers without
        // affecting other callers.
        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization","Basic " + LinkReaderPreferences.getLinkAppCredentials(context));
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;

    }
}
