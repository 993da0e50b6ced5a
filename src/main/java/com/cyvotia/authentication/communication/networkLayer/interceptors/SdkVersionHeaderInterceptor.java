/*
 * OkHttp interceptor that tags every outgoing request with an x-copilot-sdk-version header
 * carrying the version string given at construction.
 */
package com.cyvotia.authentication.communication.networkLayer.interceptors;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SdkVersionHeaderInterceptor implements Interceptor {

    private static final String HEADER_COPILOT_SDK_VERSION = "x-copilot-sdk-version";

    private final String mCopilotSdkVersion;

    public SdkVersionHeaderInterceptor(String copilotSdkVersion) {
        mCopilotSdkVersion = copilotSdkVersion;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        // add appends rather than replaces, so a request that already carries this header ends up
        // with two values.
        final Headers headers = request
                .headers()
                .newBuilder()
                .add(HEADER_COPILOT_SDK_VERSION, mCopilotSdkVersion)
                .build();

        return chain.proceed(request.newBuilder().headers(headers).build());
    }


}
