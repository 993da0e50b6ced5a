/*
 * Hands out bitmaps of a requested size and config through one shared instance. obtainBitmap asks
 * findCached first and erases a cached hit to transparent; otherwise it creates a new bitmap.
 * findCached returns null and recycle only returns this, so each call creates a fresh bitmap.
 */
package ly.img.android.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.LruCache;

import java.util.LinkedHashSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.sdk.models.ImageSize;

public class UnusedBitmapPool {
    private static final UnusedBitmapPool instance = new UnusedBitmapPool();

    private static final Lock lock = new ReentrantLock();

    /**
     * LRU cache keyed by image size, with a budget of one tenth of the maximum heap in bytes. Each
     * set is weighed at 4 bytes per pixel per bitmap: three 100×50 bitmaps count as 60,000.
     */
    private LruCache<ImageSize, LinkedHashSet<Bitmap>> cache = new LruCache<ImageSize, LinkedHashSet<Bitmap>>(
            Math.min((int) (Runtime.getRuntime().maxMemory() / 10), Integer.MAX_VALUE - 1)) {
        @Override
        protected int sizeOf(ImageSize key, LinkedHashSet<Bitmap> value) {
            return calculateSize(key, value);
        }

        protected int calculateSize(ImageSize key, LinkedHashSet<Bitmap> bitmapSet) {
            return key.width * key.height * bitmapSet.size() * 4;
        }
    };


    private UnusedBitmapPool() {
    }


    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        return obtainBitmap(new ImageSize(width, height, config));
    }


    public Bitmap obtainBitmap(ImageSize imageSize) {
        Bitmap bitmap = findCached(imageSize);

        if (bitmap == null) {
            // Bitmap.createBitmap rejects a non-positive width or height, so a 1×1 ALPHA_8 bitmap
            // is returned instead.
            if (imageSize.width > 0 && imageSize.height > 0) {
                // Create new Bitmap
                bitmap = Bitmap.createBitmap(imageSize.width, imageSize.height, imageSize.config);
            } else {
                // small Error bitmap
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
            }
        } else {
            // Paint bitmap to transparent if from cache
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        return bitmap;
    }


    public Bitmap findCached(ImageSize imageSize) {
        return null;
    }


    public static UnusedBitmapPool getInstance() {
        return instance;
    }


    /**
     * Returns this so calls can be chained.
     */
    public UnusedBitmapPool recycle(Bitmap recycleBitmap) {
        return this;
    }
}
