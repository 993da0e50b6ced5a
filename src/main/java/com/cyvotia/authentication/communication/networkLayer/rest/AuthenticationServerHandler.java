/*
 * Retrofit client for the authentication endpoints used before or outside a session: login,
 * signup, anonymous signup, logout, token refresh, password reset and password policy. It builds
 * its OkHttp client with null for interceptors and authenticator, so OAuthInterceptor adds no
 * Authorization header here, and logout and refresh send a TokenRequest body instead. Every method
 * except refreshToken enqueues asynchronously and reports through ApiServerCallback on the
 * DefaultExecutorSupplier callback executor. refreshToken instead runs synchronously on the
 * calling thread and turns failures into exceptions.
 */
package com.cyvotia.authentication.communication.networkLayer.rest;

import android.text.TextUtils;

import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotGeneralErrorException;
import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotSessionException;
import com.cyvotia.authentication.communication.requests.LoginRequest;
import com.cyvotia.authentication.communication.requests.ResetPasswordRequest;
import com.cyvotia.authentication.communication.requests.SignupAnonymousRequest;
import com.cyvotia.authentication.communication.requests.SignupRequest;
import com.cyvotia.authentication.communication.requests.TokenRequest;
import com.cyvotia.authentication.communication.responses.PasswordPolicyResponse;
import com.cyvotia.authentication.communication.responses.TokenResponse;
import com.cyvotia.core.network.DefaultExecutorSupplier;
import com.cyvotia.core.network.RetroFitOkHttpClientCreator;
import com.cyvotia.core.network.networkLayer.rest.ApiCallback;
import com.cyvotia.core.network.networkLayer.rest.ApiServerCallback;
import com.cyvotia.core.network.responses.errors.ServerError;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import static java.net.HttpURLConnection.HTTP_FORBIDDEN;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;

public class AuthenticationServerHandler {

    private final AuthenticationService mService;
    /**
     * Handed to each ApiServerCallback together with the caller's callback.
     */
    private final Retrofit mRetrofit;

    public AuthenticationServerHandler(String baseUrl) {
        // Build the OkHttpClient to inject as a custom client for Retrofit
        OkHttpClient client = RetroFitOkHttpClientCreator.createNewHttpClient(null, null, null);

        // Create Retrofit service and initialize pointer
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(DefaultExecutorSupplier.getInstance().forCallbacks())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mService = mRetrofit.create(AuthenticationService.class);
    }

    /**
     * The outcome reaches callback through ApiServerCallback on the callback executor, not on the
     * calling thread.
     */
    public void login(LoginRequest loginRequest, final ApiCallback<TokenResponse, ServerError> callback) {
        mService.login(loginRequest).enqueue(new ApiServerCallback<TokenResponse, ServerError>(callback, mRetrofit) {
        }
        );
    }

    public void signup(SignupRequest signupRequest, final ApiCallback<TokenResponse, ServerError> callback) {
        mService.signup(signupRequest).enqueue(new ApiServerCallback<TokenResponse, ServerError>(callback, mRetrofit) {
        });
    }

    public void signupAnonymous(SignupAnonymousRequest signupAnonymousRequest, final ApiCallback<TokenResponse, ServerError> callback) {
        mService.signupAnonymous(signupAnonymousRequest).enqueue(new ApiServerCallback<TokenResponse, ServerError>(callback, mRetrofit) {
        });
    }

    /**
     * Logout returns no body, so the callback's success type is Void.
     */
    public void logout(TokenRequest tokenRequest, final ApiCallback<Void, ServerError> callback) {
        mService.logout(tokenRequest).enqueue(new ApiServerCallback<Void, ServerError>(callback, mRetrofit) {
        });
    }

    /**
     * Asynchronous counterpart of refreshToken, using the same PUT call but leaving result
     * handling to the callback.
     */
    public void loginWithRefreshToken(TokenRequest tokenRequest, final ApiCallback<TokenResponse, ServerError> callback) {
        mService.loginWithRefreshToken(tokenRequest).enqueue(new ApiServerCallback<TokenResponse, ServerError>(callback, mRetrofit) {
        });
    }

    /**
     * Blocks until the server answers, and on Android such a call cannot run on the main thread;
     * it returns the body only when both tokens are present and otherwise throws, as traced below.
     */
    public TokenResponse refreshToken(TokenRequest tokenRequest) throws CopilotSessionException, CopilotGeneralErrorException, IOException {
        // execute throws IOException on network failure, and that exception propagates unchanged.
        Response<TokenResponse> execute = mService.loginWithRefreshToken(tokenRequest).execute();

        int code = execute.code();

        // isSuccessful covers only 2xx codes, e.g. 200 or 204.
        if (execute.isSuccessful()) {
            TokenResponse body = execute.body();
            // TextUtils.isEmpty treats null and "" alike, so a 200 whose body lacks the refresh
            // token still ends in a general error.
            if (body == null || TextUtils.isEmpty(body.getAccessToken()) || TextUtils.isEmpty(body.getRefreshToken())) {
                throw new CopilotGeneralErrorException("General error when refreshing token. Unable to retrieve token from response");
            }

            return body;
        } else {
            // 401 and 403 both mean a new login is needed and raise the session exception, so
            // callers can tell them apart from general errors.
            if (code == HTTP_UNAUTHORIZED) {
                throw new CopilotSessionException("Session with server expired - requires relogin");

            } else if (code == HTTP_FORBIDDEN) {
                throw new CopilotSessionException("User is marked for deletion - requires relogin");
            } else {
                // Any other code, e.g. 404 or 500, becomes a general error with the code in its
                // message.
                throw new CopilotGeneralErrorException("General error when refreshing token. Error code = " + code);
            }
        }
    }

    public void resetPassword(ResetPasswordRequest resetPasswordRequest, final ApiCallback<Void, ServerError> callback) {
        mService.resetPassword(resetPasswordRequest).enqueue(new ApiServerCallback<Void, ServerError>(callback, mRetrofit) {
        });
    }

    public void getPasswordPolicy(final ApiCallback<PasswordPolicyResponse, ServerError> callback) {
        // The role query is fixed, giving /v4/auth/passwordPolicy?userRole=AppUser.
        mService.getPasswordPolicy("AppUser").enqueue(new ApiServerCallback<PasswordPolicyResponse, ServerError>(callback, mRetrofit) {
        });
    }

    /**
     * Paths start with a slash, so they resolve against the host of baseUrl and replace any path
     * it has.
     */
    private interface AuthenticationService {

        @POST("/v4/auth/login")
        Call<TokenResponse> login(@Body LoginRequest loginRequest);

        @POST("/v4/auth/register")
        Call<TokenResponse> signup(@Body SignupRequest signupRequest);

        @POST("/v4/auth/anonymousRegistration")
        Call<TokenResponse> signupAnonymous(@Body SignupAnonymousRequest signupAnonymousRequest);

        @POST("/v4/auth/logout")
        Call<Void> logout(@Body TokenRequest tokenRequest);

        /**
         * Refresh uses PUT, unlike the POST calls around it, and serves both loginWithRefreshToken
         * and refreshToken.
         */
        @PUT("/v4/auth/refresh")
        Call<TokenResponse> loginWithRefreshToken(@Body TokenRequest tokenRequest);

        @POST("/v4/auth/requestResetPassword")
        Call<Void> resetPassword(@Body ResetPasswordRequest resetPasswordRequest);

        @GET("/v4/auth/passwordPolicy")
        Call<PasswordPolicyResponse> getPasswordPolicy(@Query("userRole") String userCategory);
    }
}
