/*
 * Decodes the source image for a requested region, scale and rotation. openSource keeps a
 * BitmapRegionDecoder for the current source, reopening it when the source changes or opening
 * failed, and builds a whole-image ImageSource when a region decoder could not be opened. render
 * builds a scale-then-rotate matrix and hands it to ChunkIntermediary, whose callback decodes each
 * rect. decodeBitmap tries the region decoder, then the ImageSource, then a placeholder drawable,
 * and makes the result mutable.
 */
package ly.img.android.sdk.operator.export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.math.BigDecimal;

import ly.img.android.PESDK;
import ly.img.android.R;
import ly.img.android.sdk.decoder.Decoder;
import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.models.ImageSize;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.chunk.RequestResultI;
import ly.img.android.sdk.models.chunk.ResultRegionI;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.operator.Priority;
import ly.img.android.sdk.utils.BitmapFactoryUtils;
import ly.img.android.sdk.utils.Trace;

/**
 Export operator for load and decode Images.
 */
public class ImageLoadOperation extends Operation<EditorLoadSettings> {

    /**
     * Shared decode options, rewritten on every render and callback; render is synchronized, so
     * calls do not interleave on them.
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private BitmapRegionDecoder regionDecoder;
    /**
     * Path the region decoder was opened for; openSource compares it with the current source to
     * decide whether to reopen.
     */
    private String sourcePath = null;

    /**
     * Whole-image fallback that decodeBitmap uses when region decoding yields nothing.
     */
    public ImageSource imageSource = null;

    public ImageLoadOperation() {
        super(EditorLoadSettings.class);
    }

    protected Priority getLoadPriority() {
        return Priority.LOAD;
    }

    @Override
    protected String getOperationId() {
        return ImageLoadOperation.class.getName();
    }

    /**
     * Bounds are the settings' width and height multiplied by the given scale, with no rotation
     * applied.
     */
    @Override
    public Rect getBounds(Operator operator, final float scale) {
        final EditorLoadSettings state = getState(operator);
        final int width = state.getWidth();
        final int height = state.getHeight();
        RectF rectF = new RectF(0, 0, width, height);
        return ChunkIntermediary.toScaledRect(rectF, scale);
    }

    @Override
    protected Enum getPriorityKind() {
        return getLoadPriority();
    }

    @Override
    public synchronized RequestResultI render(Operator operator, final EditorLoadSettings settings, ResultRegionI result) {
        openSource(settings);

        final int centerWidth;
        final int centerHeight;

        RequestResultI requestResult = result.getRequestResult();

        decodeOptions.inMutable = true;
        // Sample size is the request scale truncated to an int: scale 2.0 keeps every second
        // pixel, and a scale below 1 truncates to 0, which BitmapFactory treats as 1.
        decodeOptions.inSampleSize = (int) result.getScale();

        // Rotation pivot: 90 uses (width/2, width/2) and 270 uses (height/2, height/2), so a 4000
        // x 3000 image pivots at (2000, 2000) for 90 and at (1500, 1500) for 270; other rotations
        // use the image center.
        switch (settings.getRotation()) {
            case 90:
                centerWidth = settings.getWidth() / 2;
                centerHeight = settings.getWidth() / 2;
                break;
            case 270:
                centerWidth = settings.getHeight() / 2;
                centerHeight = settings.getHeight() / 2;
                break;
            default:
                centerWidth = settings.getWidth() / 2;
                centerHeight = settings.getHeight() / 2;
                break;
        }

        // Scales by the request scale first, then rotates by the negated settings rotation;
        // ChunkIntermediary gets this matrix together with the request rect.
        Matrix matrix = new Matrix();
        matrix.postScale(result.getScale(), result.getScale(), 0, 0);
        matrix.postRotate(-settings.getRotation(), centerWidth, centerHeight);

        RectF rectF = result.getRectF();
        ChunkIntermediary mapper = new ChunkIntermediary(rectF, 1, matrix);

        Bitmap bitmap = mapper.createBitmap(new ChunkIntermediary.BitmapOperation() {
            // The scale and rotation arguments are unused. An empty rect yields a 1 x 1 bitmap, a
            // broken source the placeholder drawable, and a null decode the shared EMPTY_BITMAP.
            @Override
            public Bitmap apply(Rect r, int scale, int rotation) {
                Bitmap bitmap;
                if (settings.isEmptyRect(r)) {
                    return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                }
                decodeOptions.inMutable = true;
                decodeOptions.inSampleSize = (int) result.getScale();
                decodeOptions.outWidth = settings.getWidth();
                decodeOptions.outHeight = settings.getHeight();
                decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                if (!settings.isBroken()) {
                    bitmap = decodeBitmap(r, decodeOptions);
                } else {
                    bitmap = BitmapFactory.decodeResource(PESDK.getAppResource(), R.drawable.imgly_broken_or_missing_file);
                }
                if (bitmap == null) {
                    bitmap = BitmapFactoryUtils.EMPTY_BITMAP;
                }
                return bitmap;
            }
        });

        requestResult.setBitmap(bitmap);

        return requestResult;
    }

