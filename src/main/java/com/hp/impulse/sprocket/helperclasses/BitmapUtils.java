/*
 * Stitches three bitmaps into one new ARGB_8888 bitmap, either side by side or stacked, drawing
 * each at its own size without scaling. The two methods mirror each other, with width and height
 * swapped.
 */
package com.hp.impulse.sprocket.helperclasses;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapUtils {

    /**
     * Width is the sum and height is the tallest. For example, 100x80, 50x120 and 30x60 give
     * 180x120, with bm2 drawn at x=100 and bm3 at x=150. Shorter images leave transparent space
     * below them. All three bitmaps must be non-null.
     */
    public static Bitmap combineBitmapsHorizontally(Bitmap bm1, Bitmap bm2, Bitmap bm3) {
        int combinedWidth = 0;
        int maxHeight = 0;

        combinedWidth += bm1.getWidth();
        maxHeight = Math.max(maxHeight, bm1.getHeight());

        combinedWidth += bm2.getWidth();
        maxHeight = Math.max(maxHeight, bm2.getHeight());

        combinedWidth += bm3.getWidth();
        maxHeight = Math.max(maxHeight, bm3.getHeight());

        Bitmap mergedBitmaps = Bitmap.createBitmap(combinedWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mergedBitmaps);

        canvas.drawBitmap(bm1, 0, 0, null);
        canvas.drawBitmap(bm2, bm1.getWidth(), 0, null);
        canvas.drawBitmap(bm3, bm1.getWidth() + bm2.getWidth(), 0, null);
        return mergedBitmaps;
    }

    /**
     * Height is the sum and width is the widest, so narrower images leave transparent space to
     * their right. Each image starts at the left edge, directly below the ones before it.
     */
    public static Bitmap combineBitmapsVertically(Bitmap bm1, Bitmap bm2, Bitmap bm3) {
        int combinedHeight = 0;
        int maxWidth = 0;

        combinedHeight += bm1.getHeight();
        maxWidth = Math.max(maxWidth, bm1.getWidth());

        combinedHeight += bm2.getHeight();
        maxWidth = Math.max(maxWidth, bm2.getWidth());

        combinedHeight += bm3.getHeight();
        maxWidth = Math.max(maxWidth, bm3.getWidth());

        Bitmap mergedBitmaps = Bitmap.createBitmap(maxWidth, combinedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mergedBitmaps);

        canvas.drawBitmap(bm1, 0, 0, null);
        canvas.drawBitmap(bm2, 0, bm1.getHeight(), null);
        canvas.drawBitmap(bm3, 0, bm1.getHeight() + bm2.getHeight(), null);
        return mergedBitmaps;
    }



}
