/*
 * Shared paging logic for tag albums, whose pages arrive filtered and can come back short or
 * empty. getInitialImages loads until a count can be reported, getRestOfPageImages keeps fetching
 * until a first page of PAGE_SIZE photos is held, and getNextTagImages fills pages up to a given
 * index. Every loader gets its fetch from newNextPhotosRequest and records it in REQUEST_LIST so
 * release can cancel it. It then appends the results to getAvailablePhotos, notifies both
 * listeners, and treats a null getNextPageToken as the end. The fields are implicitly static, so
 * all implementations share them.
 */
package com.hp.impulse.sprocket.imagesource.albuns;

import android.util.SparseArray;

import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({"unchecked", "rawtypes"})
public interface TagAlbumInterface {
    // Pages are counted as photos held divided by 23.
    int PAGE_SIZE = 23;

    // Holds every fetch the loaders start, so release can cancel them.
    List<Request> REQUEST_LIST = new ArrayList<>();
    // Set once a full page has been gathered and cleared by release; implementations use it in
    // hasMoreData.
    AtomicBoolean CAN_LOAD_NEXT_PAGES_FLAG = new AtomicBoolean(false);
    // Maps a paging cursor to its pending page request, with the first page under "null".
    HashMap<String, Request<List<ImageData>>> NEXT_PAGE_REQUEST_MAP = new HashMap<>();

    interface ImageLoadChangeListener {
        void onCountChanged(int count);
        void onLoadFinished(int count);
    }

    // Each call makes one fetch. On success it recurses while fewer than PAGE_SIZE photos are held
    // and a cursor remains.
    default void getRestOfPageImages(final Request<Integer> promise, final ImageSource.Album album) {
        final Request request = newNextPhotosRequest();
        REQUEST_LIST.add(request);

        request.whenReady(finished -> {
            // A fetch cancelled by release does nothing.
            if (request.isCancelled()) return;
            final Request<List<ImageData>> nextPhotos = finished;
            if (promise.isCancelled()) return;
            try {
                List<ImageData> photos = nextPhotos.get();
                getAvailablePhotos().addAll(photos);
                int availablePhotos = getAvailablePhotos().size();
                getListener().onImageCountChanged(album, availablePhotos);
                getCountChangeListener().onCountChanged(availablePhotos);
                // Resolve the count early once a first batch of photos is available
                if(!promise.isDone() && availablePhotos >= 6) {
                    promise.set(availablePhotos);
                }

                if (photos.size() > 0) {
                    getListener().onImageCountChanged(album, availablePhotos);
                }

                // A null token ends loading, reports the final count and resolves the promise if
                // nothing has yet.
                if (getNextPageToken() == null) {
                    setEndReached(true);
                    getCountChangeListener().onLoadFinished(getAvailablePhotos().size());
                    if(!promise.isDone()) {
                        promise.set(availablePhotos);
                    }
                }  else if (availablePhotos < PAGE_SIZE && !getEndReached()) {
                    // For example, 10 photos held and a cursor present leads to one more fetch,
                    // repeated until 23 are held or the token runs out.
                    getRestOfPageImages(promise, album);
                }
                if(availablePhotos >= PAGE_SIZE) {
                    CAN_LOAD_NEXT_PAGES_FLAG.set(true);
                }
            } catch (Exception e) {
                // Any failure, including one from a listener, is reported on the promise.
                promise.setException(e);
            }
        });
    }

