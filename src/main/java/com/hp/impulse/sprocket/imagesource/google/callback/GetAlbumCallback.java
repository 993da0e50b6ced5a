/*
 * Callback for one album lookup: onSuccess gets the refreshed header and onError gets the Volley
 * failure of the request.
 */
package com.hp.impulse.sprocket.imagesource.google.callback;

import com.android.volley.VolleyError;
import com.hp.impulse.sprocket.imagesource.AlbumHeader;

/** Answer of one album read again from the photo service (its current photo count). */
public interface GetAlbumCallback {
    void onSuccess(AlbumHeader albumHeader);

    void onError(VolleyError volleyError);
}
