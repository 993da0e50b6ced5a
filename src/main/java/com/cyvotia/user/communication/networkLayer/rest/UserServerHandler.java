/*
 * Sends the user endpoints through Retrofit: fetch and delete the current user, update a user's
 * settings, and update the current device. The constructor builds the client. An OAuth interceptor
 * and authenticator share one token provider. Gson registers UserResponseDeserializer, so nested
 * custom settings come out at the top level. Callbacks run on DefaultExecutorSupplier's callback
 * executor. Each public method enqueues one asynchronous call and wraps the caller's callback in
 * an ApiServerCallback that also receives the Retrofit instance.
 */
package com.cyvotia.user.communication.networkLayer.rest;

import com.cyvotia.authentication.communication.networkLayer.interceptors.OAuthAuthenticator;
import com.cyvotia.authentication.communication.networkLayer.interceptors.OAuthInterceptor;
import com.cyvotia.authentication.communication.requests.ExtendedDeviceDetailsRequestObject;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.network.DefaultExecutorSupplier;
import com.cyvotia.core.network.RetroFitOkHttpClientCreator;
import com.cyvotia.core.network.networkLayer.rest.ApiCallback;
import com.cyvotia.core.network.networkLayer.rest.ApiServerCallback;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.user.communication.requests.UpdateUserDetailsRequest;
import com.cyvotia.user.communication.responses.UserResponse;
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
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public class UserServerHandler {

    private final Service mService;
    /**
     * Kept alongside the service because every ApiServerCallback is built with it.
     */
    private final Retrofit mRetrofit;

    public UserServerHandler(String baseUrl, TokenProviderContainer tokenProvider) {
        List<Interceptor> interceptors = new ArrayList<>();
        // The interceptor and the authenticator below both take the same tokenProvider.
        interceptors.add(new OAuthInterceptor(tokenProvider));

        OkHttpClient client = RetroFitOkHttpClientCreator.createNewHttpClient(
                interceptors,
                null, new OAuthAuthenticator(tokenProvider));

        // This Gson handles both directions, so request bodies are written under their
        // SerializedName names and UserResponse bodies go through the custom deserializer.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(UserResponse.class, new UserResponseDeserializer())
                .create();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(DefaultExecutorSupplier.getInstance().forCallbacks())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        mService = mRetrofit.create(Service.class);
    }

    public void getUserDetails(final ApiCallback<UserResponse, ServerError> callback) {
        // The empty braces create an anonymous subclass, whose generic superclass records
        // UserResponse and ServerError at runtime.
        mService.getUser().enqueue(new ApiServerCallback<UserResponse, ServerError>(callback, mRetrofit) {
        });
    }

    public void deleteUser(ApiCallback<Void, ServerError> callback) {
        mService.deleteUser().enqueue(new ApiServerCallback<Void, ServerError>(callback, mRetrofit) {
        });
    }

    /**
     * Unlike the other calls, which address /me, this one targets the user id given by the caller
     * in the path.
     */
    public void updateUserSettings(String userID, UpdateUserDetailsRequest requestBody, ApiCallback<UserResponse, ServerError> callback) {
        mService.updateUser(userID, requestBody)
                .enqueue(new ApiServerCallback<UserResponse, ServerError>(callback, mRetrofit) {
                });
    }

    public void updateCurrentDevice(ExtendedDeviceDetailsRequestObject deviceDetails, ApiCallback<Void, ServerError> callback) {
        mService.updateCurrentDevice(deviceDetails).enqueue(new ApiServerCallback<Void, ServerError>(callback, mRetrofit) {
        });
    }

    /**
     * Every path starts with a slash, so Retrofit resolves it from the root of baseUrl's host and
     * drops any path segments in baseUrl.
     */
    private interface Service {

        @GET("/v4/users/me")
        Call<UserResponse> getUser();

        @DELETE("/v4/users/me")
        Call<Void> deleteUser();

        @POST("/v4/users/{userId}/settings")
        Call<UserResponse> updateUser(@Path("userId") String userID, @Body UpdateUserDetailsRequest requestBody);

        @PUT("/v4/users/me/currentDevice")
        Call<Void> updateCurrentDevice(@Body ExtendedDeviceDetailsRequestObject deviceDetails);

    }
}
