package com.hp.impulse.sprocket.network.tagtoprinter;

import androidx.annotation.NonNull;

import com.hp.impulse.sprocket.model.network.InstagramMediaResponse;
import com.hp.impulse.sprocket.model.network.InstagramUserSelfResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Retrofit interface; every query parameter, including the access token, travels in the QueryMap
 * built by QueryBuilder.
 */
public interface InstagramNetworkService {

    @GET("/me/")
    Call<InstagramUserSelfResponse> getUser(@QueryMap Map<String, String> queries);

    @GET("/me/media/")
    Call<InstagramMediaResponse> userPhotos(@QueryMap Map<String, String> queries);

    /**
     * A helper query builder to aid in creation of the Instagram endpoint query
     */
    class QueryBuilder {
        /**
         * Values for the "fields" parameter; the graph API returns only the fields named here.
         */
        private static final String USER_FIELDS_VALUES = "media_count,username,id";
        /**
         * The children sub-selection asks for media_url and media_type of each item inside album
         * posts.
         */
        private static final String MEDIA_FIELDS_VALUES = "media_url,media_type,children{media_url,media_type},timestamp,caption";

        private static final String ACCESS_TOKEN_QUERY_ARG = "access_token";
        private static final String AFTER_CURSOR = "after";
        private static final String FIELDS = "fields";
        private static final String COUNT_QUERY_ARG = "count";

        // These vars will be cleared after build is called as well
        private final Map<String, String> query = new HashMap<>();

        /**
         * The token is put first, so every built map carries access_token unless build was already
         * called.
         */
        QueryBuilder(final @NonNull String accessToken) {
            query.put(ACCESS_TOKEN_QUERY_ARG, accessToken);
        }

        QueryBuilder nextCursor(@NonNull String nextPagingCursor) {
            query.put(AFTER_CURSOR, nextPagingCursor);
            return this;
        }

        /**
         * setMediaFields and setUserFields share the "fields" key, so whichever is called last
         * wins.
         */
        QueryBuilder setMediaFields() {
            query.put(FIELDS, MEDIA_FIELDS_VALUES);
            return this;
        }

        QueryBuilder setUserFields() {
            query.put(FIELDS, USER_FIELDS_VALUES);
            return this;
        }

        /**
         * Set the images count to return in the response from server.
         *
         * @param count number of images to attempt to return in response
         * @return this query builder instance
         */
        public QueryBuilder count(@NonNull String count) {
            query.put(COUNT_QUERY_ARG, count);
            return this;
        }

        /**
         * Returns a copy and then clears the builder, so a second build yields an empty map
         * without the token; create a new builder per request.
         */
        public Map<String, String> build() {
            final HashMap<String, String> copyQuery = new HashMap<>(query);
            query.clear();
            return copyQuery;
        }
    }
}
