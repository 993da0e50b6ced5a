/*
 * Signed-in state is read on every call from the SDK's current token, so this object holds no
 * session state of its own. getAlbums lists the album headers in one Graph call, and getAlbum
 * wraps a header in a FacebookAlbum without touching the network. The album then loads photos
 * lazily as callers ask for positions: it gathers waiters per page in loadingQueue, runs one Graph
 * call at a time, and chains each call from the cursor currentAfter that the previous call left.
 */
package com.hp.impulse.sprocket.imagesource;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.imagesource.albuns.FacebookTagAlbum;
import com.hp.impulse.sprocket.imagesource.standin.SignInStandIn;
import com.hp.impulse.sprocket.network.tagtoprinter.FacebookNetworkHelper;
import com.hp.impulse.sprocket.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.hp.impulse.sprocket.util.GeoArea;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The user's Facebook photos as an image source, read through the Graph API of the Facebook SDK
 * with the SDK's current access token: the uploaded photos and each album. Facebook Login is not
 * part of this build (its sign-in stand-in completes with no token), so without a token from the
 * SDK the source is signed out.
 */
public class Facebook implements ImageSource {
    private static final String TAG = "Facebook";
    private static final String ALBUMS_PATH = "/me/albums";
    /**
     * picture{url} nests the cover URL that getAlbums reads from picture, then data, then url.
     */
    private static final String ALBUM_FIELDS = "id,name,count,picture{url}";
    /**
     * The per-photo fields that FacebookNetworkHelper.parseImageResponse reads from each page.
     */
    private static final String PHOTO_FIELDS = "id,link,height,width,images,name,created_time,place,from{name,picture}";

    private final Context context;
    /**
     * Given by the caller and returned unchanged by getId.
     */
    private final int id;

    public Facebook(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return context.getString(R.string.facebook);
    }

    /** The signed-in profile, or null when signed out or not yet read by the SDK. */
    @Override
    public User getUser() {
        if (!isLoggedIn()) {
            return null;
        }
        Profile profile = Profile.getCurrentProfile();
        if (profile == null) {
            return null;
        }
        // A 200 x 200 px picture URI as a string, or null when the profile gives none.
        String picture = profile.getProfilePictureUri(200, 200) == null ? null : profile.getProfilePictureUri(200, 200).toString();
        return new User(profile.getName(), profile.getName(), picture, profile.getId());
    }

    @Override
    public int getFragmentId() {
        return R.id.id_facebook_root;
    }

    @Override
    public boolean needsLogin() {
        return true;
    }

    @Override
    public LoginFragment createLoginFragment() {
        return new SignInStandIn();
    }

    @Override
    public boolean isLoggedIn() {
        AccessToken token = currentToken();
        // An expired token counts as signed out.
        return token != null && !token.isExpired();
    }

    /** The SDK's token; none while the Facebook SDK has not been started in this app. */
    private static AccessToken currentToken() {
        return FacebookSdk.isInitialized() ? AccessToken.getCurrentAccessToken() : null;
    }

    @Override
    public void logout() {
        if (FacebookSdk.isInitialized()) {
            // Clears only the SDK's local token and profile; no Graph call is made. When the SDK
            // is not started there is nothing to clear, since currentToken already gives null.
            AccessToken.setCurrentAccessToken(null);
            Profile.setCurrentProfile(null);
        }
    }

    @Override
    public boolean requiresToken() {
        return true;
    }

    @Override
    public String getToken() {
        AccessToken token = currentToken();
        return token == null ? null : token.getToken();
    }

    /** The token lives in the Facebook SDK, which sets it on sign-in. */
    @Override
    public void setToken(String token) {
    }

