package ly.img.android.sdk.models.state;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import androidx.annotation.Keep;

import java.util.HashSet;

import ly.img.android.sdk.decoder.ImageFileFormat;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.constant.EditMode;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.models.state.manager.StateObservable;
import ly.img.android.sdk.tools.BrushEditorTool;
import ly.img.android.sdk.tools.EditorToolMenu;
import ly.img.android.sdk.tools.FocusEditorTool;
import ly.img.android.sdk.tools.FrameEditorTool;
import ly.img.android.sdk.tools.StickerEditorTool;
import ly.img.android.sdk.tools.TransformEditorTool;
import ly.img.android.sdk.utils.ImageViewUtil;
import ly.img.android.sdk.utils.ThreadUtils;
import ly.img.android.sdk.views.UIOverlayDrawer;

/**
 * Holds the display state of the editor, e.g. the
 * {@link ly.img.android.sdk.models.state.EditorShowState#setEditMode(ly.img.android.sdk.models.constant.EditMode)}
 * <p>
 * The Ui can react to this {@link ly.img.android.sdk.models.state.EditorShowState.Event}]s:
 * <li>{@link EditorShowState.Event#CHANGE_SIZE} - when the view (not the image) size changed
 * <li>{@link EditorShowState.Event#IMAGE_RECT} - when the image rect was computed for the view
 * <li>{@link EditorShowState.Event#EDIT_MODE} - when the edit-mode is changed
 * <li>{@link EditorShowState.Event#LAYER_TOUCH_START} - when the user touch down the layer edit area
 * <li>{@link EditorShowState.Event#LAYER_TOUCH_END} - when the user lift up the layer edit area
 * <li>{@link EditorShowState.Event#LAYER_DOUBLE_TAPPED} - when the user tap twice inside the layer edit area
 * <li>{@link EditorShowState.Event#TRANSFORMATION} - when the image matrix is changed
 * <li>{@link EditorShowState.Event#PREVIEW_DIRTY} - when the preview is changed / need to be invalidated
 * <li>{@link EditorShowState.Event#PREVIEW_RENDERED} - when the preview was rendered
 * <li>{@link EditorShowState.Event#PREVIEW_IS_READY} - when the preview was rendered the first time
 * <li>{@link EditorShowState.Event#STAGE_OVERLAP} - when the bottom visual area below the preview has changed in height
 */
public class EditorShowState extends StateObservable<EditorShowState.Event> {

    private final float[] focusPointsStart = new float[2];
    private final float[] focusPointsEnd = new float[2];
    private HashSet<UIOverlayDrawer> overlayDrawers = new HashSet<>();
    private EditMode editMode;
    private Rect imageRect;
    private MultiRect imageRectChunk = MultiRect.create();
    private boolean isReady = false;
    private boolean previewReady = false;
    private Transformation transformation = null;
    private Transformation animationStartTransformation = new Transformation();
    private Transformation animationEndTransformation = new Transformation();
    private ValueAnimator transformAnimator = null;
    private TransformSettings transformSettings;
    private Rect viewRect = new Rect();
    private Rect displayRect = new Rect();
    private float currentScale = 1f;
    private float averageScale = 0;
    private float cropDownScaleFactor = 1.25f;
    private float frameDownScaleFactor = 1.1f;
    private boolean isPngSource = false;
    private float smoothingWindow = 30;
    private int stageOverlap = -1;
    private Transformation tempTransformation = new Transformation();
    private TransformationAnimatorListener animationListener = new TransformationAnimatorListener();

    public EditorShowState() {
        super(Event.class);
    }

    @Override
    protected void onHandlerAttached(StateHandler stateHandler) {
        super.onHandlerAttached(stateHandler);
        transformSettings = stateHandler.getStateModel(TransformSettings.class);
    }

    /**
     * Could be used to invalid the view or trigger the preview renderer.<br>
     * Sends a {@link ly.img.android.sdk.models.state.EditorShowState.Event#PREVIEW_DIRTY}
     */
    public void markPreviewDirty() {
        dispatchEvent(Event.PREVIEW_DIRTY);
    }

    /**
     * Adds a sample to the moving average of the scale level.
     *
     * @param scaleSample the current scale level
     */
    public void addScaleSample(float scaleSample) {
        // Exponential moving average with weight 1/30. Starting from 0, a constant sample of 2
        // reaches about 1.27 after 30 samples.
        averageScale = (averageScale * (smoothingWindow - 1) + scaleSample) / smoothingWindow;
    }

    /**
     * @return the rounded moving average of the scale level
     */
    public int getAverageScale() {
        return Math.round(averageScale);
    }

