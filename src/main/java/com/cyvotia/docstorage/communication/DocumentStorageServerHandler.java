/*
 * Builds a Retrofit client for the document storage endpoints and offers one asynchronous method
 * per endpoint. The OkHttp client gets an OAuth interceptor and an OAuth authenticator that share
 * one token container. Bodies are converted with Gson, and callbacks are delivered on the executor
 * from DefaultExecutorSupplier. Each method enqueues its call wrapped in an ApiServerCallback,
 * which gets the caller's callback and the Retrofit instance.
 */
package com.cyvotia.docstorage.communication;

import com.cyvotia.authentication.communication.networkLayer.interceptors.OAuthAuthenticator;
import com.cyvotia.authentication.communication.networkLayer.interceptors.OAuthInterceptor;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.network.DefaultExecutorSupplier;
import com.cyvotia.core.network.RetroFitOkHttpClientCreator;
import com.cyvotia.core.network.networkLayer.rest.ApiCallback;
import com.cyvotia.core.network.networkLayer.rest.ApiServerCallback;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.docstorage.communication.model.DocumentsApiObject;
import com.cyvotia.docstorage.communication.model.GetDocumentKeysResponse;
import com.cyvotia.docstorage.communication.model.GetDocumentsRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Query;

class DocumentStorageServerHandler {

    private interface Service {
        /**
         * A leading slash makes Retrofit resolve the path against the host root, so any path in
         * the base URL, such as a trailing api/ segment, is dropped.
         */
        @GET("/v4/storage")
        Call<DocumentsApiObject> getDocuments(@Query("keys") GetDocumentsRequest apiRequest);

        @PATCH("/v4/storage")
        Call<DocumentsApiObject> patchDocuments(@Body DocumentsApiObject entity);

        @GET("/v4/storage/list")
        Call<GetDocumentKeysResponse> getKeys();
    }

    private final Service mService;
    private final Retrofit mRetrofit;

    DocumentStorageServerHandler(String BASE_URL, TokenProviderContainer tokenContainer) {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new OAuthInterceptor(tokenContainer));
        final OkHttpClient okHttpClient = RetroFitOkHttpClientCreator.createNewHttpClient(interceptors, null,
                new OAuthAuthenticator(tokenContainer));
        mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .callbackExecutor(DefaultExecutorSupplier.getInstance().forCallbacks())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mService = mRetrofit.create(Service.class);
    }

    void getKeys(ApiCallback<GetDocumentKeysResponse, ServerError> callback) {
        // The empty braces create an anonymous subclass, whose type arguments are recorded in the
        // class itself.
        mService.getKeys().enqueue(new ApiServerCallback<GetDocumentKeysResponse, ServerError>(callback, mRetrofit) {
        });
    }

    void getDocuments(GetDocumentsRequest request, ApiCallback<DocumentsApiObject, ServerError> callback) {
        mService.getDocuments(request).enqueue(new ApiServerCallback<DocumentsApiObject, ServerError>(callback, mRetrofit) {
        });
    }

    void putDocuments(DocumentsApiObject documentsApiObject, ApiCallback<DocumentsApiObject, ServerError> callback) {
        // Saving is sent as a PATCH to the same path as the documents GET.
        mService.patchDocuments(documentsApiObject).enqueue(new ApiServerCallback<DocumentsApiObject, ServerError>(callback, mRetrofit) {
        });
    }
}
