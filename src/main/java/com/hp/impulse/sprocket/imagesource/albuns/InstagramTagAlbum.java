/*
 * Shows Instagram photos filtered by a tag display name and reuses the paging in
 * TagAlbumInterface. Photo list, loading queue and paging cursor live in static fields of
 * Instagram, so these albums share them with the rest of Instagram's album code. getNextPhotos
 * wraps the parent's page request so that only one request per cursor runs at a time. release
 * cancels the requests, page map and flag held in the interface, which every tag album shares.
 */
package com.hp.impulse.sprocket.imagesource.albuns;

import android.content.Context;
import android.util.SparseArray;

import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.Instagram;
import com.hp.impulse.sprocket.imagesource.Request;
import com.hp.impulse.sprocket.imagesource.filters.InstagramTagFilter;
import com.hp.impulse.sprocket.imagesource.instagram.InstagramData;
import com.hp.impulse.sprocket.util.Log;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class InstagramTagAlbum extends Instagram.MyPhotoAlbum implements TagAlbumInterface {
    private static final String TAG = "InstagramTagAlbum";
    private final String mDisplayName;
    private Request<Integer> mCountPromise;
    private boolean mEndReached;
    private ImageLoadChangeListener countListener;

    public InstagramTagAlbum(Context context, String displayName, String token, InstagramData instagram) {
        super(context, token, instagram);
        mDisplayName = displayName;
        // Sets the inherited filter field to a filter for this display name.
        filter = new InstagramTagFilter(mDisplayName);
    }

    @Override
    public Request<Integer> getImageCount(){
        // An unfinished count promise is reused; once it is done or cancelled, a new one starts
        // getInitialImages.
        if(mCountPromise == null
                || mCountPromise.isCancelled()
                || mCountPromise.isDone()) {
            mCountPromise = new Request<>();
            getInitialImages(mCountPromise);
        }

        return mCountPromise;
    }

    @Override
    protected Request<List<ImageData>> getNextPhotos() {
        // The key is the static Instagram cursor, and the first page, which has no cursor, uses
        // "null".
        String requestKey = (Instagram.nextPagingCursor == null) ? "null" : Instagram.nextPagingCursor;
        Request<List<ImageData>> request = NEXT_PAGE_REQUEST_MAP.get(requestKey);
        // A new parent request is made only when none is pending for this cursor. Requests that
        // are done, failed or cancelled are replaced in the map.
        if(!isRequestInProgress(request)) {
            request = super.getNextPhotos();
            NEXT_PAGE_REQUEST_MAP.put(requestKey, request);
        }
        return request;
    }

    @Override
    public Request<Boolean> loadNextPage() {
        // The page number comes from the shared Instagram list. For example, 23 photos gives page
        // 2.
        return (Request<Boolean>) getNextTagImages((Instagram.availablePhotos.size() / PAGE_SIZE) + 1, this);

    }

    @Override
    public boolean hasMoreData() {
        return !mEndReached && CAN_LOAD_NEXT_PAGES_FLAG.get();
    }

    @Override
    public void release() {
        // Resets the shared interface state for every tag album as well as this one.
        super.release();
        mEndReached = false;
        if (mCountPromise != null) {
            mCountPromise.cancel(true);
        }
        for (Request request: REQUEST_LIST) {
            if (!request.isDone() || request.isCancelled()) {
                request.cancel(true);
            }
        }
        REQUEST_LIST.clear();
        for (Request<List<ImageData>> request: NEXT_PAGE_REQUEST_MAP.values()) {
            if (!request.isDone() || request.isCancelled()) {
                request.cancel(true);
            }
        }
        NEXT_PAGE_REQUEST_MAP.clear();
        CAN_LOAD_NEXT_PAGES_FLAG.set(false);
    }

    @Override
    protected Request<Boolean> refreshPagesTo(final int targetPage) {
        // Fewer than 23 photos means no full page yet, so an already cancelled request is returned
        // and nothing is refreshed.
        final int currentlyLoadedPages = Instagram.availablePhotos.size() / PAGE_SIZE;

        if (currentlyLoadedPages == 0) {
            final Request<Boolean> readyFuture = new Request<>();
            readyFuture.cancel(true);
            return readyFuture;
        }

        return super.refreshPagesTo(targetPage);
    }

    @Override
    public String getName() {
        return mDisplayName;
    }

    @Override
    public void setCountChangeListener(ImageLoadChangeListener listener) {
        countListener = listener;
    }

    @Override
    public ImageLoadChangeListener getCountChangeListener() {
        return countListener;
    }

    @Override
    public List<ImageData> getAvailablePhotos() {
        // Returns the static list on Instagram, so the photos the interface loaders add end up
        // there.
        return Instagram.availablePhotos;
    }

    @Override
    public Request<Integer> getCountPromise() {
        return mCountPromise;
    }

    @Override
    public void setCountPromise(Request<Integer> promise) {
        mCountPromise = null;
    }

    @Override
    public SparseArray<Request<Boolean>> getLoadingQueue() {
        // The loading queue is static on Instagram, so page indexes are deduplicated across
        // Instagram albums.
        return Instagram.loadingQueue;
    }

    @Override
    public Request<List<ImageData>> newNextPhotosRequest() {
        return getNextPhotos();
    }

    @Override
    public ImageSource.OnAlbumUpdate getListener() {
        return listener;
    }

    @Override
    public String getNextPageToken() {
        // A null cursor is what the interface loaders treat as the end of the data.
        return Instagram.nextPagingCursor;
    }

    @Override
    public boolean getEndReached() {
        return mEndReached;
    }

    @Override
    public void setEndReached(boolean endReached) {
        mEndReached = true;
    }

    @Override
    public Request<ImageData> getImageAt(final int position) {
        Request<ImageData> future = super.getImageAt(position);
        // Every image that resolves is marked as tagged, and failures are only logged.
        future.whenReady(imageDataRequest -> {
            ImageData imageData = null;
            try {
                imageData = imageDataRequest.get();
            } catch (InterruptedException | ExecutionException e) {
                Log.e(TAG, "Error getting image at position.", imageDataRequest.getException());
            }
            if (imageData != null) imageData.setIsTagged(true);
        });
        return future;
    }

    @Override
    public ImageSource.Album getAlbum() {
        return this;
    }
}
