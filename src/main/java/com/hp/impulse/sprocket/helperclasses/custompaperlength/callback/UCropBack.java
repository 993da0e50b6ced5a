/*
 * A single-method callback that hands a Uri to the implementer on back.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.callback;

import android.net.Uri;

public interface UCropBack {
    void onBackClicked(Uri uri);
}
