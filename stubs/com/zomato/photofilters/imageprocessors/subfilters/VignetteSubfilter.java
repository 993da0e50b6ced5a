// Stand-in for the photofilters library (com.zomato.photofilters, served by no registry): darkens the
// picture towards its corners; alpha (0-255) is how dark the corners get.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;
import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubfilter implements SubFilter {
    private final int alpha;

    /**
     * context is ignored; the library loads a vignette image with it to draw over the picture.
     */
    public VignetteSubfilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        float cx = inputImage.getWidth() / 2f, cy = inputImage.getHeight() / 2f;
        float maxD = (float) Math.sqrt(cx * cx + cy * cy);
        return Pixels.map(inputImage, (c, x, y) -> {
            float d = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / maxD;
            float keep = 1 - (alpha / 255f) * d * d;
            return Pixels.argb(c >>> 24, ((c >> 16) & 0xff) * keep, ((c >> 8) & 0xff) * keep, (c & 0xff) * keep);
        });
    }
}
