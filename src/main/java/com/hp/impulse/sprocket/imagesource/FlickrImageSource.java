/*
 * Connects the app's image-source interface to a user's Flickr account and serves their photosets
 * as albums. The OAuth token, token secret and user id are cached in fields and persisted in the
 * app's private preferences file. Each network call builds a Flickr client, installs the stored
 * credentials on the library's request context and runs on an AsyncTask. getAlbums lists the
 * user's photosets as album headers and also starts a profile load that fills the user field.
 * getAlbum fetches one photoset and wraps it in FlickrAlbum, which fetches its photos page by
 * page, chaining queued pages so they append to one list in order.
 */
package com.hp.impulse.sprocket.imagesource;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import androidx.annotation.NonNull;
import android.util.SparseArray;

import com.googlecode.flickrjandroid.Flickr;
import com.googlecode.flickrjandroid.FlickrException;
import com.googlecode.flickrjandroid.RequestContext;
import com.googlecode.flickrjandroid.oauth.OAuth;
import com.googlecode.flickrjandroid.oauth.OAuthToken;
import com.googlecode.flickrjandroid.photos.Photo;
import com.googlecode.flickrjandroid.photosets.Photoset;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.imagesource.flickr.FlickrLoginFragment;
import com.hp.impulse.sprocket.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class FlickrImageSource implements ImageSource {

    public static final String TAG = "FlickrImageSource";

    /**
     * Key and secret given to each Flickr client this class constructs, including the one getAlbum
     * hands to FlickrAlbum.
     */
    public static final String API_KEY = "YOUR_FLICKR_API_KEY";
    public static final String API_SEC = "YOUR_FLICKR_API_SECRET";

    /**
     * Preference keys for the token, token secret and user id. The getters read them lazily from
     * the file named by R.string.preferences_file_key, and the setters write them there.
     */
    public static final String OAUTH_SESSION_TOKEN_KEY =
            "FLICKR_OAUTH_SESSION_TOKEN";
    public static final String OAUTH_TOKEN_SECRET_KEY =
            "FLICKR_OAUTH_TOKEN_SECRET";
    public static final String OAUTH_USER_ID_KEY =
            "FLICKR_OAUTH_USER_ID";

    /**
     * Used only to open the preferences file and to look up that file's name.
     */
    private Context context;
    /**
     * Null until a requestUserProfile task succeeds, and cleared by logout. getAlbum passes the
     * current reference into each FlickrAlbum, so an album built before the profile arrives
     * carries no login user.
     */
    private User user;

    /**
     * The token, secret and user id cache the stored values; null means not yet read or not
     * stored, so a missing value is read from preferences again on each getter call.
     */
    private String token;
    private String secret;
    private String userId;

    public FlickrImageSource(Context context) {
        this.context = context;
    }

    public int getIcon() {
        return R.drawable.flickr_signin;
    }

    public int getMenuDrawerIcon() {
        return R.drawable.flickr;
    }

    /** Flickr is none of the factory's sources. */
    @Override
    public int getId() {
        return ImageSourceFactory.UNKNOWN;
    }

    @Override
    public int getFragmentId() {
        return 0;
    }

    @Override
    public int getGalleryIcon() {
        return getIcon();
    }

    @Override
    public int getHamburgerIcon() {
        return getMenuDrawerIcon();
    }

    @Override
    public int getSourcesMenuIcon() {
        return getMenuDrawerIcon();
    }

    /** Flickr's albums are its photosets; it has no tag albums. */
    @Override
    public Request<Album> searchTag(String tag, AlbumHeader earlierHeaderResult) {
        // Returns a Request already marked as having no data, so a caller waiting on it is
        // answered at once without any network call.
        Request<Album> none = new Request<>();
        none.setNoData();
        return none;
    }

    @Override
    public void onLeave() {
    }

    @Override
    public String getName() {
        return "Flickr";
    }

    @Override
    public boolean needsLogin() {
        return true;
    }

    @Override
    public boolean isLoggedIn() {
        // Only the token is checked; the token secret and user id can still be missing while this
        // returns true.
        return getToken() != null;
    }

    @Override
    public void setToken(String token) {
        // The field is set before the preferences write, and apply() writes in the background, so
        // this instance's getToken sees the new value at once. Passing null, as logout does, makes
        // SharedPreferences drop the key, so isLoggedIn then returns false.
        this.token = token;
        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.preferences_file_key),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(OAUTH_SESSION_TOKEN_KEY, token);
        edit.apply();
    }

    @Override
    public String getToken()
    {
        // The first call reads from preferences; later calls return the cached field unless it is
        // still null.
        if (token == null) {
            SharedPreferences sharedPref = context.getSharedPreferences(
                    context.getString(R.string.preferences_file_key),
                    Context.MODE_PRIVATE);
            token = sharedPref.getString(OAUTH_SESSION_TOKEN_KEY, null);
        }
        return token;
    }

    @Override
    public boolean requiresToken() {
        return true;
    }

    @Override
    public User getUser() {
        return user;
    }

    /**
     * Fire-and-forget profile load for the stored user id: nothing is returned, and a failure is
     * logged and leaves the user field as it was.
     */
    public void requestUserProfile() {
        AsyncTask<Void, Void, com.googlecode.flickrjandroid.people.User> loadUserTask =
                new AsyncTask<Void, Void, com.googlecode.flickrjandroid.people.User>() {
                    @Override
                    protected com.googlecode.flickrjandroid.people.User doInBackground(Void... voids) {
                        Flickr f = new Flickr(API_KEY, API_SEC);
                        com.googlecode.flickrjandroid.people.User info;
                        try {
                            info = f.getPeopleInterface().getInfo(getOauthUserId());
                        } catch (IOException | FlickrException | JSONException e) {
                            Log.e(TAG, "Failed to load user", e);
                            info = null;
                        }
                        return info;
                    }

                    @Override
                    protected void onPostExecute(com.googlecode.flickrjandroid.people.User user) {
                        if (user != null) {
                            // onPostExecute runs on the main thread, so the user field is replaced
                            // there rather than from the background thread.
                            initUser(user);
                        }
                    }
                };
        loadUserTask.execute();
    }

    private void initUser(com.googlecode.flickrjandroid.people.User user) {
        // The Flickr username fills both of the first two User fields, followed by the buddy icon
        // URL and the Flickr user id.
        this.user = new User(user.getUsername(), user.getUsername(), user.getBuddyIconUrl(), user.getId());
    }

    @Override
    public Request<List<AlbumHeader>> getAlbums() {
        // The profile load runs alongside the album listing, so the albums can arrive before the
        // user field is filled.
        requestUserProfile();
        final Request<List<AlbumHeader>> future = new Request<>();
        AsyncTask<Void, Void, List<AlbumHeader>> requestAlbumsTask =
                new AsyncTask<Void, Void, List<AlbumHeader>>() {
                    private Exception exception;

                    @Override
                    protected List<AlbumHeader> doInBackground(Void... params) {
                        Flickr f = new Flickr(API_KEY, API_SEC);
                        OAuth auth = new OAuth();
                        // The stored token and secret form the OAuth token, which is installed on
                        // the library's request context so the photoset listing below is made with
                        // the user's credentials.
                        auth.setToken(new OAuthToken(getToken(), getOauthTokenSecret()));
                        RequestContext.getRequestContext().setOAuth(auth);

                        Collection<Photoset> photosets;
                        try {
                            // Lists the photosets owned by the stored user id; any failure is kept
                            // for onPostExecute and ends the task with no list.
                            photosets = f.getPhotosetsInterface().getList(getOauthUserId()).getPhotosets();
                        } catch (IOException | FlickrException | JSONException e) {
                            exception = e;
                            return null;
                        }

                        final ArrayList<AlbumHeader> result = new ArrayList<>(photosets.size());
                        for (Photoset photoset : photosets) {
                            // Checked once per photoset so a cancelled Request stops the loop
                            // early; onPostExecute then reports no data instead of a partial list.
                            if (future.isCancelled()) {
                                return null;
                            }
                            Photo thumb = photoset.getPrimaryPhoto();
                            // The photoset's primary photo supplies the thumbnail URL used as the
                            // album cover.
                            String url = thumb.getThumbnailUrl();

                            AlbumHeader albumHeader = new AlbumHeader(photoset.getTitle(), url, photoset.getId(),
                                    true, photoset.getPhotoCount());

                            result.add(albumHeader);
                        }

                        // Callers receive a read-only view of the list.
                        return Collections.unmodifiableList(result);
                    }

                    @Override
                    protected void onPostExecute(List<AlbumHeader> albumHeaders) {
                        // Cancellation is checked first, so a cancelled Request is marked as
                        // having no data even if the fetch also failed.
                        if (future.isCancelled()) {
                            future.setNoData();
                        } else if (exception != null) {
                            future.setException(exception);
                        } else {
                            future.set(albumHeaders);
                        }
                    }
                };

        requestAlbumsTask.execute();
        return future;
    }

    @Override
    public Request<Album> getAlbum(final @NonNull AlbumHeader albumHeader) {
        // Unlike getAlbums, this task makes no cancellation check, and the Request always ends
        // with either an album or an exception.
        final Request<Album> result = new Request<>();
        AsyncTask<Void, Void, Album> loadAlbumTask = new AsyncTask<Void, Void, Album>() {
            private Exception exception;

            @Override
            protected Album doInBackground(Void... params) {
                Flickr f = new Flickr(API_KEY, API_SEC);
                OAuth auth = new OAuth();
                auth.setToken(new OAuthToken(getToken(), getOauthTokenSecret()));
                RequestContext.getRequestContext().setOAuth(auth);
                Photoset photoset;
                try {
                    // Fetches fresh photoset info by the header's album id, which gives the album
                    // an up-to-date title and photo count.
                    photoset = f.getPhotosetsInterface().getInfo(albumHeader.albumId);
                } catch (IOException | FlickrException | JSONException e) {
                    exception = e;
                    return null;
                }
                // The album receives this task's client and OAuth object, so its page loads reuse
                // the same credentials. It also receives whatever user the profile load had stored
                // at this moment, which may be null.
                return new FlickrAlbum(f, auth, photoset, user, albumHeader);
            }

            @Override
            protected void onPostExecute(Album album) {
                if (exception != null) {
                    result.setException(exception);
                } else {
                    result.set(album);
                }
            }
        };

        loadAlbumTask.execute();
        return result;
    }

    /**
     * Extra fields requested with every photo page, including the date taken, geo data and
     * description that buildImageData reads.
     */
    private static final Set<String> extras = new HashSet<>(
            Arrays.asList("date_taken", "geo", "url_t", "url_o", "description"));

    @NonNull
    @Override
    public LoginFragment createLoginFragment()
    {
        return new FlickrLoginFragment();
    }

    @Override
    public void logout()
    {
        // Only the token and user are cleared; the token secret and user id stay in preferences.
        setToken(null);
        user = null;
    }

    /**
     * One photoset's photos as a list that grows page by page. Callers ask for positions, and
     * refreshPagesTo fetches the pages covering them in order.
     */
    private static class FlickrAlbum implements Album {

        /**
         * The page for a position is position / PAGE_SIZE + 1, so positions 0 to 22 are on page 1,
         * 23 is on page 2 and 50 is on page 3.
         */
        private static final int PAGE_SIZE = 23;

        /**
         * Each page is appended as it arrives; because pages are chained in order, index n holds
         * the photoset's nth loaded photo.
         */
        final List<ImageData> availablePhotos = new ArrayList<>();
        private final Flickr flickr;
        private final OAuth auth;
        private Photoset photoset;
        private User loginUser;
        /**
         * Non-null while a page fetch is in flight; it keeps refreshPagesTo from starting a second
         * fetch, and release cancels it.
         */
        private Request<List<ImageData>> nextPhotosRequest;
        /**
         * Maps a page number to the Request that completes once that page has been appended or its
         * fetch has failed.
         */
        private SparseArray<Request<Boolean>> loadingQueue =
                new SparseArray<>();
        private ImageSource.OnAlbumUpdate listener;
        private AlbumHeader albumHeader;

        private FlickrAlbum(Flickr flickr, OAuth auth, Photoset photoset, User loginUser,
                            AlbumHeader albumHeader) {
            this.flickr = flickr;
            this.auth = auth;
            this.photoset = photoset;
            this.loginUser = loginUser;
            this.albumHeader = albumHeader;
        }

        @Override
        public void setOnAlbumUpdate(ImageSource.OnAlbumUpdate notifier) {
            listener = notifier;
        }

        @Override
        public String getName() {
            return photoset.getTitle();
        }

        public boolean isFinite() {
            return true;
        }

        @Override
        public boolean hasMoreData() {
            // Compares the loaded count with the photoset's total; for example, 46 loaded of 50
            // returns true.
            return availablePhotos.size() < photoset.getPhotoCount();
        }

        @Override
        public Request<Boolean> loadNextPage() {
            // Asks for the position one past the loaded count: with 23 loaded this is position 24,
            // which is page 24 / 23 + 1 = 2; with none loaded it is position 1, which is on page
            // 1.
            return refreshPagesTo(availablePhotos.size() + 1);
        }

        @Override
        public android.os.Bundle extra() {
            return new android.os.Bundle();
        }

        @Override
        public int getCount() {
            // Counts only the photos loaded so far; getImageCount reports the photoset's total.
            return availablePhotos.size();
        }

        /** A photoset's photos: no videos. */
        @Override
        public Request<Integer> getVideoCount() {
            Request<Integer> result = new Request<>();
            result.set(0);
            return result;
        }

        @Override
        public Request<Integer> getImageCount() {
            Request<Integer> result = new Request<>();
            // The total comes from the photoset info, so this Request completes at once without a
            // fetch.
            result.set(photoset.getPhotoCount());
            return result;
        }

        @Override
        public Request<ImageData> getImageAt(int position) {
            final Request<ImageData> future = new Request<>();
            // A position that is already loaded is answered at once.
            if (availablePhotos.size() > position) {
                future.set(availablePhotos.get(position));
            } else {
                final int p = position;
                // Otherwise the Request waits for the page covering the position. The callback
                // passes on an exception or cancellation, or gives the photo. It gives null when
                // the page loaded but ended before the position, as at the end of the photoset.
                refreshPagesTo(position).whenReady(new Request.Callback<Boolean>() {
                    @Override
                    public void done(Request<Boolean> r)
                    {
                        if (r.hasException()) {
                            future.setException(r.getException());
                        } else if (r.isCancelled()) {
                            future.cancel(true);
                        } else if (p < availablePhotos.size()) {
                            ImageData imageData = availablePhotos.get(p);
                            future.set(imageData);
                        } else {
                            future.set(null);
                        }
                    }
                });
            }

            return future;
        }

        Request<Boolean> refreshPagesTo(final int position) {
            Request<Boolean> refreshingPagesRequest;
            // Nothing to fetch: a Request already holding true is returned.
            if (availablePhotos.size() > position) {
                refreshingPagesRequest = new Request<>();
                refreshingPagesRequest.set(true);
                return refreshingPagesRequest;
            }
            final int page = position / PAGE_SIZE + 1;
            // A page that is already queued reuses its pending Request, so repeated calls for the
            // same page share one fetch.
            Request<Boolean> request = loadingQueue.get(page);
            if (request != null) {
                refreshingPagesRequest = request;
            } else {
                // Earlier pages not yet loaded are queued first, so pages are fetched in order.
                if (page > 1) {
                    // For example, with 23 loaded, position 50 is page 3 and recurses to position
                    // 27 (page 2). That call recurses to position 4, which is already loaded and
                    // stops the recursion, so pages 2 and 3 are queued.
                    refreshPagesTo(position - PAGE_SIZE);
                }
                refreshingPagesRequest = new Request<>();
                loadingQueue.put(page, refreshingPagesRequest);
                // Pages queued behind a pending page are loaded one after another by the callback
                if (loadingQueue.get(page - 1) == null && nextPhotosRequest == null) {
                    nextPhotosRequest = getNextPhotos(page);
                    nextPhotosRequest.whenReady(new Request.Callback<List<ImageData>>() {
                        // Holds the page whose fetch just finished; the same callback object is
                        // registered again for the next page, so this value advances with the
                        // chain.
                        int pageRef = page;

                        @Override
                        public void done(Request<List<ImageData>> future) {
                            // Cleared before any chained fetch, so once the chain ends a new
                            // refreshPagesTo call can start another fetch.
                            nextPhotosRequest = null;
                            // After release empties the queue, a late result is dropped instead of
                            // being appended.
                            if (loadingQueue.size() != 0) {
                                Request<Boolean> waitingRequest =
                                        loadingQueue.get(pageRef);
                                // The page is removed before its Request completes, so a later
                                // call for that page either finds it loaded or queues it afresh.
                                loadingQueue.remove(pageRef);

                                if (future.hasException()) {
                                    waitingRequest.setException(future.getException());
                                } else if (future.isCancelled()) {
                                    waitingRequest.cancel(true);
                                } else {
                                    try {
                                        List<ImageData> list = future.get();
                                        // Photos are appended before the waiting Request is
                                        // completed, so callbacks on it can already read the new
                                        // positions.
                                        addToAvailableImages(list);
                                        // If the next page is queued, its fetch starts now; this
                                        // is how queued pages load one after another.
                                        if (loadingQueue.get(pageRef + 1) != null) {
                                            pageRef++;
                                            nextPhotosRequest = getNextPhotos(pageRef);
                                            nextPhotosRequest.whenReady(this);
                                        }
                                        if (waitingRequest != null)
                                            waitingRequest.set(true);
                                    } catch (InterruptedException | ExecutionException e) {
                                        // If reading the finished fetch fails, the waiting Request
                                        // gets false and the error is logged; the chain stops
                                        // here.
                                        if (waitingRequest != null)
                                            waitingRequest.set(false);
                                        Log.e(TAG, "Error retrieving image list", e);
                                    }
                                }
                            }
                        }
                    });
                }
            }

            return refreshingPagesRequest;
        }

        protected void addToAvailableImages(List<ImageData> list) {
            // Appends in arrival order; positions depend on pages arriving in sequence.
            availablePhotos.addAll(list);
        }

        /**
         * Fetches the photoset info again with the album's OAuth object. The photoset field is
         * replaced on the background thread, and the Request is completed there instead of in
         * onPostExecute.
         */
        public Request<Photoset> getPhotoset() {
            final Request<Photoset> photosetRequest = new Request<>();
            final AsyncTask<Void, Void, Void> loadPhotoset =
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            Flickr f = new Flickr(API_KEY, API_SEC);
                            RequestContext.getRequestContext().setOAuth(auth);
                            try {
                                // The field is assigned only when getInfo returns, so after a
                                // failure it keeps its earlier photoset.
                                photoset = f.getPhotosetsInterface().getInfo(albumHeader.albumId);
                                // The Request is set with the photoset on success and with the
                                // exception on failure.
                                photosetRequest.set(photoset);

                            } catch (IOException | FlickrException | JSONException e) {
                                e.printStackTrace();
                                photosetRequest.setException(e);
                            }

                            return null;
                        }
                    };

            loadPhotoset.execute();

            return photosetRequest;
        }

        /**
         * Fetches one page, numbered from 1, of up to PAGE_SIZE photos with the extra fields. It
         * also fetches the photoset owner's profile for the author fields, once per page.
         */
        private Request<List<ImageData>> getNextPhotos(final int pageRef) {
            final Request<List<ImageData>> future = new Request<>();
            AsyncTask<Void, Void, List<ImageData>> loadPagesTask =
                    new AsyncTask<Void, Void, List<ImageData>>() {
                        private Exception exception;

                        @Override
                        protected List<ImageData> doInBackground(Void... voids) {
                            // The album's OAuth object is installed before the calls, so the photo
                            // listing and the profile lookup use the credentials getAlbum built.
                            RequestContext.getRequestContext().setOAuth(auth);
                            List<ImageData> list;
                            try {
                                Photoset photoList =
                                        flickr.getPhotosetsInterface().getPhotos(photoset.getId(),
                                                extras,
                                                0, PAGE_SIZE, pageRef);
                                com.googlecode.flickrjandroid.people.User user =
                                        flickr.getPeopleInterface().getInfo(photoset.getOwner().getId());
                                // Sized to the page actually returned, which can hold fewer than
                                // PAGE_SIZE photos on the last page.
                                list = new ArrayList<>(photoList.getPhotoList().size());
                                for (Photo photo : photoList.getPhotoList()) {
                                    ImageData imageData = buildImageData(photo, user);
                                    list.add(imageData);
                                }
                            } catch (IOException | JSONException | FlickrException e) {
                                e.printStackTrace();
                                // A failed page is passed on as an exception on the Request.
                                exception = e;
                                list = null;
                            }
                            return list;
                        }


                        @Override
                        protected void onPostExecute(List<ImageData> imageData) {
                            // The Request gets either the exception or the built list, never both.
                            if (exception != null) {
                                future.setException(exception);
                            } else {
                                future.set(imageData);
                            }
                        }

                        private ImageData buildImageData(Photo photo,
                                                         com.googlecode.flickrjandroid.people.User user) {
                            // The large URL and the thumbnail URL are the two image addresses kept
                            // for each photo.
                            ImageData imageData = new ImageData(photo.getLargeUrl(), photo.getThumbnailUrl());
                            // The date taken, requested through the extras, becomes the timestamp
                            // in milliseconds since the epoch.
                            imageData.timeInMillis = photo.getDateTaken().getTime();
                            // Title and description are joined with a newline: a title "Beach"
                            // with the description "Sunset" gives "Beach\nSunset", a title alone
                            // gives "Beach\n", and neither gives an empty string.
                            String description = "";
                            if (photo.getTitle() != null) {
                                description = photo.getTitle() + "\n";
                            }
                            if (photo.getDescription() != null) {
                                description = description + photo.getDescription();
                            }
                            imageData.description = description;
                            // Author details come from the owner's profile, so every photo in the
                            // photoset shows the same author.
                            imageData.authorName = user.getUsername();
                            imageData.authorPicture = user.getBuddyIconUrl();
                            imageData.comments = photo.getComments();
                            imageData.likes = photo.getFavorites();
                            // Login fields are filled only if a profile had loaded before getAlbum
                            // built this album.
                            if (loginUser != null) {
                                imageData.loginUsername = loginUser.username;
                                imageData.loginUserId = loginUser.id;
                            }
                            // Coordinates are copied, and hasPosition is set, only when the photo
                            // has geo data.
                            if (photo.getGeoData() != null) {
                                imageData.latitude = photo.getGeoData().getLatitude();
                                imageData.longitude = photo.getGeoData().getLongitude();
                                imageData.hasPosition = true;
                            }
                            return imageData;
                        }
                    };

            loadPagesTask.execute();
            return future;
        }

        @Override
        public void release() {
            // The in-flight fetch is cancelled without interruption, then the loaded photos are
            // cleared and every queued page Request is cancelled.
            if (nextPhotosRequest != null) {
                nextPhotosRequest.cancel(false);
                nextPhotosRequest = null;
            }
            availablePhotos.clear();
            int count = loadingQueue.size();
            for (int i = 0; i < count; ++i) {
                Request<Boolean> request = loadingQueue.valueAt(i);
                if (request != null) {
                    request.cancel(true);
                }
            }
            // Emptying the queue makes any late fetch callback drop its result rather than append
            // to the cleared list.
            loadingQueue.clear();
        }

        @Override
        public void refresh() {
            // Clears everything, reloads the photoset info and reports the new photo count to the
            // listener; photos are fetched again only when positions are requested.
            release();
            final Album album = this;
            getPhotoset().whenReady(new Request.Callback<Photoset>() {
                @Override
                public void done(Request<Photoset> future) {
                    try {
                        // If get throws, the exception is printed and the field keeps whatever
                        // photoset it held, and that photoset's count is reported.
                        photoset = future.get();
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                    if (listener != null)
                        listener.onImageCountChanged(album, photoset.getPhotoCount());
                }
            });
        }
    }

    /**
     * Read lazily from preferences in the same way as the token, and cached once found.
     */
    public String getOauthTokenSecret() {
        if (secret == null) {
            SharedPreferences sharedPref = context.getSharedPreferences(
                    context.getString(R.string.preferences_file_key),
                    Context.MODE_PRIVATE);
            secret = sharedPref.getString(OAUTH_TOKEN_SECRET_KEY, null);
        }
        return secret;
    }

    /**
     * Caches the secret and saves it to preferences; the OAuth token built for each request pairs
     * it with the token.
     */
    public void setTokenSecret(String secret) {
        this.secret = secret;
        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.preferences_file_key),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(OAUTH_TOKEN_SECRET_KEY, secret);
        edit.apply();
    }

    /**
     * The user id whose photosets getAlbums lists and whose profile requestUserProfile fetches;
     * read from preferences on first use.
     */
    public String getOauthUserId() {
        if (userId == null) {
            SharedPreferences sharedPref = context.getSharedPreferences(
                    context.getString(R.string.preferences_file_key),
                    Context.MODE_PRIVATE);
            userId = sharedPref.getString(OAUTH_USER_ID_KEY, null);
        }
        return userId;
    }

    /**
     * Caches the id and saves it to preferences so later sessions can reach the same account.
     */
    public void setOauthUserId(String oauthUserId) {
        this.userId = oauthUserId;
        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.preferences_file_key),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(OAUTH_USER_ID_KEY, oauthUserId);
        edit.apply();
    }
}
