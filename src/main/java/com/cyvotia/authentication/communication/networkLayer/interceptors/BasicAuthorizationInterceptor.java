/*
 * OkHttp interceptor that sets the Authorization header on each outgoing request from a basic-auth
 * model, through AuthenticateHeadersGenerator, and forwards the request otherwise unchanged.
 */
package com.cyvotia.authentication.communication.networkLayer.interceptors;

import com.cyvotia.authentication.communication.networkLayer.interceptors.utils.AuthenticateHeadersGenerator;
import com.cyvotia.authentication.model.BasicAuthModel;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicAuthorizationInterceptor implements Interceptor {


    /**
     * May be null, which turns the interceptor into a pass-through.
     */
    private BasicAuthModel basicAuthModel;

    /**
     * Creates an interceptor that adds basic auth headers to requests.
     *
     * @param model - authentication model needed for basic auth
     */
    public BasicAuthorizationInterceptor(BasicAuthModel model) {

        this.basicAuthModel = model;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With no model the request is sent untouched, so no empty Authorization header is added.
        if (basicAuthModel == null) {
            return chain.proceed(request);
        }
        return chain.proceed(AuthenticateHeadersGenerator.generateHeaders(basicAuthModel, request).build());
    }


}
