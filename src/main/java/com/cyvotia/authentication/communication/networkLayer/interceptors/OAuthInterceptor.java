/*
 * OkHttp interceptor that adds an Authorization header to each request from the token held by the
 * container's TokenProvider. When the stored token or its access token is missing, it first tries
 * a silent refresh. If that refresh still leaves no usable token, the request is sent without the
 * header. On every other path the header is set, with an empty value when there is no token at
 * all. A 401 that follows is then left to OAuthAuthenticator.
 */
package com.cyvotia.authentication.communication.networkLayer.interceptors;

import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotGeneralErrorException;
import com.cyvotia.authentication.communication.networkLayer.interceptors.utils.AuthenticateHeadersGenerator;
import com.cyvotia.authentication.interfaces.TokenProvider;
import com.cyvotia.authentication.model.Token;
import com.cyvotia.core.TokenProviderContainer;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class OAuthInterceptor implements Interceptor {

    private final TokenProviderContainer mTokenProviderContainer;


    public OAuthInterceptor(TokenProviderContainer tokenProviderContainer) {
        this.mTokenProviderContainer = tokenProviderContainer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Timber.v("intercept: adding OAuth authorization header");
        Request request = chain.request();
        Token token = null;

        if (mTokenProviderContainer != null && mTokenProviderContainer.getTokenProvider() != null) {
            TokenProvider tokenProvider = mTokenProviderContainer.getTokenProvider();
            // The provider is fetched from the container on every request, so a provider set after
            // construction is used without rebuilding the client.
            token = tokenProvider.getToken();

            if (token == null || token.getAccessToken() == null) {
                Timber.w("intercept: token is null. Will try to refresh token");
                if (tokenProvider.canLoginSilently()) {
                    try {
                        token = tokenProvider.refreshToken();
                    } catch (CopilotGeneralErrorException e) {
                        Timber.w("intercept: Unable to refresh token with error " + e.getMessage());
                    }
                    // After a failed refresh the original request is sent without authentication,
                    // leaving any 401 to the authenticator.
                    if (token == null || token.getAccessToken() == null) {
                        Timber.e("intercept: token is null after refresh");
                        return chain.proceed(request);
                    }

                } else {
                    // Without silent login the code falls through and still builds the header from
                    // the incomplete token.
                    Timber.w("intercept: There's no token stored. Cannot refresh token.");
                }
            }

        } else {
            Timber.w("intercept: There's no token provider configured. Cannot refresh token.");
        }

        // A null token reaches the generator's fallback, which logs a warning and sets an empty
        // Authorization value.
        final Request authenticatedRequest = AuthenticateHeadersGenerator.generateHeaders(token, request).build();
        return chain.proceed(authenticatedRequest);

    }
}
