/*
 * Abstract base for image decoders that read from an Android resource id or a Uri. It opens input
 * streams, taking http and https through java.net.URL and everything else through the
 * ContentResolver. It decodes the image size once, and it can copy a Uri source's raw bytes into a
 * MemoryFile so that later streams read from memory. fallbackCrop is a static helper that cuts a
 * crop rectangle out of an already sampled bitmap, clamped to the bitmap's edges. Subclasses
 * supply the size, drawable and bitmap decoding.
 */
package ly.img.android.sdk.decoder;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.MemoryFile;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.PESDK;
import ly.img.android.sdk.models.ImageSize;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.chunk.RectRecycler;
import ly.img.android.sdk.models.constant.DrawableState;
import ly.img.android.sdk.utils.BitmapFactoryUtils;

public abstract class Decoder {
    /**
     * Static map of cached files keyed by getPath(), shared by all decoders and read only while
     * its lock is held.
     */
    private static MemoryFileList memoryFileList = new MemoryFileList();

    private static ContentResolver getContentResolver() {
        return PESDK.getAppContext().getContentResolver();
    }

    /**
     * The crop is scaled down by sampleSize to fit the sampled bitmap, then clamped. For a 400x300
     * bitmap, a scaled crop of (-10,20,450,320) becomes (0,20,400,300), so 400x280 pixels are cut
     * out.
     */
    protected static Bitmap fallbackCrop(Bitmap source, RectF crop, int sampleSize) {
        if (crop != null && source != null) {
            MultiRect cropRect = MultiRect.obtainFrom(crop);

            Rect cropInt = cropRect.scaleDown(sampleSize).toRect();
            cropRect.recycle();
            // A crop that already matches the whole bitmap returns source unchanged.
            if (cropInt.left != 0
                    || cropInt.top != 0
                    || cropInt.width() != source.getWidth()
                    || cropInt.height() != source.getHeight()) {
                int bitmapWidth = source.getWidth();
                int bitmapHeight = source.getHeight();

                if (cropInt.right > bitmapWidth) {
                    cropInt.right = bitmapWidth;
                }
                if (cropInt.bottom > bitmapHeight) {
                    cropInt.bottom = bitmapHeight;
                }
                if (cropInt.left < 0) {
                    cropInt.left = 0;
                }
                if (cropInt.top < 0) {
                    cropInt.top = 0;
                }

                int left = cropInt.left;
                int top = cropInt.top;

                int right = cropInt.width();
                int bottom = cropInt.height();

                // right and bottom hold width and height here. A non-positive value, such as a
                // crop lying fully outside the bitmap, yields the shared empty bitmap.
                if (right > 0 && bottom > 0) {
                    source = Bitmap.createBitmap(source, left, top, right, bottom);
                } else {
                    source = BitmapFactoryUtils.EMPTY_BITMAP;
                }
            }

            // The integer rect goes back to the pool on both paths.
            RectRecycler.recycle(cropInt);
        }
        return source;
    }

    /**
     * A null Uri or one without a scheme throws FileNotFoundException. If opening an http or https
     * Uri fails, the error is printed and the same Uri is then passed to the ContentResolver.
     */
    public static InputStream getInputStream(Uri uri) throws FileNotFoundException {
        if (uri == null || uri.getScheme() == null) {
            throw new FileNotFoundException();
        }
        if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
            try {
                URI javaURI = new URI(uri.toString());
                URL url = javaURI.toURL();
                InputStream on;
                on = url.openStream();
                return on;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return getContentResolver().openInputStream(uri);
    }

    protected final SOURCE sourceType;
    private Resources resources;
    protected int resourceId = 0;
    private Uri uri = null;
    /**
     * Filled lazily by getSize, so decodeSize runs once unless it returns null.
     */
    private ImageSize imageSize = null;
    private MemoryFile memoryFile = null;
    /**
     * Volatile so that getInputStream on other threads sees the flag while createCache copies
     * bytes.
     */
    private volatile boolean isWhileCaching = false;

    public Decoder(Resources resources, int resourceId) {
        // A resource id of 0 marks the decoder as having no source (NON).
        this.sourceType = resourceId == 0 ? SOURCE.NON : SOURCE.RESOURCE;
        this.resourceId = resourceId;
        this.resources = resources;
    }

    public Decoder(Resources resources, Uri uri) {
        this.uri = uri;
        this.resources = resources;
        this.sourceType = SOURCE.URI;
    }

    protected Resources getResources() {
        return resources;
    }

    public final ImageSize getSize() {
        if (imageSize == null) {
            imageSize = decodeSize();
        }
        return imageSize;
    }

    public static Uri resourceToUri(Resources resources, int resourceId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                resources.getResourcePackageName(resourceId) + '/' + resources.getResourceTypeName(resourceId) + '/' + resources.getResourceEntryName(resourceId));
    }

