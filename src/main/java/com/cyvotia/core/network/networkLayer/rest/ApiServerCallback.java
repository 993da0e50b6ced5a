/*
 * Turns Retrofit's Callback results into ApiCallback calls. A 2xx response passes its body on, a
 * non-2xx response has its error body parsed into the error type S, and a transport failure passes
 * its Throwable on. The error type is read by reflection from the second actual type argument of
 * the subclass's generic superclass, so subclasses must name concrete type arguments when they
 * extend this class. Each outcome goes through notifySuccess or notifyFailure, and both drop the
 * result when the wrapped callback is null.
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

/**
 * A base API callback abstraction to allow simple mocks and alternate implementations
 * provided from over sampleapp layers to encapsulate and handle async operations.
 * <p/>
 * The wrapped callback may be null, in which case results are dropped.
 */
public abstract class ApiServerCallback<T, S> implements Callback<T> {

    private static final String LOG_TAG = "ApiServerCallback";

    private ApiCallback<T, S> mCallback;
    /**
     * Only used so that ApiErrorUtils can convert a non-2xx error body into S.
     */
    private Retrofit mRetrofit;

    public ApiServerCallback(ApiCallback<T, S> callback, Retrofit retrofit) {
        this.mCallback = callback;
        this.mRetrofit = retrofit;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            notifySuccess(response);
        } else {
            // A null type means S could not be determined, so a fixed "Request type error" is
            // reported instead of parsing the body.
            Type errorBodyType = getErrorType();
            if (errorBodyType != null) {
                SpecificError<S> specificError;
                try {
                    S error = ApiErrorUtils.parseError(response, mRetrofit, errorBodyType);
                    specificError = new SpecificError<>(error, null);
                } catch (Exception e) {
                    Timber.e(LOG_TAG, "Failed parsing error", e);
                    // Any parse failure becomes a CopilotGeneralErrorException, which
                    // ErrorResolver maps to its general error type.
                    specificError = new SpecificError<>(null, new CopilotGeneralErrorException("Unable to parse response"));
                }
                notifyFailure(specificError);
            } else {
                notifyFailure(new SpecificError<S>(null, new CopilotGeneralErrorException("Request type error")));
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Carries only the Throwable, so ErrorResolver can classify connection, timeout,
        // unknown-service and unknown-host exceptions as connectivity errors.
        SpecificError<S> error = new SpecificError<>(null, t);
        String genericErrorMessage = "API Error ";

        if (call.request() != null && call.request().url() != null) {
            genericErrorMessage += "(url = " + call.request().url() + ")";
        }

        if (t.getMessage() != null) {
            genericErrorMessage += "(message = " + t.getMessage().toString() + ")" +
                    "(throwable = )" + t.getClass().getSimpleName();
        }

        Timber.w(genericErrorMessage);
        notifyFailure(error);
    }

    protected void notifySuccess(Response<T> response) {
        if (mCallback != null) {
            mCallback.onSuccess(response.body());
        }
    }

    protected void notifyFailure(SpecificError<S> error) {
        if (mCallback != null) {
            mCallback.onFailure(error);
        }
    }

    private Type getErrorType() {
        // The cast expects the direct superclass to be parameterized; its second type argument is
        // S.
        ParameterizedType superclass = (ParameterizedType) this.getClass().getGenericSuperclass();
        return superclass.getActualTypeArguments().length > 1 ? superclass.getActualTypeArguments()[1] : null;
    }
}
