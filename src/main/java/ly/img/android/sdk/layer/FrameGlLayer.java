/*
 * Shows a frame decoration over the image in the GL preview and, in crop mode, lets touch gestures
 * move and scale the crop region while the area outside it is dimmed. The frame bitmap is built
 * off the GL thread: reloadFrame queues loadRunnable on a worker, which renders into frameLayer
 * and sets textureDirty, and the next onDraw on the GL thread uploads that bitmap to frameTexture.
 * reloadFrame reads frameSettings, so onStateAttached must have run before onSetup triggers the
 * first load. Export goes through drawOnCanvas, which draws straight from the last loaded
 * frameConfig rather than from the preview bitmap.
 */
package ly.img.android.sdk.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlRect;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.opengl.textures.GlImageTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.brush.BitmapLayer;
import ly.img.android.sdk.layer.base.GlLayer;
import ly.img.android.sdk.layer.base.ProcessableLayerI;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.chunk.RectRecycler;
import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.config.interfaces.FrameConfigInterface;
import ly.img.android.sdk.models.constant.EditMode;
import ly.img.android.sdk.models.frame.FrameDrawer;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.FrameSettings;
import ly.img.android.sdk.models.state.TransformSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.utils.BitmapFactoryUtils;
import ly.img.android.sdk.utils.ThreadUtils;
import ly.img.android.sdk.utils.TransformedMotionEvent;

/**
 * This Layer manages what piece of the screen need a preview of the frame
 */
public class FrameGlLayer extends GlLayer implements ProcessableLayerI {
    /**
     * Fill color of the dim overlay while a crop gesture is running; dimColorInactive is used
     * otherwise.
     */
    public static int dimColorActive = 0xcc000000;
    public static int dimColorInactive = 0xff000000;
    private FrameSettings frameSettings;
    private TransformSettings transformSettings;
    private BitmapLayer frameLayer;
    private float touchCenterX;
    private float touchCenterY;
    private float touchScale;
    private GlRect frameRect;
    private GlProgramShapeDraw shapeProgram;
    private GlImageTexture frameTexture;
    /**
     * Written by the worker in loadRunnable and read on the GL thread in onDraw; volatile makes
     * the worker's write visible to the GL thread.
     */
    private volatile boolean textureDirty;
    private RectF imageRect = new RectF();
    boolean touchActive = false;
    /**
     * Crop rect captured when a gesture starts; each move rebuilds the crop from this start rect
     * rather than adding up per-event changes.
     */
    private MultiRect touchStartRect = MultiRect.createEmpty();
    /**
     * Reused buffer that getCropRect fills, so every caller of getCropRect receives this same
     * object.
     */
    private MultiRect cropRect = MultiRect.createEmpty();

    public FrameGlLayer(Context context) {
        super(context);
        setWillNotDraw(false);
        setWillDrawUi(true);
        setEnabled(false);
    }

    @Override
    public void setImageRect(Rect rect) {
    }

    @Override
    public void onSetup() {
        frameRect = new GlRect();

        frameTexture = new GlImageTexture();
        frameTexture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        frameTexture.setBitmap(BitmapFactoryUtils.EMPTY_BITMAP);

        shapeProgram = new GlProgramShapeDraw();
        reloadFrame();
    }

