/*
 * Pages through an Instagram account's media via InstagramNetworkHelper, keeping the token and the
 * user id and name in StoreUtil. refreshPagesTo is the way in. It answers at once when enough
 * photos are loaded. It reuses a pending request for the same page. Otherwise it queues a new
 * request behind the highest pending one. loadUntil then calls getNextPhotos again and again,
 * appending each page to availablePhotos and telling the listener. It stops when the target page
 * is filled or the cursor runs out. clearData, logout, release and refresh all reset that static
 * progress.
 */
package com.hp.impulse.sprocket.imagesource;

import android.content.Context;
import android.util.SparseArray;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.imagesource.albuns.InstagramTagAlbum;
import com.hp.impulse.sprocket.imagesource.filters.InstagramTagFilter;
import com.hp.impulse.sprocket.imagesource.instagram.InstagramData;
import com.hp.impulse.sprocket.imagesource.standin.SignInStandIn;
import com.hp.impulse.sprocket.model.network.ChildrenData;
import com.hp.impulse.sprocket.model.network.InstagramMedia;
import com.hp.impulse.sprocket.model.network.InstagramMediaResponse;
import com.hp.impulse.sprocket.network.tagtoprinter.InstagramNetworkHelper;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StoreUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import com.hp.impulse.sprocket.util.GeoArea;

import java.util.ArrayList;
import java.util.Date;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's Instagram posts as an image source: one album of the account's media, read page by
 * page from the graph API with the access token that Instagram sign-in stored. The loaded photos,
 * the paging cursor and the page requests are kept statically, shared by the source's albums
 * (InstagramTagAlbum reads them), until clearData().
 */
public class Instagram implements ImageSource {
    private static final String TAG = "Instagram";
    static final String TOKEN_KEY = "INSTAGRAM_ACCESS_TOKEN";
    static final String USER_ID_KEY = "INSTAGRAM_USER_ID";
    static final String USER_NAME_KEY = "INSTAGRAM_USER_NAME";

    /**
     * A synchronized list, so appends from network callbacks and reads elsewhere don't interleave.
     * Iterating still needs a lock on the list itself, as getVideoCount takes.
     */
    public static final List<ImageData> availablePhotos = Collections.synchronizedList(new ArrayList<>());
    /**
     * Cursor for the next graph API page. It is null both before the first page and after the
     * last, and endReached tells the two apart.
     */
    public static String nextPagingCursor;
    /**
     * Pending loads keyed by 1-based target page. SparseArray keeps its keys sorted, so
     * valueAt(size() - 1) is the request for the highest pending page.
     */
    public static final SparseArray<Request<Boolean>> loadingQueue = new SparseArray<>();
    private static boolean endReached;

    private final Context context;
    private final int id;
    private MyPhotoAlbum album;

