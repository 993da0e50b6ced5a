/*
 * Renders vector XML drawables, given as a resource id or a Uri, into ARGB_8888 bitmaps.
 * getDrawable builds the Drawable once and caches it. Building and drawing both run under one
 * static lock that every instance shares. After a large draw, decodeAsBitmap clears the bitmap
 * that VectorDrawableCompat caches, reaching it through reflection. If inflating a resource
 * throws, the resource XML is scanned for item drawable references. Their constant states are
 * placed in the preloaded drawable cache of Resources through reflection before one retry.
 */
package ly.img.android.sdk.decoder.vector;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.appcompat.widget.AppCompatDrawableManager;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.util.Xml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.PESDK;
import ly.img.android.sdk.decoder.VectorDecoder;
import ly.img.android.sdk.models.ImageSize;
import ly.img.android.sdk.models.constant.DrawableState;
import ly.img.android.sdk.utils.Trace;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlDrawableDecoder extends VectorDecoder {
    /**
     * Read once per process from the app resources; all instances share it.
     */
    private static float density = PESDK.getAppResource().getDisplayMetrics().density;
    /**
     * Pixel-area threshold of 16384 dp squared, so a 128x128 dp square. At density 2 it is
     * ceil(2*16384*2) = 65536, which is 256x256 px; draws with a larger area free the drawable's
     * cached bitmap.
     */
    private static int maxCacheSize = (int) Math.ceil(XmlDrawableDecoder.density * 16384.0F * XmlDrawableDecoder.density);
    /**
     * Shared by every instance; it serializes building the drawable and the setBounds, setState
     * and draw sequence, because those calls change the drawable.
     */
    private static Lock lock = new ReentrantLock();

    /**
     * Reflection lookups cached after the first successful lookup in freeUpDrawableCache, then
     * reused for every later call.
     */
    private static Field stateField = null;
    private static Field bitmapCacheField = null;

    public XmlDrawableDecoder(Resources res, int resId) {
        super(res, resId);
    }

    public XmlDrawableDecoder(Resources res, Uri srcUri) {
        super(res, srcUri);
    }

    /**
     * Uses the drawable's intrinsic size, which is the same size that decodeAsBitmap callers pass
     * in as roundedSrcW and roundedSrcH.
     */
    @Override
    protected ImageSize decodeSize() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return ImageSize.UNDEFINED;
        }
        return new ImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * Only drops the cached drawable; the next getDrawable call builds a new one.
     */
    @Override
    public void recycle() {
        drawable = null;
    }

    @Override
    public boolean isStateful() {
        return getDrawable().isStateful();
    }

    /**
     * The drawable always gets bounds of roundedSrcW x roundedSrcH. With rectBounds set, the
     * bitmap covers only that window, and the canvas is shifted so the window's corner lands at
     * the origin. For example, with a 1000x1000 drawable and rectBounds (200, 300, 450.5, 400),
     * the bitmap is 251x100 after ceil, and drawing starts at (-200, -300). Without rectBounds,
     * the bitmap is the full size.
     */
    @Override
    protected Bitmap decodeAsBitmap(int roundedSrcW, int roundedSrcH, RectF rectBounds, DrawableState state) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap;
        Canvas canvas;

        if (rectBounds != null) {
            bitmap = Bitmap.createBitmap((int) Math.ceil(rectBounds.width()), (int) Math.ceil(rectBounds.height()), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.translate(-rectBounds.left, -rectBounds.top);
        } else {
            bitmap = Bitmap.createBitmap(roundedSrcW, roundedSrcH, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        lock.lock();
        try {
        drawable.setBounds(0, 0, roundedSrcW, roundedSrcH);
        // With no state given, the drawable keeps whatever state an earlier call left on it.
        if (state != null) {
            drawable.setState(state.stateList);
        }
        drawable.setFilterBitmap(true);
        drawable.draw(canvas);

        // Compares the drawn pixel area with maxCacheSize: 300x300 = 90000 exceeds 65536 at
        // density 2, so the cache is freed.
        if (roundedSrcW * roundedSrcH > maxCacheSize) {
            freeUpDrawableCache(drawable);
        }
        } finally {
            lock.unlock();
        }
        // Detaches the bitmap from the canvas before it is returned.
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Drawables other than VectorDrawableCompat are left alone. Any lookup, access or cast failure
     * is printed and ignored, so the cache is simply not freed.
     */
    public void freeUpDrawableCache(Drawable drawable) {
        if (drawable == null || !(drawable instanceof VectorDrawableCompat)) {
            return;
        }
        // Recycles the bitmap that VectorDrawableCompat keeps cached in its state after drawing.
        VectorDrawableCompat vectorDrawable = (VectorDrawableCompat) drawable;

        try {
            if (stateField == null) {
                stateField = vectorDrawable.getClass().getDeclaredField("mVectorState");
                stateField.setAccessible(true);
            }
            Object state = stateField.get(drawable);
            if (state == null) {
                return;
            }
            if (bitmapCacheField == null) {
                bitmapCacheField = state.getClass().getDeclaredField("mCachedBitmap");
                bitmapCacheField.setAccessible(true);
            }
            Bitmap bitmap = (Bitmap) bitmapCacheField.get(state);
            if (bitmap == null) {
                return;
            }
            // The field is cleared before recycle so that the state no longer holds a reference to
            // a recycled bitmap.
            bitmapCacheField.set(state, null);
            bitmap.recycle();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


    private Drawable drawable;

    /**
     * The cached value is read before the lock is taken; building happens only while holding the
     * lock. A resource that fails twice lets the second exception escape, and the finally block
     * still releases the lock. Otherwise a failed build yields an empty transparent drawable, so
     * this method does not return null.
     */
    @Override
    public Drawable getDrawable() {
        Drawable drawable = this.drawable;
        lock.lock();
        try {
        if (drawable == null) {
            switch (sourceType) {
                case RESOURCE:

                    try {
                        drawable = AppCompatDrawableManager.get().getDrawable(PESDK.getAppContext(), resourceId);
                    } catch (Exception e) {
                        // Registers the drawables that the XML references, then retries once.
                        tryToFixVectorDrawableResourceLink(getResources().getXml(resourceId));
                        drawable = AppCompatDrawableManager.get().getDrawable(PESDK.getAppContext(), resourceId);
                    }


                    break;
                case URI:
                    try {
                        // Namespace awareness lets the android: attributes resolve when
                        // VectorDrawableCompat inflates from the parser.
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();
                        xpp.setInput(getInputStream(), null);
                        int type;
                        // Skips the prolog, comments and whitespace up to the root element, which
                        // createFromXmlInner expects to be the current event.
                        while ((type = xpp.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                        }
                        if (type != XmlPullParser.START_TAG) {
                            throw new XmlPullParserException("No start tag found");
                        }
                        drawable = VectorDrawableCompat.createFromXmlInner(getResources(), xpp, Xml.asAttributeSet(xpp));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            if (drawable == null) {
                drawable = new Drawable() {
                    @Override
                    public void draw(Canvas canvas) {

                    }

                    @Override
                    public void setAlpha(int i) {
                    }

                    @Override
                    public void setColorFilter(ColorFilter colorFilter) {

                    }

                    @Override
                    public int getOpacity() {
                        return PixelFormat.TRANSPARENT;
                    }
                };
            }
            // Caches the empty drawable too, so a failed source is not parsed again on each call.
            this.drawable = drawable;
        }
        } finally {
            lock.unlock();
        }
        return drawable;
    }


    /**
     * Inserts the constant state of the given drawable resource into the preloaded drawable cache of Resources.
     */
    private void inflateDrawable(int resourceId) {
        // Get drawable type attr
        final TypedValue value = new TypedValue();
        getResources().getValue(resourceId, value, true);
        final long key;

        // Check if it's color drawable
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            key = value.data;
        } else {
            key = (((long) value.assetCookie) << 32) | value.data;
        }

        // Build & get drawable, then grab constant state for cache inserting
        Drawable dr = AppCompatDrawableManager.get().getDrawable(PESDK.getAppContext(), resourceId);
        final Drawable.ConstantState cs = dr.getConstantState();

        // Get resources preloaded drawable cache & insert the constant state

        try {
            Field f = Resources.class.getDeclaredField("sPreloadedDrawables");
            f.setAccessible(true);
            Object sPreloadedDrawables = f.get(null);

            if (sPreloadedDrawables instanceof LongSparseArray[]) {
                final LongSparseArray[] array = (LongSparseArray[]) sPreloadedDrawables;
                for (int i = 0; i < array.length; i++) {
                    array[i].append(key, cs);
                }
            } else if (sPreloadedDrawables instanceof LongSparseArray) {
                ((LongSparseArray) sPreloadedDrawables).append(key, cs);
            } else {
                throw new Exception("Unknown type of the field: " +
                        (sPreloadedDrawables != null ? sPreloadedDrawables.getClass() : "null"));
            }
        } catch (Exception e) {
            Trace.log("ImageSource", "Unable to intercept VectorDrawable...");
            e.printStackTrace();
        }
        Trace.log("ImageSource", "Intercepted");
    }

    /**
     * Walks every parser event up to END_DOCUMENT. For each item start tag, it treats any
     * attribute named drawable as a reference. Its value is taken as "@" followed by a decimal
     * resource id, which is passed to inflateDrawable after the first character is dropped. Parser
     * errors are printed and stop the walk.
     */
    private void tryToFixVectorDrawableResourceLink(XmlPullParser xpp) {
        try {
            if (xpp != null) {
                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String elemName = xpp.getName();
                        Trace.log("XML", "Start tag ", elemName);

                        if (elemName.equals("item")) {
                            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                String attrName = xpp.getAttributeName(i);
                                Trace.log("XML", "attribute", attrName, xpp.getAttributeValue(i));
                                if (attrName.equals("drawable")) {
                                    inflateDrawable(Integer.parseInt(xpp.getAttributeValue(i).substring(1)));
                                }
                            }
                        }
                    }
                    eventType = xpp.next();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
