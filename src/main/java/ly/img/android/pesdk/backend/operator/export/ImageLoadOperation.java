/*
 * Decodes the source image into the render pipeline one tile at a time, for the region and scale
 * the pipeline asks for. doOperation first calls updateSource, which reopens a BitmapRegionDecoder
 * only when the URI differs from sourceUri or no decoder exists, and builds an ImageSource instead
 * when no decoder could be opened. It then builds a matrix that scales by the input scale and
 * rotates by the negated image rotation, and hands it to a TiledBitmapLoader whose tile callback
 * decodes each rectangle through decodeBitmap. The decodeOptions field is shared across tiles, and
 * doOperation is synchronized so calls on one instance do not interleave.
 */
package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import androidx.annotation.Keep;

import java.io.IOException;
import java.math.BigDecimal;

import ly.img.android.Drawables;
import ly.img.android.RenderScriptProvider;
import ly.img.android.core.render.model.ImageSize;
import ly.img.android.core.render.operator.data.OperationInput;
import ly.img.android.core.render.operator.data.OperationOutput;
import ly.img.android.core.render.model.operation.Region;
import ly.img.android.core.utils.BitmapUtils;
import ly.img.android.core.utils.Logger;
import ly.img.android.pesdk.backend.decoder.Decoder;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;

import static android.graphics.Bitmap.Config.ARGB_8888;

public class ImageLoadOperation extends Operation<EditorLoadSettings> {

    /**
     * Shared by doOperation and every tile callback; loadTile sets inMutable, inSampleSize,
     * outWidth, outHeight and inPreferredConfig before each decode.
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    /**
     * Opened by updateSource for sourceUri; when opening fails it stays null and decodeBitmap
     * moves on to imageSource.
     */
    private BitmapRegionDecoder regionDecoder;
    /**
     * URI the current regionDecoder was opened for, compared in updateSource to skip reopening the
     * same image.
     */
    private Uri sourceUri = null;

    /**
     * Assigned by updateSource only when no region decoder could be opened; read by decodeBitmap
     * as the second decode path.
     */
    public ImageSource imageSource = null;

    /**
     * Returns null or an already mutable bitmap unchanged; otherwise copies it into a mutable
     * ARGB_8888 bitmap and recycles the original, so callers must not use the argument afterwards.
     */
    private Bitmap toMutable(Bitmap ret) {
        if (ret != null && !ret.isMutable()) {
            Bitmap tmp = ret.copy(ARGB_8888, true);
            ret.recycle();
            ret = tmp;
        }
        return ret;
    }

    /**
     * Tries the sources in order: the region decoder for decodeRect, then the ImageSource for
     * decodeRect within a region spanning its full size, then a copy of the fallback bitmap; the
     * result goes through toMutable.
     */
    private Bitmap decodeBitmap(Rect decodeRect, BitmapFactory.Options decodeOptions) {
        Bitmap ret = null;
        if (regionDecoder != null) {
            ret = regionDecoder.decodeRegion(decodeRect, decodeOptions);
        }
        if (ret == null) {
            ImageSource img = imageSource;
            if (img != null) {
                ImageSize size = img.getSize();
                Logger.log("Loader", "Bitmap single decode fallback");
                // The pooled Region spans the whole source size and is recycled right after the
                // ImageSource call.
                Region region = Region.obtain(0, 0, size.width, size.height);
                ret = imageSource.getBitmap(region, decodeRect);
                region.recycle();
            }
        }

        if (ret == null) {
            Logger.log("Loader", "Bitmap broken");
            BitmapFactory.decodeResource(RenderScriptProvider.getResources(), Drawables.BROKEN_IMAGE);
        }
        // Last resort, reached only when both decode paths produced nothing.
        if (ret == null) {
            ret = BitmapUtils.FALLBACK_BITMAP.copy(ARGB_8888, false);
        }
        return toMutable(ret);
    }

    @Keep
    public ImageLoadOperation() {
        super(EditorLoadSettings.class);
    }

