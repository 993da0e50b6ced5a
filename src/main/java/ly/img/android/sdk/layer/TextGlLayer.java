/*
 * Renders one text sticker, both as a GPU texture in the live editor and directly onto a Canvas
 * for export. Text is laid out by a TextInBoundsDrawer at a fixed reference font size of 1000
 * pixels. Its on-image size is the settings' scale divided by 1000, and position, flip and
 * rotation are applied as a separate matrix. A background task copies the drawer's worker snapshot
 * into textTexture, sized from the text's area. The main thread coalesces refresh requests through
 * the cacheLoading and pendingRefresh flags. setImageRect must run before drawing or touch
 * handling, because it creates scaleContext, textDrawer and edgePaint.
 */
package ly.img.android.sdk.layer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.opengl.GLES20;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.opengl.canvas.GlLayerRect;
import ly.img.android.opengl.programs.GlProgramStickerDraw;
import ly.img.android.opengl.textures.GlCanvasTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.layer.base.GlLayer;
import ly.img.android.sdk.layer.base.ProcessableLayerI;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.config.ImageStickerConfig;
import ly.img.android.sdk.models.config.TextStickerConfig;
import ly.img.android.sdk.models.config.interfaces.StickerConfigInterface;
import ly.img.android.sdk.models.constant.RectEdge;
import ly.img.android.sdk.models.state.TransformSettings;
import ly.img.android.sdk.models.state.layer.TextLayerSettings;
import ly.img.android.sdk.models.state.manager.EventListenerInterface;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.text.TextInBoundsDrawer;
import ly.img.android.sdk.utils.ThreadUtils;
import ly.img.android.sdk.utils.TransformedMotionEvent;

/**
 * Each instance is bound to one TextLayerSettings passed to the constructor, and it listens to
 * that object's events only while attached to the UI.
 */
@SuppressLint("ViewConstructor")
public class TextGlLayer extends GlLayer implements ProcessableLayerI, EventListenerInterface<TextLayerSettings.Event> {

    /**
     * Shared by all instances and passed unchanged to the sticker program on every GL draw.
     */
    public static final float[] backgroundColor = new float[]{0.06666667f, 0.06666667f, 0.06666667f, 1.0f};
    public static int frameColor = 0x99ffffff;
    public static int edgeColor = 0xffffffff;
    public static float edgeStrokeWidth = 2.0f;
    public static float frameStrokeWidth = 2.0f;
    /**
     * Corner arm lengths are in density-independent units and are multiplied by uiDensity when
     * drawn.
     */
    public static float edgeLength = 14.0f;
    public static float cornerHeight = 14.0f;
    /**
     * Computed once at class load, so later changes to edgeLength or cornerHeight do not move the
     * frame lines; with the defaults each frame line starts 16 units from a corner, leaving a
     * 2-unit gap after the 14-unit arm.
     */
    public static float frameLength = edgeLength + 2.0f;
    public static float frameHeight = cornerHeight + 2.0f;
    /**
     * When the text or typeface changes, true makes the drawer auto-size and takes the sticker
     * width from the measured text; false keeps the stored width and wraps the text to it.
     */
    public static boolean shouldAutoSize = true;

    static {
        // Builds the shared default paint once per process; a later setHiddenAreaColor call
        // replaces it for every instance.
        setHiddenAreaColor(0xFF222222);
    }

    /**
     * Reused by getScaleTransformation, so every call overwrites the matrix returned by the
     * previous one; callers must not keep it across calls.
     */
    private final Transformation scaleTransformation = new Transformation();
    /**
     * Scratch matrix written by onDrawUI and onDraw before each use.
     */
    private final Transformation stickerTransformation = new Transformation();
    Transformation rotationTransformation = new Transformation();
    /**
     * Holds a lazily built color-matrix filter for drawOnCanvas; a COLOR_FILTER event clears it so
     * the next export rebuilds it from the current matrix.
     */
    private Paint colorFilterPaint = new Paint();
    /**
     * Opacity of the edit handles; below 0.2 a touch is not hit-tested against the handles at all.
     */
    private float fadeAlpha = 1.0f;
    /**
     * Multiplies the requested texture area in renderText.
     */
    private float zoomScale = 1.0f;
    private int screenWidth;
    private int screenHeight;

    private GlLayerRect layerRect;
    private GlCanvasTexture textTexture;