    public Instagram(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    /** Forgets every loaded photo and the paging state, so the posts are read again from the start. */
    public static void clearData() {
        availablePhotos.clear();
        nextPagingCursor = null;
        endReached = false;
        // Cancelled requests are skipped by the isCancelled checks in refreshPagesTo and
        // loadUntil. A page that answers after a clear is therefore not added to the emptied list.
        for (int i = 0; i < loadingQueue.size(); i++) {
            Request<Boolean> request = loadingQueue.valueAt(i);
            if (request != null) {
                request.cancel(true);
            }
        }
        loadingQueue.clear();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return context.getString(R.string.instagram);
    }

    @Override
    public User getUser() {
        InstagramData data = getInstagramData();
        // The user name fills both of User's name fields.
        return data == null ? null : new User(data.username, data.username, null, data.id);
    }

    private InstagramData getInstagramData() {
        // The user counts as known only when an id was stored; the name may still be null.
        String userId = StoreUtil.getValue(USER_ID_KEY, null, context);
        if (userId == null) {
            return null;
        }
        return new InstagramData(userId, StoreUtil.getValue(USER_NAME_KEY, null, context), 0);
    }

    @Override
    public int getFragmentId() {
        return R.id.id_instagram_root;
    }

    @Override
    public boolean needsLogin() {
        return true;
    }

    /** Instagram sign-in is not part of this build: its stand-in completes with no token. */
    @Override
    public LoginFragment createLoginFragment() {
        return new SignInStandIn();
    }

    @Override
    public boolean isLoggedIn() {
        return getToken() != null;
    }

    @Override
    public void logout() {
        StoreUtil.remove(TOKEN_KEY, context);
        StoreUtil.remove(USER_ID_KEY, context);
        StoreUtil.remove(USER_NAME_KEY, context);
        // Dropping the album makes the next getAlbum build one with the token and user current
        // then.
        album = null;
        clearData();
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
        if (token == null) {
            StoreUtil.remove(TOKEN_KEY, context);
        } else {
            StoreUtil.savePair(TOKEN_KEY, token, context);
        }
    }

    @Override
    public Request<List<AlbumHeader>> getAlbums() {
        Request<List<AlbumHeader>> request = new Request<>();
        List<AlbumHeader> headers = new ArrayList<>();
        // The single header shows the first loaded photo as thumbnail and the loaded count as
        // size. Before any page has loaded, that is no thumbnail and 0.
        String thumbnail = availablePhotos.isEmpty() ? null : availablePhotos.get(0).getImageUri();
        headers.add(new AlbumHeader(getName(), thumbnail, null, false, availablePhotos.size()));
        request.set(headers);
        return request;
    }

    @Override
    public Request<Album> getAlbum(AlbumHeader header) {
        Request<Album> request = new Request<>();
        // Created once and then reused, with the token read at creation; logout sets it back to
        // null.
        if (album == null) {
            album = new MyPhotoAlbum(context, getToken(), getInstagramData());
        }
        request.set(album);
        return request;
    }

    /** A payoff card of the user's photos taken on the day of the given time, among the newest limit. */
    public ImageSourceItem createDateItem(String name, Date day, int limit) {
        // The limit bounds the album positions FilteredSourceItem asks for. Each position past the
        // loaded photos makes getImageAt page in more posts.
        return new FilteredSourceItem(this, name, FilteredSourceItem.takenOn(day), limit);
    }

    /** A payoff card of the user's photos taken in the area, among the newest limit of them. */
    public ImageSourceItem createAreaItem(String name, GeoArea area, int limit) {
        return new FilteredSourceItem(this, name, FilteredSourceItem.takenIn(area), limit);
    }

    @Override
    public Request<Album> searchTag(String tag, AlbumHeader earlierHeaderResult) {
        Request<Album> request = new Request<>();
        // A new tag album is built on every search; nothing is cached here.
        request.set(new InstagramTagAlbum(context, tag, getToken(), getInstagramData()));
        return request;
    }

    @Override
    public void onLeave() {
    }

    @Override
    public int getGalleryIcon() {
        return R.drawable.instagram;
    }

    @Override
    public int getHamburgerIcon() {
        return R.drawable.instagram;
    }

    @Override
    public int getSourcesMenuIcon() {
        return R.drawable.instagram;
    }

    /**
     * The account's posts, PAGE_SIZE to a page. A page is one graph API call (a carousel post
     * gives one photo per child); a filter, when set, keeps only the matching photos of each call.
     */
    public static class MyPhotoAlbum implements Album {
        /**
         * Used only to turn positions into target pages. Position p needs page p / 23 + 1, so
         * position 50 needs page 3. That page counts as filled once 69 photos are loaded, however
         * many each call returned.
         */
        private static final int PAGE_SIZE = 23;

        protected final Context context;
        protected final String token;
        protected final InstagramData instagram;
        protected InstagramTagFilter filter;
        protected ImageSource.OnAlbumUpdate listener;
        private final InstagramNetworkHelper networkHelper = new InstagramNetworkHelper();
        /**
         * The page call in flight, kept so release can cancel it.
         */
        private Request<List<ImageData>> nextPhotosRequest;

        public MyPhotoAlbum(Context context, String token, InstagramData instagram) {
            this.context = context;
            this.token = token;
            this.instagram = instagram;
        }

        /** How many posts are loaded so far. */
        public static int getTotalCount() {
            return availablePhotos.size();
        }

        @Override
        public void release() {
            if (nextPhotosRequest != null) {
                nextPhotosRequest.cancel(true);
                nextPhotosRequest = null;
            }
            // Clears the static state shared by every album of the source, not only this album's.
            clearData();
        }

        @Override
        public android.os.Bundle extra() {
            return new android.os.Bundle();
        }

        @Override
        public String getName() {
            // Falls back to the fixed name when no user or user name is known.
            return instagram != null && instagram.username != null ? instagram.username : "Instagram";
        }

        @Override
        public int getCount() {
            return availablePhotos.size();
        }

        @Override
        public Request<Integer> getImageCount() {
            Request<Integer> count = new Request<>();
            // Answers at once once any photo is loaded or the posts have ended. Otherwise it loads
            // the first page, then reports the count, so an account with no posts gives 0 after
            // one call.
            if (!availablePhotos.isEmpty() || endReached) {
                count.set(availablePhotos.size());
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
            // Counts only the photos already loaded and never starts a load.
            Request<Integer> count = new Request<>();
            int videos = 0;
            synchronized (availablePhotos) {
                for (ImageData imageData : availablePhotos) {
                    if (imageData.isVideoDisplay()) {
                        videos++;
                    }
                }
            }
            count.set(videos);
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
            // Integer division picks the page after the last full one. With 30 photos loaded, 30 /
            // 23 + 1 = 2, so loading goes on until at least 46 photos are there.
            return refreshPagesTo(availablePhotos.size() / PAGE_SIZE + 1);
        }

        @Override
        public Request<ImageData> getImageAt(int position) {
            final Request<ImageData> future = new Request<>();
            // Loaded positions answer at once, and others first load up to their page. If the
            // position is still out of range after the load, as past the last post or when
            // negative (-1 / 23 + 1 = page 1), the future ends with setNoData.
            if (position >= 0 && position < availablePhotos.size()) {
                future.set(availablePhotos.get(position));
                return future;
            }
            refreshPagesTo(position / PAGE_SIZE + 1).whenReady(r -> {
                if (r.hasException()) {
                    future.setException(r.getException());
                } else if (r.isCancelled()) {
                    future.cancel(true);
                } else if (position >= 0 && position < availablePhotos.size()) {
                    future.set(availablePhotos.get(position));
                } else {
                    future.setNoData();
                }
            });
            return future;
        }

        @Override
        public void refresh() {
            // After release, the listener sees a count of 0. The next getImageAt or getImageCount
            // then loads again from the first page.
            release();
            if (listener != null) {
                listener.onImageCountChanged(this, 0);
            }
        }

        /**
         * Loads pages until targetPage (1-based) is filled or the posts end; one request per page
         * is queued in loadingQueue.
         */
        protected Request<Boolean> refreshPagesTo(final int targetPage) {
            if (availablePhotos.size() >= targetPage * PAGE_SIZE || endReached) {
                Request<Boolean> ready = new Request<>();
                ready.set(true);
                return ready;
            }
            // A second caller for the same page shares the pending request instead of starting
            // another.
            Request<Boolean> queued = loadingQueue.get(targetPage);
            if (queued != null) {
                return queued;
            }
            final Request<Boolean> future = new Request<>();
            // Loads run one after another, because getNextPhotos reads and then moves the shared
            // cursor. Two calls at once would ask for the same page. The new request waits on the
            // highest pending page, which is not always the one started last.
            final Request<Boolean> running = loadingQueue.size() > 0
                    ? loadingQueue.valueAt(loadingQueue.size() - 1) : null;
            loadingQueue.put(targetPage, future);
            if (running == null) {
                loadUntil(targetPage, future);
                return future;
            }
            running.whenReady(r -> {
                if (future.isCancelled()) {
                    return;
                }
                // Checks again once the earlier load has ended, whether it succeeded or failed. If
                // that load already filled this page, this request completes with no network call.
                // A waiting page 2 simply completes after page 3 brought 69 photos.
                if (availablePhotos.size() >= targetPage * PAGE_SIZE || endReached) {
                    loadingQueue.remove(targetPage);
                    future.set(true);
                } else {
                    loadUntil(targetPage, future);
                }
            });
            return future;
        }

        private void loadUntil(final int targetPage, final Request<Boolean> future) {
            // Replaced on every round, so release cancels whichever call is in flight.
            nextPhotosRequest = getNextPhotos();
            nextPhotosRequest.whenReady(r -> {
                if (r.isCancelled() || future.isCancelled()) {
                    return;
                }
                // A failed call removes the page from the queue, so a later call can try it again,
                // and fails the waiting request. Photos from earlier rounds stay loaded.
                if (r.hasException()) {
                    loadingQueue.remove(targetPage);
                    future.setException(r.getException());
                    return;
                }
                try {
                    List<ImageData> photos = r.get();
                    if (photos != null) {
                        // Appended in arrival order, so a position keeps the same photo as more
                        // pages arrive.
                        availablePhotos.addAll(photos);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error reading Instagram page", e);
                }
                if (listener != null) {
                    listener.onImageCountChanged(this, availablePhotos.size());
                }
                // Repeats through callbacks, one call per round, until the count reaches
                // targetPage * PAGE_SIZE or the posts end. For target page 2 with 20 photos per
                // call, the count goes 20, 40, 60, so it takes three calls.
                if (availablePhotos.size() < targetPage * PAGE_SIZE && !endReached) {
                    loadUntil(targetPage, future);
                } else {
                    loadingQueue.remove(targetPage);
                    future.set(true);
                }
            });
        }

        /** One graph API call from the current cursor; the cursor moves on (null: last page). */
        protected Request<List<ImageData>> getNextPhotos() {
            final Request<List<ImageData>> future = new Request<>();
            // Without a token the future fails at once, so loadUntil removes the page and passes
            // the error on.
            if (token == null) {
                future.setException(new IllegalStateException("not signed in to Instagram"));
                return future;
            }
            networkHelper.executeRequest(token, nextPagingCursor, InstagramNetworkHelper.Type.Photos,
                    new Callback<InstagramMediaResponse>() {
                        @Override
                        public void onResponse(Call<InstagramMediaResponse> call, Response<InstagramMediaResponse> response) {
                            if (future.isCancelled()) {
                                return;
                            }
                            InstagramMediaResponse body = response.body();
                            if (!response.isSuccessful() || body == null) {
                                future.setException(new IllegalStateException("Instagram answered " + response.code()));
                                return;
                            }
                            // There is a next cursor only when the response has both a next link
                            // and an after cursor. In every other case the cursor becomes null,
                            // which marks the end.
                            String after = body.getPaginationCursor() != null && body.getPaginationCursor().getNext() != null
                                    && body.getPaginationCursor().getPaginationDirection() != null
                                    ? body.getPaginationCursor().getPaginationDirection().getAfter() : null;
                            // The cursor and the end flag are updated before the photos are handed
                            // back, so loadUntil's end check sees this call's outcome.
                            nextPagingCursor = after;
                            endReached = after == null;
                            List<ImageData> photos = toImageData(body.getData());
                            // The filter runs after the cursor has moved. A page whose photos are
                            // all filtered out adds nothing, and loadUntil keeps asking while
                            // posts remain.
                            future.set(filter == null ? photos : filter.filter(photos));
                        }

                        @Override
                        public void onFailure(Call<InstagramMediaResponse> call, Throwable t) {
                            // A Throwable that is not an Exception is wrapped, so the request
                            // always carries an Exception.
                            future.setException(t instanceof Exception ? (Exception) t : new Exception(t));
                        }
                    });
            return future;
        }

        private static List<ImageData> toImageData(List<InstagramMedia> media) {
            List<ImageData> photos = new ArrayList<>();
            if (media == null) {
                return photos;
            }
            for (InstagramMedia item : media) {
                long time = parseTime(item.getTimestamp());
                // A post with children adds one entry per child, each carrying the parent's
                // caption and time. Any other post adds a single entry.
                if (item.getChildren() != null && item.getChildren().getChildrenData() != null) {
                    for (ChildrenData child : item.getChildren().getChildrenData()) {
                        photos.add(toImageData(child.getMediaUrl(), child.getMedidType(), item.getCaption(), time));
                    }
                } else {
                    photos.add(toImageData(item.getMediaUrl(), item.getMediaType(), item.getCaption(), time));
                }
            }
            return photos;
        }

        private static ImageData toImageData(String url, String type, String caption, long time) {
            // 2: ImageSourceFactory.INSTAGRAM
            ImageData imageData = "VIDEO".equals(type)
                    ? ImageData.createVideoImageData(url, 2)
                    : new ImageData(url, 2);
            imageData.setCaption(caption);
            imageData.setTimeInMillis(time);
            return imageData;
        }

        private static long parseTime(String timestamp) {
            if (timestamp == null) {
                return 0;
            }
            try {
                // The pattern's Z takes offsets such as +0000. A fresh SimpleDateFormat is made
                // per call, because that class is not thread-safe. A missing or unparsable
                // timestamp gives 0, the epoch, so a takenOn filter keeps such photos only for the
                // epoch's day.
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(timestamp).getTime();
            } catch (ParseException e) {
                return 0;
            }
        }
    }
}
