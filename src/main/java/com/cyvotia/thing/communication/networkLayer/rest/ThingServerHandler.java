/*
 * REST client for things built on Retrofit and OkHttp, with OAuth headers and authentication taken
 * from a shared token container. The constructor builds the HTTP client and a Gson instance that
 * has ThingResponseDeserializer registered, then derives the Service proxy from Retrofit. Each
 * public method enqueues one call asynchronously and returns at once, and the result reaches the
 * caller's ApiCallback through an ApiServerCallback that also receives the Retrofit instance.
 */
package com.cyvotia.thing.communication.networkLayer.rest;

import com.cyvotia.authentication.communication.networkLayer.interceptors.OAuthAuthenticator;
import com.cyvotia.authentication.communication.networkLayer.interceptors.OAuthInterceptor;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.network.DefaultExecutorSupplier;
import com.cyvotia.core.network.RetroFitOkHttpClientCreator;
import com.cyvotia.core.network.networkLayer.rest.ApiCallback;
import com.cyvotia.core.network.networkLayer.rest.ApiServerCallback;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.thing.communication.requests.AssociateThingRequest;
import com.cyvotia.thing.communication.requests.UpdateThingRequest;
import com.cyvotia.thing.communication.responses.CanAssociateResponse;
import com.cyvotia.thing.communication.responses.ThingResponse;
import com.cyvotia.thing.communication.responses.ThingsResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class ThingServerHandler {

    /**
     * Kept after construction because every ApiServerCallback is handed this instance.
     */
    private final Retrofit mRetrofit;
    private final Service mService;

    /**
     * Both the interceptor and the authenticator receive the same token container, so they read
     * tokens from one source.
     */
    public ThingServerHandler(String baseUrl, TokenProviderContainer tokenProviderContainer) {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new OAuthInterceptor(tokenProviderContainer));

        OkHttpClient okHttpClient = RetroFitOkHttpClientCreator.createNewHttpClient(interceptors, null, new OAuthAuthenticator(tokenProviderContainer));
        // The deserializer is registered here so custom settings survive parsing, both for single
        // ThingResponse bodies and for elements of the list inside ThingsResponse, since Gson
        // applies registered adapters to nested values.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ThingResponse.class, new ThingResponseDeserializer())
                .create();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .callbackExecutor(DefaultExecutorSupplier.getInstance().forCallbacks())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        mService = mRetrofit.create(Service.class);
    }

    /**
     * Every path starts with "/", so Retrofit resolves it against the host root and ignores any
     * path segment in baseUrl.
     */
    private interface Service {

        @GET("/v4/things")
        Call<ThingsResponse> getThings();

        @POST("/v4/things/{physicalId}")
        Call<ThingResponse> updateThing(@Path("physicalId") String physicalId, @Body UpdateThingRequest updateThingRequest);

        @GET("/v4/things/{physicalId}")
        Call<ThingResponse> getThing(@Path("physicalId") String physicalId);

        @POST("/v4/things/associate")
        Call<ThingResponse> associate(@Body AssociateThingRequest associateThingRequest);

        /**
         * A Void body means a successful response passes no payload to the callback.
         */
        @POST("/v4/things/dissociate/{physicalId}")
        Call<Void> disassociate(@Path("physicalId") String physicalId);

        /**
         * physicalId is sent as a query parameter here, while the other per-thing calls put it in
         * the path.
         */
        @GET("/v4/things/canAssociate")
        Call<CanAssociateResponse> canAssociate(@Query("physicalId") String physicalId);

    }

    /**
     * Like the methods below, this does not block; the outcome arrives later through the callback.
     */
    public void geThings(ApiCallback<ThingsResponse, ServerError> callback) {
        mService.getThings().enqueue(new ApiServerCallback<ThingsResponse, ServerError>(callback, mRetrofit) {
        });
    }

    public void updateThing(String physicalId, UpdateThingRequest updateThingRequest, ApiCallback<ThingResponse, ServerError> callback) {
        mService.updateThing(physicalId, updateThingRequest).enqueue(new ApiServerCallback<ThingResponse, ServerError>(callback, mRetrofit) {
        });
    }

    public void getThing(String physicalId, ApiCallback<ThingResponse, ServerError> callback) {
        mService.getThing(physicalId).enqueue(new ApiServerCallback<ThingResponse, ServerError>(callback, mRetrofit) {
        });
    }

    public void associateThing(AssociateThingRequest associateThingRequest, ApiCallback<ThingResponse, ServerError> callback) {
        mService.associate(associateThingRequest).enqueue(new ApiServerCallback<ThingResponse, ServerError>(callback, mRetrofit) {
        });
    }

    /**
     * On success the callback receives no response object, only the signal that the call
     * completed.
     */
    public void disassociateThing(String physicalId, ApiCallback<Void, ServerError> callback) {
        mService.disassociate(physicalId).enqueue(new ApiServerCallback<Void, ServerError>(callback, mRetrofit) {
        });
    }

    public void canAssociateThing(String physicalId, ApiCallback<CanAssociateResponse, ServerError> callback) {
        mService.canAssociate(physicalId).enqueue(new ApiServerCallback<CanAssociateResponse, ServerError>(callback, mRetrofit) {
        });
    }
}
