/*
 * Turns an unsuccessful Retrofit response into an error object. It uses the same Retrofit's
 * converter for the requested type, so the error body is parsed the way success bodies are.
 * Missing codes and empty bodies get special handling, described below.
 */
package com.cyvotia.core.network.networkLayer.rest.utils;

import com.cyvotia.core.network.responses.errors.ServerError;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Parses the error body of a non-2xx response with the converters of the Retrofit that made the
 * call.
 */
public class ApiErrorUtils {

    /**
     * @param response      the unsuccessful response
     * @param retrofit      the Retrofit whose converter reads the body
     * @param errorBodyType the type to read the body as, usually {@link ServerError}
     * @return the parsed error; a {@link ServerError} without a code gets the HTTP status
     * @throws IOException if there is no body or it cannot be read as the type
     */
    @SuppressWarnings("unchecked")
    public static <S> S parseError(Response<?> response, Retrofit retrofit, Type errorBodyType) throws IOException {
        ResponseBody errorBody = response.errorBody();
        if (errorBody == null) {
            throw new IOException("Response has no error body");
        }
        Converter<ResponseBody, Object> converter = retrofit.responseBodyConverter(errorBodyType, new Annotation[0]);
        Object error;
        // A declared length of 0 skips the converter. An unknown length, reported as -1, still
        // goes through it.
        if (errorBody.contentLength() == 0) {
            error = null;
        } else {
            error = converter.convert(errorBody);
        }
        if (error == null) {
            // Only a ServerError can be built from the HTTP status and message; for example, an
            // empty 503 gives code 503, no reason, and the status text as the message. Any other
            // type fails.
            if (errorBodyType == ServerError.class) {
                error = new ServerError(response.code(), null, response.message());
            } else {
                throw new IOException("Empty error body");
            }
        }
        // A parsed body without an errorCode takes the HTTP status. A code the body carries itself
        // is kept, even when it differs from the status.
        if (error instanceof ServerError) {
            ((ServerError) error).setErrorCodeIfMissing(response.code());
        }
        // The cast is unchecked: a caller asking for an S that does not match errorBodyType gets a
        // ClassCastException where it uses the result.
        return (S) error;
    }
}
