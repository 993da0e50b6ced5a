package com.hp.impulse.sprocket.network.authz;

import com.hp.impulse.sprocket.util.Log;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Handles receiving and storing/updating the authorization token, which is required for
 * accessing supply bundle endpoints.
 */
public class TokenRefreshHandler implements Authenticator, Interceptor {

    private final TokenAPI tokenAPI;
    private final TokenRefreshHandler.RefreshCondition refreshCondition;
    private String lastToken = null;

    public interface RefreshCondition {
        boolean needsTokenRefresh(Response response);
    }

    /**
     * Constructor that assigns the TokenAPI.
     *
     * @param tokenAPI The TokenAPI.
     */
    public TokenRefreshHandler(final TokenAPI tokenAPI) {
        this.tokenAPI = tokenAPI;
        this.refreshCondition = null;
    }

    /**
     * Constructor that assigns the TokenAPI and refreshCondition.
     *
     * @param tokenAPI         The TokenAPI.
     * @param refreshCondition When to refresh tokens
     */
    public TokenRefreshHandler(final TokenAPI tokenAPI,
                               final TokenRefreshHandler.RefreshCondition refreshCondition) {
        this.tokenAPI = tokenAPI;
        this.refreshCondition = refreshCondition;
    }

    /**
     * Count number of prior responses
     *
     * @param response Initial response
     * @return number of responses
     */
    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }

    /**
     * Authorizes new requests.
     *
     * @param route    {@link Route} route.
     * @param response {@link Response} response.
     * @return new {@link Request} request.
     */
    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // Stops after two earlier attempts once an Authorization header was sent, so a server that
        // keeps rejecting the token cannot cause endless retries.
        if ((response.request().header("Authorization") != null) &&
                (responseCount(response) > 2)) {
            // Give up if we end up at the endpoint of the recursion chain
            return null;
        }

        Request.Builder requestBuilder = response.request().newBuilder();
        requestBuilder = getTokenAndFillAuthorizationHeader(requestBuilder);

        // A null result tells OkHttp to give up and return the failing response.
        return requestBuilder != null ? requestBuilder.build() : null;
    }

    /**
     * Fetches a token synchronously on the calling thread, stores it in lastToken, and sets a
     * Bearer header; returns null on any failure.
     */
    private Request.Builder getTokenAndFillAuthorizationHeader(Request.Builder builder) throws IOException {
        if (tokenAPI == null) {
            Log.e("SPROCKET_LOG", "TokenRefreshHandler error on token request");
            return null;
        }

        retrofit2.Response<TokenResponse> tokenResponse = tokenAPI
                .getAccessToken("client_credentials").execute();

        if (tokenResponse.isSuccessful()) {
            // A successful response with an empty body throws here, because the body is used
            // without a null check.
            lastToken = tokenResponse.body().getAccessToken();
            // lastToken stays null after this failure, so the next request tries a fresh fetch.
            if (lastToken == null) {
                Log.e("SPROCKET_LOG", "TokenRefreshHandler no token on response httpcode:"
                        + tokenResponse.code());
                return null;
            }
            return builder.header("Authorization", "Bearer " + lastToken);
        } else {
            Log.e("SPROCKET_LOG", "TokenRefreshHandler error on token request");
            return null;
        }
    }

    @Override
    public Response intercept(final Interceptor.Chain chain) throws IOException {

        Request.Builder builder = chain.request().newBuilder();
        // Reuses the cached token; it is replaced only through authenticate or the refresh
        // condition below.
        if (lastToken != null) { // Fill new token to every request
            builder.addHeader("Authorization", "Bearer " + lastToken);
        } else { // Initial token request
            // On failure the request goes out without Authorization and relies on the
            // authenticator or refresh condition.
            Request.Builder freshRequestBuilder = getTokenAndFillAuthorizationHeader(builder);
            if (freshRequestBuilder != null) {
                builder = freshRequestBuilder;
            }
        }

        Response response = chain.proceed(builder.build());

        if (refreshCondition != null && refreshCondition.needsTokenRefresh(response)) {
            // Route is unused by authenticate, so null is passed; the retry counts toward the
            // prior-response limit.
            Request newRequest = authenticate(null, response);
            if (newRequest == null) {
                // When no new token can be had, the original response is returned unchanged.
                return response;
            }
            response.close();
            response = chain.proceed(newRequest);
        }
        return response;
    }
}