    // The index is a 1-based page number, and the target is PAGE_SIZE * index photos. A call for
    // an index already in the loading queue returns the request stored there.
    default Request<Boolean> getNextTagImages(final int index, final ImageSource.Album album) {
        final Request<Boolean> future = new Request<>();
        if (getLoadingQueue().get(index) != null) {
            return getLoadingQueue().get(index);
        }
        getLoadingQueue().put(index, future);

        final Request nextPhotos = newNextPhotosRequest();
        REQUEST_LIST.add(nextPhotos);
        nextPhotos.whenReady(new Request.Callback<List<ImageData>>() {
            @Override
            public void done(Request<List<ImageData>> request) {
                if (nextPhotos.isCancelled()) return;
                try {
                    final Request<List<ImageData>> nextPhotos = request;
                    List<ImageData> photos = nextPhotos.get();
                    getAvailablePhotos().addAll(photos);
                    getListener().onImageCountChanged(album, getAvailablePhotos().size());

                    if (getNextPageToken() == null) {
                        setEndReached(true);
                        getCountChangeListener().onLoadFinished(getAvailablePhotos().size());
                    }

                    // For example, index 3 needs 69 photos. With 50 held and hasMoreData true,
                    // another fetch is made and this same callback is attached again, so it loops
                    // until 69 are held or no more data can come.
                    boolean hasAllImagesToFillPage = getAvailablePhotos().size() >= PAGE_SIZE * index;
                    boolean canLoadMoreImages = !hasAllImagesToFillPage && album.hasMoreData();
                    if (!hasAllImagesToFillPage && canLoadMoreImages) {
                        Request<List<ImageData>> future1 = newNextPhotosRequest();
                        REQUEST_LIST.add(future1);
                        future1.whenReady(this);
                    } else {
                        // Resolves the page and frees its slot so a later call for the same index
                        // can load again.
                        future.set(true);
                        getLoadingQueue().remove(index);
                    }
                } catch (Exception e) {
                    // Frees the slot on failure too, so the index is not stuck returning a failed
                    // request.
                    getLoadingQueue().remove(index);
                    future.setException(e);
                }
            }
        });
        return future;
    }

    default void getInitialImages(Request<Integer> promise) {
        // If photos are already held or the end was reached, the current size is reported at once
        // without fetching.
        if (!(getAvailablePhotos().size() == 0 && !getEndReached())) {
            promise.set(getAvailablePhotos().size());
            return;
        }

        final Request<List<ImageData>> nextPhotos = newNextPhotosRequest();
        REQUEST_LIST.add(nextPhotos);
        nextPhotos.whenReady(future -> {
            if (nextPhotos.isCancelled()) return;
            final Request<List<ImageData>> nextPhotos1 = future;
            if (promise.isCancelled()) return;
            try {
                List<ImageData> albumPhotos = nextPhotos1.get();
                getAvailablePhotos().addAll(albumPhotos);
                int availablePhotos = getAvailablePhotos().size();
                getListener().onImageCountChanged(getAlbum(), availablePhotos);
                getCountChangeListener().onCountChanged(availablePhotos);
                if (availablePhotos > 0) {
                    if(availablePhotos >= 6) {
                        // At 6 or more photos, the promise from getCountPromise is resolved and
                        // then null is passed to setCountPromise.
                        getCountPromise().set(availablePhotos);
                        setCountPromise(null);
                    }
                    if (getNextPageToken() == null) {
                        setEndReached(true);
                        getCountChangeListener().onLoadFinished(availablePhotos);
                        if(!promise.isDone()) {
                            promise.set(availablePhotos);
                        }
                    } else if (availablePhotos < PAGE_SIZE && !getEndReached()) {
                        // A first page that is not full is topped up by getRestOfPageImages, which
                        // reports on the same promise.
                        getRestOfPageImages(promise, getAlbum());
                    }
                } else {
                    if (getNextPageToken() == null) {
                        setEndReached(true);
                        getCountChangeListener().onLoadFinished(getAvailablePhotos().size());
                        if(!promise.isDone()) {
                            promise.set(getAvailablePhotos().size());
                        }
                    } else {
                        // An empty filtered page with a cursor remaining starts another initial
                        // fetch, so empty pages are skipped until photos appear or the cursor runs
                        // out.
                        getInitialImages(promise);
                    }
                }
            } catch (InterruptedException | ExecutionException e) {
                getCountPromise().setException(e);
            }
        });
    }

    // A request counts as in progress only if it exists, has no exception, is not cancelled and is
    // not done. Any other request may be replaced.
    default boolean isRequestInProgress(Request requestForToken) {
        return requestForToken != null && !requestForToken.hasException() && !requestForToken.isCancelled()
                && !requestForToken.isDone();
    }

    void setCountChangeListener(ImageLoadChangeListener listener);

    ImageLoadChangeListener getCountChangeListener();

    List<ImageData> getAvailablePhotos();

    Request<Integer> getCountPromise();

    void setCountPromise(Request<Integer> promise);

    SparseArray<Request<Boolean>> getLoadingQueue();

    Request<List<ImageData>> newNextPhotosRequest();

    ImageSource.OnAlbumUpdate getListener();

    String getNextPageToken();

    boolean getEndReached();

    void setEndReached(boolean endReached);

    ImageSource.Album getAlbum();
}