    public Uri getUri() {
        return uri == null ? uri = resourceToUri(getResources(), resourceId) : uri;
    }

    public String getPath() {
        return getUri().getPath();
    }


    protected abstract ImageSize decodeSize();


    public abstract boolean isVector();

    public boolean isStateful() {
        return false;
    }

    public abstract Drawable getDrawable();

    /**
     * Returns decoded Bitmap.
     *
     * @param sampleSize divides decoded picture size trough this value
     * @param cropScale  divides crop size trough this value
     * @param exactScale return final bitmap with exact sampleSize/cropScale value
     * @param state      state of the decoded drawable in the bitmap
     * @return Bitmap a decoded Bitmap
     */
    public abstract Bitmap getBitmap(int sampleSize, int cropScale, boolean exactScale, DrawableState state);

    /**
     * Returns a decoded Bitmap for the given source and destination rects.
     */
    public abstract Bitmap getBitmap(RectF sourceRect, RectF destinationRect);

    public void recycle() {
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * The shared list is consulted only while this decoder holds no memory file.
     */
    public InputStream getInputStream() throws FileNotFoundException {
        /*get if already cached as File*/
        if (memoryFile == null) {
            memoryFileList.lock();
            memoryFile = memoryFileList.get(getPath());
            memoryFileList.unlock();
        }

        if (memoryFile != null) {

            /*If file is currently cached wait for it*/
            while (isWhileCaching) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return memoryFile.getInputStream();
        }

        try {
            // A FileNotFoundException is rethrown as a new one, without a message or cause.
            return getInputStream(getUri());
        } catch (FileNotFoundException e) {
            throw new FileNotFoundException();
        }
    }

    /**
     * Synchronized, so concurrent calls on one instance run one after another; only Uri sources
     * are cached.
     */
    public synchronized void createCache() {
        /*Only cache data thought a MemoryFile when from an URI*/
        if (sourceType == SOURCE.URI) {

            // The flag is set before lookup so readers wait; it is cleared once caching is done.
            isWhileCaching = true;
            memoryFileList.lock();
            memoryFile = memoryFileList.get(getPath());
            memoryFileList.unlock();

            // A file is already cached, so the flag is cleared and no copy is made.
            if (memoryFile != null) {
                isWhileCaching = false;
                return;
            } else {
                try {
                    // memoryFile is null here, so getInputStream skips its wait loop and opens the
                    // source Uri instead of blocking on the flag set above.
                    InputStream s = getInputStream();
                    ByteArrayOutputStream bo;
                    bo = new ByteArrayOutputStream();

                    // The stream is copied in 16 KiB chunks until read returns -1.
                    byte[] bytesAvailable = new byte[0x4000];
                    int bytesRead;
                    while ((bytesRead = s.read(bytesAvailable, 0, bytesAvailable.length)) != -1) {
                        bo.write(bytesAvailable, 0, bytesRead);
                    }
                    bo.flush();
                    bytesAvailable = bo.toByteArray();
                    // The MemoryFile is sized to the exact byte count, and purging is disabled so
                    // the system cannot discard its contents while it is in use.
                    MemoryFile file = new MemoryFile(getPath(), bytesAvailable.length);
                    file.allowPurging(false);

                    file.writeBytes(bytesAvailable, 0, 0, bytesAvailable.length);

                    memoryFile = file;

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Cleared after both success and IOException, which releases any waiting readers.
            isWhileCaching = false;
        }
    }

    public enum SOURCE {
        RESOURCE, URI, NON
    }

    /**
     * HashMap paired with a ReentrantLock; callers wrap each get in lock and unlock.
     */
    private static final class MemoryFileList extends HashMap<String, MemoryFile> {
        private Lock lock = new ReentrantLock();

        private void lock() {
            lock.lock();
        }

        private void unlock() {
            lock.unlock();
        }
    }
}