    /**
     * Applies the given view rect to this state and sends <code>CHANGE_SIZE</code>.
     */
    public EditorShowState setViewRect(int x, int y, int width, int height) {
        // The Rect is stored as left, top, right, bottom, so width and height are converted to x +
        // width and y + height.
        viewRect.set(x, y, x + width, y + height);
        dispatchEvent(Event.CHANGE_SIZE);
        return this;
    }


    /**
     * Call it when the a double tab has performed on the layer edit area
     */
    public void onLayerDoubleTapped() {
        dispatchEvent(Event.LAYER_DOUBLE_TAPPED);
    }


    /**
     * Call it when a preview is rendered.
     * Notifies the ui with <code>PREVIEW_RENDERED</code>, the first time also with <code>PREVIEW_IS_READY</code>.
     */
    public void onPreviewRendered() {
        if (!previewReady) {
            previewReady = true;
            dispatchEvent(Event.PREVIEW_IS_READY);
        }
        dispatchEvent(Event.PREVIEW_RENDERED);
    }

    /**
     * This sets the value of the bottom visual area below the preview
     *
     * @param size if you sets it to -1 the it will interpreted as no overlap
     */
    public void setStageOverlap(int size) {
        stageOverlap = size;
        dispatchEvent(Event.STAGE_OVERLAP);
    }

    private Rect computeDisplayRect() {
        displayRect.set(viewRect);
        if (stageOverlap > 0) {
            // A positive overlap is used as the bottom coordinate of the display area, capped at
            // the view bottom. Values of 0 or -1 leave the full view.
            displayRect.bottom = Math.min(viewRect.bottom, stageOverlap);
        }
        // Moved to the origin so that its center is in local view coordinates, regardless of where
        // the view sits.
        displayRect.offsetTo(0, 0);
        return displayRect;
    }

    /**
     * @return the size in pixel of the bottom visual area below the preview-area
     */
    public int getStageOverlap() {
        return stageOverlap;
    }

    /**
     * Call it when the user touch down the layer edit area
     */
    public void onLayerTouchStart() {
        dispatchEvent(Event.LAYER_TOUCH_START);
    }

    /**
     * Call it when the user lifted up the finger from the layer edit area
     */
    public void onLayerTouchEnd() {
        dispatchEvent(Event.LAYER_TOUCH_END);
    }

    protected void applyTransformSettings(TransformSettings transformSettings) {
        MultiRect rect = transformSettings.getCropRect(MultiRect.obtain());
        // The crop rect is fitted without animation, using the down-scale factor of the current
        // edit mode.
        zoomToRect(
          rect,
          getDownScaleFactor(),
          false
        );
        rect.recycle();
    }


    private float getDownScaleFactor() {
        // Extra margin applies only in transform mode (1.25) and frame mode (1.1). All other modes
        // fit exactly (1).
        return editMode == EditMode.TRANSFORM ? cropDownScaleFactor :
          editMode == EditMode.FRAME ? frameDownScaleFactor : 1;
    }

    /**
     * @return the extra down scaling used in crop mode
     */
    @Keep
    public float getDownScaleFactorInCropMode() {
        return cropDownScaleFactor;
    }

    /**
     * @param downScaleFactorInCropMode the extra down scaling used in crop mode
     */
    @Keep
    public void setDownScaleFactorInCropMode(float downScaleFactorInCropMode) {
        this.cropDownScaleFactor = downScaleFactorInCropMode;
        // Re-fits the preview immediately. transformSettings must already be attached, so this
        // must not be called before onHandlerAttached.
        applyTransformSettings(transformSettings);
    }

    /**
     * @return the extra down scaling used in frame mode
     */
    @Keep
    public float getDownScaleFactorInFrameMode() {
        return frameDownScaleFactor;
    }

    /**
     * @param downScaleFactorInFrameMode the extra down scaling used in frame mode
     */
    @Keep
    public void setDownScaleFactorInFrameMode(float downScaleFactorInFrameMode) {
        this.frameDownScaleFactor = downScaleFactorInFrameMode;
        applyTransformSettings(transformSettings);
    }

    /**
     * Applies scale, rotate and move instructions to current {@link #getTransformation()} chunk of our state.
     */
    public void applyTransformation(float scale, float[] startPoint, float[] endPoint) {

        // A running animation is cancelled so that its end callback does not overwrite this direct
        // change.
        if (transformAnimator != null) {
            transformAnimator.cancel();
        }
        currentScale = scale;
        // The transformation is created here if getTransformation has not created it yet.
        if (transformation == null) {
            transformation = new Transformation();
        }
        transformation.setPolyScaleRotate(scale,
          transformSettings.getRotation(),
          transformSettings.getFlip(),
          startPoint,
          endPoint
        );

        dispatchEvent(Event.TRANSFORMATION);
    }


