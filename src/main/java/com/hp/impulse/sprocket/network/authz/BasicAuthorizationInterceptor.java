/*
 * OkHttp interceptor that rewrites each outgoing request with a Basic Authorization header built
 * from the stored user and password. The chain then continues with the rewritten request.
 */
package com.hp.impulse.sprocket.network.authz;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds HTTP Basic authentication (client id and secret) to every request, replacing any
 * Authorization header already there. Two interceptors with the same credentials are equal, so a
 * client is given it only once.
 */
public class BasicAuthorizationInterceptor implements Interceptor {

    private final String user;
    private final String password;

    public BasicAuthorizationInterceptor(String user, String password) {
        this.user = user;
        this.password = password;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any earlier value rather than adding one. A null user or password is
        // sent as an empty string, so null and "" give the same header.
        Request request = chain.request().newBuilder()
                .header("Authorization", Credentials.basic(user == null ? "" : user, password == null ? "" : password))
                .build();
        return chain.proceed(request);
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hashCode use only the two credentials, compared null-safely through
        // Objects.
        if (!(other instanceof BasicAuthorizationInterceptor)) {
            return false;
        }
        BasicAuthorizationInterceptor that = (BasicAuthorizationInterceptor) other;
        return Objects.equals(user, that.user) && Objects.equals(password, that.password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(user, password);
    }
}
