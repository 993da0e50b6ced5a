/*
 * Callback for category searches; both methods echo the category and filter type back, so one
 * listener can tell apart the answers of several searches.
 */
package com.hp.impulse.sprocket.imagesource.google.callback;

import com.android.volley.VolleyError;
import com.hp.impulse.sprocket.imagesource.google.model.GoogleMediaItem;

import java.util.List;

/**
 * Answer of one page of the photos of a content category: the items, the category searched, the
 * token of the next page (null on the last page) and the filter type the search was made with.
 */
public interface SearchCategoryFilterCallback {
    void onSuccess(List<GoogleMediaItem> mediaItemList, String category, String nextToken, int filterType);

    void onError(String category, VolleyError volleyError, int filterType);
}