    /**
     * Applies scale, rotate and move instructions to current {@link #getTransformation()} chunk of our state so, that
     * the given rect is inside the visible display area.
     */
    public void zoomToRect(MultiRect chunk, float downScaling, boolean animate) {
        tempTransformation.reset();
        tempTransformation.setRotate(transformSettings.getRotation());
        Rect rect = computeDisplayRect();
        // Fit inside: the smaller axis ratio wins. A 1000x500 display with a 400x400 chunk and
        // 1.25 gives min(2.0, 1.0) = 1.0.
        float zoom = Math.min(
          rect.width() / (chunk.width() * downScaling),
          rect.height() / (chunk.height() * downScaling));
        // The zoom is floored at 0.1 so that a huge or degenerate chunk cannot shrink the image to
        // nothing. A zero-size chunk gives infinity, which min passes through.
        zoom = Math.max(zoom, 0.1f);

        // The chunk center is mapped onto the display center.
        focusPointsStart[0] = chunk.centerX();
        focusPointsStart[1] = chunk.centerY();
        focusPointsEnd[0] = rect.centerX();
        focusPointsEnd[1] = rect.centerY();

        if (animate) {
            animateTransformation(200, 500, zoom, focusPointsStart, focusPointsEnd);
        } else {
            applyTransformation(zoom, focusPointsStart, focusPointsEnd);
        }
    }

    /**
     * Auto zoom into given chunk rectangle.
     */
    public void zoomToRect(MultiRect chunk, boolean animate) {
        zoomToRect(chunk, getDownScaleFactor(), animate);
    }

