// Stand-in for the photofilters library (com.zomato.photofilters, served by no registry): one step of a filter.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {
    /** Works on the pixels of a mutable bitmap and returns it. */
    Bitmap process(Bitmap inputImage);
}