    private DisplayMetrics displayMetrics;
    private float touchStartX = 0;
    private float touchStartY = 0;
    private float startScale = 1f;
    private float startRotation = 0f;
    private float startWidth = 0f;
    /**
     * Pixel area (width times height) of the last queued render, or -1 to force the next
     * requestCache to render again.
     */
    private long cachedSize = -1;
    /**
     * Area handed to the background render; it is written on the main thread before the task is
     * queued.
     */
    private long requestedSize = -1;
    private long maxSize = Long.MAX_VALUE;
    private Rect imageRect = new Rect();
    /**
     * Both flags are volatile because the render task clears cacheLoading while the main thread
     * reads it; pendingRefresh records updateText calls that arrive while a render is in flight.
     */
    private volatile boolean pendingRefresh = false;
    private volatile boolean cacheLoading = false;
    private GlProgramStickerDraw stickerProgram;
    private TextInBoundsDrawer textDrawer;
    private boolean draggingEdge = false;
    private boolean draggingCorner = false;
    private RectEdge touchEdge;
    private boolean sizeInitialized = false;
    /**
     * Becomes true only after a texture has actually been drawn; until then drawRunnable keeps
     * rescheduling itself.
     */
    private boolean textRendered = false;
    /**
     * A single task instance is reused for every render request.
     */
    private LoadPictureCacheTask cacheTask = new LoadPictureCacheTask();
    private TextLayerSettings settings;
    public static Paint hiddenAreaPaint;
    private Paint edgePaint;
    private Path edgePath = new Path();
    private TextLayerSettings.ScaleContext scaleContext;
    /**
     * Posted after each render finishes. It re-runs the one-time placement check, then performs at
     * most one deferred updateText, however many requests arrived during the load.
     */
    private ThreadUtils.MainThreadRunnable pendingRefreshRunnable = new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
            onTransformationUpdated();
            if (pendingRefresh) {
                pendingRefresh = false;
                TextGlLayer.this.updateText();
            }
        }
    };
    /**
     * Posted from onSetup and after every GL draw, so the texture resolution is re-checked against
     * the current text size. Until the first texture exists it re-posts itself and requests
     * frames, polling until the render lands.
     */
    private ThreadUtils.MainThreadRunnable drawRunnable = new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
            requestCacheSize();
            if (!textRendered) {
                ThreadUtils.runOnMainThread(drawRunnable);
                requestRender();
            }
        }
    };
    /**
     * Scratch matrix used only by onDraw, kept separate from scaleTransformation, which
     * getStickerMatrix and the UI code return and overwrite.
     */
    private Transformation cropTransformation = new Transformation();

    /**
     * textDrawer and scaleContext stay null until setImageRect is called.
     */
    public TextGlLayer(Context context, TextLayerSettings settings) {
        super(context);
        this.settings = settings;
        setWillDrawUi(true);
    }

    /**
     * The gradient runs along the diagonal from (0,32) to (32,0) and repeats. Each period is solid
     * areaColor except a sharp transparent band between 7/16 and 9/16 of its length, which gives
     * diagonal stripes. SRC_IN keeps the stripes only where the destination already has pixels.
     */
    public static void setHiddenAreaColor(final int areaColor) {
        hiddenAreaPaint = new Paint();
        hiddenAreaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        hiddenAreaPaint.setStyle(Paint.Style.FILL);
        hiddenAreaPaint.setShader(new LinearGradient(
                0, 32, 32, 0,
                new int[]{areaColor, areaColor,
                        Color.TRANSPARENT, Color.TRANSPARENT,
                        areaColor, areaColor},
                new float[]{0, 7f / 16, 7f / 16, 9f / 16, 9f / 16, 1}, Shader.TileMode.REPEAT));
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Handles are drawn only in edit mode while visible. The 10 dp margin is converted from screen
     * pixels into image units through the inverse target matrix, so it looks the same at any zoom.
     * The minimum size keeps the box at least 3.1 corner heights across on screen: with density 2
     * and scale 1 that is 2 × 14 × 3.1 = 86.8 px. The rect comes from a pool and is recycled at
     * the end.
     */
    @Override
    public void onDrawUI(Canvas canvas) {
        super.onDrawUI(canvas);
        if (settings.isInEditMode() && fadeAlpha > 0) {
            MultiRect selectionBounds = getStickerDestinationRect();
            selectionBounds.addMargin(targetTransformation.getInverse().mapRadius(displayMetrics.density * 10));

            float scale = targetTransformation.getScale();

            selectionBounds.setMinSize(uiDensity * cornerHeight * 3.1f / scale);
            stickerTransformation.set(getScaleTransformation(scaleContext));
            stickerTransformation.postConcat(targetTransformation);

            drawEdgeCorner(canvas, selectionBounds, stickerTransformation, RectEdge.TOP_LEFT);
            drawEdgeCorner(canvas, selectionBounds, stickerTransformation, RectEdge.TOP_RIGHT);
            drawEdgeCorner(canvas, selectionBounds, stickerTransformation, RectEdge.BOTTOM_RIGHT);
            drawEdgeCorner(canvas, selectionBounds, stickerTransformation, RectEdge.BOTTOM_LEFT);

            drawEdgeCorner(canvas, selectionBounds, stickerTransformation, RectEdge.LEFT);
            drawEdgeCorner(canvas, selectionBounds, stickerTransformation, RectEdge.RIGHT);

            drawFrameLines(canvas, selectionBounds, stickerTransformation);

            selectionBounds.recycle();
        }
    }

    /**
     * Returns a freshly obtained pooled rect each time; the caller must recycle it.
     */
    private MultiRect getStickerDestinationRect() {
        return createTextRect(scaleContext);
    }

    public Transformation getScaleTransformation(TextLayerSettings.ScaleContext scaleContext) {
        return fillScaleTransformation(scaleContext, scaleTransformation);
    }

    /**
     * Translates to the text centre, mirrors horizontally about that centre if flipped, then
     * rotates about it. Size is not part of this matrix because createTextRect already scales the
     * rect. Example with centre (100,50) and rotation 90: the local point (10,0) lands at
     * (100,60), or at (100,40) when flipped.
     */
    public Transformation fillScaleTransformation(TextLayerSettings.ScaleContext scaleContext, Transformation inScaleTransformation) {
        inScaleTransformation.reset();
        inScaleTransformation.postTranslate(scaleContext.getX(), scaleContext.getY());
        if (scaleContext.isFlipped()) {
            inScaleTransformation.postScale(-1, 1, scaleContext.getX(), scaleContext.getY());
        }
        inScaleTransformation.postRotate(scaleContext.getRotation(), scaleContext.getX(), scaleContext.getY());
        return inScaleTransformation;
    }

    /**
     * The path is built around the origin with lengths divided by the matrix scale, so after
     * transforming the arms measure uiDensity × length screen pixels at any zoom. The signs point
     * both arms into the box. LEFT and RIGHT get a single vertical bar, two corner heights long,
     * at double stroke width; any other edge throws. edgePaint is shared, so its colour, width and
     * alpha are reset on every call.
     */
    private void drawEdgeCorner(Canvas canvas, MultiRect rect, Transformation matrix, RectEdge cornerEdge) {
        edgePaint.setColor(edgeColor);
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeWidth(uiDensity * edgeStrokeWidth);
        float scale = matrix.getScale();

        edgePath.reset();
        switch (cornerEdge) {
            case TOP_LEFT:
                edgePath.moveTo(0, uiDensity * cornerHeight / scale);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(uiDensity * edgeLength / scale, 0);
                break;
            case TOP_RIGHT:
                edgePath.moveTo(0, uiDensity * cornerHeight / scale);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(uiDensity * -edgeLength / scale, 0);
                break;
            case BOTTOM_RIGHT:
                edgePath.moveTo(0, uiDensity * -cornerHeight / scale);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(uiDensity * -edgeLength / scale, 0);
                break;
            case BOTTOM_LEFT:
                edgePath.moveTo(0, uiDensity * -cornerHeight / scale);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(uiDensity * edgeLength / scale, 0);
                break;
            case LEFT:
            case RIGHT:
                edgePaint.setStrokeWidth(uiDensity * edgeStrokeWidth * 2);
                edgePath.moveTo(0, uiDensity * -cornerHeight / scale);
                edgePath.lineTo(0, uiDensity * cornerHeight / scale);
                break;
            default:
                throw new RuntimeException("EDGE unknown");
        }

        float[] edgePoint = rect.getEdgePoint(cornerEdge);
        edgePath.offset(edgePoint[0], edgePoint[1]);
        edgePath.transform(matrix);
        edgePaint.setAlpha(Math.round(fadeAlpha * 255));
        canvas.drawPath(edgePath, edgePaint);
    }

    /**
     * Draws four segments between the corner arms, each shortened by l or h at both ends. The
     * points are mapped into screen space before drawing, so the stroke width is not scaled. Alpha
     * scales frameColor's own alpha: 0x99 (153) at fadeAlpha 0.5 gives round(76.5) = 77.
     */
    private void drawFrameLines(Canvas canvas, RectF rect, Transformation matrix) {
        edgePaint.setColor(frameColor);
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeWidth(uiDensity * frameStrokeWidth);
        float scale = matrix.getScale();

        float l = uiDensity * frameLength / scale;
        float h = uiDensity * frameHeight / scale;

        float[] linePoints = new float[]{
                rect.left + l, rect.top,
                rect.right - l, rect.top,
                rect.left, rect.top + h,
                rect.left, rect.bottom - h,
                rect.right, rect.top + h,
                rect.right, rect.bottom - h,
                rect.left + l, rect.bottom,
                rect.right - l, rect.bottom
        };
        matrix.mapPoints(linePoints);
        edgePaint.setAlpha(Math.round(fadeAlpha * Color.alpha(frameColor)));
        canvas.drawLines(linePoints, edgePaint);
    }

    /**
     * The drawer bounds are in 1000-pixel font space. They are centred on the origin, padded by a
     * fifth of the line height, and scaled by scale/1000. Example: bounds 4000×1200 with line
     * height 1200 gain 240 on each side (4480×1680); at scale 50 the factor is 0.05, giving
     * 224×84. The caller recycles the result.
     */
    public MultiRect createTextRect(TextLayerSettings.ScaleContext scaleContext) {
        MultiRect textBounds = MultiRect.obtain();
        textDrawer.getBounds(textBounds);
        float deltaTextScale = scaleContext.getScale() / 1000f;
        textBounds.offset(-textBounds.getWidth() / 2f, -textBounds.getHeight() / 2f);
        textBounds.addMargin(getTextPadding());
        textBounds.scale(deltaTextScale);
        return textBounds;
    }

    /**
     * Same construction as createTextRect, but it reads bounds and padding from the worker
     * snapshot taken by updateWorker. The GL quad therefore follows what was rasterized into the
     * texture, not the drawer's newest layout.
     */
    public MultiRect createSafeRect(TextLayerSettings.ScaleContext scaleContext) {
        final TextInBoundsDrawer.WorkerSafe worker = textDrawer.getWorker();
        MultiRect safeRect = MultiRect.obtain();
        worker.getBounds(safeRect);
        float deltaTextScale = scaleContext.getScale() / 1000f;
        safeRect.offset(-safeRect.getWidth() / 2f, -safeRect.getHeight() / 2f);
        safeRect.addMargin(worker.getPadding());
        safeRect.scale(deltaTextScale);
        return safeRect;
    }

    private float getTextPadding() {
        return textDrawer.getLineHeight() / 5f;
    }

    @Override
    protected void onAttachedToUI(StateHandler stateHandler) {
        super.onAttachedToUI(stateHandler);
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(
                ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(this, "scaleY", 0.0f, 1.0f));
        scaleDown.start();
        settings.addEventListener(this);
    }

    @Override
    protected void onDetachedFromUI(StateHandler stateHandler) {
        super.onDetachedFromUI(stateHandler);
        if (settings != null) {
            settings.removeEventListener(this);
        }
    }

    /**
     * pos is overwritten in place with its sticker-local coordinates. The hit radius is 20 dp on
     * screen converted to local units, and the closest corner or side handle inside that radius
     * wins. Returns null when none is in reach. The margin matches onDrawUI, so hit points sit on
     * the drawn handles.
     */
    public RectEdge findNearestEdge(float[] pos) {
        MultiRect layerRect = getStickerDestinationRect();
        layerRect.addMargin(targetTransformation.getInverse().mapRadius(displayMetrics.density * 10));

        Transformation selectionMapMatrix = new Transformation();
        selectionMapMatrix.set(getStickerMatrix());
        selectionMapMatrix.postConcat(targetTransformation);
        selectionMapMatrix.getInverse().mapPoints(pos);
        RectEdge intersectEdge = null;

        float minDistance = selectionMapMatrix.getInverse().mapRadius(20 * uiDensity);
        for (RectEdge edge : RectEdge.EDGES_AND_HORIZONTAL_SIDES) {
            float length = distance(pos, layerRect.getEdgePoint(edge));
            if (length < minDistance) {
                intersectEdge = edge;
                minDistance = length;
            }
        }

        layerRect.recycle();
        return intersectEdge;
    }

    /**
     * Plain Euclidean distance between two (x, y) arrays.
     */
    private static float distance(float[] p1, float[] p2) {
        float xd = (p1[0] - p2[0]);
        float yd = (p1[1] - p2[1]);

        return (float) Math.sqrt(xd * xd + yd * yd);
    }

    /**
     * Converts the drawer's line height from the 1000-pixel reference space into image units.
     */
    private float getDrawerLineHeight() {
        return textDrawer.getLineHeight() * scaleContext.getScale() / 1000f;
    }

    private float getDrawerWidth() {
        return textDrawer.getWidth() * scaleContext.getScale() / 1000f;
    }

    @Override
    public void setImageRect(Rect cropRect) {
        imageRect = cropRect;
        scaleContext = settings.getScaleContext(imageRect);
        setupTextDrawer();
    }

    /**
     * Text is always laid out at font size 1000, and the visible size comes only from the scale
     * factor. A stored positive sticker width is converted into a drawer wrap width; otherwise the
     * text is measured and its width stored. updateText then queues the first render.
     */
    private void setupTextDrawer() {
        displayMetrics = getResources().getDisplayMetrics();
        final TextStickerConfig config = (TextStickerConfig) settings.getStickerConfig();

        textDrawer = new TextInBoundsDrawer();
        final TextPaint textPaint = textDrawer.getTextPaint();
        textPaint.setTypeface(config.getTypeface());
        textPaint.setTextSize(1000);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(config.getAlign());
        textPaint.setSubpixelText(true);
        textPaint.setHinting(TextPaint.HINTING_ON);
        textDrawer.setText(config.getText(), false, textPaint);

        edgePaint = new Paint();
        edgePaint.setAlpha(255);
        edgePaint.setFilterBitmap(true);
        edgePaint.setAntiAlias(true);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        onTransformationUpdated();

        if (settings.getStickerWidth() > 0) {
            applyScaledWidth();
        } else {
            applyScaledHeight();
        }

        updateText();
    }

    /**
     * Does nothing while the image rect is empty. On the first call with a real rect, an
     * unpositioned text is centred in the visible image area and counter-rotated to appear upright
     * on screen. Its scale is 10% of the smaller visible side, so a 1000×600 area gives scale 60.
     * This runs after every render, but sizeInitialized limits placement to once.
     */
    protected void onTransformationUpdated() {
        if (imageRect.width() == 0) {

        } else if (!sizeInitialized) {
            sizeInitialized = true;
            if (!settings.isPositioned()) {
                MultiRect new_rect = MultiRect.obtain();
                imageState.getImageRect(targetTransformation, new_rect);
                // Fit inside the image rect
                targetTransformation.getInverse().fitRect(new_rect, true);
                scaleContext.setPosition(
                        new_rect.centerX(),
                        new_rect.centerY(),
                        -targetTransformation.getRotation(),
                        Math.min(new_rect.width(), new_rect.height()) * 0.1f
                );
                new_rect.recycle();
                // Saves the initial state only while the transform settings are still in their own
                // initial state.
                if (getStateHandler().getStateModel(TransformSettings.class).isInitialState()) {
                    settings.saveInitialState();
                }
            }
        }
        requestRender();
    }

    /**
     * Converts an image-space width into drawer units, rounding up: width 300 at scale 60 gives
     * ceil(300000 / 60) = 5000.
     */
    private void applyScaledWidth() {
        int width = (int) Math.ceil((scaleContext.getWidth() * 1000) / scaleContext.getScale());
        textDrawer.setWidth(width);
    }

    /**
     * Inverse of applyScaledWidth: a measured drawer width of 5000 at scale 60 stores 300 in
     * scaleContext.
     */
    private void applyScaledHeight() {
        scaleContext.setWidth((textDrawer.getMeasuredWidth() * scaleContext.getScale()) / 1000f);
    }

    /**
     * At most one render is in flight. A call during loading only sets pendingRefresh, and
     * pendingRefreshRunnable replays it once afterwards. Resetting cachedSize to -1 makes
     * requestCache render even if the area is unchanged.
     */
    protected void updateText() {

        if (cacheLoading) {
            pendingRefresh = true;
            return;
        }

        cacheLoading = true;
        cachedSize = -1;
        TextPaint textPaint = textDrawer.getTextPaint();
        textPaint.setTextAlign(getConfig().getAlign());
        // Same text and typeface: only the alignment and width are re-synced. A negative stored
        // width is re-measured; zero or positive is applied as the wrap width.
        if (
                textDrawer.getTypeface().equals(getConfig().getTypeface()) &&
                        textDrawer.getText().equals(getConfig().getText())
                ) {
            if (settings.getStickerWidth() < 0) {
                applyScaledHeight();
            } else {
                applyScaledWidth();
            }
        } else {
            textDrawer.setAutoSize(shouldAutoSize);
            textPaint.setTypeface(getConfig().getTypeface());
            textPaint.setTextAlign(getConfig().getAlign());
            textDrawer.setText(getConfig().getText(), shouldAutoSize);
            if (shouldAutoSize) {
                applyScaledHeight();
            } else {
                applyScaledWidth();
            }
        }
        requestCacheSize();
        requestRender();
    }


    private TextStickerConfig getConfig() {
        return (TextStickerConfig) settings.getStickerConfig();
    }

    /**
     * The area is measured in image units from the scaled text rect. Without an image rect nothing
     * is queued, so the flag is cleared to keep later updateText calls from being deferred
     * forever.
     */
    protected void requestCacheSize() {
        if (imageRect.width() > 0) {
            MultiRect destinationRect = getStickerDestinationRect();
            requestCache(Math.round(destinationRect.width() * destinationRect.height()));
            destinationRect.recycle();
        } else {
            this.cacheLoading = false;
        }
    }

    /**
     * Clamps the area to at least 128×128 = 16384 and at most the screen area and maxSize. The
     * tolerance is the area of a one-pixel ring around the current texture (2w + 2h + 4), raised
     * to 16384: a 500×200 texture gives 1404, which becomes 16384. An already rendered text is
     * re-rendered only when the area changes by at least that much, or when cachedSize was reset.
     */
    protected void requestCache(long squareSize) {
        if (squareSize < 128 * 128) {
            squareSize = 128 * 128;
        }
        if (squareSize > screenHeight * screenWidth) {
            squareSize = screenHeight * screenWidth;
        }
        if (squareSize > maxSize) {
            squareSize = maxSize;
        }

        int texturePixelSum = (textTexture == null) ? 0 : ((textTexture.getWidth() + 2) * (textTexture.getHeight() + 2) - textTexture.getWidth() * textTexture.getHeight());
        if (texturePixelSum < 128 * 128) {
            texturePixelSum = 128 * 128;
        }

        if (
                textRendered
                        && cachedSize >= 0
                        && (Math.abs(squareSize - cachedSize) < texturePixelSum)
                ) {
            // Nothing to do just cancel loading
            cacheLoading = false;
        } else {
            requestedSize = squareSize;
            cachedSize = squareSize;
            // Snapshots the drawer into its worker before queuing, so the task renders that state
            // even if the drawer changes meanwhile.
            textDrawer.updateWorker();
            ThreadUtils.getWorker().addTask(cacheTask);
        }
    }

    @Override
    public boolean isEnabled() {
        // False whenever the layer has no parent.
        View view = (View) getParent();
        return view != null && view.isEnabled() && super.isEnabled();
    }

    @Override
    public void onSetup() {
        layerRect = new GlLayerRect();
        textTexture = new GlCanvasTexture(1, 1);
        textTexture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

        stickerProgram = new GlProgramStickerDraw();
        stickerProgram.setUseBlending(true);

        ThreadUtils.runOnMainThread(drawRunnable);
    }

    @Override
    protected void onDraw(GlTexture inputTexture) {
        if (!sizeInitialized) {
            return;
        }
        Transformation scaleTransformation = fillScaleTransformation(scaleContext, cropTransformation);

        stickerTransformation.set(scaleTransformation);
        stickerTransformation.postConcat(currentTransformation);


        MultiRect destinationRect = createSafeRect(scaleContext);
        layerRect.setShape(destinationRect, stickerTransformation, viewRect.width(), viewRect.height());
        MultiRect viewCropRect = imageState.getImageRect(currentTransformation, MultiRect.obtain());
        layerRect.setTextureRect(destinationRect, stickerTransformation, viewCropRect);

        float cropLeft = viewCropRect.centerX() / viewRect.width();
        float cropTop = viewCropRect.centerY() / viewRect.height();
        float cropWidth = viewCropRect.width() / viewRect.width();
        float cropHeight = viewCropRect.height() / viewRect.height();
        float apsectRatio = 1f * viewRect.width() / viewRect.height();
        destinationRect.recycle();
        viewCropRect.recycle();

        layerRect.enable(stickerProgram);
        stickerProgram.setUniformImage(textTexture);
        stickerProgram.setColorMatrix(settings.getColorMatrix());
        stickerProgram.setBackgroundColor(backgroundColor);
        stickerProgram.setAspectRatio(apsectRatio);
        stickerProgram.setCropRect(cropLeft, cropTop, cropWidth, cropHeight);
        layerRect.draw();
        layerRect.disable();

        // Re-checks the texture size after every frame so that resolution tracks size changes.
        ThreadUtils.runOnMainThread(drawRunnable);
    }

    /**
     * Runs on the shared worker thread and rasterizes the worker snapshot into textTexture. The
     * task name includes this layer's identity hash, so each layer has its own name.
     */
    private class LoadPictureCacheTask extends ThreadUtils.ReplaceThreadRunnable {

        private Lock lock = new ReentrantLock();
        TextStickerConfig stickerConfig;
        ImageStickerConfig imageStickerConfig;

        LoadPictureCacheTask() {
            super("TextRenderer" + System.identityHashCode(TextGlLayer.this));
        }

        @Override
        synchronized public void run() {

            lock.lock();
            try {
                stickerConfig = (TextStickerConfig) settings.getStickerConfig();
                imageStickerConfig = null;
                renderText();

                finishLoading();
            } catch (Exception ignored) {
                finishLoading();
            }

            lock.unlock();
        }

        /**
         * The texture is sized so that width times height is about the target area and width over
         * height is about the text's aspect. Area 18816 with aspect 224/84 gives 224×84. Each side
         * is capped at 2048 while keeping the aspect: area 20,000,000 at aspect 4 gives 8944 wide,
         * capped to 2048×512. textRendered is set only after a successful draw.
         */
        private void renderText() {
            double targetSize = Math.round(requestedSize * zoomScale);

            assert stickerConfig != null;
            final TextInBoundsDrawer.WorkerSafe worker = textDrawer.getWorker().copy();

            MultiRect selectionBounds = worker.obtainBounds();


            double aspect = selectionBounds.getAspect();
            int textureWidth = Math.max((int) Math.sqrt(targetSize * aspect), 1);
            int textureHeight = Math.max((int) Math.sqrt(targetSize / aspect), 1);

            if (textureWidth > 2048) {
                textureWidth = 2048;
                textureHeight = (int) Math.round(textureWidth / aspect);
            }
            if (textureHeight > 2048) {
                textureHeight = 2048;
                textureWidth = (int) Math.round(textureHeight * aspect);
            }

            if (textureWidth < 1 || textureHeight < 1) {
                return;
            }

            textTexture.setSize(textureWidth, textureHeight);
            try {
                Canvas restoreCanvas = textTexture.lockCanvas();

                if (restoreCanvas == null) {
                    return;
                }
                restoreCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Matrix matrix = new Matrix();

                // Stretches the worker bounds to fill the whole texture on both axes.
                matrix.setScale(
                        textureWidth / selectionBounds.width(),
                        textureHeight / selectionBounds.height());

                restoreCanvas.setMatrix(matrix);
                drawTextBounds(restoreCanvas, stickerConfig, worker);


            } finally {
                textTexture.unlockCanvas();
            }
            selectionBounds.recycle();
            textRendered = true;
        }


        /**
         * Clears the flag before posting, so the deferred updateText in pendingRefreshRunnable
         * runs instead of being deferred again.
         */
        void finishLoading() {
            cacheLoading = false;
            ThreadUtils.runOnMainThread(pendingRefreshRunnable);
            TextGlLayer.this.requestRender();
        }

    }

    @Override
    public void requestRender() {
        super.requestRender();
    }

    @Override
    public void handleMotionEventEnd(TransformedMotionEvent motionEvent) {
        if (settings.isInEditMode() && textDrawer != null) {
            boolean firstEvent = motionEvent.isInvalidated();
            if (firstEvent) {
                touchEdge = fadeAlpha > 0.2 ? findNearestEdge(motionEvent.getParent().getPoint(0)) : null;
                draggingEdge = touchEdge == RectEdge.LEFT || touchEdge == RectEdge.RIGHT;

                if (draggingEdge) {
                    touchStartX = scaleContext.getX();
                    touchStartY = scaleContext.getY();
                    startRotation = scaleContext.getRotation();
                    startWidth = getDrawerWidth();
                    draggingCorner = false;
                } else {
                    touchStartX = scaleContext.getX();
                    touchStartY = scaleContext.getY();
                    startRotation = scaleContext.getRotation();
                    startWidth = scaleContext.getWidth();
                    startScale = scaleContext.getScale();
                    draggingCorner = touchEdge != null;
                }
                if (draggingCorner) {
                    motionEvent.mapPoint(touchStartX, touchStartY);
                }
            } else {

                if (draggingCorner) {
                    motionEvent.mapPoint(touchStartX, touchStartY);
                }
                // The finger's translation is rotated by -startRotation, and mirrored when
                // flipped, into the text's own axes. Dragging the left handle 40 units left with
                // startWidth 300 gives width 340 and moves the centre 20 left, so the right edge
                // stays put. Width never drops below half a line height.
                if (draggingEdge) {
                    TransformedMotionEvent.TransformDiff transformDiff = motionEvent.computeDiff();
                    float[] mapPoint = new float[]{touchStartX, touchStartY};
                    Transformation stickerMatrix = getStickerMatrix();
                    stickerMatrix.getInverse().mapPoints(mapPoint);
                    float[] transfromTranslation = new float[]{transformDiff.translateX, transformDiff.translateY};

                    transformDiff.recycle();

                    // Rotate
                    rotationTransformation.reset();
                    rotationTransformation.setRotate(-startRotation);
                    if (scaleContext.isFlipped()) {
                        rotationTransformation.postScale(-1, 1);
                    }
                    rotationTransformation.mapPoints(transfromTranslation);

                    // Scale
                    float newTextWidth;
                    if (touchEdge == RectEdge.LEFT) {
                        newTextWidth = Math.max(getDrawerLineHeight() / 2f, Math.round(startWidth - transfromTranslation[0]));
                        mapPoint[0] += (startWidth - newTextWidth) / 2f;
                    } else {
                        newTextWidth = Math.max(getDrawerLineHeight() / 2f, Math.round(startWidth + transfromTranslation[0]));
                        mapPoint[0] -= (startWidth - newTextWidth) / 2f;
                    }

                    stickerMatrix.mapPoints(mapPoint);
                    scaleContext.setTransform(
                            mapPoint[0], mapPoint[1],
                            scaleContext.getRotation(),
                            scaleContext.getScale(),
                            newTextWidth
                    );
                    // Converts the new image-space width into the drawer's wrap width.
                    applyScaledWidth();
                } else {

                    TransformedMotionEvent.TransformDiff transformDiff = motionEvent.computeDiff();

                    // Position, rotation and scale are all relative to the gesture start, which
                    // keeps a gesture from drifting.
                    float xPos = touchStartX + transformDiff.translateX;
                    float yPos = touchStartY + transformDiff.translateY;
                    float newTextRotation = startRotation + transformDiff.angleDelta;
                    float newTextScale = startScale * transformDiff.scaleFactor;
                    transformDiff.recycle();

                    // Clamps the centre inside imageRect and shifts the start point by the
                    // overshoot. The next move is then measured from the clamped position, so the
                    // text does not jump back.
                    if (imageRect.left > xPos) {
                        touchStartX += imageRect.left - xPos;
                        xPos = imageRect.left;
                    }
                    if (imageRect.right < xPos) {
                        touchStartX += imageRect.right - xPos;
                        xPos = imageRect.right;
                    }

                    if (imageRect.top > yPos) {
                        touchStartY += imageRect.top - yPos;
                        yPos = imageRect.top;
                    }
                    if (imageRect.bottom < yPos) {
                        touchStartY += imageRect.bottom - yPos;
                        yPos = imageRect.bottom;
                    }

                    // Keeps the drawer's wrap width while rescaling: drawer width 5000 at new
                    // scale 72 gives an image width of 360.
                    float newFixedTextFontWidth = textDrawer.getWidth() * newTextScale / 1000f;

                    scaleContext.setTransform(
                            xPos,
                            yPos,
                            newTextRotation,
                            newTextScale,
                            newFixedTextFontWidth
                    );
                }
            }

            // draggingCorner is not cleared here; the next gesture's first event sets it again.
            if (motionEvent.isActionUp()) {
                draggingEdge = false;
            }
            TextGlLayer.this.requestRender();
        }
    }

    @Override
    public boolean handleMotionEvent(TransformedMotionEvent motionEvent) {
        return isTouchInside(motionEvent);
    }

    /**
     * The point is mapped through the inverse sticker matrix only, so it is compared against the
     * already scaled text rect in sticker-local space. The margin of 10 × density is added in
     * those local units.
     */
    protected boolean isTouchInside(TransformedMotionEvent motionEvent) {

        MultiRect selectionBounds = getStickerDestinationRect();
        selectionBounds.addMargin(10 * displayMetrics.density);

        Matrix inverse = new Matrix();
        getStickerMatrix().invert(inverse);
        float[] pos = motionEvent.getPoint(0);
        inverse.mapPoints(pos);

        boolean isInside = selectionBounds.contains(pos[0], pos[1]);
        selectionBounds.recycle();
        return isInside;
    }

    /**
     * Returns the shared scaleTransformation, so the result is overwritten by the next call.
     */
    public Transformation getStickerMatrix() {
        return getScaleTransformation(scaleContext);
    }

    @Override
    public void drawOnCanvas(Canvas canvas, Rect backingSize, Rect layerSize, Transformation parentTransformation) {
        TextLayerSettings.ScaleContext scaleCtx = settings.getScaleContext(backingSize);
        Transformation stickerTransformation = new Transformation();
        fillScaleTransformation(scaleCtx, stickerTransformation);
        stickerTransformation.postConcat(parentTransformation);

        MultiRect croppedArea = MultiRect.obtainFromRect(layerSize);

        MultiRect stickerRect = createTextRect(scaleCtx);
        MultiRect destRect = MultiRect.obtainCopy(stickerRect);
        stickerTransformation.mapRect(destRect);

        if (RectF.intersects(croppedArea, destRect)) {
            croppedArea.intersect(destRect);
            stickerTransformation.getInverse().mapRect(croppedArea);

            colorFilterPaint.setAntiAlias(true);
            colorFilterPaint.setFilterBitmap(true);

            if (colorFilterPaint.getColorFilter() == null) {
                colorFilterPaint.setColorFilter(new ColorMatrixColorFilter(settings.getColorMatrix()));
            }

            canvas.saveLayer(destRect, colorFilterPaint, Canvas.ALL_SAVE_FLAG);
            canvas.concat(stickerTransformation);
            drawStickerText(canvas, croppedArea, stickerRect);
            canvas.restore();
        }
        croppedArea.recycle();
        stickerRect.recycle();
        destRect.recycle();
    }

    /**
     * Skips drawing when the visible part is under one unit on either axis. The factor comes from
     * widths alone: a worker width of 4480 onto a 224-wide rect gives scale 20, so the canvas is
     * scaled by 0.05 on both axes.
     */
    public void drawStickerText(Canvas canvas, RectF inputCroppedArea, RectF outputStickerRect) {
        if (inputCroppedArea.width() < 1 || inputCroppedArea.height() < 1) {
            return;
        }

        final TextInBoundsDrawer.WorkerSafe worker = textDrawer.getWorker().copy();
        StickerConfigInterface stickerConfig = settings.getStickerConfig();
        MultiRect selectionBounds = worker.obtainBounds();
        float textureWidth = (int) Math.ceil(selectionBounds.width());
        float textureHeight = (int) Math.ceil(selectionBounds.height());
        float destinationWidth = outputStickerRect.width();
        float scale = textureWidth / destinationWidth;

        canvas.save();
        canvas.translate(outputStickerRect.left, outputStickerRect.top);

        Matrix matrix = new Matrix();
        float scaleZ = 1f / scale;
        matrix.setScale(scaleZ, scaleZ);

        canvas.concat(matrix);
        drawTextBounds(canvas, (TextStickerConfig) stickerConfig, worker);

        canvas.restore();
    }

    /**
     * Shared by the background render and the export path, and synchronized on the layer. The
     * canvas is shifted so the bounds' top-left corner sits at the origin. The background colour
     * fills the bounds before the text is drawn, and the text colour is reapplied from the config
     * each time.
     */
    synchronized protected void drawTextBounds(Canvas canvas, TextStickerConfig stickerConfig, final TextInBoundsDrawer.WorkerSafe worker) {
        Paint backgroundPaint = new Paint();

        worker.getTextPaint().setColor(stickerConfig.getColor());
        backgroundPaint.setColor(stickerConfig.getBackgroundColor());

        MultiRect selectionBounds = worker.obtainBounds();
        canvas.save();
        canvas.translate(-selectionBounds.getLeft(), -selectionBounds.getTop());

        canvas.drawRect(selectionBounds, backgroundPaint);

        selectionBounds.recycle();
        worker.draw(canvas);

        canvas.restore();
    }

    @Override
    public void onStateEvent(TextLayerSettings.Event e) {
        if (!sizeInitialized) {
            return;
        }
        switch (e) {
            case CONFIG:
                updateText();
                break;
            case EDIT_MODE:
            case PLACEMENT_INVALID:
            case POSITION:
                requestRender();
                break;
            case COLOR_FILTER:
                // Only the export path caches the filter; the GL path reads the colour matrix on
                // every draw.
                colorFilterPaint.setColorFilter(null);
                requestRender();
                break;
            case BOUNDING_BOX:
                updateText();
                // falls through
            case STATE_REVERTED:
                updateText();
                requestRender();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean canRequestRender() {
        // Fixed answers for this layer type: it never reports that it can request renders.
        return false;
    }

    @Override
    public boolean needsProcessing() {
        return true;
    }
}
