/*
 * Serves a cloud photo library through Volley requests. Being signed in means only that an access
 * token is present in StoreUtil. getToken, isLoggedIn, refreshToken and the request headers all
 * read that token. logout, or a refused call passed to errorHandling, removes it and releases the
 * cached GoogleAlbum objects. getAlbums fetches and parses the album list asynchronously on the
 * app's request queue. getAlbum answers at once from a map, so one header keeps giving the same
 * album until the cache is cleared. Date cards scan the first album through FilteredSourceItem.
 */
package com.hp.impulse.sprocket.imagesource;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.imagesource.google.GoogleAlbum;
import com.hp.impulse.sprocket.imagesource.google.GoogleApi;
import com.hp.impulse.sprocket.imagesource.google.GoogleLoginFragment;
import com.hp.impulse.sprocket.model.gsf.InternalEvent;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.RequestHandler;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.util.xmltojson.JSONException;
import com.hp.impulse.sprocket.util.xmltojson.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's photo library in the cloud (albums, shared albums, content categories) as an image
 * source. It holds the signed-in user's access token (kept in StoreUtil); Google sign-in itself is
 * not part of this build, so without a stored token the source is signed out and asks for login.
 * Shared folders are not read here (see getCurrentActiveSharedFolder).
 */
public class GoogleImageSource implements ImageSource {
    private static final String TAG = "GoogleImageSource";
    /**
     * Key of the stored token; package-private, so other classes in this package can read the same
     * entry.
     */
    static final String TOKEN_KEY = "GOOGLE_PHOTOS_ACCESS_TOKEN";

    /** The content categories the library can be searched by; "ALL" is the whole library. */
    public static final String[] GOOGLE_CATEGORIES = {"ALL", "SELFIES", "PEOPLE", "PETS", "ANIMALS", "LANDSCAPES",
            "CITYSCAPES", "LANDMARKS", "TRAVEL", "FOOD", "FLOWERS", "GARDENS", "HOLIDAYS", "BIRTHDAYS", "WEDDINGS",
            "NIGHT", "SPORT", "PERFORMANCES", "ARTS", "CRAFTS", "FASHION", "HOUSES"};

    private final Context context;
    private final int id;
    /**
     * Albums already opened, keyed by album id, or by name when the header has no id. Emptied by
     * clearAlbumsCache.
     */
    private final Map<String, GoogleAlbum> albums = new HashMap<>();

    public GoogleImageSource(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return context.getString(R.string.google_photos);
    }

    @Override
    public User getUser() {
        return null;
    }

    @Override
    public int getFragmentId() {
        return R.id.id_google_root;
    }

    @Override
    public boolean needsLogin() {
        // True whatever the state; isLoggedIn is what tells whether a token is held.
        return true;
    }

    @Override
    public LoginFragment createLoginFragment() {
        return new GoogleLoginFragment();
    }

    @Override
    public boolean isLoggedIn() {
        return getToken() != null;
    }

    @Override
    public void logout() {
        StoreUtil.remove(TOKEN_KEY, context);
        clearAlbumsCache();
    }

    @Override
    public boolean requiresToken() {
        return true;
    }

    @Override
    public String getToken() {
        return StoreUtil.getValue(TOKEN_KEY, null, context);
    }

    @Override
    public void setToken(String token) {
        // A null token removes the entry rather than saving null, so isLoggedIn turns false.
        if (token == null) {
            StoreUtil.remove(TOKEN_KEY, context);
        } else {
            StoreUtil.savePair(TOKEN_KEY, token, context);
        }
    }

    /**
     * Makes sure the token is usable before a call: done with the token when signed in, failed with
     * an AuthFailureError when not (there is no sign-in to renew it from).
     */
    public Request<String> refreshToken() {
        Request<String> request = new Request<>();
        String token = getToken();
        if (token == null) {
            request.setException(new AuthFailureError("not signed in to the photo library"));
        } else {
            request.set(token);
        }
        return request;
    }

