// Stand-in for the photofilters library (com.zomato.photofilters, served by no registry): stretches each
// channel away from mid-grey by the contrast factor (1 keeps the picture).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubFilter implements SubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return Pixels.map(inputImage, (c, x, y) -> Pixels.argb(c >>> 24, (((c >> 16) & 0xff) - 128) * contrast + 128,
                (((c >> 8) & 0xff) - 128) * contrast + 128, ((c & 0xff) - 128) * contrast + 128));
    }
}
