package com.hp.impulse.sprocket.network.tagtoprinter;

import androidx.annotation.Nullable;

import com.hp.impulse.sprocket.imagesource.instagram.InstagramData;
import com.hp.impulse.sprocket.model.network.InstagramMediaResponse;
import com.hp.impulse.sprocket.model.network.InstagramUserSelfResponse;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

// Network helper for the Instagram graph API endpoints listed in the service file ('me', 'media').
public class InstagramNetworkHelper {
    /**
     * Only Photos exists; executeRequest ignores any other type and never calls the listener for
     * it.
     */
    public enum Type {
        Photos
    }

    private static final String instagramScheme = "https";
    private static final String instagramHost = "graph.instagram.com";
    private static final String BASE_URL = String.format("%s://%s", instagramScheme, instagramHost);

    private final InstagramNetworkService service;
    public InstagramNetworkHelper(){
        service = createRetrofitInstance();
    }

    /**
     * Each helper builds its own OkHttp client with logging set to NONE, so request lines
     * and the query string that carries the access token are not logged.
     */
    private static InstagramNetworkService createRetrofitInstance() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient().newBuilder().addInterceptor(logging).build();

        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(InstagramNetworkService.class);
    }

    /**
     * helper for quick operation endpoint usage
     *
     * @param accessToken  user specific API token
     * @param nextPagingCursor  the next paging cursor if any
     * @param type type of request to execute
     * @param listener instagram media response listener
     */
    public void executeRequest(final String accessToken, final @Nullable String nextPagingCursor, final Type type, final Callback<InstagramMediaResponse> listener){
        // Any type other than Photos is dropped silently, so the listener is never called back.
        if (type == Type.Photos){
            getMedia(accessToken, nextPagingCursor, listener);
        }
    }

    /**
     * Helper method to fetch user response from network
     *
     * @param accessToken  user specific API token
     * @param listener instagram user response listener
     */
    public void getUser(final String accessToken, final Callback<InstagramUserSelfResponse> listener){
        // A fresh builder per call, so fields or cursors from an earlier request cannot leak into
        // this one.
        InstagramNetworkService.QueryBuilder query = new InstagramNetworkService.QueryBuilder(accessToken);
        query.setUserFields();
        Call<InstagramUserSelfResponse> call = service.getUser(query.build());
        // enqueue runs the call asynchronously; the listener receives the result or the failure
        // later.
        call.enqueue(listener);
    }

    /**
     * Helper method to fetch media response from network
     *
     * @param accessToken  user specific API token
     * @param nextPagingCursor  the next paging cursor if any
     * @param listener instagram media response listener
     */
    private void getMedia(final String accessToken, @Nullable final String nextPagingCursor, final Callback<InstagramMediaResponse> listener){
        InstagramNetworkService.QueryBuilder query = new InstagramNetworkService.QueryBuilder(accessToken);
        query.setMediaFields();
        // A null cursor requests the first page; a non-null one is sent as the "after" parameter
        // to continue paging.
        if (nextPagingCursor != null) {
            query.nextCursor(nextPagingCursor);
        }
        Call<InstagramMediaResponse> call =  service.userPhotos(query.build());
        call.enqueue(listener);
    }

    /**
     * Converts the self response into InstagramData through its CREATOR; no network call is made
     * here.
     */
    public InstagramData parseUserResponse(InstagramUserSelfResponse response){
        return InstagramData.CREATOR.fromSelfResponse(response);
    }
}
