/*
 * Blends an overlay image over the rendered backdrop in the GL preview, using the intensity and
 * blend mode from OverlaySettings. The overlay is scaled to cover the visible image region.
 * OverlaySettings events drive reloading: backdrop changes and reverts clear bitmapLoaded, so the
 * next onDraw fetches the bitmap again through onTransformationUpdated, while intensity and
 * blend-mode changes only request a render. drawOnCanvas repeats the same fitting at export size
 * and draws onto a Canvas.
 */
package ly.img.android.sdk.layer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.View;

import ly.img.android.PESDK;
import ly.img.android.R;
import ly.img.android.opengl.canvas.GlLayerShape;
import ly.img.android.opengl.canvas.GlShape;
import ly.img.android.opengl.programs.GlProgramLayerDraw;
import ly.img.android.opengl.textures.GlImageTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.layer.base.GlLayer;
import ly.img.android.sdk.layer.base.ProcessableLayerI;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.config.OverlayConfig;
import ly.img.android.sdk.models.config.interfaces.OverlayConfigInterface;
import ly.img.android.sdk.models.state.OverlaySettings;
import ly.img.android.sdk.models.state.manager.EventListenerInterface;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.utils.Trace;
import ly.img.android.sdk.utils.TransformedMotionEvent;

@SuppressLint("ViewConstructor")
public class OverlayGlLayer extends GlLayer
        implements ProcessableLayerI, EventListenerInterface<OverlaySettings.Event> {

    private GlLayerShape shape;
    private GlProgramLayerDraw layerProgram;
    private GlImageTexture bitmapTexture;
    private OverlaySettings overlaySettings;

    private final Transformation transformation = new Transformation();
    /**
     * Fixed layer-texture coordinates that map the whole overlay bitmap onto the quad.
     */
    private final float[] textureCoords = new float[]{0, 0, 0, 1, 1, 0, 1, 1};
    private final float[] vertices = new float[8];
    private final float[] transformedVertices = new float[8];
    private MultiRect visibleRect = MultiRect.createEmpty();
    private Rect imageRect = new Rect();
    /**
     * Bitmap size centered on the origin; computeFittedRect uses only its width and height.
     */
    private Rect bitmapBounds = new Rect();
    private RectF imageRectF = new RectF();
    private boolean bitmapLoaded = false;

    public OverlayGlLayer(Context context, OverlaySettings overlaySettings) {
        super(context);
        this.overlaySettings = overlaySettings;
        setWillDrawUi(false);
    }

    /**
     * Scales the bitmap so it covers the rect, anchored at its top-left, with the excess extending
     * right or down. For example, a 100×200 bitmap (ratio 0.5) and a 400×400 rect (ratio 1) give
     * scaleFactor 100/400 = 0.25, so the fitted rect is 400×800 starting at the rect's corner.
     */
    public MultiRect computeFittedRect(RectF rect) {
        double bitmapAspectRatio = (float) bitmapBounds.width() / bitmapBounds.height();
        double rectAspectRatio = rect.width() / rect.height();
        double scaleFactor;
        // bitmap aspect ratio is less than rect aspect ratio
        if (bitmapAspectRatio < rectAspectRatio) {
            scaleFactor = bitmapBounds.width() / rect.width();
        } else {
            scaleFactor = bitmapBounds.height() / rect.height();
        }
        return MultiRect.fromBounds(
                rect.left,
                rect.top,
                rect.left + (float) (bitmapBounds.width() / scaleFactor),
                rect.top + (float) (bitmapBounds.height() / scaleFactor)
        );
    }

    @Override
    protected void onStateAttached(StateHandler stateHandler) {
        super.onStateAttached(stateHandler);

        // Fades and scales the view from 0 to 1 each time state is attached.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "alpha", 0, 1),
                ObjectAnimator.ofFloat(this, "scaleX", 0, 1),
                ObjectAnimator.ofFloat(this, "scaleY", 0, 1)
        );
        animatorSet.start();

        overlaySettings.addEventListener(this);
    }

    @Override
    protected void onStateDetached(StateHandler stateHandler) {
        super.onStateDetached(stateHandler);
        if (overlaySettings != null) {
            overlaySettings.removeEventListener(this);
        }
    }

    @Override
    public void setImageRect(Rect rect) {
        imageRect.set(rect);
        imageRectF.set(rect);
    }

    @Override
    public void onSetup() {
        shape = new GlLayerShape(GlShape.DEFAULT_VERTICES, false);
        bitmapTexture = new GlImageTexture();
        bitmapTexture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

        layerProgram = new GlProgramLayerDraw();
    }

    @Override
    protected void onDraw(GlTexture backingTexture) {
        // Loads the bitmap lazily on the GL thread, because bitmapTexture can only be filled
        // there.
        if (!bitmapLoaded) {
            onTransformationUpdated();
        }

        // With the EMPTY config, nothing is drawn.
        if (!OverlayConfig.EMPTY.equals(overlaySettings.getOverlayConfig())) {
            MultiRect cropScreen = getVisibleImageRegionGl();
            MultiRect fittedRect = computeFittedRect(cropScreen);
            visibleRect.set(fittedRect);
            fittedRect.recycle();
            cropScreen.recycle();
            // The same screen vertices are used twice: the copy becomes quad positions in vertex
            // space, and the original becomes backdrop-texture coordinates. The shader therefore
            // samples the backdrop exactly under each overlay pixel.
            visibleRect.getVertices(transformedVertices);
            System.arraycopy(transformedVertices, 0, vertices, 0, 8);

            GlShape.convertToTextureSpace(transformedVertices, viewRect.width(), viewRect.height());
            GlShape.convertToVertexSpace(vertices, viewRect.width(), viewRect.height());
            shape.setVertices(vertices, textureCoords, transformedVertices);
            shape.enable(layerProgram);
            layerProgram.setBackdropTexture(backingTexture);
            layerProgram.setIntensity(overlaySettings.getIntensity());
            layerProgram.setLayerTexture(bitmapTexture);
            layerProgram.setBlendMode(overlaySettings.getBlendMode());
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            shape.disable();
        }
    }

    @Override
    public void requestRender() {
        super.requestRender();
    }

    private void onTransformationUpdated() {
        OverlayConfigInterface config = overlaySettings.getOverlayConfig();
        if (!OverlayConfig.EMPTY.equals(config)) {
            // Loads the bitmap at view size. If the source returns null, a bundled placeholder
            // drawable is shown instead.
            Bitmap bitmap = config.getBitmapSource().getBitmap(viewRect.width(), viewRect.height(), false);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(PESDK.getAppResource(), R.drawable.imgly_broken_or_missing_file);
            }

            bitmapTexture.setBitmap(bitmap);
            // Records the bitmap size that later fits use for aspect ratio and scaling.
            bitmapBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            bitmapBounds.offsetTo(-bitmapBounds.centerX(), -bitmapBounds.centerY());
            bitmapLoaded = true;
            requestRender();
        }
    }

    public MultiRect getVisibleImageRegionGl() {
        return editorShowState.transformRect(currentTransformation, MultiRect.obtain());
    }

    public MultiRect getVisibleImageRegionUi() {
        return editorShowState.transformRect(targetTransformation, MultiRect.obtain());
    }

    @Override
    public boolean handleMotionEvent(TransformedMotionEvent event) {
        return false;
    }

    @Override
    public void handleMotionEventEnd(TransformedMotionEvent event) {
    }

    @Override
    public boolean isEnabled() {
        // Enabled only while the parent view is also enabled.
        View parent = (View) getParent();
        return parent != null && parent.isEnabled() && super.isEnabled();
    }

    @Override
    public boolean isEnabled2() {
        return true;
    }

    @Override
    public boolean needsProcessing() {
        return false;
    }

    @Override
    public void drawOnCanvas(Canvas canvas, Rect reqSize, Rect croppedRect, Transformation transformation) {
        Trace.log("overlay", reqSize, croppedRect);
        OverlayConfigInterface config = overlaySettings.getOverlayConfig();
        if (!OverlayConfig.EMPTY.equals(config)) {
            // Fits at the requested output size, then widens the rect outward to whole pixels with
            // floor and ceil, so the overlay edges reach the pixel borders.
            RectF rect = new RectF(reqSize);
            MultiRect fittedRect = computeFittedRect(rect);
            fittedRect.set(
                    (float) Math.floor(fittedRect.getLeft()),
                    (float) Math.floor(fittedRect.getTop()),
                    (float) Math.ceil(fittedRect.getRight()),
                    (float) Math.ceil(fittedRect.getBottom())
            );
            canvas.save();
            // Shifts drawing by the crop offset, so rects in reqSize coordinates land correctly on
            // a canvas that holds only the cropped region.
            canvas.translate(-croppedRect.left, -croppedRect.top);
            // Loads a fresh bitmap at output size, which may differ from the preview bitmap. It is
            // recycled right after drawing, and computeFittedRect still uses the aspect of the
            // preview bitmapBounds.
            Bitmap bitmap = config.getBitmapSource().getBitmap(reqSize.width(), reqSize.height(), false);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(PESDK.getAppResource(), R.drawable.imgly_broken_or_missing_file);
            }
            if (bitmap != null) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(bitmap, null, fittedRect, paint);
                bitmap.recycle();
            }
            fittedRect.recycle();
            canvas.restore();
        }
    }

    @Override
    public void onOverlayEvent(OverlaySettings.Event event) {
        switch (event) {
            case STATE_REVERTED:
            case BACKDROP:
                bitmapLoaded = false;
                requestRender();
                break;
            case INTENSITY:
            case BLEND_MODE:
                requestRender();
                break;
        }
    }
}
