// Stand-in for the photofilters library (com.zomato.photofilters, served by no registry): the per-pixel
// loop its sub-filters share.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

final class Pixels {
    interface Op {
        /** Maps one pixel (ARGB) to another; x and y are its place. */
        int apply(int argb, int x, int y);
    }

    private Pixels() {
    }

    static Bitmap map(Bitmap bitmap, Op op) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = op.apply(pixels[y * w + x], x, y);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }

    static int argb(int a, float r, float g, float b) {
        return (a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }
}
