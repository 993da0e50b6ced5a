// Stand-in for the photofilters library (com.zomato.photofilters, served by no registry): adds a colour
// (red, green, blue shares) of the given depth to every pixel.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlaySubFilter implements SubFilter {
    private final int depth;
    private final float red;
    private final float green;
    private final float blue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return Pixels.map(inputImage, (c, x, y) -> Pixels.argb(c >>> 24, ((c >> 16) & 0xff) + depth * red,
                ((c >> 8) & 0xff) + depth * green, (c & 0xff) + depth * blue));
    }
}
