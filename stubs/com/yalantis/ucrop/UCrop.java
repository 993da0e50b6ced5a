// Stand-in for uCrop (com.yalantis.ucrop, served by no registry): a crop request of a picture into a
// destination file; the app builds one and hands it to its own crop screen.
package com.yalantis.ucrop;

import android.net.Uri;

public class UCrop {
    private final Uri source;
    private final Uri destination;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * Keeps URIs only; uCrop builds a crop intent.
     */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }
}
