/*
 * Builds SupplyBundleAPI clients from Retrofit with Gson conversion on an OkHttp client. The
 * environment decides the base URL and, when a serial is given, the signing key. A
 * TokenRefreshHandler built on TokenAPIGenerator's token API acts as both an interceptor and an
 * authenticator. The public overload that takes a base URL and a TokenAPI skips the environment
 * lookup, logging and signing.
 */
package com.hp.impulse.sprocket.network.supplybundle;

import android.content.Context;

import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.network.authz.TokenAPI;
import com.hp.impulse.sprocket.network.authz.TokenAPIGenerator;
import com.hp.impulse.sprocket.network.authz.TokenRefreshHandler;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SupplyBundleAPIGenerator {

    /**
     * Reads the environment for this context from FeaturesController, then delegates. A null
     * serial yields a client that sends no signature header.
     */
    public static SupplyBundleAPI create(String serialNumber, Context context) {
        TokenAPIGenerator.Environment env = FeaturesController.get().getSupplyBundleEnvironment(context);
        return create(env, serialNumber, context);
    }


    private static final String DEV_URL = "REDACTED";
    private static final String STAGE_URL = "REDACTED";
    private static final String PROD_URL = "REDACTED";

    private static SupplyBundleAPI create(TokenAPIGenerator.Environment env, String  serialNumber, Context context) {
        String baseUrl;
        switch(env){
            case DEV:
                baseUrl = DEV_URL;
                break;
            case STAGE:
                baseUrl = STAGE_URL;
                break;
            default:
                baseUrl = PROD_URL;
                break;
        }
        // A setting (system property) points the client at another server.
        baseUrl = System.getProperty("com.hp.impulse.sprocket.supplybundle.BASE_URL", baseUrl);

        TokenAPI tokenAPI = TokenAPIGenerator.create(env,context);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        TokenRefreshHandler tokenRefreshHandler = new TokenRefreshHandler(tokenAPI);

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BASIC);

        // OkHttp calls the authenticator when a response demands authentication (HTTP 401), apart
        // from the interceptor chain added below.
        httpClient.authenticator(tokenRefreshHandler);
        // Application interceptors run in the order they are added, so logging sees the request
        // before the token handler and the signer change it. BASIC level logs only the request and
        // response lines, not headers.
        httpClient.addInterceptor(interceptor);
        httpClient.addInterceptor(tokenRefreshHandler);
        if(serialNumber != null) {
            httpClient.addInterceptor(new SigningInterceptor(env, serialNumber));
        }

        // Retrofit rejects a base URL whose path does not end in '/', and this applies to a value
        // taken from the system property too.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create());
        builder.client(httpClient.build());

        Retrofit retrofit = builder.build();
        return retrofit.create(SupplyBundleAPI.class);
    }


    /**
     * Uses the same token wiring for a base URL and TokenAPI the caller chooses. There is no
     * logging and no SigningInterceptor, so no X-Sprocket-Auth header is sent.
     */
    public static SupplyBundleAPI create(String baseUrl, TokenAPI tokenAPI){
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        TokenRefreshHandler tokenRefreshHandler = new TokenRefreshHandler(tokenAPI);
        httpClient.authenticator(tokenRefreshHandler);
        httpClient.addInterceptor(tokenRefreshHandler);
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create());
        builder.client(httpClient.build());
        Retrofit retrofit = builder.build();
        return retrofit.create(SupplyBundleAPI.class);
    }

}
