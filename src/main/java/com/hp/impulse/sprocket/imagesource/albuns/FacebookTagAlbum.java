/*
 * Loads a Facebook photo album filtered to one tag and hands its pages to the shared loaders in
 * TagAlbumInterface. It reads the Graph API photos of either the user's uploads or a given album.
 * Each page is cut down by FacebookNetworkHelper.filterData, and the paging cursor moves forward
 * in currentAfter. getImageCount, loadNextPage and refreshPagesTo start the interface defaults,
 * which call back into getNextPhotos through newNextPhotosRequest. release cancels and clears the
 * request list, page map and flag that every tag album shares.
 */
package com.hp.impulse.sprocket.imagesource.albuns;

import android.os.Bundle;
import android.util.SparseArray;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.hp.impulse.sprocket.imagesource.AlbumHeader;
import com.hp.impulse.sprocket.imagesource.Facebook;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.Request;
import com.hp.impulse.sprocket.model.network.FacebookPhotosResponse;
import com.hp.impulse.sprocket.network.tagtoprinter.FacebookNetworkHelper;
import com.hp.impulse.sprocket.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class FacebookTagAlbum extends Facebook.FacebookAlbum implements TagAlbumInterface {
    private static final String TAG = "FacebookTagAlbum";
    private final String rawTag;
    private Request<Integer> mCountPromise;
    private boolean mEndReached;
    private final String albumId;
    private ImageLoadChangeListener countListener;


    /**
     * The parent sees a header built from the tag, so getName and the header show the tag. Only
     * the albumId of the passed header is kept, and it chooses which Graph path getNextPhotos
     * queries.
     */
    public FacebookTagAlbum(final AlbumHeader albumHeader, String rawTag, Facebook facebook) {
        super(new AlbumHeader(rawTag,
                null, null, true, 0), facebook);
        this.rawTag = rawTag;
        this.albumId = albumHeader.albumId;
    }

    @Override
    public Request<Integer> getImageCount() {
        // An unfinished count promise is reused, so repeated calls share one load. After it
        // resolves or is cancelled, a new promise is made, and getInitialImages resolves it at
        // once if photos are already held.
        if (mCountPromise == null
                || mCountPromise.isCancelled()
                || mCountPromise.isDone()) {
            mCountPromise = new Request<>();
            getInitialImages(mCountPromise);
        }
        return mCountPromise;
    }

    @Override
    protected Request<List<ImageData>> getNextPhotos() {
        // The first page has no cursor, so it is keyed as "null". For example, the first call uses
        // key "null", and once a response with cursor X arrives, the next call uses key X.
        String requestKey = (currentAfter == null) ? "null" : currentAfter;
        Request<List<ImageData>> request = NEXT_PAGE_REQUEST_MAP.get(requestKey);
        // A second call for the same cursor while a request is pending gets that same request
        // back, so the page is not fetched twice.
        if (isRequestInProgress(request)) {
            return request;
        }
        final Request<List<ImageData>> future = new Request<>();
        NEXT_PAGE_REQUEST_MAP.put(requestKey, future);
        String photoDataUrl;
        // With no albumId the user's uploaded photos are read; otherwise the album's photos path
        // is built from its id.
        if (albumId == null)
            photoDataUrl = "/me/photos/uploaded";
        else
            photoDataUrl = String.format("/%s/photos", albumId);

        GraphRequest graphRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(),
                photoDataUrl,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        try {
                            final String rawResponse = graphResponse.getRawResponse();
                            FacebookPhotosResponse photosResponse = new Gson().fromJson(rawResponse, FacebookPhotosResponse.class);
                            // Filtering by the user and tag can leave a page smaller than the
                            // Graph page, or empty. That is why the interface loaders keep asking
                            // for more pages until one is filled.
                            List<ImageData> filteredPhotos = new ArrayList<>(FacebookNetworkHelper.filterData(photosResponse.getData(), source.getUser(), rawTag));
                            // A response without a paging object sets the cursor to null, and the
                            // loaders read that through getNextPageToken as the end of the data.
                            currentAfter = photosResponse.getPaging() != null
                                    ? photosResponse.getPaging().getCursors().getAfter() : null;
                            future.set(filteredPhotos);
                        } catch (Exception e) {
                            // Parse failures and missing data reach the caller as an exception on
                            // the future, not as a thrown error.
                            future.setException(e);
                        }
                    }
                });
        Bundle queryParams = new Bundle();
        queryParams.putString("fields", "id," +
                "link," +
                "height," +
                "width," +
                "images," +
                "name," +
                "position," +
                "created_time," +
                "place," +
                "from{name,picture}," +
                "likes.summary(true)," +
                "comments.summary(true)");
        // Asks Graph to return dates as Unix timestamps.
        queryParams.putString("date_format", "U");
        // The cursor is read when the request is built; on the first page it is null.
        queryParams.putString("after", currentAfter);
        graphRequest.setVersion("v3.3");
        graphRequest.setParameters(queryParams);
        // The request runs asynchronously, so the future comes back still pending and is completed
        // in the callback.
        graphRequest.executeAsync();
        return future;
    }

    @Override
    public void release() {
        super.release();
        // Clearing the end flag lets the next getImageCount start loading from scratch.
        mEndReached = false;
        if (mCountPromise != null) {
            mCountPromise.cancel(true);
        }
        // The list, the map and the flag are static interface fields, so this cancels and resets
        // them for every tag album, not only this one.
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
    public void refresh() {
        // Refreshing only drops state; the next getImageCount or loadNextPage reloads.
        release();
    }

    @Override
    public Request<Boolean> loadNextPage() {
        // The next page number comes from the photos held. For example, 46 photos gives 46 / 23 +
        // 1 = 3.
        return (Request<Boolean>) getNextTagImages((availablePhotos.size() / PAGE_SIZE) + 1, this);
    }

    @Override
    public boolean hasMoreData() {
        // The shared flag is set only after getRestOfPageImages has gathered a full page of 23
        // photos.
        return !mEndReached && CAN_LOAD_NEXT_PAGES_FLAG.get();
    }

    @Override
    public String getName() {
        return rawTag;
    }

    @Override
    protected Request<Boolean> refreshPagesTo(final int targetPage) {
        // With fewer than PAGE_SIZE photos there is no full page to refresh. For example, 22
        // photos gives 0 pages, and a request that is already cancelled is returned.
        final int currentlyLoadedPages = availablePhotos.size() / PAGE_SIZE;

        if(currentlyLoadedPages == 0) {
            Request<Boolean> readyFuture = new Request<Boolean>();
            readyFuture.cancel(true);
            return readyFuture;
        }

        return super.refreshPagesTo(targetPage);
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
        return availablePhotos;
    }

    @Override
    public Request<Integer> getCountPromise() {
        return mCountPromise;
    }

    @Override
    public void setCountPromise(Request<Integer> promise) {
        mCountPromise = promise;
    }

    @Override
    public SparseArray<Request<Boolean>> getLoadingQueue() {
        return loadingQueue;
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
        return currentAfter;
    }

    @Override
    public boolean getEndReached() {
        return mEndReached;
    }

    @Override
    public void setEndReached(boolean endReached) {
        mEndReached = endReached;
    }

    @Override
    public Request<ImageData> getImageAt(final int position) {
        // Every image that resolves is marked as tagged. A failure is only logged and leaves
        // nothing to mark.
        Request<ImageData> future = super.getImageAt(position);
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
        // Returns itself so the interface defaults can pass this album to listeners.
        return this;
    }
}