    /** The uploaded photos first (no album id), then the user's albums. */
    @Override
    public Request<List<AlbumHeader>> getAlbums() {
        // Completed later from the Graph callback that executeAsync runs.
        final Request<List<AlbumHeader>> future = new Request<>();
        GraphRequest request = GraphRequest.newGraphPathRequest(currentToken(), ALBUMS_PATH,
                response -> {
                    // A Graph error is passed on as its exception; a response with no error and no
                    // JSON body fails with an IllegalStateException.
                    if (response.getError() != null || response.getJSONObject() == null) {
                        future.setException(response.getError() != null
                                ? response.getError().getException() : new IllegalStateException("no albums"));
                        return;
                    }
                    try {
                        List<AlbumHeader> albums = new ArrayList<>();
                        // The uploaded photos come first. A null album id makes getNextPhotos use
                        // the user-photos path, and a count of 0 makes getImageCount load a page
                        // to count.
                        albums.add(new AlbumHeader(getName(), null, null, true, 0));
                        JSONArray data = response.getJSONObject().getJSONArray(FacebookNetworkHelper.JSON_ATTR_DATA);
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject album = data.getJSONObject(i);
                            // The cover is null when the album has no picture object or that
                            // object has no url.
                            String thumbnail = album.has(FacebookNetworkHelper.REQUEST_PICTURE)
                                    ? album.getJSONObject(FacebookNetworkHelper.REQUEST_PICTURE)
                                    .getJSONObject(FacebookNetworkHelper.JSON_ATTR_DATA)
                                    .optString(FacebookNetworkHelper.REQUEST_PICTURE_URL, null) : null;
                            // A missing name gives an empty string and a missing count gives 0,
                            // but a missing id throws JSONException, which fails the whole list.
                            albums.add(new AlbumHeader(album.optString("name"), thumbnail, album.getString("id"),
                                    true, album.optInt("count")));
                        }
                        future.set(albums);
                    } catch (JSONException e) {
                        future.setException(e);
                    }
                });
        Bundle params = new Bundle();
        params.putString(FacebookNetworkHelper.REQUEST_PARAMS_FIELDS, ALBUM_FIELDS);
        // Every Graph call here pins FacebookNetworkHelper.SDK_VERSION.
        request.setVersion(FacebookNetworkHelper.SDK_VERSION);
        request.setParameters(params);
        request.executeAsync();
        return future;
    }

    @Override
    public Request<Album> getAlbum(AlbumHeader header) {
        Request<Album> request = new Request<>();
        // Already completed: no photos are fetched until the album is asked for them.
        request.set(new FacebookAlbum(header, this));
        return request;
    }

    /** A payoff card of the user's photos taken on the day of the given time. */
    public ImageSourceItem createDateItem(String name, Date day) {
        // Integer.MAX_VALUE puts no cap on how many photos are looked through.
        return new FilteredSourceItem(this, name, FilteredSourceItem.takenOn(day), Integer.MAX_VALUE);
    }

    /** A payoff card of the user's photos taken in the area, among the newest limit of them. */
    public ImageSourceItem createAreaItem(String name, GeoArea area, int limit) {
        return new FilteredSourceItem(this, name, FilteredSourceItem.takenIn(area), limit);
    }

    @Override
    public Request<Album> searchTag(String tag, AlbumHeader earlierHeaderResult) {
        Request<Album> request = new Request<>();
        // An earlier header is reused so a repeated search keeps its name and count. Otherwise the
        // header is named after the tag, with no album id and a count of 0.
        AlbumHeader header = earlierHeaderResult != null ? earlierHeaderResult : new AlbumHeader(tag, null, null, true, 0);
        request.set(new FacebookTagAlbum(header, tag, this));
        return request;
    }

    @Override
    public void onLeave() {
    }

    @Override
    public int getGalleryIcon() {
        return R.drawable.facebook;
    }

    @Override
    public int getHamburgerIcon() {
        return R.drawable.tab_facebook_icon;
    }

    @Override
    public int getSourcesMenuIcon() {
        return R.drawable.facebook;
    }

    /**
     * One album (or the uploaded photos when the header has no album id), PAGE_SIZE photos to a
     * page; each page is one Graph call from the cursor currentAfter (null after the last page).
     */
    public static class FacebookAlbum implements Album {
        /**
         * Page n (1-based) counts as filled once availablePhotos holds n x 23 photos.
         */
        private static final int PAGE_SIZE = 23;

        protected final Facebook source;
        protected final AlbumHeader albumHeader;
        /**
         * Photos in the order the pages arrive, appended one page at a time.
         */
        protected final List<ImageData> availablePhotos = new ArrayList<>();
        /**
         * Target page mapped to the request waiting for it: one waiter per page, with keys kept in
         * ascending order.
         */
        protected final SparseArray<Request<Boolean>> loadingQueue = new SparseArray<>();
        protected ImageSource.OnAlbumUpdate listener;
        /**
         * null both before the first page and after the last one; endReached tells the two apart.
         */
        protected String currentAfter;
        private boolean endReached;
        /**
         * The Graph fetch in flight, or the last one to finish.
         */
        private Request<List<ImageData>> nextPhotosRequest;

        public FacebookAlbum(AlbumHeader albumHeader, Facebook source) {
            this.albumHeader = albumHeader;
            this.source = source;
        }

        @Override
        public void release() {
            if (nextPhotosRequest != null) {
                // loadUntil's callback returns early on a cancelled result, so cancelling here
                // settles no waiter. The loop below cancels the waiters themselves.
                nextPhotosRequest.cancel(true);
                nextPhotosRequest = null;
            }
            availablePhotos.clear();
            for (int i = 0; i < loadingQueue.size(); i++) {
                Request<Boolean> request = loadingQueue.valueAt(i);
                if (request != null) {
                    request.cancel(true);
                }
            }
            loadingQueue.clear();
            // With the cursor and end flag reset, the next load starts again from the first page.
            // The update listener is kept.
            currentAfter = null;
            endReached = false;
        }

        @Override
        public Bundle extra() {
            return new Bundle();
        }

        @Override
        public String getName() {
            return albumHeader.name;
        }

        @Override
        public int getCount() {
            return availablePhotos.size();
        }

        @Override
        public Request<Integer> getImageCount() {
            Request<Integer> count = new Request<>();
            // A positive count from the header is trusted. Otherwise the first page is loaded and
            // the number of photos held by then is reported.
            if (albumHeader.albumPhotoCount > 0) {
                count.set(albumHeader.albumPhotoCount);
                return count;
            }
            refreshPagesTo(1).whenReady(r -> {
                if (r.hasException()) {
                    count.setException(r.getException());
                } else {
                    count.set(availablePhotos.size());
                }
            });
            return count;
        }

        @Override
        public Request<Integer> getVideoCount() {
            Request<Integer> count = new Request<>();
            // Taken from the header alone; nothing is loaded.
            count.set(albumHeader.albumVideoCount);
            return count;
        }

        @Override
        public void setOnAlbumUpdate(ImageSource.OnAlbumUpdate listener) {
            this.listener = listener;
        }

        @Override
        public boolean hasMoreData() {
            return !endReached;
        }

        @Override
        public Request<Boolean> loadNextPage() {
            // With 46 photos held, this asks for page 46/23 + 1 = 3, that is, until 69 are held.
            // With 50 held it also asks for page 3.
            return refreshPagesTo(availablePhotos.size() / PAGE_SIZE + 1);
        }

        @Override
        public Request<ImageData> getImageAt(int position) {
            final Request<ImageData> future = new Request<>();
            if (position >= 0 && position < availablePhotos.size()) {
                future.set(availablePhotos.get(position));
                return future;
            }
            // Position 50 needs page 50/23 + 1 = 3. A negative position maps to page 1 and ends as
            // no data below.
            refreshPagesTo(position / PAGE_SIZE + 1).whenReady(r -> {
                if (r.hasException()) {
                    future.setException(r.getException());
                } else if (r.isCancelled()) {
                    future.cancel(true);
                } else if (position >= 0 && position < availablePhotos.size()) {
                    future.set(availablePhotos.get(position));
                } else {
                    // The photos ended before the position was reached.
                    future.setNoData();
                }
            });
            return future;
        }

        @Override
        public void refresh() {
            release();
            if (listener != null) {
                // Reporting 0 lets the listener clear what it shows before pages are loaded again.
                listener.onImageCountChanged(this, 0);
            }
        }

        /** Loads pages until targetPage (1-based) is filled or the photos end. */
        protected Request<Boolean> refreshPagesTo(final int targetPage) {
            // Already filled, or nothing more to load: answered at once with true.
            if (availablePhotos.size() >= targetPage * PAGE_SIZE || endReached) {
                Request<Boolean> ready = new Request<>();
                ready.set(true);
                return ready;
            }
            // A second ask for the same page shares the first one's request.
            Request<Boolean> queued = loadingQueue.get(targetPage);
            if (queued != null) {
                return queued;
            }
            Request<Boolean> future = new Request<>();
            // A new fetch starts only when none is running. Otherwise the running fetch's callback
            // picks up the queued page when it finishes.
            boolean idle = nextPhotosRequest == null || nextPhotosRequest.isDone();
            loadingQueue.put(targetPage, future);
            if (idle) {
                loadUntil(targetPage, future);
            }
            return future;
        }

        private void loadUntil(final int targetPage, final Request<Boolean> future) {
            // One Graph call per loadUntil; its callback starts the next call while pages are
            // still wanted.
            nextPhotosRequest = getNextPhotos();
            nextPhotosRequest.whenReady(r -> {
                // Only release cancels the fetch, and release clears the queue itself.
                if (r.isCancelled()) {
                    return;
                }
                if (r.hasException()) {
                    // The queue is copied and cleared before any waiter fails, so a waiter's
                    // callback that asks again makes a fresh entry instead of being failed too.
                    // The cursor is left as it was, so a later load retries the same page.
                    List<Request<Boolean>> failed = new ArrayList<>();
                    for (int i = 0; i < loadingQueue.size(); i++) {
                        failed.add(loadingQueue.valueAt(i));
                    }
                    loadingQueue.clear();
                    for (Request<Boolean> waiting : failed) {
                        if (!waiting.isCancelled()) {
                            waiting.setException(r.getException());
                        }
                    }
                    return;
                }
                try {
                    List<ImageData> photos = r.get();
                    if (photos != null) {
                        availablePhotos.addAll(photos);
                    }
                } catch (Exception e) {
                    // An unreadable page is logged, and the waiters are still settled below.
                    Log.e(TAG, "Error reading Facebook page", e);
                }
                // getNextPhotos moves the cursor before completing its future, so here it already
                // points past this page.
                endReached = currentAfter == null;
                if (listener != null) {
                    listener.onImageCountChanged(this, availablePhotos.size());
                }
                List<Request<Boolean>> done = new ArrayList<>();
                // Walking backwards keeps removeAt from shifting entries not yet visited. For
                // example, with waiters for pages 2 and 4 and 23 photos held, a page of 23 brings
                // the total to 46: page 2 is removed, and page 4 (92 photos) stays queued.
                for (int i = loadingQueue.size() - 1; i >= 0; i--) {
                    Request<Boolean> waiting = loadingQueue.valueAt(i);
                    // Once the end is reached, every waiter is settled with true even if its page
                    // is not full; getImageAt then reports no data for positions past the end.
                    if (waiting.isCancelled() || endReached
                            || availablePhotos.size() >= loadingQueue.keyAt(i) * PAGE_SIZE) {
                        loadingQueue.removeAt(i);
                        done.add(waiting);
                    }
                }
                if (loadingQueue.size() > 0) {
                    // The last key is the furthest page, because keys ascend. The next fetch
                    // starts before any waiter is settled, so a settled waiter that asks for more
                    // finds a fetch running and just queues.
                    int last = loadingQueue.size() - 1;
                    loadUntil(loadingQueue.keyAt(last), loadingQueue.valueAt(last));
                }
                for (Request<Boolean> waiting : done) {
                    if (!waiting.isCancelled()) {
                        waiting.set(true);
                    }
                }
            });
        }

        /** One Graph call from currentAfter; the cursor moves on (null: last page). */
        protected Request<List<ImageData>> getNextPhotos() {
            final Request<List<ImageData>> future = new Request<>();
            // A header without an album id reads the user's uploaded photos; otherwise the album
            // id is formatted into the album path.
            String path = albumHeader.albumId == null ? FacebookNetworkHelper.REQUEST_USER_PHOTOS_PATH
                    : String.format(FacebookNetworkHelper.REQUEST_USER_PHOTOS_BY_ALBUM_PATH, albumHeader.albumId);
            GraphRequest request = GraphRequest.newGraphPathRequest(currentToken(), path,
                    (GraphResponse response) -> {
                        if (response.getError() != null || response.getJSONObject() == null) {
                            future.setException(response.getError() != null
                                    ? response.getError().getException() : new IllegalStateException("no photos"));
                            return;
                        }
                        try {
                            List<ImageData> photos = FacebookNetworkHelper.parseImageResponse(
                                    response.getJSONObject().getJSONArray(FacebookNetworkHelper.JSON_ATTR_DATA), source.getUser());
                            // The cursor is moved before the future completes, which loadUntil
                            // relies on when it sets endReached.
                            currentAfter = FacebookNetworkHelper.checkPagination(response);
                            future.set(photos);
                        } catch (JSONException e) {
                            // An unparseable page clears the cursor, so a later load starts from
                            // the first page.
                            currentAfter = null;
                            future.setException(e);
                        }
                    });
            Bundle params = new Bundle();
            params.putString(FacebookNetworkHelper.REQUEST_PARAMS_FIELDS, PHOTO_FIELDS);
            params.putString(FacebookNetworkHelper.REQUEST_PARAMS_DATE_FORMAT, FacebookNetworkHelper.DATE_FORMAT_STRING);
            // A null cursor requests the first page.
            params.putString(FacebookNetworkHelper.PAGINATION_STRING, currentAfter);
            request.setVersion(FacebookNetworkHelper.SDK_VERSION);
            request.setParameters(params);
            request.executeAsync();
            return future;
        }
    }
}
