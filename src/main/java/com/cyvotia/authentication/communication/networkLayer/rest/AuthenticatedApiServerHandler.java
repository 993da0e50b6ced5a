/*
 * Retrofit client for the authentication endpoints that need a logged-in user: terms approval,
 * consent, anonymous-account elevation, verification email, password change and partner tickets.
 * Its OkHttp client adds the OAuth header through OAuthInterceptor and retries once through
 * OAuthAuthenticator after an authentication challenge. Both read tokens from the same
 * TokenProviderContainer. Each public method enqueues the matching call asynchronously and gives
 * the outcome to an ApiServerCallback that wraps the caller's ApiCallback. Retrofit runs these
 * callbacks on the executor from DefaultExecutorSupplier.
 */
package com.cyvotia.authentication.communication.networkLayer.rest;

import com.cyvotia.authentication.communication.networkLayer.interceptors.OAuthAuthenticator;
import com.cyvotia.authentication.communication.networkLayer.interceptors.OAuthInterceptor;
import com.cyvotia.authentication.communication.requests.ApproveTermOfUseRequest;
import com.cyvotia.authentication.communication.requests.ChangePasswordRequest;
import com.cyvotia.authentication.communication.requests.ElevateAnonymousRequest;
import com.cyvotia.authentication.communication.requests.GetPartnerTicketRequest;
import com.cyvotia.authentication.communication.requests.SetConsentRequest;
import com.cyvotia.authentication.communication.responses.GetPartnerTicketResponse;
import com.cyvotia.authentication.communication.responses.RequestSendVerificationEmailResponse;
import com.cyvotia.authentication.communication.responses.TokenResponse;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.network.DefaultExecutorSupplier;
import com.cyvotia.core.network.RetroFitOkHttpClientCreator;
import com.cyvotia.core.network.networkLayer.rest.ApiCallback;
import com.cyvotia.core.network.networkLayer.rest.ApiServerCallback;
import com.cyvotia.core.network.responses.errors.ServerError;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class AuthenticatedApiServerHandler {

    /**
     * Handed to every ApiServerCallback together with the caller's callback.
     */
    private Retrofit mRetrofit = null;
    private APIService mService;

    /**
     * baseUrl is parsed by Retrofit, which rejects a malformed URL; the container is only stored
     * by the interceptor and authenticator and is read again on each request.
     */
    public AuthenticatedApiServerHandler(String baseUrl,
                                         TokenProviderContainer tokenProviderContainer
    ) {
        List<Interceptor> interceptors = new ArrayList<>();
        // Both the interceptor and the authenticator get the same container, so the token a
        // request was sent with and the one refreshed after a 401 come from one provider.
        interceptors.add(new OAuthInterceptor(tokenProviderContainer));
        // Build the OkHttpClient to inject as a custom client for Retrofit
        OkHttpClient client = RetroFitOkHttpClientCreator.
                createNewHttpClient(interceptors,
                        null,
                        new OAuthAuthenticator(tokenProviderContainer)
                );

        // Create Retrofit service and initialize pointer
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(DefaultExecutorSupplier.getInstance().forCallbacks())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mService = mRetrofit.create(APIService.class);
    }

    public void approveTermOfUse(ApproveTermOfUseRequest request, final ApiCallback<TokenResponse, ServerError> callback) {
        // Retrofit performs the request on its own threads and delivers the outcome to this
        // ApiServerCallback on the callback executor; every method below follows the same pattern.
        mService.approveTermOfUse(request).enqueue(new ApiServerCallback<TokenResponse, ServerError>(callback, mRetrofit) {
        });
    }

    public void setConsent(SetConsentRequest consentRequestObject, final ApiCallback<TokenResponse, ServerError> callback) {
        mService.setConsent(consentRequestObject).enqueue(new ApiServerCallback<TokenResponse, ServerError>(callback, mRetrofit) {
        });
    }

    public void refuseConsent(final ApiCallback<Void, ServerError> callback) {
        // The endpoint needs no data, yet a body is still sent: Gson serializes the bare Object as
        // an empty JSON object, {}.
        mService.refuseConsent(new Object()).enqueue(new ApiServerCallback<Void, ServerError>(callback, mRetrofit) {
        });
    }

    public void elevateAnonymous(ElevateAnonymousRequest request, final ApiCallback<TokenResponse, ServerError> callback) {
        mService.elevateAnonymous(request).enqueue(new ApiServerCallback<TokenResponse, ServerError>(callback, mRetrofit) {
        });
    }

    public void requestSendVerificationEmail(final ApiCallback<RequestSendVerificationEmailResponse, ServerError> callback) {
        mService.requestSendVerificationEmail().enqueue(new ApiServerCallback<RequestSendVerificationEmailResponse, ServerError>(callback, mRetrofit) {
        });
    }

    public void changePassword(ChangePasswordRequest request, final ApiCallback<TokenResponse, ServerError> callback) {
        mService.changePassword(request).enqueue(new ApiServerCallback<TokenResponse, ServerError>(callback, mRetrofit) {
        });
    }

    /**
     * partnerId is placed into the path URL-encoded; this call goes to a fixed absolute host, not
     * baseUrl, yet still passes through the same OAuth interceptor and authenticator.
     */
    public void getPartnerTicket(String partnerId, GetPartnerTicketRequest request, final ApiCallback<GetPartnerTicketResponse, ServerError> callback) {
        mService.getPartnerTicket(partnerId, request).enqueue(new ApiServerCallback<GetPartnerTicketResponse, ServerError>(callback, mRetrofit) {
        });
    }

    /**
     * Paths begin with a slash, so Retrofit resolves them against the host of baseUrl and drops
     * any path in it; e.g. base host/api/ plus /v4/auth/consent gives host/v4/auth/consent.
     */
    private interface APIService {

        @POST("/v4/auth/approveTermsOfUse")
        Call<TokenResponse> approveTermOfUse(@Body ApproveTermOfUseRequest approveTermOfUseRequest);

        @POST("/v4/auth/consent")
        Call<TokenResponse> setConsent(@Body SetConsentRequest setConsentRequest);

        @POST("/v4/auth/consentRefused")
        Call<Void> refuseConsent(@Body Object setConsentRequest);

        @POST("/v4/auth/elevateAnonymous")
        Call<TokenResponse> elevateAnonymous(@Body ElevateAnonymousRequest elevateAnonymousRequest);

        @POST("/v4/auth/requestSendVerificationEmail")
        Call<RequestSendVerificationEmailResponse> requestSendVerificationEmail();

        @POST("/v4/auth/changePassword")
        Call<TokenResponse> changePassword(@Body ChangePasswordRequest changePasswordRequest);

        /**
         * An absolute URL here overrides baseUrl entirely.
         */
        @POST("https://sphere.bycopilot.com/v2/partner/{partnerId}/acquire_ticket")
        Call<GetPartnerTicketResponse> getPartnerTicket(@Path("partnerId") String partnerId, @Body GetPartnerTicketRequest getPartnerTicketRequest);
    }

}
