/*
 * Draws the layer list over the bitmap that the lower operation renders. Each processable layer is
 * given either the untransformed source bounds or those bounds mapped through the crop rotation
 * and horizontal flip. An overlay with a real overlay set is drawn into its own bitmap and blended
 * in with BlendFilter. Other processable layers draw straight onto a canvas over the fetched
 * bitmap. The bounds it reports are the lower bounds passed through the same rotation and flip.
 */
package ly.img.android.sdk.operator.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ly.img.android.sdk.filter.BlendFilter;
import ly.img.android.sdk.layer.base.LayerI;
import ly.img.android.sdk.layer.base.ProcessableLayerI;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.chunk.RectRecycler;
import ly.img.android.sdk.models.chunk.RequestResultI;
import ly.img.android.sdk.models.chunk.ResultRegionI;
import ly.img.android.sdk.models.chunk.SourceRequestAnswerI;
import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.config.OverlayConfig;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.OverlaySettings;
import ly.img.android.sdk.models.state.TransformSettings;
import ly.img.android.sdk.operator.Priority;

public class LayerOperation extends Operation<LayerListSettings> {
    /**
     * One BlendFilter instance is reused for every overlay blend this operation makes.
     */
    private BlendFilter blendFilter = new BlendFilter();

    public LayerOperation() {
        super(LayerListSettings.class);
    }

    @Override
    protected BigDecimal estimateCost(Operator operator, LayerListSettings state) {
        return new BigDecimal("3");
    }

    @Override
    public Rect getBounds(Operator operator, float scale) {
        // The lower bounds are mapped through the rotation and flip by TransformSettings.mapBounds
        // into a pooled MultiRect, which is turned into a Rect.
        TransformSettings transformationSettings = operator.getState(TransformSettings.class);
        Rect rect = computeBounds(operator, scale);
        Transformation transformation = buildTransformation(transformationSettings, rect);
        MultiRect rectF = transformationSettings.mapBounds(MultiRect.obtain(), transformation, rect);

        Rect bounds = rectF.obtainRect();
        // rectF goes back to its pool here, so only the Rect made from it may be used afterwards.
        rectF.recycle();

        return bounds;
    }

    private Transformation buildTransformation(TransformSettings transformationSettings, Rect rect) {
        Transformation transformation = new Transformation();
        // The rotation is applied first, then the mirror, both about the rect's center, so a flip
        // leaves the rect's center where it was.
        transformation.postRotate(transformationSettings.getRotation(), rect.centerX(), rect.centerY());
        if (transformationSettings.isHorizontalFlipped()) {
            transformation
                    .postScale(-1, 1, rect.centerX(), rect.centerY());
        }
        return transformation;
    }

    protected Priority getPriority() {
        return Priority.LAYER;
    }

    @Override
    protected Enum getPriorityKind() {
        return getPriority();
    }

    @Override
    protected String getOperationId() {
        return getClass().getName();
    }

    @Override
    protected RequestResultI process(Operator operator, LayerListSettings state, ResultRegionI resultRegion) {
        RequestResultI result = resultRegion.getRequestResult();

        // The lower operation renders this region, and its bitmap is drawn on in place.
        SourceRequestAnswerI from = fetchSource(operator, resultRegion.getRequest());
        Rect fullRect = resultRegion.getRect();
        Bitmap bitmap = from.getBitmap();

        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        // The translate lets layers draw in image coordinates. With a region whose top is 1000, a
        // point at y=1050 lands on bitmap row 50; the clip keeps drawing inside the region.
        canvas.translate(-fullRect.left, -fullRect.top);
        canvas.clipRect(fullRect);
        // The loop runs over a copy, so changes to the settings list during the loop do not
        // disturb it.
        List<LayerListSettings.LayerSettings> layers = new ArrayList<>(state.getLayerSettingsList());

        // boundsRect is the untransformed lower bounds, and bounds is that rect mapped through
        // rotation and flip; both use the region's scale.
        Rect boundsRect = computeBounds(operator, resultRegion.getScale());
        Rect bounds = getBounds(operator, resultRegion.getScale());

        Transformation transformation = buildTransformation(operator.getState(TransformSettings.class), boundsRect);

        int index = 0;
        for (LayerListSettings.LayerSettings layerState : layers) {
            LayerI layer = layerState.getLayer();
            // Progress slot 2 counts layers, from 0 up to one less than the layer count.
            reportProgress(operator, 2, layers.size(), index++);
            if (layer instanceof ProcessableLayerI) {
                Rect processPreviewBounds;
                Rect drawPreviewBounds;

                ProcessableLayerI processableLayer = (ProcessableLayerI) layer;

                // A layer that uses source bounds gets the unrotated bounds; any other layer gets
                // the transformed ones. Both kinds draw into the current region.
                if (processableLayer.usesSourceBounds()) {
                    processPreviewBounds = RectRecycler.obtainCopy(boundsRect);
                    drawPreviewBounds = RectRecycler.obtainCopy(fullRect);
                } else {
                    processPreviewBounds = RectRecycler.obtainCopy(bounds);
                    drawPreviewBounds = RectRecycler.obtainCopy(fullRect);
                }

                if (layerState instanceof OverlaySettings
                        && !OverlayConfig.NONE.equals((((OverlaySettings) layerState).getOverlay()))) {

                    OverlaySettings overlayState = (OverlaySettings) layerState;

                    // The overlay is drawn on a transparent bitmap the size of the region. A
                    // mutable copy of the current pixels and that drawing are then blended with
                    // the overlay's mode and intensity. The blend output becomes the working
                    // bitmap.
                    Bitmap processPreview = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas processCanvas = new Canvas(processPreview);

                    processableLayer.drawLayer(processCanvas, processPreviewBounds, drawPreviewBounds, transformation);

                    Bitmap result1 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    bitmap = blendFilter.blend(overlayState.getBlendMode(), result1, processPreview, overlayState.getIntensity(), bitmap);

                    // The canvas lets go of processPreview before it is recycled below.
                    processCanvas.setBitmap(null);

                    result1.recycle();
                    processPreview.recycle();
                } else if (!(layerState instanceof OverlaySettings)) {
                    processableLayer.drawLayer(canvas, processPreviewBounds, drawPreviewBounds, transformation);
                }
                RectRecycler.recycle(processPreviewBounds);
            }
        }

        // Restoring undoes the translate and clip, and the canvas is then detached from the bitmap
        // before it is handed on.
        canvas.restore();
        canvas.setBitmap(null);
        // The result carries the working bitmap, which may be the blend output and not the bitmap
        // that was fetched.
        result.setBitmap(bitmap);
        return result;
    }

    @Override
    public boolean isAvailable(LayerListSettings state) {
        return true;
    }
}
