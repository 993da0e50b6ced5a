/*
 * Works like ApiServerCallback but hands the response headers to an ApiWithHeadersCallback,
 * together with either the body or the error parsed into type S. S is taken by reflection from the
 * subclass's generic superclass. Unlike ApiServerCallback, the wrapped callback is called without
 * a null check, so it must be non-null.
 */
package com.cyvotia.core.network.networkLayer.rest;

import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotGeneralErrorException;
import com.cyvotia.core.network.networkLayer.rest.utils.ApiErrorUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public abstract class ApiServerWithHeadersCallback<T, S> implements Callback<T> {

    private static final String LOG_TAG = "ApiServerWithHeadersCallback";

    private ApiWithHeadersCallback<T, S> mCallback;
    private Retrofit mRetrofit;

    public ApiServerWithHeadersCallback(ApiWithHeadersCallback<T, S> callback,
                                        Retrofit retrofit) {
        this.mCallback = callback;
        mRetrofit = retrofit;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            mCallback.onSuccess(response.body(), response.headers());
        } else {
            Type errorBodyType = getErrorType();
            if (errorBodyType != null) {
                SpecificError<S> specificError;
                try {
                    S error = ApiErrorUtils.parseError(response, mRetrofit, errorBodyType);
                    specificError = new SpecificError<>(error, null);
                } catch (Exception e) {
                    Timber.e(LOG_TAG, "Failed parsing error", e);
                    // A parse failure is reported as a CopilotGeneralErrorException, and the
                    // response headers are still passed on.
                    specificError = new SpecificError<>(null, new CopilotGeneralErrorException("Unable to parse response"));
                }
                mCallback.onFailure(specificError, response.headers());
            } else {
                // Reached when no second type argument is found, so no error body is parsed.
                mCallback.onFailure(new SpecificError<S>(null,
                                new CopilotGeneralErrorException("Request type error")),
                        response.headers());
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        SpecificError<S> error = new SpecificError<>(null, t);

        Timber.w("API Error (" + call.request().url() + ")" +
                " with message : " + t.getMessage() +
                " Exception : " + t.getClass().getSimpleName());

        // Headers are null here because a transport failure produces no HTTP response.
        mCallback.onFailure(error, null);
    }

    private Type getErrorType() {
        // The cast expects the direct superclass to be parameterized; its second type argument is
        // the error type S.
        ParameterizedType superclass = (ParameterizedType) this.getClass().getGenericSuperclass();
        return superclass.getActualTypeArguments().length > 1 ? superclass.getActualTypeArguments()[1] : null;
    }
}
