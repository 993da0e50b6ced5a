/*
 * Builds the Retrofit client for the firmware update service, pairing the service's base URL with
 * a token API for the same environment. Each client gets its own OkHttp setup limited to HTTP/1.1
 * and its own TokenRefreshHandler, so cached tokens are not shared between separately created
 * clients.
 */
package com.hp.impulse.sprocket.network.softwareupdate;

import android.content.Context;

import com.hp.impulse.sprocket.network.authz.TokenAPI;
import com.hp.impulse.sprocket.network.authz.TokenAPIGenerator;
import com.hp.impulse.sprocket.network.authz.TokenRefreshHandler;

import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SWUpdateAPIGenerator {

    private static final String FWUPDATE_DEV_URL = "https://fwupdate.example/";
    private static final String FWUPDATE_STAGE_URL = "https://fwupdate.example/";
    private static final String FWUPDATE_PROD_URL = "https://fwupdate.example/";


    /**
     * Generates API.
     *
     * @param environment environment type (dev, stage, prod)
     * @param context     application context.
     * @return API.
     */
    public static SoftwareUpdateAPI create(SoftwareUpdateAPI.Environment environment, Context context) {
        String url;
        switch (environment) {
            case DEV:
                url = FWUPDATE_DEV_URL;
                return create(url,
                        TokenAPIGenerator.create(TokenAPIGenerator.Environment.DEV, context));
            case STAGE:
                url = FWUPDATE_STAGE_URL;
                return create(url,
                        TokenAPIGenerator.create(TokenAPIGenerator.Environment.STAGE, context));
            case PROD:
                url = FWUPDATE_PROD_URL;
                return create(url,
                        TokenAPIGenerator.create(TokenAPIGenerator.Environment.PROD, context));
            default:
                return null;
        }
    }

    public static SoftwareUpdateAPI create(String url, TokenAPI tokenAPI) {
        if (null == url) {
            url = FWUPDATE_PROD_URL;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Restrict the client to HTTP/1.1
        builder.protocols(Arrays.asList(Protocol.HTTP_1_1));

        // Only HTTP 403 counts as an expired token here; the handler then fetches a new token and
        // replays the request once.
        TokenRefreshHandler.RefreshCondition refreshCondition = response -> {
            int statusCode = response.code();
            return statusCode == 403;
        };
        TokenRefreshHandler interceptor = new TokenRefreshHandler(tokenAPI, refreshCondition);
        // The same handler serves both roles. OkHttp calls it as authenticator on 401 challenges.
        // As an application interceptor it attaches the cached bearer token to each request,
        // fetching one first if none is cached yet.
        builder.authenticator(interceptor);
        builder.addInterceptor(interceptor);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create());

        return retrofitBuilder.client(builder.build()).build().create(SoftwareUpdateAPI.class);
    }

}
