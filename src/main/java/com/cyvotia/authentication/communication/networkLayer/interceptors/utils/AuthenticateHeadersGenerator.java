/*
 * Builds a copy of a request with its Authorization header set to the value an
 * AuthHeaderValueGenerator produces, keeping method and body; callers finish it with build().
 */
package com.cyvotia.authentication.communication.networkLayer.interceptors.utils;

import com.cyvotia.authentication.interfaces.AuthHeaderValueGenerator;

import okhttp3.Request;

import timber.log.Timber;

public class AuthenticateHeadersGenerator {

    private static final String AUTHORIZATION_HEADER_KEY = "Authorization";

    public static Request.Builder generateHeaders(AuthHeaderValueGenerator generator, Request request) {
        AuthHeaderValueGenerator curGenerator = generator;
        // A null generator is swapped for one that logs a warning and returns an empty string, so
        // a builder is still returned.
        if (generator == null) {
            curGenerator = new AuthHeaderValueGenerator() {
                @Override
                public String generate() {
                    Timber.w("Cannot generate authenticated header - value will be ignored");
                    return "";
                }
            };
        }

        // header replaces any earlier Authorization value instead of appending, so a retried
        // request carries only the new one.
        Request.Builder requestBuilder = request.newBuilder()
                .header(AUTHORIZATION_HEADER_KEY, curGenerator.generate())
                .method(request.method(), request.body());

        return requestBuilder;
    }

}
