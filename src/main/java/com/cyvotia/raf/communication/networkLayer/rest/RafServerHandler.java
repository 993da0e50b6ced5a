/*
 * Builds one Retrofit client for the refer-a-friend endpoints and exposes each endpoint as a
 * method that enqueues its call asynchronously. Requests go through an OkHttp client whose OAuth
 * interceptor and authenticator are both built from the same token provider container. Responses
 * are converted with Gson. The caller's ApiCallback is wrapped in an ApiServerCallback, which
 * receives the Retrofit instance, and callbacks run on the executor from DefaultExecutorSupplier.
 */
package com.cyvotia.raf.communication.networkLayer.rest;

import com.cyvotia.authentication.communication.networkLayer.interceptors.OAuthAuthenticator;
import com.cyvotia.authentication.communication.networkLayer.interceptors.OAuthInterceptor;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.network.DefaultExecutorSupplier;
import com.cyvotia.core.network.RetroFitOkHttpClientCreator;
import com.cyvotia.core.network.networkLayer.rest.ApiCallback;
import com.cyvotia.core.network.networkLayer.rest.ApiServerCallback;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.raf.communication.requests.ClaimCreditsRequest;
import com.cyvotia.raf.communication.responses.RafDataResponse;
import com.cyvotia.raf.communication.responses.RafJobResponse;
import com.cyvotia.raf.communication.responses.RafJobStatusResponse;

import java.util.Collections;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The refer-a-friend endpoints; every request carries the logged-in user's token.
 */
public class RafServerHandler {

    /**
     * Kept alongside the service because every ApiServerCallback is given it together with the
     * caller's callback.
     */
    private final Retrofit mRetrofit;
    private final RafService mService;

    public RafServerHandler(String baseUrl, TokenProviderContainer tokenProviderContainer) {
        // The interceptor and the authenticator share the one container passed in by the caller.
        OkHttpClient client = RetroFitOkHttpClientCreator.createNewHttpClient(
                Collections.singletonList(new OAuthInterceptor(tokenProviderContainer)),
                null,
                new OAuthAuthenticator(tokenProviderContainer));
        // Retrofit.Builder.baseUrl throws if the URL is malformed or has a path that does not end
        // in a slash.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(DefaultExecutorSupplier.getInstance().forCallbacks())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mService = mRetrofit.create(RafService.class);
    }

    public void getRafData(ApiCallback<RafDataResponse, ServerError> callback) {
        // ApiServerCallback is created as an anonymous subclass here and in every other method of
        // this class.
        mService.getRafData().enqueue(new ApiServerCallback<RafDataResponse, ServerError>(callback, mRetrofit) {
        });
    }

    public void generateShareCoupon(ApiCallback<RafJobResponse, ServerError> callback) {
        mService.generateShareCoupon().enqueue(new ApiServerCallback<RafJobResponse, ServerError>(callback, mRetrofit) {
        });
    }

    public void claimCredits(ClaimCreditsRequest request, ApiCallback<RafJobResponse, ServerError> callback) {
        mService.claimCredits(request).enqueue(new ApiServerCallback<RafJobResponse, ServerError>(callback, mRetrofit) {
        });
    }

    public void getJobStatus(String jobId, ApiCallback<RafJobStatusResponse, ServerError> callback) {
        mService.getJobStatus(jobId).enqueue(new ApiServerCallback<RafJobStatusResponse, ServerError>(callback, mRetrofit) {
        });
    }

    /**
     * Every path starts with "/", so Retrofit resolves it from the host root and drops any path in
     * baseUrl. For example, a base URL ending in /api/ still requests /v4/raf.
     */
    private interface RafService {

        @GET("/v4/raf")
        Call<RafDataResponse> getRafData();

        /**
         * A POST with no request body; the server acts for the user whose token is attached.
         */
        @POST("/v4/raf/shareCoupon")
        Call<RafJobResponse> generateShareCoupon();

        @POST("/v4/raf/claimCredits")
        Call<RafJobResponse> claimCredits(@Body ClaimCreditsRequest request);

        /**
         * Retrofit substitutes jobId into the path and URL-encodes it.
         */
        @GET("/v4/raf/jobs/{jobId}")
        Call<RafJobStatusResponse> getJobStatus(@Path("jobId") String jobId);
    }
}
