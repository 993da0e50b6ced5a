/*
 * Loads Google album headers page by page into one LiveData list and works through a fixed series
 * of phases: shared albums, then the user's albums preceded by an "ALL" filter entry, then one
 * filter entry per category, and then nothing more. Each loadMore call refreshes the token and
 * then dispatches on currentState. The isWorking flag lets only one load start at a time, and the
 * completion and failure paths clear it. requestPage stores each response's nextPageToken and
 * moves to the next phase when that token comes back null. The category searches run side by side,
 * and their results are gathered and published together once every category has answered.
 */
package com.hp.impulse.sprocket.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.hp.impulse.sprocket.imagesource.AlbumHeader;
import com.hp.impulse.sprocket.imagesource.GoogleImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.imagesource.google.GoogleApi;
import com.hp.impulse.sprocket.imagesource.google.callback.SearchCategoryFilterCallback;
import com.hp.impulse.sprocket.imagesource.google.model.GoogleMediaItem;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.RequestHandler;
import com.hp.impulse.sprocket.util.xmltojson.JSONException;
import com.hp.impulse.sprocket.util.xmltojson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleImageSourceViewModel extends AndroidViewModel {
    /**
     * Each change publishes a new list built from a copy of the current one, so the list an
     * observer already holds is not changed in place.
     */
    private final MutableLiveData<List<AlbumHeader>> albumHeaderList;
    /**
     * Names of the categories whose search has answered, whether it succeeded or failed. Its size
     * is compared with categories to detect the last answer, and it also serves as the lock for
     * that check.
     */
    private final ArrayList<String> loadedCategories = new ArrayList<>();
    private final GoogleImageSource imageSource;
    private String apiToken;
    /**
     * Page token from the latest album response. Null means either that the phase's first page has
     * not been fetched or that no further pages exist. SHARED_ALBUMS and ALBUMS share this field
     * in turn.
     */
    private String nextPageToken = null;
    private LoadState currentState;
    /**
     * Set by loadMore and cleared by the completion and error paths. While it is true, further
     * loadMore calls return at once without queueing anything.
     */
    private final AtomicBoolean isWorking = new AtomicBoolean(false);
    private final ArrayList<String> categories = new ArrayList<>();

    public LiveData<List<AlbumHeader>> getAlbums() {
        return albumHeaderList;
    }

    public void unregister(LifecycleOwner lifecycleOwner) {
        albumHeaderList.removeObservers(lifecycleOwner);
    }

    public GoogleImageSourceViewModel(@NonNull Application application) {
        super(application);
        albumHeaderList = new MutableLiveData<>();
        imageSource = (GoogleImageSource) ImageSourceFactory.getImageSource(getApplication(), 3);
        categories.addAll(Arrays.asList(GoogleImageSource.GOOGLE_CATEGORIES));
        // "ALL" is loaded separately by loadAllCategory during the ALBUMS phase. Leaving it here
        // would create a duplicate entry and add one to the count that setResult waits for.
        categories.remove("ALL");
        currentState = LoadState.SHARED_ALBUMS;
    }

    public void loadMore() {
        // Does an atomic test and set, so two overlapping calls cannot both start a load.
        if (isWorking.getAndSet(true)){
            return;
        }
        imageSource.refreshToken().whenReady(request -> {
            // A failed token refresh passes Volley errors on to errorHandling and clears the flag,
            // which lets a later call retry. The state does not change.
            if (request.hasException()){
                if (request.getException() instanceof VolleyError){
                    imageSource.errorHandling((VolleyError) request.getException());
                }
                isWorking.set(false);
                return;
            }
            apiToken = imageSource.getToken();
            GoogleApi googleApi = new GoogleApi(apiToken, getApplication());
            switch (currentState){
                case SHARED_ALBUMS:
                    // Fetches the first shared page only when there is no token and the list is
                    // still empty. For example, once the first page arrives with a token, the next
                    // call follows that token instead.
                    if (nextPageToken == null && (albumHeaderList.getValue() == null || albumHeaderList.getValue().size() == 0)){
                        loadFirstSharedAlbumsPage(googleApi);
                    }else {
                        loadNextPage(googleApi, true);
                    }
                    break;
                case ALBUMS:
                    // A null token here means the shared phase has just ended, so the album phase
                    // starts with the ALL entry and then the first album page.
                    if (nextPageToken == null){
                        loadAllCategory(googleApi);
                    }else {
                        loadNextPage(googleApi, false);
                    }
                    break;
                case CATEGORIES:
                    // All category searches are started in this one call, and setResult later
                    // moves the state to FINISHED.
                    loadCategories(googleApi);
                    break;
                case FINISHED:
                    isWorking.set(false);
            }
        });
    }

    private void loadAllCategory(GoogleApi googleApi) {
        // The header's count is the number of items returned, and its thumbnail comes from the
        // first item. The album paging starts only after this entry is appended, so ALL comes
        // before the albums.
        loadCategory(googleApi, "ALL", new SearchCategoryFilterCallback() {
            @Override
            public void onSuccess(List<GoogleMediaItem> items, String category, String nextPageToken, int filterType) {
                // With no items nothing is appended; the album listing starts either way.
                if (items.size() > 0){
                    GoogleMediaItem item = items.get(0);
                    AlbumHeader albumHeader = null;
                    if (item.isVideo()){
                        // Videos and images get different suffixes on the first item's baseUrl to
                        // form the thumbnail URL.
                        String url = item.baseUrl + "=s960-no-k";
                        albumHeader = new AlbumHeader("ALL", url, null, true, items.size());
                    } else{
                        String url = item.baseUrl + "=w256-h256";
                        albumHeader = new AlbumHeader("ALL", url, null, true, items.size());
                    }
                    albumHeader.setFilterAlbum(true);
                    appendAlbum(albumHeader);
                }
                loadFirstAlbumPage(googleApi);
            }

            @Override
            public void onError(String category, VolleyError volleyError, int filterType) {
                // No album page is requested after an error. The state stays ALBUMS with a null
                // token, so the next loadMore tries ALL again.
                isWorking.set(false);
                imageSource.errorHandling(volleyError);
            }
        });
    }
    /**
     * LiveData.setValue must be called on the main thread, so callers of both overloads have to
     * run there.
     */
    private void appendAlbum(AlbumHeader newAlbumItem){
        List<AlbumHeader> list = albumHeaderList.getValue();
        List<AlbumHeader> newStateList = list != null ? new ArrayList<>(list) : new ArrayList<>();
        newStateList.add(newAlbumItem);
        albumHeaderList.setValue(newStateList);
    }
    private void appendAlbum(List<AlbumHeader> newAlbumsItems){
        List<AlbumHeader> list = albumHeaderList.getValue();
        List<AlbumHeader> newStateList = list != null ? new ArrayList<>(list) : new ArrayList<>();
        newStateList.addAll(newAlbumsItems);
        albumHeaderList.setValue(newStateList);
    }

    private void loadCategory(GoogleApi googleApi, String category, SearchCategoryFilterCallback listener) {
        googleApi.searchCategoryFilter(category, null, listener, 100, 0);
    }

    private void loadCategories(GoogleApi googleApi) {
        // Every callback shares this list, so entries appear in the order the responses arrive,
        // not in category order.
        List<AlbumHeader> newAlbums = new ArrayList<>();
        for(String category: categories){
            googleApi.searchCategoryFilter(category, null, getNewSearchCallback(category, newAlbums), 25, 0);
        }
    }

    @NonNull
    private SearchCategoryFilterCallback getNewSearchCallback(String category, List<AlbumHeader> albums) {
        return new SearchCategoryFilterCallback() {
            @Override
            public void onSuccess(List<GoogleMediaItem> items, String search, String nextPageToken, int filterType) {
                if (items.size() > 0) {
                    GoogleMediaItem item = items.get(0);
                    AlbumHeader albumHeader = null;
                    if (item.isVideo()){
                        String url = item.baseUrl + "=s960-no-k";
                        albumHeader = new AlbumHeader(category, url, null, true, items.size());
                    } else{
                        String url = item.baseUrl + "=w256-h256";
                        albumHeader = new AlbumHeader(category, url, null, true, items.size());
                    }
                    albumHeader.setFilterAlbum(true);
                    albums.add(albumHeader);
                }
                setResult(category);
            }

            @Override
            public void onError(String search, VolleyError volleyError, int filterType) {
                imageSource.errorHandling(volleyError);
                // A failed category still counts as answered, so one error does not keep the
                // others from being published.
                setResult(category);
            }

            private void setResult(String category){
                // For example, with five categories, the fifth answer to arrive publishes the
                // gathered albums and ends the loading.
                synchronized (loadedCategories){
                    loadedCategories.add(category);
                    // Publish all category albums at once when every category search has answered
                    if (loadedCategories.size() >= categories.size()){
                        appendAlbum(albums);
                        isWorking.set(false);
                        currentState = LoadState.FINISHED;
                    }
                }
            }
        };
    }


    private void loadFirstSharedAlbumsPage(GoogleApi googleApi) {
        requestPage(googleApi, null, true);
    }

    private void loadNextPage(GoogleApi googleApi, final boolean sharedAlbums){
        requestPage(googleApi, nextPageToken, sharedAlbums);
    }

    private void loadFirstAlbumPage(GoogleApi googleApi) {
        requestPage(googleApi,null, false);
    }

    private void requestPage(GoogleApi googleApi, String pageToken, boolean sharedAlbums) {
        StringRequest categoriesRequest = new StringRequest(com.android.volley.Request.Method.GET,
                GoogleApi.getAlbunsUrl(pageToken, sharedAlbums),
                jsonObject -> {
                    try {
                        List<AlbumHeader> newAlbumsItems = new ArrayList<>();
                        // A first shared page with a null token replaces the list instead of
                        // appending to it. Every other page copies the existing list and adds the
                        // new entries.
                        List<AlbumHeader> currentItems = sharedAlbums &&  pageToken == null ? null : albumHeaderList.getValue();
                        if (currentItems != null){ newAlbumsItems.addAll(currentItems); }
                        JSONObject parsedResponse = new JSONObject(jsonObject);
                        List<AlbumHeader> response = GoogleApi.parseAlbumsJson(parsedResponse, sharedAlbums);
                        // Stored before the finally block checks it. If parsing fails before this
                        // line, the previous token is kept.
                        nextPageToken = GoogleApi.getNextPageTokenTagAlbums(parsedResponse);
                        newAlbumsItems.addAll(response);
                        if (currentState == LoadState.SHARED_ALBUMS){
                            imageSource.ensureCurrentSharedFolderOnTop(newAlbumsItems);
                        }
                        isWorking.set(false);
                        albumHeaderList.setValue(newAlbumsItems);
                    } catch (JSONException e) {
                        isWorking.set(false);
                        Log.e("SPROCKET_LOG", e.getMessage(), e);
                    }finally {
                        // No further pages: move on to the next kind of content
                        if (nextPageToken == null){
                            if (currentState == LoadState.SHARED_ALBUMS){
                                currentState = LoadState.ALBUMS;
                            }else if (currentState == LoadState.ALBUMS){
                                currentState = LoadState.CATEGORIES;
                            }
                        }
                    }
                }, e -> {
                    // The state and token stay as they were, so the next loadMore asks for the
                    // same page again.
                    isWorking.set(false);
                    Log.d("SPROCKET_LOG", "GoogleImageSourceViewModel:requestPage:150 " + e.getMessage());
                    imageSource.errorHandling(e);
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers come from the GoogleApi built with the token that loadMore just
                // refreshed.
                return googleApi.getDefaultHeaders();
            }
        };
        RequestHandler.getInstance(getApplication()).addToRequestQueue(categoriesRequest);
    }

    /**
     * Phases in the order loadMore moves through them, with FINISHED as the terminal phase.
     */
    private enum LoadState {
        SHARED_ALBUMS,
        ALBUMS,
        CATEGORIES,
        FINISHED
    }
}
