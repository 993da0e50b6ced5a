/*
 * Presents one Google album, or a category-filter album, as a lazily paged list of images.
 * getImageAt returns positions already held in imageDataList at once. For any other position it
 * stores a pending Request in requestHashMap and starts at most one page fetch, guarded by
 * loadingGetImageAt. getNextPhotos refreshes the token, then executeGetNextPhotos fetches the page
 * named by nextPageToken, appends parsed items and completes its future, after which pending
 * requests whose index now fits are fulfilled. getImageCount also re-polls shared albums and
 * reloads from the first page. release resets list, token and pending state, so loading starts
 * over.
 */
package com.hp.impulse.sprocket.imagesource.google;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import com.android.volley.VolleyError;
import com.hp.impulse.sprocket.imagesource.AlbumHeader;
import com.hp.impulse.sprocket.imagesource.GoogleImageSource;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.Request;
import com.hp.impulse.sprocket.imagesource.google.callback.GetAlbumCallback;
import com.hp.impulse.sprocket.imagesource.google.callback.SearchCallback;
import com.hp.impulse.sprocket.imagesource.google.callback.SearchCategoryFilterCallback;
import com.hp.impulse.sprocket.imagesource.google.model.GoogleMediaItem;
import com.hp.impulse.sprocket.model.gsf.InternalEvent;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.xmltojson.JSONException;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleAlbum implements ImageSource.Album {

    /**
     * These suffixes are appended to an item's baseUrl to build the video thumbnail and video byte
     * URLs in parseEntry.
     */
    public static final String SUFIX_THUMB_QUALITY = "=w256-h256";
    public static final String SUFIX_THUMB_VIDEO = "=s960-no-k";
    public static final String VIDEO_BYTE_SUFIX = "=dv";
    private static final String LOG_TAG = "SPROCKET_LOG";
    /**
     * Used both as the filter search page size and in the hasMoreData threshold.
     */
    private static final int DEFAULT_DOWNLOAD_PAGE_SIZE = 100;
    /**
     * Delay before a shared album re-polls its count; each poll schedules the next, so polling
     * repeats at this interval.
     */
    private static final int GSF_ALBUM_AUTO_REFRESH_DELAY_MILLIS = 1000;
    private static final String SUFIX_IMAGE_QUALITY = "=w2048-h1024";
    private final GoogleImageSource googleImageSource;
    protected GoogleApi googleApi;
    /**
     * Null before the first page and after the last one; an empty imageDataList tells the two
     * apart.
     */
    protected String nextPageToken = null;
    protected List<ImageData> imageDataList;
    private AlbumHeader albumHeader;
    private ImageSource.OnAlbumUpdate albumUpdateListener;
    /**
     * Read by hasMoreData and reset to 0 by release.
     */
    private int currentPage;
    private Request<List<ImageData>> nextPhotosRequest;
    /**
     * Requests held here are cancelled, with interruption allowed, when the album is released.
     */
    private final SparseArray<Request<Boolean>> loadingQueue = new SparseArray<>();
    private final Bundle extra = new Bundle();
    /**
     * Set while a fetch started by getImageAt is in flight, so overlapping calls for unloaded
     * positions start no second fetch.
     */
    private final AtomicBoolean loadingGetImageAt = new AtomicBoolean(false);
    /**
     * Maps a list position to the future waiting for it. A fulfilled entry keeps its key with a
     * null value, so a later call for that position registers again.
     */
    private final HashMap<Integer,Request<ImageData>> requestHashMap= new HashMap<>();

    public GoogleAlbum(AlbumHeader albumHeader, GoogleApi googleApi, GoogleImageSource googleImageSource) {
        imageDataList = new ArrayList<>();
        currentPage = 0;
        this.albumHeader = albumHeader;
        this.googleImageSource = googleImageSource;
        this.googleApi = googleApi;
    }

    @Override
    public Bundle extra() {
        return extra;
    }

    /*
     * Gets the next batch of photos in order to continue displaying the current
     * Albums contents
     */
    private Request<List<ImageData>> getNextPhotos() {
        // Returned at once and completed only after the token refresh and the page fetch finish.
        Request<List<ImageData>> future = new Request<>();
        Request<?> googleRefreshTokenRequest = googleImageSource.refreshToken();

        // The fetch waits for the refresh, so the filter branch reads a current token from
        // googleImageSource.
        googleRefreshTokenRequest.whenReady(request -> executeGetNextPhotos(future));

        return future;
    }

    /**
     * Both branches append to imageDataList and complete the future with that same list object,
     * not a copy of one page.
     */
    private void executeGetNextPhotos(Request<List<ImageData>> future) {
        if (albumHeader.isFilterAlbum()) {
            String token = googleImageSource.getToken();
            // The filter search uses the token set on googleApi, so it must be set before
            // searchCategoryFilter is called.
            googleApi.setToken(token);
            SearchCategoryFilterCallback callback = new SearchCategoryFilterCallback() {

                @Override
                public void onSuccess(List<GoogleMediaItem> mediaItemList, String photoIds, String nextToken, int currentPage) {
                    for (GoogleMediaItem data : mediaItemList) {
                        addGoogleMediaItemToImageDataList(data);
                    }
                    // A null nextToken marks the last page; later calls then complete with the
                    // list as it stands and fetch nothing.
                    nextPageToken = nextToken;
                    future.set(imageDataList);
                }

                @Override
                public void onError(String albumName, com.android.volley.VolleyError volleyError, int currentPage) {
                    setDefaultErrorHandling(volleyError, future);
                }

            };

            // A fetch is issued only for the first page or while the server still returns a page
            // token. Otherwise the future is set with the list already loaded.
            if (nextPageToken != null || imageDataList.isEmpty()) {
                // Photos are downloaded 100 per request
                googleApi.searchCategoryFilter(albumHeader.name, nextPageToken, callback, DEFAULT_DOWNLOAD_PAGE_SIZE, 0);
            } else {
                future.set(imageDataList);
            }
        } else {
            SearchCallback callback = new SearchCallback() {
                @Override
                public void onSuccess(List<GoogleMediaItem> mediaItemList, String nextToken) {
                    for (GoogleMediaItem data : mediaItemList) {
                        addGoogleMediaItemToImageDataList(data);
                    }
                    nextPageToken = nextToken;
                    future.set(imageDataList);
                }

                @Override
                public void onError(VolleyError volleyError) {
                    setDefaultErrorHandling(volleyError, future);
                }
            };

            // Same guard as the filter branch: no token after the first page means the end was
            // reached, and the returned future is set with the list already loaded.
            if (nextPageToken != null || imageDataList.isEmpty()) {
                googleApi.searchAlbum(albumHeader.albumId, nextPageToken, callback);
            } else {
                future.set(imageDataList);
            }
        }
    }

    /**
     * The future fails first, so a caller's get throws ExecutionException, and then the error is
     * reported to the image source.
     */
    void setDefaultErrorHandling(VolleyError volleyError, Request<?> future) {
        future.setException(volleyError);
        googleImageSource.errorHandling(volleyError);
    }

    void addGoogleMediaItemToImageDataList(GoogleMediaItem data) {
        // parseEntry declares JSONException, which is not caught here, so it leaves the success
        // callback before the future is set.
        ImageData entry = parseEntry(data);
        imageDataList.add(entry);
    }

    private ImageData parseEntry(GoogleMediaItem entry) throws JSONException {

        String baseUrl = entry.baseUrl;
        String photoUrl = entry.productUrl;
        String mimeType = entry.mimeType;
        String id = entry.id;

        long timeInMillis;
        try {
            // The pattern has no zone and is read in the default time zone. Trailing text is
            // ignored, so "2020-01-02T03:04:05Z" parses with the Z dropped.
            @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date result = df.parse(entry.creationTime);
            Timestamp timeStampDate = new Timestamp(result.getTime());
            timeInMillis = timeStampDate.getTime();
        } catch (ParseException e) {
            Log.e(LOG_TAG, "GoogleAlbum:parseEntry:145 Parse Error");
            // An unparseable creation time is stored as 0 milliseconds.
            timeInMillis = 0;
        }

        String finalUrl = photoUrl;
        ImageData image;

        if (!entry.isVideo()) {
            // IMAGE ENTRY
            finalUrl = baseUrl + SUFIX_IMAGE_QUALITY;
            image = new ImageData(finalUrl, id);
        } else {
            // VIDEO ENTRY
            String videoThumbUrl = baseUrl + SUFIX_THUMB_VIDEO;
            String videoByteUrl = baseUrl + VIDEO_BYTE_SUFIX;
            // For videos the byte URL is the data source and the thumbnail URL is set as the image
            // URI for display.
            image = ImageData.createVideoImageData(videoByteUrl, 3);
            image.setImageUri(videoThumbUrl);

        }


        image.setTimeInMillis(timeInMillis);
        // The same source id is passed to createVideoImageData above, so both entry kinds carry
        // it.
        image.setImageSourceId(3);
        return image;
    }

    @Override
    public void setOnAlbumUpdate(ImageSource.OnAlbumUpdate listener) {
        albumUpdateListener = listener;
    }

    @Override
    public boolean hasMoreData() {
        // Example: currentPage 0 gives a threshold of 1, true when the album has 2 or more photos.
        // currentPage 2 gives 201.
        int totalMaxLoadedImages = DEFAULT_DOWNLOAD_PAGE_SIZE * (currentPage) + 1;
        return albumHeader.albumPhotoCount > totalMaxLoadedImages;
    }

    @Override
    public Request<Integer> getImageCount() {

        final Request<Integer> imageCount = new Request<>();

        // Filter albums report their header count with no network request.
        if (albumHeader != null && albumHeader.isFilterAlbum()) {
            imageCount.set(albumHeader.albumPhotoCount);
            return imageCount;
        }

        googleApi.getAlbum(albumHeader.albumId, new GetAlbumCallback() {

            @Override
            public void onSuccess(AlbumHeader newAlbumHeader) {

                if (newAlbumHeader != null) {
                    // A null result keeps the previous header, so the count still resolves.
                    albumHeader = newAlbumHeader;
                }

                imageCount.set(albumHeader.albumPhotoCount);

                // Only shared albums go on to poll for changes.
                if (!albumHeader.shareInfo) {
                    return;
                }

                InternalEvent internalEvent = null;
                if (albumUpdateListener != null) {
                    // The active shared folder is looked up only when a listener is set. Without
                    // one, internalEvent stays null and polling stops.
                    internalEvent = googleImageSource.getCurrentActiveSharedFolder();
                }
                if (internalEvent == null || !albumHeader.albumId.equals(internalEvent.getAlbumId())) {
                    return;
                }

                // The Handler is bound to the calling thread's Looper, so this callback must run
                // on a thread that has one. Calling getImageCount again here sets up the next
                // poll.
                new Handler().postDelayed(() -> {
                    Request<Integer> newImageCountRequest = getImageCount();
                    newImageCountRequest.whenReady(mRequest -> {
                        Integer newCount;
                        try {
                            newCount = mRequest.get();
                            if (newCount != null && albumUpdateListener != null) {
                                // The list and nextPageToken are reset before reloading, so the
                                // reload starts from the first page.
                                nextPageToken = null;
                                imageDataList.clear();
                                Request<List<ImageData>> imageDataRequest = getNextPhotos();

                                imageDataRequest.whenReady(new Request.Callback<List<ImageData>>() {
                                    @Override
                                    public void done(Request<List<ImageData>> ids) {
                                        // Pending futures whose positions are covered by the
                                        // reloaded list are completed here, just as getImageAt
                                        // does after a fetch.
                                        int size = imageDataList.size();
                                        ImageData imageData;
                                        Request<ImageData> imageDataRequest;
                                        Set<Map.Entry<Integer, Request<ImageData>>> set = requestHashMap.entrySet();
                                        for (Iterator<Map.Entry<Integer, Request<ImageData>>> iterator = set.iterator(); iterator.hasNext(); ) {
                                            Map.Entry<Integer, Request<ImageData>> entry = iterator.next();
                                            int index = entry.getKey();

                                            if (index < size) {
                                                imageData = imageDataList.get(index);
                                                if (imageData != null) {
                                                    imageDataRequest = requestHashMap.get(index);
                                                    if (imageDataRequest != null) {
                                                        imageDataRequest.set(imageData);
                                                        // Replacing the value of an existing key is not a
                                                        // structural change, so iterating over entrySet
                                                        // raises no ConcurrentModificationException.
                                                        requestHashMap.put(index, null);
                                                    }
                                                }
                                            }


                                        }
                                        if (albumUpdateListener != null) {
                                            // The listener is told the count after every
                                            // successful poll and reload, even when the count has
                                            // not changed.
                                            albumUpdateListener.onImageCountChanged(GoogleAlbum.this, newCount);
                                        }
                                    }
                                });
                            }
                        } catch (InterruptedException | ExecutionException e) {
                            // A failed poll is only printed, and no further poll is scheduled from
                            // this chain.
                            e.printStackTrace();
                        }
                    });
                }, GSF_ALBUM_AUTO_REFRESH_DELAY_MILLIS);

            }

            @Override
            public void onError(VolleyError volleyError) {
                // Fails the count request and reports the error, matching setDefaultErrorHandling.
                imageCount.setException(volleyError);
                googleImageSource.errorHandling(volleyError);
            }
        });

        return imageCount;
    }

    @Override
    public Request<Integer> getVideoCount() {
        final Request<Integer> videoCount = new Request<>();
        // Video count is always 0, completed at once.
        videoCount.set(0);
        return videoCount;
    }

    @Override
    public Request<ImageData> getImageAt(final int currentImageDataListPosition) {
        Log.d(LOG_TAG, "GoogleAlbum:getImageAt:1093 " + imageDataList.size() + " + " + currentImageDataListPosition);
        final Request<ImageData> future = new Request<>();
        //We need to know when getImageAt was called for this index so we show the correct image
        // when it is finally updated from get null return this request back later as being fulfilled

        Request<ImageData> imageDataRequest;
        // A position whose future is still pending keeps that future; the new one is not stored.
        imageDataRequest = requestHashMap.get(currentImageDataListPosition);
        if (imageDataRequest == null) {
            requestHashMap.put(currentImageDataListPosition, future);
        }

        if (currentImageDataListPosition < imageDataList.size() && currentImageDataListPosition >= 0) {
            //ImageData is already loaded and in this albums imageDataList, so we return it already loaded
            future.set(imageDataList.get(currentImageDataListPosition));
        } else {
            //imageDataList needs to be expanded but only lock on this while to run it once per request
            if (!loadingGetImageAt.getAndSet(true)) {//we will disable it again when finished
                Log.d(LOG_TAG, "GoogleAlbum:getImageAt:463 " + currentImageDataListPosition);
                Request<List<ImageData>> imageDataRequestNextPhotos = getNextPhotos();

                imageDataRequestNextPhotos.whenReady(ids -> {
                    int size = imageDataList.size();
                    ImageData imageData;
                    Request<ImageData> imageDataRequest1;
                    boolean needAddMore = false;
                    Set<Map.Entry<Integer, Request<ImageData>>> set = requestHashMap.entrySet();
                    for (Iterator<Map.Entry<Integer, Request<ImageData>>> iterator = set.iterator(); iterator.hasNext(); ) {
                        Map.Entry<Integer, Request<ImageData>> entry = iterator.next();
                        int index = entry.getKey();
                        // A pending index still past the end of the list means more pages are
                        // needed.
                        if (index < size) {
                            imageData = imageDataList.get(index);
                            if (imageData != null) {
                                imageDataRequest1 = requestHashMap.get(index);
                                if (imageDataRequest1 != null) {
                                    imageDataRequest1.set(imageData);
                                    requestHashMap.put(index, null);
                                }
                            }
                        } else {
                            needAddMore = true;
                        }
                    }
                    // Unlocked before the follow-up call below, so that call can start its own
                    // fetch.
                    loadingGetImageAt.set(false);

                    if (needAddMore && nextPageToken != null) {
                        // Asks for a position past the end so the fetch branch runs. Example: with
                        // 100 loaded it asks for 101, which is fulfilled once the list reaches at
                        // least 102. This repeats until no pending index is left past the end or
                        // no token remains.
                        getImageAt(imageDataList.size() + 1);
                    }
                });

                //note that we do not unlock loadingGetImageAt now,
            }//and it will not run again until loadingGetImageAt is unlocked
            //loadingGetImageAt will be unlock when we are finished with this new batch of loaded photos

        }
        return future;
    }

    @Override
    public void release() {
        // An outstanding page request is cancelled without interrupting it.
        if (nextPhotosRequest != null) {
            nextPhotosRequest.cancel(false);
            nextPhotosRequest = null;
        }
        imageDataList.clear();
        int size = loadingQueue.size();
        Request<Boolean> request;

        // Each loop index is passed as a SparseArray key.
        for (int i = 0; i < size; i++) {
            request = loadingQueue.get(i);
            if (request != null)
                request.cancel(true);
        }

        requestHashMap.clear();
        // With the list empty and the token null, the next fetch begins at the first page.
        currentPage = 0;
        loadingQueue.clear();
        loadingGetImageAt.set(false);
        nextPageToken = null;
    }

    @Override
    public void refresh() {
        // Nothing is fetched here; data reloads on the next getImageAt.
        release();
    }

    public int getCurrentImageDataListSize() {
        return imageDataList.size();
    }

    @Override
    public int getCount() {
        // Returns 0 whatever is loaded; getCurrentImageDataListSize gives the loaded size.
        return 0;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public Request<Boolean> loadNextPage() {
        // Returns null rather than a Request; paging runs through getImageAt.
        return null;
    }
}
