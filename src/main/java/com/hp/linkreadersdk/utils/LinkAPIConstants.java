/*
 * Groups the string constants for talking to the authentication service: production, staging and
 * development base URLs, scope and grant type values, HTTP header names and values, and request
 * field names. The nested interfaces only namespace these constants, because fields declared in an
 * interface are implicitly public static final.
 */
package com.hp.linkreadersdk.utils;

public interface LinkAPIConstants {

    String LPP_AUTH_PRODUCTION_URL = "https://www.api-host.example";
    String LPP_AUTH_STAGING_URL = "https://stage.api-host.example";
    String LPP_AUTH_DEV_URL = "https://dev.api-host.example";

    String SCOPE_LINK_APP = "link_app";
    /**
     * These grant type values, like the names in Fields, match the parameter names and values of
     * an OAuth 2.0 token request.
     */
    String GRANT_TYPE_PASSWORD = "password";
    String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";

    interface Headers {

        String ACCEPT_HEADER = "Accept";
        String CONTENT_TYPE_HEADER = "Content-Type";
        String AUTHORIZATION_HEADER = "Authorization";
        String X_USER_INFO_HEADER = "X-user-info";
        String ACCEPT_ENCODING_HEADER = "Accept-Encoding";

        interface Values {
            String APPLICATION_JSON = "application/json";
            String APPLICATION_URL_ENCODED = "application/x-www-form-urlencoded";
            String TEXT_HTML = "text/html";
            /**
             * The identity value asks the server to apply no content encoding to the response.
             */
            String IDENTITY = "identity";
        }

        interface AuthorizationTypes {
            /**
             * Each prefix ends with a space so a credential can be appended directly, as in
             * "Bearer " + token.
             */
            String AUTHORIZATION_TYPE_BASIC = "Basic ";
            String AUTHORIZATION_TYPE_BEARER = "Bearer ";
        }

    }

    interface Fields {

        String PASSWORD = "password";
        String GRANT_TYPE = "grant_type";
        String SCOPE = "scope";
        String USERNAME = "username";
        String REFRESH_TOKEN = "refresh_token";
    }

}
