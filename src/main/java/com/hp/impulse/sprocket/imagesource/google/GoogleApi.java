/*
 * Builds the photo service's request addresses and JSON bodies, sends them through the app's
 * shared volley queue, and turns responses into album headers and media items. The static address
 * helpers and parsers work on their own, while instance calls add the bearer token and report to
 * typed callbacks. apiUrl is static and reset by each constructor, so every address built anywhere
 * uses the value from the last GoogleApi created. Paging goes by token: a response's nextPageToken
 * is sent back as pageToken until it comes back null.
 */
package com.hp.impulse.sprocket.imagesource.google;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.imagesource.AlbumHeader;
import com.hp.impulse.sprocket.imagesource.google.callback.GetAlbumCallback;
import com.hp.impulse.sprocket.imagesource.google.callback.SearchCallback;
import com.hp.impulse.sprocket.imagesource.google.callback.SearchCategoryFilterCallback;
import com.hp.impulse.sprocket.imagesource.google.model.GoogleMediaItem;
import com.hp.impulse.sprocket.util.RequestHandler;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.util.xmltojson.JSONArray;
import com.hp.impulse.sprocket.util.xmltojson.JSONException;
import com.hp.impulse.sprocket.util.xmltojson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the photo library REST service (albums, shared albums, media item search) over volley.
 * Every call carries the signed-in user's token as a bearer token; the service's address is the
 * stored setting API_URL_KEY, else the google_photos_api_url resource.
 */
public class GoogleApi {
    /**
     * Albums per page in album listings; media searches set their own page size.
     */
    private static final int ALBUMS_PAGE_SIZE = 50;
    /**
     * The category value that means no content filter.
     */
    private static final String ALL_CATEGORY = "ALL";
    private static final String JSON_MIME = "application/json; charset=utf-8";

    public static final String API_URL_KEY = "GOOGLE_PHOTOS_API_URL";
    /**
     * Only a starting value; each constructor replaces it before any instance call.
     */
    private static String apiUrl = "http://localhost/v1/";

    private final Context context;
    private String token;

    public GoogleApi(String token, Context context) {
        this.token = token;
        // The application context is kept when there is one, so the queue and settings do not hold
        // on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Overwrites the shared static address for every instance and static helper.
        apiUrl = StoreUtil.getValue(API_URL_KEY, this.context.getString(R.string.google_photos_api_url), this.context);
    }

    /**
     * Requests pick up the new token because their headers are read from this field when volley
     * asks for them, not when the request is built.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        headers.put("Accept", "application/json");
        return headers;
    }

    /** Address of one page of the user's albums, or of the albums shared with the user. */
    public static String getAlbunsUrl(String pageToken, boolean sharedAlbums) {
        // Example: no page token with sharedAlbums true gives the base address plus
        // sharedAlbums?pageSize=50; a token adds &pageToken= with its value encoded.
        Uri.Builder builder = Uri.parse(apiUrl).buildUpon()
                .appendPath(sharedAlbums ? "sharedAlbums" : "albums")
                .appendQueryParameter("pageSize", String.valueOf(ALBUMS_PAGE_SIZE));
        if (pageToken != null) {
            builder.appendQueryParameter("pageToken", pageToken);
        }
        return builder.build().toString();
    }