    /**
     * Animate {@link #getTransformation()} to value provided.
     */
    public void animateTransformation(int delay, int duration, float scale, float[] startPoint, float[] endPoint) {
        if (transformAnimator != null) {
            transformAnimator.cancel();
        }
        // The start and end objects are reused across animations, so starting a new animation
        // overwrites the previous one's values after it has been cancelled.
        animationStartTransformation.set(transformation);

        animationEndTransformation.reset();
        animationEndTransformation.setPolyScaleRotate(scale,
          transformSettings.getRotation(),
          transformSettings.getFlip(),
          startPoint,
          endPoint
        );

        // A single animator is built once and then re-targeted through setObjectValues. Its
        // listeners are added only on this first creation.
        if (transformAnimator == null) {
            transformAnimator = ObjectAnimator
              .ofObject(Transformation.evaluator,
                animationStartTransformation,
                animationEndTransformation
              );
            transformAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    EditorShowState.this.setTransformation((Transformation) animation.getAnimatedValue());
                }
            });

            transformAnimator.addListener(animationListener);
        } else {
            transformAnimator.setObjectValues(animationStartTransformation, animationEndTransformation);
        }

        // The reset and new targets are set before start(), so that onAnimationEnd applies this
        // animation's final values exactly.
        animationListener.cancelled = false;
        animationListener.scale = scale;
        animationListener.sourcePoints = startPoint;
        animationListener.targetPoints = endPoint;

        transformAnimator.setStartDelay(delay);
        transformAnimator.setDuration(duration);
        transformAnimator.start();
    }

    /**
     * Fills the given rect from the {@link TransformSettings}.
     */
    public MultiRect transformRect(MultiRect sourceRect) {
        return ((TransformSettings) findStateModel(TransformSettings.class)).getCropRect(sourceRect);
    }

    /**
     * Fills the given rect from the {@link TransformSettings} with the given transformation.
     */
    public MultiRect transformRect(Transformation transformationMatrix, MultiRect sourceRect) {
        return ((TransformSettings) findStateModel(TransformSettings.class)).getTransformedCropRect(sourceRect, transformationMatrix);
    }

    /**
     * @return the last scale level of the image
     */
    public float getCurrentScale() {
        return currentScale;
    }

    /**
     * Returns the transformation matrix of the preview, created on first use.
     *
     * @return the current Matrix
     */
    public Transformation getTransformation() {
        if (transformation == null) {
            transformation = new Transformation();
            // Lazy creation also fits the crop rect into the view right away. That fit calls
            // applyTransformation, which sets the field that was just created.
            applyTransformSettings(transformSettings);
        }
        return transformation;
    }

    /**
     * Sets the transformation matrix.
     *
     * @param createdTransformation the new matrix.
     *                              This will also trigger a {@link EditorShowState.Event#TRANSFORMATION}
     */
    public void setTransformation(Transformation createdTransformation) {
        // The instance is stored directly, not copied. During animation it is the evaluator's
        // animated value.
        this.transformation = createdTransformation;
        dispatchEvent(Event.TRANSFORMATION);
    }

    /**
     * Returns all current {@link UIOverlayDrawer}s
     */
    public HashSet<UIOverlayDrawer> getOverlayDrawers() {
        return overlayDrawers;
    }

    /**
     * Adds a {@link UIOverlayDrawer}.
     */
    public void addOverlayDrawer(UIOverlayDrawer overlayDrawer) {
        overlayDrawers.add(overlayDrawer);
    }

    /**
     * Removes a {@link UIOverlayDrawer}.
     */
    public void removeOverlayDrawer(UIOverlayDrawer overlayDrawer) {
        overlayDrawers.remove(overlayDrawer);
    }

    /**
     * @return the current {@link EditMode}
     */
    public EditMode getEditMode() {
        return editMode;
    }


    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
        dispatchEvent(Event.EDIT_MODE);
    }

    /**
     * Updates the edit mode, depending on the current tool of the given menu state.
     */
    protected void updateEditModeFromMenu(EditorMenuState editorMenuState) {
        Class<?> currentToolClass = editorMenuState.getCurrentTool().getClass();
        EditMode newEditMode;


        // Tool classes are matched by subclass. Tools that match no branch leave the edit mode
        // unchanged and send no event.
        if (EditorToolMenu.class.isAssignableFrom(currentToolClass) ||
          StickerEditorTool.class.isAssignableFrom(currentToolClass)) {
            newEditMode = EditMode.DEFAULT;
        } else if (TransformEditorTool.class.isAssignableFrom(currentToolClass)) {
            newEditMode = EditMode.TRANSFORM;
        } else if (FocusEditorTool.class.isAssignableFrom(currentToolClass)) {
            newEditMode = EditMode.FOCUS;
        } else if (FrameEditorTool.class.isAssignableFrom(currentToolClass)) {
            newEditMode = EditMode.FRAME;
        } else if (BrushEditorTool.class.isAssignableFrom(currentToolClass)) {
            newEditMode = EditMode.BRUSH;
        } else {
            return;
        }


        setEditMode(newEditMode);
    }

    /**
     * When the previewSurface was ready to render
     */
    public void onReady() {
        isReady = true;
        dispatchEvent(Event.IS_READY);
    }

    public boolean isPngSource() {
        return isPngSource;
    }

    /**
     * Send a notification to invalidate the ui overlay.
     */
    public void invalidateOverlay() {
        dispatchEvent(Event.UI_OVERLAY_INVALID);
    }

    public boolean isReady() {
        return isReady;
    }

    protected void updateImageRect(EditorLoadSettings eldState) {
        // The image rect is computed only once both the image size and a non-empty view size are
        // known. Otherwise the call does nothing.
        if (eldState.hasImageSize() && viewRect.width() > 0 && viewRect.height() > 0) {
            isPngSource = eldState.getImageFormat() == ImageFileFormat.PNG;
            imageRect = ImageViewUtil
              .getCenterInsideRect(eldState.getImageWidth(), eldState.getImageHeight(), viewRect.width(), viewRect.height());
            imageRectChunk.set(imageRect);
            dispatchEvent(Event.IMAGE_RECT);

            // The zoom runs on the main thread because it may drive views and animators, and it
            // fits the current crop into the new image rect.
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    MultiRect rect = transformRect(MultiRect.obtain());
                    zoomToRect(rect, false);

                    rect.recycle();
                }
            });
        }
    }

    public Rect getImageRect() {
        return imageRect;
    }

    public MultiRect getImageRectChunk() {
        return imageRectChunk;
    }


    public enum Event {
        CHANGE_SIZE,
        IMAGE_RECT,
        EDIT_MODE,
        IS_READY,
        STAGE_OVERLAP,

        PREVIEW_IS_READY,
        TRANSFORMATION,
        UI_OVERLAY_INVALID,
        LAYER_DOUBLE_TAPPED,
        PREVIEW_DIRTY,
        PREVIEW_RENDERED,
        LAYER_TOUCH_START,
        LAYER_TOUCH_END,
    }

    @Override
    public int describeContents() {
        return 0;
    }


    private class TransformationAnimatorListener implements Animator.AnimatorListener {

        /**
         * Holds the target of the latest animation, so that on a normal end the final
         * transformation is applied exactly. Cancelled runs skip that final step.
         */
        boolean cancelled = false;
        float scale;
        float[] sourcePoints;
        float[] targetPoints;

        @Override
        public void onAnimationStart(Animator animation) {
            // The flag is cleared on start so that a cancel from an earlier run does not suppress
            // this run's final apply.
            cancelled = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!cancelled) {
                applyTransformation(scale, sourcePoints, targetPoints);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
