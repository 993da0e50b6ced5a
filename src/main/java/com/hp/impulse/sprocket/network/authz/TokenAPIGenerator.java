/*
 * Builds TokenAPI clients for the token service, choosing the server address and the HTTP client
 * setup by environment. The environment-based create replaces the shared static builder, using one
 * that trusts the bundled certificate for DEV and a plain one otherwise. It then hands off to the
 * three-argument create, which adds basic-authorization and logging interceptors to that builder
 * and wraps the built client in Retrofit with a Gson converter. Called directly, the
 * three-argument create uses whatever builder the last environment-based call left.
 */
package com.hp.impulse.sprocket.network.authz;

import android.content.Context;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Generates a TokenAPI instance.
 */
public class TokenAPIGenerator {

    public enum Environment {
        DEV, STAGE, PROD;
    }

    public enum SupplyBundleServer {
        DEV("DEVELOPMENT", "REDACTED"),
        STG("STAGING", "REDACTED"),
        PRD("PRODUCTION", "REDACTED");

        private final String mAuthenticationURL;

        /**
         * The server name argument is accepted but not stored; only the URL is kept.
         */
        SupplyBundleServer(String server, String authenticationURL) {
            mAuthenticationURL = authenticationURL;
        }

        /** The token service's address; a setting (system property) points it at another server. */
        public String getAuthenticationUrl() {
            return System.getProperty("com.hp.impulse.sprocket.supplybundle.AUTH_URL", mAuthenticationURL);
        }
    }

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    public static TokenAPI create(Environment environment, Context context) {
        switch (environment) {
            case DEV:
                httpClient = ModifiedOkHTTP.createAuthZBuilder(context);
                return TokenAPIGenerator.create("foo", "foo", SupplyBundleServer.DEV.getAuthenticationUrl());
            case STAGE:
                httpClient = new OkHttpClient.Builder();
                return TokenAPIGenerator.create("foo", "foo", SupplyBundleServer.STG.getAuthenticationUrl());
            default:
                httpClient = new OkHttpClient.Builder();
                return TokenAPIGenerator.create("foo", "foo", SupplyBundleServer.PRD.getAuthenticationUrl());
        }
    }

    public static TokenAPI create(String ID, String password, String url) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);

        BasicAuthorizationInterceptor interceptor = new BasicAuthorizationInterceptor(ID, password);

        // List.contains compares with equals, so a repeat is detected only if
        // BasicAuthorizationInterceptor defines equality by value; the logging interceptor is
        // added only alongside it.
        if (!httpClient.interceptors().contains(interceptor)) {
            httpClient.addInterceptor(interceptor);
            httpClient.addInterceptor(logging);
        }


        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.client(httpClient.build()).build();
        return retrofit.create(TokenAPI.class);
    }

}
