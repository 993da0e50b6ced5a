/*
 * Callback for one page of an album listing: the Volley error goes to onError, and a null
 * nextToken means there are no further pages to request.
 */
package com.hp.impulse.sprocket.imagesource.google.callback;

import com.android.volley.VolleyError;
import com.hp.impulse.sprocket.imagesource.google.model.GoogleMediaItem;

import java.util.List;

/**
 * Answer of one page of an album's photos: the items and the token of the next page (null on the
 * last page).
 */
public interface SearchCallback {
    void onSuccess(List<GoogleMediaItem> mediaItemList, String nextToken);

    void onError(VolleyError volleyError);
}