    /** The album headers of one page of albums ("albums", or "sharedAlbums" for shared ones). */
    public static List<AlbumHeader> parseAlbumsJson(JSONObject response, boolean sharedAlbums) throws JSONException {
        List<AlbumHeader> albums = new ArrayList<>();
        String key = sharedAlbums ? "sharedAlbums" : "albums";
        // A page without the key, such as one from a user with no albums, yields an empty list
        // rather than an error.
        if (!response.has(key)) {
            return albums;
        }
        JSONArray array = response.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            albums.add(parseAlbum(array.getJSONObject(i)));
        }
        return albums;
    }

    public static String getNextPageTokenTagAlbums(JSONObject response) {
        // Null when the key is absent or holds JSON null, which is how callers recognise the last
        // page.
        return response.has("nextPageToken") && !response.isNull("nextPageToken")
                ? response.getString("nextPageToken") : null;
    }

    private static AlbumHeader parseAlbum(JSONObject album) throws JSONException {
        // Only id is read without a presence check. A missing title becomes empty, a missing cover
        // null and a missing count 0.
        String title = album.has("title") ? album.getString("title") : "";
        String cover = album.has("coverPhotoBaseUrl")
                ? album.getString("coverPhotoBaseUrl") + GoogleAlbum.SUFIX_THUMB_QUALITY : null;
        int count = album.has("mediaItemsCount") ? album.getInt("mediaItemsCount") : 0;
        AlbumHeader header = new AlbumHeader(title, cover, album.getString("id"), true, count);
        // Any shareInfo entry marks the album as shared, whatever it contains.
        header.shareInfo = album.has("shareInfo");
        return header;
    }

    /** Reads an album again, for its current photo count. */
    public void getAlbum(String albumId, GetAlbumCallback callback) {
        // Example: album id abc gives the base address plus albums/abc, and appendPath encodes the
        // id.
        String url = Uri.parse(apiUrl).buildUpon().appendPath("albums").appendPath(albumId).build().toString();
        send(Request.Method.GET, url, null, response -> {
            try {
                callback.onSuccess(parseAlbum(new JSONObject(response)));
            } catch (JSONException e) {
                // Parse failures are wrapped in VolleyError, so callers handle bad data through
                // the same onError path as network failures.
                callback.onError(new VolleyError(e));
            }
        }, callback::onError);
    }

    /** One page of an album's media items. */
    public void searchAlbum(String albumId, String pageToken, SearchCallback callback) {
        JSONObject body = new JSONObject();
        body.put("albumId", albumId);
        // Album pages are fixed at 100 items, and the first page is requested without a pageToken.
        body.put("pageSize", 100);
        if (pageToken != null) {
            body.put("pageToken", pageToken);
        }
        send(Request.Method.POST, searchUrl(), body.toString(), response -> {
            try {
                JSONObject json = new JSONObject(response);
                callback.onSuccess(parseMediaItems(json), getNextPageTokenTagAlbums(json));
            } catch (JSONException e) {
                callback.onError(new VolleyError(e));
            }
        }, callback::onError);
    }

    /** One page of the library's media items of a content category ("ALL": no category filter). */
    public void searchCategoryFilter(String category, String pageToken, SearchCategoryFilterCallback callback,
                                     int pageSize, int filterType) {
        JSONObject body = new JSONObject();
        body.put("pageSize", pageSize);
        if (pageToken != null) {
            body.put("pageToken", pageToken);
        }
        // Example: category LANDSCAPES adds filters {contentFilter: {includedContentCategories:
        // [LANDSCAPES]}}. Null or ALL sends no filters, so the whole library is searched.
        if (category != null && !ALL_CATEGORY.equals(category)) {
            JSONArray categories = new JSONArray();
            categories.put(category);
            JSONObject contentFilter = new JSONObject();
            contentFilter.put("includedContentCategories", categories);
            JSONObject filters = new JSONObject();
            filters.put("contentFilter", contentFilter);
            body.put("filters", filters);
        }
        send(Request.Method.POST, searchUrl(), body.toString(), response -> {
            try {
                JSONObject json = new JSONObject(response);
                // The category and filterType are passed back, so one callback can tell concurrent
                // searches apart.
                callback.onSuccess(parseMediaItems(json), category, getNextPageTokenTagAlbums(json), filterType);
            } catch (JSONException e) {
                callback.onError(category, new VolleyError(e), filterType);
            }
        }, error -> callback.onError(category, error, filterType));
    }

    private static String searchUrl() {
        // appendEncodedPath keeps the colon in mediaItems:search as written, where appendPath
        // would percent-encode it.
        return Uri.parse(apiUrl).buildUpon().appendEncodedPath("mediaItems:search").build().toString();
    }

    private static List<GoogleMediaItem> parseMediaItems(JSONObject json) throws JSONException {
        List<GoogleMediaItem> items = new ArrayList<>();
        if (json.has("mediaItems")) {
            JSONArray array = json.getJSONArray("mediaItems");
            for (int i = 0; i < array.length(); i++) {
                items.add(GoogleMediaItem.fromJson(array.getJSONObject(i)));
            }
        }
        return items;
    }

    private void send(int method, String url, String body,
                      com.android.volley.Response.Listener<String> listener,
                      com.android.volley.Response.ErrorListener errorListener) {
        // StringRequest is subclassed so that every request carries the auth headers, the JSON
        // content type and the body given here.
        StringRequest request = new StringRequest(method, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return getDefaultHeaders();
            }

            @Override
            public String getBodyContentType() {
                return JSON_MIME;
            }

            @Override
            public byte[] getBody() {
                // UTF-8 matches the charset declared in JSON_MIME; a null body, as in GET, sends
                // nothing.
                return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            }
        };
        // Queued on RequestHandler's shared queue; the listeners run when volley delivers the
        // response or the error.
        RequestHandler.getInstance(context).addToRequestQueue(request);
    }
}
