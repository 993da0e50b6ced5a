/*
 * OkHttp authenticator that runs after an authentication challenge response: it refreshes the
 * token through the container's TokenProvider and returns the original request rebuilt with a new
 * Authorization header for OkHttp to retry. Returning null makes OkHttp deliver the failing
 * response instead; this happens when the response already has a prior response, or when no
 * provider exists or it cannot log in silently.
 */
package com.cyvotia.authentication.communication.networkLayer.interceptors;

import com.cyvotia.authentication.communication.networkLayer.interceptors.utils.AuthenticateHeadersGenerator;
import com.cyvotia.authentication.interfaces.TokenProvider;
import com.cyvotia.authentication.model.Token;
import com.cyvotia.core.TokenProviderContainer;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import timber.log.Timber;

public class OAuthAuthenticator implements Authenticator {

    private final TokenProviderContainer mTokenProviderContainer;

    public OAuthAuthenticator(TokenProviderContainer tokenProviderContainer) {
        this.mTokenProviderContainer = tokenProviderContainer;
    }

    /**
     * Counts this response plus each prior response in its chain, e.g. a first 401 gives 1 and a
     * 401 to the retried request gives 2.
     */
    private static int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {

        Timber.i("authenticate needed");
        if (responseCount(response) >= 2) {
            // If we've failed 2 times, give up.
            // This is to avoid an infinite loop if the refreshToken() also returns 401.
            Timber.w("Stopping executing failing calls");
            return null;
        }

        if (mTokenProviderContainer != null) {
            TokenProvider tokenProvider = mTokenProviderContainer.getTokenProvider();
            if (tokenProvider != null && tokenProvider.canLoginSilently()) {
                Token token = tokenProvider.refreshToken();
                // An exception from refreshToken propagates out of authenticate, and a null token
                // yields an empty Authorization value through the generator's fallback.
                return AuthenticateHeadersGenerator.generateHeaders(token, response.request()).build();
            } else {
                Timber.w("Token was not found");
                return null;
            }
        } else {
            Timber.w("TokenProvider was not found");
            return null;
        }

    }
}
