// Stand-in for the photofilters library (com.zomato.photofilters, served by no registry): scales each pixel's
// distance from its grey by the level (1 keeps the colours, below 1 toward grey, above 1 away; 0 or less leaves grey).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter implements SubFilter {
    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        float f = Math.max(0, level);
        return Pixels.map(inputImage, (c, x, y) -> {
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            return Pixels.argb(c >>> 24, grey + (r - grey) * f, grey + (g - grey) * f, grey + (b - grey) * f);
        });
    }
}
