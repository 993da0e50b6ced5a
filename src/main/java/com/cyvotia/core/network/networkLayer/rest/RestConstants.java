/*
 * Shared REST string constants: an API version path segment, a value-removal token and a consent
 * key.
 */
package com.cyvotia.core.network.networkLayer.rest;

public class RestConstants {

    // rest
    public static final String API_VERSION = "/v4/";

    public static final String CUSTOM_VALUE_REMOVAL_TOKEN = "$CopilotUnset$";

    public static final String CONSENT_KEY_ANALYTICS = "analytics";
}
