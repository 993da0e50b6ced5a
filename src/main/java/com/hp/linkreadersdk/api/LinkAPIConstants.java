/*
 * Holds the string constants shared by the API layer: per-environment base URLs consumed by
 * LPPType, form field names and grant types, HTTP header names and values, and HTTP method names
 * used by LinkHttpCalls. Types implementing the interface, as LPPType does, can use the top-level
 * constants unqualified, while the nested groups are referenced through their interface names.
 */
package com.hp.linkreadersdk.api;

public interface LinkAPIConstants {

    /**
     * Read once when the interface is initialised, so the system property must be set before any
     * constant here is first used; without it the built-in production resolver applies.
     */
    String RESOLVER_PRODUCTION_URL = System.getProperty("com.hp.linkreadersdk.RESOLVER_URL", "https://resolve.livepaperapi.com");
    String RESOLVER_STAGING_URL = "https://stage.resolve.livepaperapi.com";
    String RESOLVER_DEV_URL = "https://stage.resolve.livepaperapi.com";

    String AUTHORIZATION_PRODUCTION_URL = "https://www.livepaperapi.com";
    String AUTHORIZATION_STAGING_URL = "https://stage.livepaperapi.com";
    String AUTHORIZATION_DEV_URL = "https://dev.livepaperapi.com";

    String IMAGINATOR_PRODUCTION_URL = "https://imaginator.linkcreationstudio.com/validate";
    String IMAGINATOR_STAGING_URL = "https://imaginator-staging.linkcreationstudio.com/validate";
    String IMAGINATOR_DEV_URL = "https://imaginator-dev.linkcreationstudio.com/validate";

    String SCOPE_LINK_APP = "link_app";
    /**
     * The grant type values reuse the field-name strings, so the refresh and password grants equal
     * "refresh_token" and "password".
     */
    String GRANT_TYPE_REFRESH_TOKEN = Fields.REFRESH_TOKEN;
    String GRANT_TYPE_PASSWORD = Fields.PASSWORD;

    interface Fields {
        String SCOPE = "scope";
        String GRANT_TYPE = "grant_type";
        String REFRESH_TOKEN = "refresh_token";
        String PASSWORD = "password";
        String USERNAME = "username";
    }

    interface Headers {
        String X_SCAN_CONTEXT_HEADER = "X-Scan-Context";
        String AUTHORIZATION_HEADER = "Authorization";
        String CONTENT_TYPE_HEADER = "Content-Type";
        String ACCEPT_HEADER = "Accept";
        String ACCEPT_ENCODING_HEADER = "Accept-Encoding";
        String X_USER_INFO_HEADER = "X-user-info";

        interface Values {
            String APPLICATION_URL_ENCODED = "application/x-www-form-urlencoded";
            String TEXT_HTML = "text/html";
            String APPLICATION_JSON = "application/json";
            String IDENTITY = "identity";
        }

        interface AuthorizationTypes {
            /**
             * Both prefixes end in a space so a credential can be appended directly; the bearer
             * prefix plus a token forms the whole Authorization value.
             */
            String AUTHORIZATION_TYPE_BASIC = "Basic ";
            String AUTHORIZATION_TYPE_BEARER = "Bearer ";
        }
    }

    interface Calls {
        String OPTIONS = "OPTIONS";
        String GET = "GET";
        String HEAD = "HEAD";
        String POST = "POST";
        String PUT = "PUT";
        String DELETE = "DELETE";
        String TRACE = "TRACE";
    }
}