    /** A refused token (401/403) signs the source out; other errors are only logged. */
    public void errorHandling(VolleyError volleyError) {
        // A null error, or one without a network response such as a timeout, gives status 0. That
        // status is logged but does not sign the user out. An AuthFailureError signs out even
        // without a response.
        int status = volleyError != null && volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : 0;
        Log.e(TAG, "photo library error " + status, volleyError);
        if (volleyError instanceof AuthFailureError || status == 401 || status == 403) {
            logout();
        }
    }

    /**
     * The shared folder the user has joined. Joined folders and invites are kept by the shared
     * folder API (GoogleSharedFolderAPI, over the app database), which this source does not read:
     * it answers none.
     */
    public InternalEvent getCurrentActiveSharedFolder() {
        return null;
    }

    /** A shared-folder invite waiting for the user's answer: none here, as above. */
    public InternalEvent getPendingInviteEvent() {
        return null;
    }

    /** Moves the album of the active shared folder to the top of the list. */
    public void ensureCurrentSharedFolderOnTop(List<AlbumHeader> albumHeaders) {
        // Moves the first header whose albumId matches to index 0, and the others keep their
        // order: [A, B, C] with C active becomes [C, A, B]. With no active folder, or one without
        // an album id, the list is left as it is.
        InternalEvent active = getCurrentActiveSharedFolder();
        if (active == null || active.getAlbumId() == null) {
            return;
        }
        for (int i = 0; i < albumHeaders.size(); i++) {
            if (active.getAlbumId().equals(albumHeaders.get(i).albumId)) {
                albumHeaders.add(0, albumHeaders.remove(i));
                return;
            }
        }
    }

    /** Drops the opened albums, so they are read again from the service. */
    public void clearAlbumsCache() {
        // Each album is released before the map is emptied, so the next getAlbum builds a new
        // GoogleAlbum with the token current then.
        for (GoogleAlbum album : albums.values()) {
            album.release();
        }
        albums.clear();
    }

    @Override
    public Request<List<AlbumHeader>> getAlbums() {
        final Request<List<AlbumHeader>> future = new Request<>();
        // The token is read once per call, and the anonymous request's getHeaders returns api's
        // default headers when Volley sends it.
        final GoogleApi api = new GoogleApi(getToken(), context);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET,
                GoogleApi.getAlbunsUrl(null, false), response -> {
            try {
                // Parsing runs in Volley's response callback, so malformed JSON fails the future
                // instead of throwing to the caller.
                future.set(GoogleApi.parseAlbumsJson(new JSONObject(response), false));
            } catch (JSONException e) {
                future.setException(e);
            }
        }, error -> {
            // The future is failed before errorHandling runs, so waiters learn of the error even
            // when it also signs the user out.
            future.setException(error);
            errorHandling(error);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return api.getDefaultHeaders();
            }
        };
        RequestHandler.getInstance(context).addToRequestQueue(request);
        return future;
    }

    @Override
    public Request<Album> getAlbum(AlbumHeader header) {
        Request<Album> request = new Request<>();
        // Headers without an id share one cache entry with any other album of the same name.
        String key = header.albumId != null ? header.albumId : header.name;
        GoogleAlbum album = albums.get(key);
        if (album == null) {
            // The album keeps the token read at this point. A later setToken reaches albums only
            // after clearAlbumsCache or logout rebuilds them.
            album = new GoogleAlbum(header, new GoogleApi(getToken(), context), this);
            albums.put(key, album);
        }
        request.set(album);
        return request;
    }

    /** A payoff card of the user's photos taken on the day of the given time. */
    public ImageSourceItem createDateItem(String name, Date day) {
        // Integer.MAX_VALUE as the limit means the whole first album is scanned, up to its first
        // missing image.
        return new FilteredSourceItem(this, name, FilteredSourceItem.takenOn(day), Integer.MAX_VALUE);
    }

    @Override
    public Request<Album> searchTag(String tag, AlbumHeader earlierHeaderResult) {
        return null;
    }

    @Override
    public void onLeave() {
    }

    @Override
    public int getGalleryIcon() {
        return R.drawable.google;
    }

    @Override
    public int getHamburgerIcon() {
        return R.drawable.google;
    }

    @Override
    public int getSourcesMenuIcon() {
        return R.drawable.google;
    }
}
