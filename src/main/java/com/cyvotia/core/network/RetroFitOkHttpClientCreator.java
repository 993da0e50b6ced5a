/*
 * Creates OkHttp clients from one shared builder setup: a 30-second connect, read and write
 * timeout, the given application and network interceptors in list order, and an optional
 * authenticator. The GET-only variant takes that same builder and puts a method check at the front
 * of the application interceptors before building.
 */
package com.cyvotia.core.network;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds the OkHttp clients behind the SDK's Retrofit services.
 */
public class RetroFitOkHttpClientCreator {

    /**
     * Applied separately to connect, read and write. Each read may wait up to 30 seconds, so a
     * whole call can take longer than 30 seconds in total.
     */
    private static final int TIMEOUT_SECONDS = 30;

    /**
     * @param interceptors        application interceptors, in order (may be null)
     * @param networkInterceptors network interceptors, in order (may be null)
     * @param authenticator       answers 401 responses (may be null)
     */
    public static OkHttpClient createNewHttpClient(List<? extends Interceptor> interceptors,
                                                   List<? extends Interceptor> networkInterceptors,
                                                   Authenticator authenticator) {
        // Every call makes a new client with its own connection pool and dispatcher.
        return builder(interceptors, networkInterceptors, authenticator).build();
    }

    /**
     * Same as {@link #createNewHttpClient} but refuses every method other than GET, for the
     * services that only read.
     */
    public static OkHttpClient createNewGetOnlyHttpClient(List<? extends Interceptor> interceptors,
                                                          List<? extends Interceptor> networkInterceptors,
                                                          Authenticator authenticator) {
        OkHttpClient.Builder builder = builder(interceptors, networkInterceptors, authenticator);
        // Inserted at index 0 so it runs before any caller interceptor. A non-GET request is
        // refused before the others see it and before any connection is made.
        builder.interceptors().add(0, new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (!"GET".equals(request.method())) {
                    // The IOException reaches the caller as a failed call; for example, a POST
                    // fails with the message "Only GET requests are allowed, got POST".
                    throw new IOException("Only GET requests are allowed, got " + request.method());
                }
                return chain.proceed(request);
            }
        });
        return builder.build();
    }

    private static OkHttpClient.Builder builder(List<? extends Interceptor> interceptors,
                                                List<? extends Interceptor> networkInterceptors,
                                                Authenticator authenticator) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Null lists are skipped, so passing null has the same effect as passing an empty list.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        if (networkInterceptors != null) {
            for (Interceptor interceptor : networkInterceptors) {
                builder.addNetworkInterceptor(interceptor);
            }
        }
        // Without an authenticator, a 401 response comes back to the caller as it is.
        if (authenticator != null) {
            builder.authenticator(authenticator);
        }
        return builder;
    }
}
