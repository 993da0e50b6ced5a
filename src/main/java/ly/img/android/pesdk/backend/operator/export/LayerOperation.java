/*
 * Draws each export layer of the layer list onto the bitmap produced by the previous operation,
 * for the tile given by the input rectangle. doOperation shifts a canvas by the tile's top-left,
 * clips it to the tile, builds a rotate-and-flip matrix about the centre of the uncropped result,
 * and hands each layer its reference rectangle, uncropped or cropped as the layer asks, plus the
 * tile rectangle. Bitmap layers receive the current bitmap and return the one to carry on with,
 * while canvas layers draw through the shared canvas. getResultRect reports the crop region that
 * TransformSettings derives from the previous result and the same kind of matrix.
 */
package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.annotation.Keep;

import java.math.BigDecimal;

import ly.img.android.core.render.operator.data.OperationInput;
import ly.img.android.core.render.operator.data.OperationOutput;
import ly.img.android.core.render.model.operation.RectPool;
import ly.img.android.core.render.model.operation.Region;
import ly.img.android.core.render.operator.data.SourceAnswer;
import ly.img.android.core.render.model.operation.TransformMatrix;
import ly.img.android.pesdk.backend.layer.base.BitmapLayer;
import ly.img.android.pesdk.backend.layer.base.CanvasLayer;
import ly.img.android.pesdk.backend.layer.base.ExportLayer;
import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateList;

/**
 * Renders all layers of the layer list onto the image.
 */
public class LayerOperation extends Operation<LayerListSettings> {

    @Keep
    public LayerOperation() {
        super(LayerListSettings.class);
    }

    @Override
    protected String getIdentifier() {
        return getClass().getName();
    }

    @Override
    public Rect getResultRect(RenderRequest request, float scale) {
        // The crop region is filled in the previous result's coordinates, using the rotation and
        // flip about its centre; the pooled Region is recycled after conversion to a Rect.
        TransformSettings transformSettings = request.getSettings(TransformSettings.class);
        Rect resultRect = getPreviousResultRect(request, scale);
        TransformMatrix matrix = buildTransformMatrix(transformSettings, resultRect);

        Region rect = Region.obtain();
        transformSettings.fillCropRegion(rect, matrix, resultRect);
        Rect out = rect.toRect();
        rect.recycle();
        return out;
    }

    /**
     * Renders all layers onto the source bitmap.
     *
     * @param request
     * @param settings The current settings of the operation.
     * @param input    The input of this operation.
     * @return The result of this operation.
     */
    @Override
    protected OperationOutput doOperation(RenderRequest request, LayerListSettings settings, OperationInput input) {
        OperationOutput output = input.getOutput();
        // Pixels of the previous operation for this tile; the canvas draws straight into that
        // bitmap.
        SourceAnswer bitmapHolder = requestSourceAnswer(request, input.getSourceRequest());
        Rect currentRect = input.getRect();
        Bitmap currentBitmap = bitmapHolder.getBitmap();
        Canvas canvas = new Canvas(currentBitmap);

        canvas.save();
        // Translating by the tile's top-left lets layers draw in full-image coordinates: with a
        // tile at (512, 256), the image point (600, 300) lands at (88, 44). The clip drops drawing
        // outside the tile.
        canvas.translate(-currentRect.left, -currentRect.top);
        canvas.clipRect(currentRect);

        // Only a list whose class is exactly StateList is rendered; any other class throws.
        if (settings.getLayerSettingsList().getClass() == StateList.class) {
            int i = 0;
            // Both reference rects are taken at the input scale, so they match the tile's
            // coordinates.
            Rect uncroppedRect = getPreviousResultRect(request, input.getScale());
            Rect croppedRect = getResultRect(request, input.getScale());


            TransformSettings transformSettings = request.getSettings(TransformSettings.class);
            TransformMatrix matrix = buildTransformMatrix(transformSettings, uncroppedRect);

            for (LayerListSettings.LayerSettings effect : settings.getLayerSettingsList()) {
                Layer layer = effect.getLayer();


                // Progress level 2 counts every layer in the list, including those that are not
                // export layers.
                setLevelProgress(request, 2, settings.getLayerSettingsList().size(), i++);
                if (layer instanceof ExportLayer) {
                    Rect current;
                    Rect decrease;

                    // Layers relative to the uncropped image get the whole previous result as
                    // reference, others the cropped rect; both also get a pooled copy of the tile
                    // rect.
                    if (((ExportLayer) layer).isRelativeToUncropped()) {
                        current = RectPool.obtain(uncroppedRect);
                        decrease = RectPool.obtain(currentRect);
                    } else {
                        current = RectPool.obtain(croppedRect);
                        decrease = RectPool.obtain(currentRect);
                    }

                    if (layer instanceof BitmapLayer) {
                        currentBitmap = ((BitmapLayer) layer).renderOnBitmap(currentBitmap, current, decrease, matrix);

                    } else if (layer instanceof CanvasLayer) {
                        ((CanvasLayer) layer).renderOnCanvas(canvas, current, decrease, matrix);
                    }

                    RectPool.recycle(current);
                }

            }
        } else {
            throw new RuntimeException();
        }

        // Undoes the translation and clip, then detaches the bitmap from the canvas before it
        // becomes the result.
        canvas.restore();
        canvas.setBitmap(null);
        output.setResult(currentBitmap);
        return output;
    }

    /**
     * Rotates by the transform rotation about the rect's centre and, when flipped horizontally,
     * mirrors x about the same centre; since both are post-concatenated, the rotation applies
     * first.
     */
    private TransformMatrix buildTransformMatrix(TransformSettings transformSettings, Rect resultRect) {
        TransformMatrix matrix = TransformMatrix.obtain();

        matrix.postRotate(transformSettings.getRotation(), resultRect.centerX(), resultRect.centerY());
        if (transformSettings.isHorizontalFlipped()) {
            matrix.postScale(-1, 1, resultRect.centerX(), resultRect.centerY());
        }

        return matrix;
    }

    @Override
    public boolean isReady(LayerListSettings settings) {
        return true;
    }

    @Override
    protected BigDecimal getEstimatedMemoryConsumptionFactor(RenderRequest request, LayerListSettings settings) {
        // A fixed factor of 3, independent of the request and the number of layers.
        return new BigDecimal(3);
    }
}