    @Override
    protected void onDraw(GlTexture backingTexture) {
        // Uploads the bitmap only after the worker has flagged a new one, so an unchanged frame is
        // not re-uploaded on every render.
        if (textureDirty && frameLayer != null) {
            frameTexture.setBitmap(frameLayer.getBitmap());
            textureDirty = false;
        }

        // The GL frame preview is drawn only when an edit mode is active; the pooled rect is
        // recycled once the draw is finished.
        if (editorShowState.getEditMode() != EditMode.NONE) {
            MultiRect frameDestinationGlSafe = getFrameDestinationGlSafe();

            frameRect.setShape(frameDestinationGlSafe, null, viewRect.width(), viewRect.height());
            frameRect.enable(shapeProgram);

            shapeProgram.setTexture(frameTexture);

            frameRect.draw();

            frameRect.disable();

            frameDestinationGlSafe.recycle();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public void updateEnabledState() {
        // The layer is active only in crop mode, and the zoom to the crop rect happens only when
        // that state actually flips. The zoom call passes true here, while the gesture paths pass
        // false.
        boolean enabled = editorShowState.getEditMode() == EditMode.CROP;
        if (enabled != isEnabled()) {
            editorShowState.zoomToRect(getCropRect(), true);
        }
        setEnabled(enabled);
    }

    /**
     * Returns the shared cropRect field filled from transformSettings, so callers that change it
     * must write it back through setCropRect.
     */
    protected MultiRect getCropRect() {
        return transformSettings.getCropRect(cropRect);
    }

    protected void setCropRect(MultiRect cropRect) {
        transformSettings.setCropRect(cropRect);
    }

    @Override
    public void handleMotionEventEnd(TransformedMotionEvent event) {
        super.handleMotionEventEnd(event);
        // Three cases: an up event ends the gesture, an invalidated event records the start state,
        // and later events while touchActive apply the gesture diff.
        if (isEnabled()) {
            MultiRect cropRect = getCropRect();

            if (event.isActionUp()) {
                touchActive = false;
                editorShowState.zoomToRect(cropRect, false);
            } else if (event.isInvalidated()) {
                touchCenterX = cropRect.centerX();
                touchCenterY = cropRect.centerY();
                touchScale = transformSettings.getScale();
                touchStartRect.set(cropRect);

                touchActive = true;
            } else if (touchActive) {
                TransformedMotionEvent.TransformDiff diff = event.computeDiff();

                // Rebuilds the crop from the start rect. For example, a start rect 200 wide
                // centered at (500, 400) with scaleFactor 2 and translate (50, -20) becomes 100
                // wide, centered at (450, 420), and the transform scale becomes touchScale × 2.
                cropRect.set(touchStartRect);
                cropRect.scale(1f / diff.scaleFactor);
                cropRect.setCenter(touchCenterX - diff.translateX, touchCenterY - diff.translateY);
                setCropRect(cropRect);

                // Must run before the zoom below, so that getCropRect and the zoom see the state
                // that was just written.
                transformSettings.setScale(touchScale * diff.scaleFactor);
                // The diff goes back to its pool here, after its last read.
                diff.recycle();

                editorShowState.zoomToRect(getCropRect(), false);
            }
        }
    }

    @Override
    public void onDrawUi(Canvas canvas) {
        super.onDrawUi(canvas);
        if (isEnabled()) {
            drawDimOverlay(canvas, getFrameDestinationUiSafe());
        }
    }

    private Paint dimPaint = new Paint();

    /**
     * Dims the canvas around the given free area.
     */
    private void drawDimOverlay(Canvas canvas, RectF free) {
        // The left and right strips span only from free.top to free.bottom, so the four rects
        // cover everything outside the free area without overlapping.
        dimPaint.setColor(touchActive ? dimColorActive : dimColorInactive);
        dimPaint.setStyle(Paint.Style.FILL);
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        canvas.drawRect(0, 0, w, free.top, dimPaint); // top
        canvas.drawRect(0, free.top, free.left, free.bottom, dimPaint); // left
        canvas.drawRect(free.right, free.top, w, free.bottom, dimPaint); // right
        canvas.drawRect(0, free.bottom, w, h, dimPaint); // bottom
    }

    /**
     * Uses targetTransformation for the UI overlay, while getFrameDestinationGlSafe uses
     * currentTransformation for the GL pass. Both return a rect taken from the MultiRect pool.
     */
    protected MultiRect getFrameDestinationUiSafe() {
        return editorShowState.transformRect(targetTransformation, MultiRect.obtain());
    }

    protected MultiRect getFrameDestinationGlSafe() {
        return editorShowState.transformRect(currentTransformation, MultiRect.obtain());
    }

    @Override
    protected void onStateAttached(StateHandler stateHandler) {
        super.onStateAttached(stateHandler);

        frameSettings = stateHandler.getStateModel(FrameSettings.class);
        transformSettings = stateHandler.getStateModel(TransformSettings.class);
    }

    protected void onTransformationUpdated() {
        requestRender();
    }

    protected void setImageRect(EditorShowState state) {
        imageRect.set(state.getImageRect());

        reloadFrame();
        requestRender();
    }

    protected FrameConfigInterface frameConfig = null;

    /**
     * A non-empty config is built on the worker. A null or empty config is applied right away: the
     * layer is released and marked dirty, so that onDraw uploads the released bitmap.
     */
    protected synchronized void reloadFrame() {
        FrameConfigInterface newConfig = frameSettings.getFrameConfig();
        if (newConfig != null && !newConfig.isEmpty()) {
            ThreadUtils.getWorker().addTask(loadRunnable);
        } else {
            frameConfig = newConfig;

            if (frameLayer != null) {
                frameLayer.release();
                textureDirty = true;
            }
            requestRender();
        }
    }

    private synchronized BitmapLayer createFrameLayer(BitmapLayer last, FrameConfigInterface newConfig) {
        // Copies targetTransformation into the shared transformation field. The method is
        // synchronized because this field is reused.
        transformation.set(targetTransformation);
        MultiRect multiRect = editorShowState.transformRect(transformation, MultiRect.obtain());
        Rect gradingSize = multiRect.toRect();
        multiRect.recycle();

        MultiRect fitRect = MultiRect.obtain();
        // The on-screen frame region is fitted into the view size, then moved to the origin,
        // giving the pixel size of the bitmap layer.
        MultiRect.fit(fitRect, gradingSize.width(), gradingSize.height(), viewRect.width(), viewRect.height());
        RectRecycler.recycle(gradingSize);

        // Fit the size into the view
        gradingSize = fitRect.toRect();
        fitRect.recycle();

        // Move to the origin
        gradingSize.offsetTo(0, 0);


        // The previous layer is reused when its size still matches; otherwise a new ARGB_8888
        // layer is allocated.
        if (last == null || !last.matchesSize(gradingSize.width(), gradingSize.height())) {
            last = new BitmapLayer(gradingSize.width(), gradingSize.height(),
                    Bitmap.Config.ARGB_8888);
        }

        // An empty config returns the released layer, so onDraw still has a layer to upload.
        if (newConfig == null || newConfig.isEmpty()) {
            RectRecycler.recycle(gradingSize);
            return last.release();
        }

        last.beginDrawing();
        FrameDrawer.drawFrame(newConfig, last, gradingSize, frameSettings.getDrawMode());
        last.endDrawing();

        RectRecycler.recycle(gradingSize);

        return last;
    }

    protected void refreshFrame() {
        reloadFrame();
    }

    protected void onFrameConfigChanged() {
        if (frameLayer != null) {
            // Compares references, so the old layer is released only when the settings now hold a
            // different config object than the last one loaded.
            if (frameConfig != frameSettings.getFrameConfig()) {
                frameLayer.release();
            }
        }
        reloadFrame();
    }

    /**
     * Runs on the worker thread. It records the config it built from, so that drawOnCanvas and
     * onFrameConfigChanged see the same config the preview shows.
     */
    ThreadUtils.ReplaceThreadRunnable loadRunnable = new ThreadUtils.ReplaceThreadRunnable("FrameLoad") {
        @Override
        public synchronized void run() {
            FrameConfigInterface newConfig = frameSettings.getFrameConfig();
            frameConfig = newConfig;

            frameLayer = createFrameLayer(frameLayer, newConfig);
            textureDirty = true;
            requestRender();
        }
    };

    private Transformation transformation = new Transformation();

    @Override
    public void drawOnCanvas(Canvas canvas, Rect reqSize, Rect croppedRect, Transformation transformation) {
        // Nothing is drawn on export when no frame is set.
        if (frameConfig == null || frameConfig.isEmpty()) {
            return;
        }
        MultiRect scaledRect = MultiRect.fromRect(croppedRect);

        FrameDrawer.drawFrame(frameConfig, canvas, reqSize, scaledRect, frameSettings.getDrawMode());

        scaledRect.recycle();
    }

    @Override
    public boolean equals(Object o) {
        // Every instance counts as equal to any other FrameGlLayer, regardless of state.
        return o != null && getClass() == o.getClass();
    }

    @Override
    public boolean isEnabled2() {
        return true;
    }

    @Override
    public boolean needsProcessing() {
        return false;
    }
}