    /**
     * Tries the region decoder, then an ImageSource decode of the rect within the full image, then
     * the placeholder drawable, then a copy of EMPTY_BITMAP, stopping at the first non-null
     * bitmap.
     */
    private Bitmap decodeBitmap(Rect rect, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        if (regionDecoder != null) {
            bitmap = regionDecoder.decodeRegion(rect, options);
        }

        // Fallback try's to load the whole image in memory
        if (bitmap == null && imageSource != null) {
            ImageSize size = imageSource.getSize();
            Trace.log("Loader", "Bitmap single decode fallback");
            MultiRect crop = MultiRect.obtain(0, 0, size.width, size.height);
            bitmap = imageSource.getBitmap(crop, rect);
            crop.recycle();
        }

        if (bitmap == null) {
            Trace.log("Loader", "Bitmap broken");
            // Fallback 2: replace the current image with something else
            bitmap = BitmapFactory.decodeResource(
                    PESDK.getAppResource(),
                    R.drawable.imgly_broken_or_missing_file
            );
        }

        if (bitmap == null) {
            bitmap = BitmapFactoryUtils.EMPTY_BITMAP.copy(
                    Bitmap.Config.ARGB_8888, false
            );
        }

        // Ensure a mutable bitmap is returned
        return ensureMutable(bitmap);
    }

    /**
     * An immutable bitmap is copied to a mutable ARGB_8888 bitmap and the original is recycled, so
     * callers must not keep the reference they passed in.
     */
    private Bitmap ensureMutable(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isMutable()) {
            Bitmap temp = bitmap.copy(
                    Bitmap.Config.ARGB_8888, true
            );
            bitmap.recycle();
            bitmap = temp;
        }
        return bitmap;
    }

    @Override
    public boolean accepts(EditorLoadSettings settings) {
        return settings.getSource() != null;
    }

    @Override
    protected BigDecimal getCost(Operator operator, EditorLoadSettings state) {
        return new BigDecimal(4);
    }

    /**
     * Reopens when the source string changed or no decoder is open. An IOException is printed and
     * leaves regionDecoder null, which triggers the ImageSource fallback.
     */
    private void openSource(EditorLoadSettings settings) {
        if (settings.getSource() != null
                && (!settings.getSource().toString().equals(sourcePath) || regionDecoder == null)) {
            try {
                sourcePath = settings.getSource().toString();
                // Cleared first so a failed open leaves null rather than the previous source's
                // decoder.
                regionDecoder = null;
                regionDecoder = BitmapRegionDecoder.newInstance(Decoder.getInputStream(settings.getSource()), false);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // imageSource is only set up when region decoding is unavailable, and it is created
            // for the current source.
            if (regionDecoder == null) {
                try {
                    imageSource = ImageSource.create(settings.getSource());
                } catch (Exception ex) {
                    imageSource = null;
                }
            }
        }
    }
}
