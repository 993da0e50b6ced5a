// Stand-in for the photofilters library (com.zomato.photofilters, served by no registry): adds a brightness
// offset to each colour channel.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubFilter implements SubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return Pixels.map(inputImage, (c, x, y) -> Pixels.argb(c >>> 24, ((c >> 16) & 0xff) + brightness,
                ((c >> 8) & 0xff) + brightness, (c & 0xff) + brightness));
    }
}