    @Override
    public synchronized OperationOutput doOperation(RenderRequest request,
                                                    final EditorLoadSettings settings,
                                                    final OperationInput input) {
        updateSource(settings);
        final OperationOutput output = input.getOutput();

        decodeOptions.inMutable = true;
        // The scale is truncated to int, so 2.7 gives a sample size of 2; BitmapFactory treats
        // values below 1 as 1.
        decodeOptions.inSampleSize = (int) input.getScale();

        //region ignore
        int autoPositionOffsetX, autoPositionOffsetY;

        // Picks the pivot for the rotation below; for 90 and 270 both offsets use the same edge,
        // so a 4000x3000 image at 90 rotates about (2000, 2000), while at 0 it uses (2000, 1500).
        switch (settings.getImageRotation()) {
            case 90:
                autoPositionOffsetX = settings.getImageWidth() / 2;
                autoPositionOffsetY = settings.getImageWidth() / 2;
                break;
            case 270:
                autoPositionOffsetX = settings.getImageHeight() / 2;
                autoPositionOffsetY = settings.getImageHeight() / 2;
                break;
            case 0:
            case 180:
            default:
                autoPositionOffsetX = settings.getImageWidth() / 2;
                autoPositionOffsetY = settings.getImageHeight() / 2;
                break;
        }
        //endregion

        final Matrix transformMatrix = new Matrix();
        // Both steps are post-concatenated, so a point is scaled about the origin first and then
        // rotated about the pivot.
        transformMatrix.postScale(input.getScale(), input.getScale(), 0, 0);
        transformMatrix.postRotate(-settings.getImageRotation(), autoPositionOffsetX, autoPositionOffsetY);

        TiledBitmapLoader outputRegion = new TiledBitmapLoader(input.getRegion(), 1, transformMatrix);
        output.setResult(outputRegion.load(new TiledBitmapLoader.TileProvider() {
            @Override
            public Bitmap loadTile(Rect rect, int outWidth, int outHeight) {
                // Tiles the settings report as outside the image get a 1x1 placeholder without any
                // decode.
                if (settings.isOutside(rect)) {
                    return Bitmap.createBitmap(1, 1, ARGB_8888);
                }

                // Decoding writes back into the options, so each tile restores the values before
                // its own decode.
                decodeOptions.inMutable = true;
                decodeOptions.inSampleSize = (int) input.getScale();
                decodeOptions.outWidth = settings.getImageWidth();
                decodeOptions.outHeight = settings.getImageHeight();
                decodeOptions.inPreferredConfig = ARGB_8888;

                Bitmap bitmap = null;
                // Broken images skip decoding and use the broken-image drawable for every tile.
                if (!settings.isBroken()) {
                    bitmap = decodeBitmap(rect,  decodeOptions);
                } else {
                    bitmap = BitmapFactory.decodeResource(RenderScriptProvider.getResources(), Drawables.BROKEN_IMAGE);
                }

                // The drawable decode can return null, in which case the shared fallback bitmap is
                // used.
                return bitmap == null ? BitmapUtils.FALLBACK_BITMAP : bitmap;
            }
        }));
        return output;
    }

    @Override
    protected BigDecimal getEstimatedMemoryConsumptionFactor(RenderRequest request, EditorLoadSettings settings) {
        return new BigDecimal(4);
    }

    @Override
    protected String getIdentifier() {
        return ImageLoadOperation.class.getName();
    }

    /**
     * Keeps the open decoder when the URI is null or unchanged and a decoder exists; otherwise
     * opens a new one from the URI's stream.
     */
    private void updateSource(EditorLoadSettings settings) {
        if ((settings.getImageUri() == null || settings.getImageUri().equals(sourceUri)) && regionDecoder != null) {
            return;
        }
        try {
            sourceUri = settings.getImageUri();
            // Cleared first so a failed newInstance leaves null rather than the decoder of the
            // previous URI.
            regionDecoder = null;
            regionDecoder = BitmapRegionDecoder.newInstance(Decoder.getInputStream(settings.getImageUri()), false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Without a region decoder the image source is created for the current URI
        if (regionDecoder == null) {
            try {
                imageSource = ImageSource.create(settings.getImageUri());
            } catch (Exception ignore) {
                imageSource = null;
            }
        }
    }

    @Override
    public Rect getResultRect(RenderRequest request, float scale) {
        EditorLoadSettings settings = getState(request);
        // The full unrotated image size, scaled by scale through TiledBitmapLoader.scaledRect.
        return TiledBitmapLoader.scaledRect(new RectF(0, 0, settings.getImageWidth(), settings.getImageHeight()), scale);
    }

    @Override
    public boolean isReady(EditorLoadSettings settings) {
        // Loading can start as soon as a URI is set.
        return settings.getImageUri() != null;
    }
}
