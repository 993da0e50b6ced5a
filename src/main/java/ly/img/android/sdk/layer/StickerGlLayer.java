/*
 * Shows one image sticker over the editor picture with OpenGL, lets the user move, rotate and
 * scale it by touch, and can draw it onto an Android Canvas for output. A worker task rasterises
 * the sticker source into a GlCanvasTexture whose pixel count follows the sticker's on-screen
 * size. onDraw draws that texture through the sticker program, using a transform built from the
 * shared ScaleContext (position, flip, rotation, scale). Touch handling writes new values into
 * that ScaleContext, clamped to imageRect, and onDrawUi strokes corner marks and a frame in edit
 * mode. setImageRect must run before drawing because it creates the ScaleContext. pollRunnable,
 * started in onSetup and re-posted after each GL draw, keeps re-evaluating the texture resolution.
 */
package ly.img.android.sdk.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES30;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.opengl.canvas.GlLayerRect;
import ly.img.android.opengl.programs.GlProgramBase_StickerDraw;
import ly.img.android.opengl.programs.GlProgramStickerDraw;
import ly.img.android.opengl.textures.GlCanvasTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.layer.base.GlLayer;
import ly.img.android.sdk.layer.base.ProcessableLayerI;
import ly.img.android.sdk.models.ImageSize;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.config.ImageStickerConfig;
import ly.img.android.sdk.models.config.TextStickerConfig;
import ly.img.android.sdk.models.config.interfaces.StickerConfigInterface;
import ly.img.android.sdk.models.constant.RectEdge;
import ly.img.android.sdk.models.state.TransformSettings;
import ly.img.android.sdk.models.state.layer.ImageStickerLayerSettings;
import ly.img.android.sdk.models.state.manager.EventListenerInterface;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.utils.ThreadUtils;
import ly.img.android.sdk.utils.TransformedMotionEvent;

@SuppressLint("ViewConstructor")
public class StickerGlLayer extends GlLayer
        implements ProcessableLayerI, EventListenerInterface<ImageStickerLayerSettings.Event> {

    /**
     * RGBA components in the 0..1 range, passed to the sticker program as its background colour
     * uniform on every draw.
     */
    public static final float[] backgroundColor = new float[]{0.06666667F, 0.06666667F, 0.06666667F, 1.0F};
    /**
     * Scratch matrices that buildTransform resets before each use. stickerTransform is shared by
     * onDrawUi, isTouchOnSticker and findNearestEdge, so each of them rebuilds it first.
     */
    private final Transformation imageTransform = new Transformation();
    private final Transformation stickerTransform = new Transformation();
    private ImageStickerLayerSettings settings;
    /**
     * Created only in setImageRect, so it stays null until the first image rect arrives.
     */
    private ImageStickerLayerSettings.ScaleContext scaleContext;
    private GlLayerRect layerRect;
    private GlCanvasTexture canvasTexture;
    private GlProgramStickerDraw stickerProgram;
    private Paint paint;
    private int screenWidth;
    private int screenHeight;
    private DisplayMetrics displayMetrics;

    /**
     * Multiplies the alpha of the UI strokes. At 0 or below the UI is skipped, and corner grabbing
     * needs a value above 0.2.
     */
    private float alphaScale = 1;

    private float zoomLevel = 1F;


    /**
     * Snapshot of the ScaleContext taken at gesture start; each move applies the gesture diff
     * relative to these values.
     */
    private float startX = 0;
    private float startY = 0;
    private float startScale = 1.0f;
    private float startRotation = 0;


    /**
     * -1 means no texture has been loaded yet, which forces the next scheduleCacheLoad to queue a
     * load. renderBitmap reads targetPixelCount.
     */
    private long currentPixelCount = -1;
    private long targetPixelCount = -1;

    /**
     * Set by renderBitmap: the source's own pixel count for raster sources and Integer.MAX_VALUE
     * for vectors. It is unbounded until the first load.
     */
    private long maxPixelCount = Long.MAX_VALUE;
    /**
     * Area the sticker centre is clamped to. Its width stays 0 until setImageRect runs, and
     * placement waits for a non-zero width.
     */
    private Rect imageRect = new Rect();
    /**
     * Holds the source's pixel size with its origin at 0,0; computeStickerRect takes the sticker's
     * aspect from it.
     */
    private Rect viewRect2 = new Rect();

    /**
     * True from the moment a load is queued until finishLoad runs. While it is true,
     * scheduleCacheLoad queues nothing and requestRefresh is deferred.
     */
    private boolean taskPending = false;
    private boolean touchingSticker = false;

    /**
     * One-shot flag that makes onTransformationUpdated place the sticker at most once and stops
     * pollRunnable from re-posting itself.
     */
    private boolean placed = false;

    private Paint bitmapPaint = new Paint();

    public StickerGlLayer(Context context, ImageStickerLayerSettings settings) {
        super(context);
        this.settings = settings;

        setWillDrawUi(true);

        setupDisplay();
    }

    private void setupDisplay() {
        displayMetrics = this.getResources().getDisplayMetrics();

        paint = new Paint();
        paint.setAlpha(255);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Deferred through the view's message queue. If imageRect is still empty by then,
        // onTransformationUpdated simply returns and later calls retry.
        StickerGlLayer.this.post(new Runnable() {
            @Override
            public void run() {
                onTransformationUpdated();
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * imageRect has width 0 until setImageRect runs, and that call also creates scaleContext, so
     * past this guard scaleContext is non-null.
     */
    protected void onTransformationUpdated() {
        if (imageRect.width() == 0 || placed) {
            return;
        }
        placed = true;

        // First placement only: the picture rect on screen is mapped back through the inverse view
        // transform to get its bounds in image coordinates. The sticker is centred there, rotated
        // by the negated view rotation, and scaled to 75% of the shorter side. For a 4000x3000
        // picture the scale is 2250.
        if (!settings.isPlaced()) {
            ImageStickerLayerSettings.ScaleContext scaleContext1 = scaleContext;
            MultiRect fullPictureRect = MultiRect.obtain();
            editorShowState.getImageRect(targetTransformation, fullPictureRect);
            targetTransformation.getInverse().mapMultiRect(fullPictureRect, true);

            scaleContext1.set(fullPictureRect.centerX(), fullPictureRect.centerY(),
                    -targetTransformation.getRotation(),
                    Math.min(fullPictureRect.width(), fullPictureRect.height()) * .75f);

            fullPictureRect.recycle();

            // Mirrors the sticker when the picture itself is flipped horizontally.
            if (getStateHandler().getStateModel(TransformSettings.class).isHorizontalFlipped()) {
                settings.flipHorizontal();
            }
        }
        requestRender();
    }

    /**
     * Stores the pixel size of the sticker and updates the aspect ratio of the settings
     */
    private void updateViewSize(int w, int h) {
        // Runs on the worker thread from renderBitmap. A 400x200 source gives an aspect of 2.0.
        viewRect2.set(0, 0, w, h);
        settings.setAspect((double) w / h);
        requestRender();
    }

    @Override
    public void onDrawUi(Canvas canvas) {
        super.onDrawUi(canvas);

        // Draws nothing outside edit mode or when the UI is fully faded.
        if (!settings.isInEditMode() || alphaScale <= 0) {
            return;
        }

        // Compute stroke in canvas dimensions
        MultiRect destRect = computeStickerRect(scaleContext);
        // A 10 dp margin is turned into image units through the inverse view transform, so the
        // frame sits 10 dp off the sticker on screen at any zoom.
        destRect.addMargin(targetTransformation.getInverse().mapRadius(displayMetrics.density * 10));

        float factor = targetTransformation.getScale();

        // The minimum rect size in image units fits two 14 dp corner marks plus a gap. With
        // uiDensity 2 and view scale 0.5 it gives 2*14*2.1/0.5 = 117.6.
        float strokeW = uiDensity * 14 * 2.1f / factor;

        destRect.setMinSize(strokeW);

        // The sticker's own transform followed by the view transform maps sticker-local points
        // straight to screen pixels.
        buildTransform(stickerTransform, scaleContext);
        stickerTransform.postConcat(targetTransformation);

        drawCorner(canvas, destRect, stickerTransform, RectEdge.TOP_LEFT);
        drawCorner(canvas, destRect, stickerTransform, RectEdge.TOP_RIGHT);
        drawCorner(canvas, destRect, stickerTransform, RectEdge.BOTTOM_RIGHT);
        drawCorner(canvas, destRect, stickerTransform, RectEdge.BOTTOM_LEFT);
        drawFrame(canvas, destRect, stickerTransform);

        destRect.recycle();
    }

    public MultiRect computeStickerRect(ImageStickerLayerSettings.ScaleContext context) {
        // Builds the rect from the source pixel size and the context scale, then centres it on the
        // origin. This lets buildTransform place it by translation and rotate and flip it about
        // its centre.
        MultiRect destRect = MultiRect.obtainFitRect((double) viewRect2.width(), (double) viewRect2.height(),
                (double) context.getScale(), (double) context.getScale());
        destRect.offset(-destRect.centerX(), -destRect.centerY());
        return destRect;
    }

    public void buildTransform(Transformation matrix, ImageStickerLayerSettings.ScaleContext scaleContext) {
        // The matrix translates to the centre first, then flips and rotates about that centre. The
        // mirror is therefore applied before the rotation.
        matrix.reset();
        matrix.postTranslate(scaleContext.getX(), scaleContext.getY());
        if (scaleContext.isFlipped()) {
            matrix.postScale(-1, 1, scaleContext.getX(), scaleContext.getY());
        }
        matrix.postRotate(scaleContext.getRotation(), scaleContext.getX(), scaleContext.getY());
    }

    private Path edgePath = new Path();

    private void drawCorner(Canvas canvas, MultiRect destRect, Transformation matrix,
                            RectEdge edge) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * uiDensity);

        // Arm lengths are divided by the matrix scale so they come out at 14 dp on screen. At
        // uiDensity 3 and scale 2 the length is 21 local units, which becomes 42 px.
        float factor = matrix.getScale();

        edgePath.reset();

        // Both arms point from the corner into the rect: top corners run down, bottom corners run
        // up, left corners run right and right corners run left.
        switch (edge) {
            case TOP_LEFT:
                edgePath.moveTo(0, 14 * uiDensity / factor);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(14 * uiDensity / factor, 0);
                break;
            case TOP_RIGHT:
                edgePath.moveTo(0, 14 * uiDensity / factor);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(-14 * uiDensity / factor, 0);
                break;
            case BOTTOM_RIGHT:
                edgePath.moveTo(0, -14 * uiDensity / factor);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(-14 * uiDensity / factor, 0);
                break;
            case BOTTOM_LEFT:
                edgePath.moveTo(0, -14 * uiDensity / factor);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(14 * uiDensity / factor, 0);
                break;
            default:
                // Only the four corners are handled; any other RectEdge throws.
                throw new RuntimeException("EDGE unknown");
        }

        float[] edgePoint = destRect.getEdgePoint(edge);
        // The path is built around the origin, moved onto the corner, and only then mapped to the
        // screen.
        edgePath.offset(edgePoint[0], edgePoint[1]);
        edgePath.transform(matrix);

        // Full white alpha scaled by alphaScale; at 0.5 it rounds 127.5 to 128.
        paint.setAlpha(Math.round(alphaScale * Color.alpha(Color.WHITE)));
        canvas.drawPath(edgePath, paint);
    }

    private void drawFrame(Canvas canvas, RectF destRect, Transformation matrix) {
        paint.setColor(0x99FFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * uiDensity);

        float factor = matrix.getScale();

        // Each frame line stops 16 dp on screen short of the corners, which leaves room for the 14
        // dp corner marks.
        float off = uiDensity * 16 / factor;
        float off2 = uiDensity * 16 / factor;

        // Four segments, each a start and end point pair: top, left, right and bottom.
        float[] pts = new float[]{
                destRect.left + off, destRect.top,
                destRect.right - off, destRect.top,
                destRect.left, destRect.top + off2,
                destRect.left, destRect.bottom - off2,
                destRect.right, destRect.top + off2,
                destRect.right, destRect.bottom - off2,
                destRect.left + off, destRect.bottom,
                destRect.right - off, destRect.bottom,
        };

        matrix.mapPoints(pts);

        // The frame colour's own alpha is scaled by alphaScale, the same way the corner marks are.
        paint.setAlpha(Math.round(alphaScale * Color.alpha(0x99FFFFFF)));
        canvas.drawLines(pts, paint);
    }

    @Override
    protected void onStateAttached(StateHandler stateHandler) {
        super.onStateAttached(stateHandler);
        // Registers for settings events so onEvent receives them; onStateDetached removes the
        // listener again.
        settings.addEventListener(this);
    }

    @Override
    protected void onStateDetached(StateHandler stateHandler) {
        super.onStateDetached(stateHandler);
        if (settings != null) {
            settings.removeEventListener(this);
        }
    }

    private MultiRect getStickerDestinationRect() {
        return computeStickerRect(scaleContext);
    }

    @Override
    public void handleMotionEventEnd(TransformedMotionEvent event) {
        // Touches are ignored outside edit mode.
        if (!settings.isInEditMode()) {
            return;
        }

        ImageStickerLayerSettings.ScaleContext scaleContext1 = scaleContext;

        // An invalidated event captures the current context as the new gesture baseline. It also
        // decides whether the first pointer grabbed a corner, which needs the UI to be at least
        // partly visible.
        if (event.isInvalidated()) {
            startX = scaleContext1.getX();
            startY = scaleContext1.getY();
            startRotation = scaleContext1.getRotation();
            startScale = scaleContext1.getScale();

            touchingSticker = alphaScale > 0.2 && findNearestEdge(event.getParent().getPoint(0)) != null;

            if (touchingSticker) {
                // When a corner is grabbed, the sticker centre is passed to the event before any
                // diff is computed. The same call repeats on each later move.
                event.mapPoint(startX, startY);
            }
        } else {
            if (touchingSticker) {
                event.mapPoint(startX, startY);
            }

            // Translation is added, rotation added and scale multiplied onto the baseline. For
            // example, startScale 500 with a scaleFactor of 1.2 gives 600.
            TransformedMotionEvent.TransformDiff diff = event.computeDiff();
            float x = startX + diff.translateX;
            float y = startY + diff.translateY;

            float r = startRotation + diff.angleDelta;
            float s = startScale * diff.scaleFactor;
            diff.recycle();


            // if the sticker position is outside of the active area
            if (imageRect.left > x) {
                startX += imageRect.left - x;
                x = imageRect.left;
            }
            if (imageRect.right < x) {
                startX += imageRect.right - x;
                x = imageRect.right;
            }

            if (imageRect.top > y) {
                startY += imageRect.top - y;
                y = imageRect.top;
            }
            if (imageRect.bottom < y) {
                startY += imageRect.bottom - y;
                y = imageRect.bottom;
            }

            scaleContext1.set(x, y, r, s);
        }

        requestRender();
    }

    @Override
    public boolean handleMotionEvent(TransformedMotionEvent event) {
        // The event is claimed only when its first pointer lies on the sticker.
        return isTouchOnSticker(event);
    }

    /**
     * Returns true if the first point of the given {@link TransformedMotionEvent}
     * is over the sticker.
     */
    protected boolean isTouchOnSticker(TransformedMotionEvent event) {
        MultiRect rect = getStickerDestinationRect();
        // Unlike findNearestEdge, this omits targetTransformation and leaves the margin unmapped,
        // so the point is tested in the event's own coordinates.
        rect.addMargin(displayMetrics.density * 10);
        buildTransform(stickerTransform, scaleContext);

        float[] pt = event.getPoint(0);

        // The point is moved into sticker-local space, where the rect is axis-aligned and centred
        // at the origin. That makes a plain contains check work for a rotated sticker.
        stickerTransform.getInverse().mapPoints(pt);

        boolean result = rect.contains(pt[0], pt[1]);
        rect.recycle();

        return result;
    }

    @Override
    public void onSetup() {
        layerRect = new GlLayerRect();

        // Starts at 1x1; renderBitmap resizes it to the computed target size.
        canvasTexture = new GlCanvasTexture(1, 1);
        canvasTexture.setBehave(GLES30.GL_LINEAR, GLES30.GL_CLAMP_TO_EDGE);

        stickerProgram = new GlProgramStickerDraw();
        stickerProgram.setBlending(true);

        // Starts the polling loop, which queues the first texture load.
        ThreadUtils.runOnMainThread(pollRunnable);
    }

    @Override
    protected void onDraw(GlTexture texture) {

        // Uses currentTransformation, while the UI and corner hit testing use
        // targetTransformation.
        buildTransform(imageTransform, scaleContext);
        imageTransform.postConcat(currentTransformation);

        MultiRect destRect = computeStickerRect(scaleContext);
        layerRect.setShape(destRect, imageTransform, viewRect.width(), viewRect.height());

        MultiRect screenBounds = editorShowState.getImageRect(currentTransformation, MultiRect.obtain());
        layerRect.setTextureRect(destRect, imageTransform, screenBounds);

        // Image bounds as fractions of the view. For a 1080 px wide view, an image centred at 540
        // and 900 wide gives an offset of 0.5 and a scale of about 0.833.
        float screenScreenOffX = screenBounds.centerX() / viewRect.width();
        float screenScreenOffY = screenBounds.centerY() / viewRect.height();

        float screenScreenScaleX = screenBounds.width() / viewRect.width();
        float screenScreenScaleY = screenBounds.height() / viewRect.height();

        float screenScale = (float) viewRect.width() / viewRect.height();

        destRect.recycle();
        screenBounds.recycle();


        layerRect.enable(stickerProgram);

        ((GlProgramBase_StickerDraw) stickerProgram).setUniformImage(canvasTexture);
        stickerProgram.setUniformColorMatrix(settings.getColorMatrix());
        stickerProgram.setUniformBackgroundColor(backgroundColor);
        ((GlProgramBase_StickerDraw) stickerProgram).setUniformAspect(screenScale);


        stickerProgram.setUniformScreenRect(screenScreenOffX, screenScreenOffY, screenScreenScaleX, screenScreenScaleY);


        layerRect.draw();

        layerRect.disable();

        // Re-polls after every frame so the texture resolution follows zoom changes.
        ThreadUtils.runOnMainThread(pollRunnable);
    }

    @Override
    public boolean isEnabled2() {
        // Always false for this layer.
        return false;
    }


    @Override
    public void requestRender() {
        super.requestRender();
    }

    /**
     * Finds the corner of the sticker frame whose touch circle contains the given point.
     *
     * @param point point to check, mapped in place into sticker coordinates
     * @return the nearest corner in range, or null if there is none
     */
    public RectEdge findNearestEdge(float[] point) {
        MultiRect stickerRect = getStickerDestinationRect();
        stickerRect.addMargin(targetTransformation.getInverse().mapRadius(displayMetrics.density * 10));
        buildTransform(stickerTransform, scaleContext);
        stickerTransform.postConcat(targetTransformation);

        stickerTransform.getInverse().mapPoints(point);

        // Only corners within 20 dp on screen qualify. Each closer corner lowers the bound, and
        // with the strict comparison a tie keeps the earlier edge in EDGES.
        float minDist = stickerTransform.getInverse().mapRadius(uiDensity * 20);

        RectEdge nearest = null;

        for (RectEdge edge : RectEdge.EDGES) {
            float d = distance(point, stickerRect.getEdgePoint(edge));
            if (d < minDist) {
                nearest = edge;
                minDist = d;
            }
        }

        stickerRect.recycle();
        return nearest;
    }

    private float distance(float[] point, float[] edge) {
        float diffX = point[0] - edge[0];
        float diffY = point[1] - edge[1];
        return (float) Math.sqrt(diffX * diffX + diffY * diffY);
    }

    @Override
    public void setImageRect(Rect imageRect) {
        // Keeps the given Rect object itself and builds a new ScaleContext from it on every call.
        this.imageRect = imageRect;

        scaleContext = settings.createScaleContext(this.imageRect);
    }


    /**
     * Rasterises the sticker source into canvasTexture off the main thread. One instance,
     * loadTask, is reused for every load.
     */
    private class LoadPictureCacheTask extends ThreadUtils.ReplaceThreadRunnable {

        private ImageStickerConfig imageConfig;
        private TextStickerConfig textConfig;
        private float scale = 1f;
        private Lock lock = new ReentrantLock();

        private Paint paint = new Paint();

        private LoadPictureCacheTask() {
            // Worker name includes this layer's identity hash, so each layer gets its own name.
            super("StickerRenderer" + System.identityHashCode(StickerGlLayer.this));
            paint.setAntiAlias(false);
            paint.setFilterBitmap(true);
        }


        @Override
        public synchronized void run() {
            lock.lock();

            StickerConfigInterface sci = settings.getStickerConfig();
            scale = 1f;
            // The sticker config is cast to ImageStickerConfig here, and the scale is reset to 1
            // on every run.
            imageConfig = (ImageStickerConfig) sci;
            textConfig = null;

            renderBitmap();

            // Runs even when renderBitmap returned early, so taskPending is cleared after each
            // run.
            finishLoad();
            lock.unlock();
        }

        void finishLoad() {
            taskPending = false;

            // Posts mainUpdateRunnable, which retries placement and runs any refresh deferred
            // while this load was pending.
            ThreadUtils.runOnMainThread(mainUpdateRunnable);
            requestRender();
        }

        synchronized void renderBitmap() {
            // The target is at least 128*128 = 16384 pixels.
            double targetPixel = Math.max(targetPixelCount * scale, 128 * 128);
            assert imageConfig != null;
            Bitmap sticker = null;

            ImageSource source = imageConfig.getStickerSource();

            ImageSize res = source.getSize();
            int[] size = new int[]{
                    res.width,
                    res.height,
            };

            updateViewSize(size[0], size[1]);
            // Raster sources are capped at their native pixel count, so scheduleCacheLoad never
            // asks for more pixels than the source has.
            maxPixelCount = source.isVector() ? Integer.MAX_VALUE : (long) Math.ceil(size[0] * size[1]);

            double factor = (double) size[0] / size[1];

            // Width sqrt(target*aspect) and height sqrt(target/aspect) keep the aspect and
            // multiply back to about the target. For 40000 pixels at aspect 4 this gives 400x100.
            int widthInt = (int) Math.sqrt(targetPixel * factor);
            int heightInt = (int) Math.sqrt(targetPixel / factor);

            sticker = source.getBitmap(widthInt, heightInt, true);

            // A missing bitmap leaves the texture as it was.
            if (sticker == null) {
                return;
            }

            canvasTexture.changeSize(widthInt, heightInt);

            Canvas canvas = null;

            try {
                canvas = canvasTexture.lockCanvas();

                // The canvas could not be created
                if (canvas == null) {
                    return;
                }

                // Clears the earlier content so transparent sticker pixels do not show old pixels
                // through.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                MultiRect dstRect = MultiRect.obtainBounds(0, 0, widthInt, heightInt);
                canvas.drawBitmap(sticker, null, dstRect, paint);
                dstRect.recycle();

            } finally {

                // The finally block unlocks on every exit from the try.
                canvasTexture.unlockCanvas();

            }
        }
    }

    @Override
    public boolean needsProcessing() {
        return true;
    }

    protected void updatePixelTarget() {
        // The sticker's area in image units is the requested pixel count; 1000x500 gives 500000.
        // With an empty image rect, the pending flag is only cleared.
        if (imageRect.width() > 0 && imageRect.height() > 0) {

            MultiRect destRect = getStickerDestinationRect();

            long surface = Math.round(destRect.width() * destRect.height());

            scheduleCacheLoad(surface);

            destRect.recycle();
        } else {
            taskPending = false;
        }
    }


    protected void scheduleCacheLoad(long pixelCount) {
        // Clamped to at least 16384 and at most the screen's pixel count (for example 1080*1920 =
        // 2073600), then to the source limit. A 64x64 raster source can therefore end up at 4096.
        if (pixelCount < 128 * 128) {
            pixelCount = 128 * 128;
        }
        if (pixelCount > screenHeight * screenWidth) {
            pixelCount = screenHeight * screenWidth;
        }
        if (pixelCount > maxPixelCount) {
            pixelCount = maxPixelCount;
        }

        if (taskPending) {
            return;
        }

        // (w+2)(h+2) - wh equals 2w+2h+4 with a floor of 16384. A 400x100 texture gives 1004,
        // which is raised to 16384.
        int redrawPixelLimit = 0;

        if (canvasTexture != null) {
            redrawPixelLimit = (canvasTexture.getWidth() + 1 + 1) * (canvasTexture.getHeight() + 1 + 1)
                    - (canvasTexture.getWidth()) * (canvasTexture.getHeight());
        }
        if (redrawPixelLimit < 128 * 128) {
            redrawPixelLimit = 128 * 128;
        }

        // Have to change Canvas buffer texture
        if (currentPixelCount < 0 || Math.abs(pixelCount - currentPixelCount) >= redrawPixelLimit) {
            taskPending = true;
            // The worker reads targetPixelCount once this task runs.
            currentPixelCount = targetPixelCount = pixelCount;

            ThreadUtils.getWorker().addTask(loadTask);
        }
    }

    @Override
    public boolean isEnabled() {
        // Also disabled when the parent is missing or disabled.
        View parent = (View) getParent();
        return parent != null && parent.isEnabled() && super.isEnabled();
    }

    private LoadPictureCacheTask loadTask = new LoadPictureCacheTask();

    @Override
    public void drawOnCanvas(Canvas canvas, Rect imageRect, Rect viewRect,
                             Transformation currentTransformation) {

        // Uses a fresh ScaleContext and Transformation built from the given rect, so the fields
        // used for on-screen drawing stay untouched.
        ImageStickerLayerSettings.ScaleContext context = settings.createScaleContext(imageRect);
        Transformation imageTransform = new Transformation();

        buildTransform(imageTransform, context);

        imageTransform.postConcat(currentTransformation);


        MultiRect screenRect = MultiRect.obtainFrom(viewRect);
        MultiRect destRect = computeStickerRect(context);
        MultiRect wrapper = MultiRect.obtainCopy(destRect);
        imageTransform.mapRect(wrapper);

        // The sticker's bounds in canvas space are compared with the view. Drawing happens only on
        // overlap, and the visible part is mapped back into sticker space.
        if (RectF.intersects(screenRect, wrapper)) {
            screenRect.intersect(wrapper);
            imageTransform.getInverse().mapRect(screenRect);

            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setFilterBitmap(true);
            // The color filter is rebuilt on each draw, so later color matrix changes reach this
            // paint.
            bitmapPaint.setColorFilter(new ColorMatrixColorFilter(settings.getColorMatrix()));

            canvas.save();
            canvas.concat(imageTransform);
            drawStickerBitmap(canvas, screenRect, destRect);
            canvas.restore();

        }

        screenRect.recycle();
        destRect.recycle();
        wrapper.recycle();
    }

    public void drawStickerBitmap(Canvas canvas, RectF screenRect, RectF destRect) {

        // screenRect is only used to skip drawing when the visible part is under one unit; the
        // full destRect is drawn.
        if (screenRect.width() < 1 || screenRect.height() < 1) {
            return;
        }

        ImageSource imageSource = settings.getStickerConfig().getStickerSource();
        // Requests a bitmap at the destination size, limited to 2048 per side.
        Bitmap b = imageSource.getBitmap(
                Math.min(2048, Math.round(destRect.width())),
                Math.min(2048, Math.round(destRect.height())),
                true);

        if (b != null) {
            canvas.drawBitmap(b, null, destRect, bitmapPaint);
            // Recycled right after drawing, so it is not kept between calls.
            b.recycle();
        }
    }

    private ThreadUtils.MainThreadRunnable mainUpdateRunnable =
            new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // Runs on the main thread after each load finishes.
                    onTransformationUpdated();
                    if (deferredUpdate) {
                        deferredUpdate = false;
                        requestRefresh();
                    }
                }
            };

    @Override
    public void onEvent(ImageStickerLayerSettings.Event event) {
        // A new config reloads the texture, while position, mode and colour events only re-render.
        // A reverted state does both, and other events are ignored.
        switch (event) {
            case CONFIG:
                requestRefresh();
                break;
            case EDIT_MODE:
            case PLACEMENT_INVALID:
            case POSITION:
                requestRender();
                break;
            case COLOR_FILTER:
                requestRender();
                break;
            case STATE_REVERTED:
                requestRefresh();
                requestRender();
                break;
        }
    }

    /**
     * Set when a refresh arrives during a pending load and consumed by mainUpdateRunnable;
     * volatile because the flags are touched from more than one thread.
     */
    private volatile boolean deferredUpdate = false;

    protected void requestRefresh() {
        if (taskPending) {
            deferredUpdate = true;
            return;
        }

        // A count of -1 forces scheduleCacheLoad to queue a load whatever the pixel difference.
        currentPixelCount = -1;
        taskPending = false;
        updatePixelTarget();
    }

    private ThreadUtils.MainThreadRunnable pollRunnable = new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
            updatePixelTarget();

            // Until placement succeeds, the runnable re-posts itself on every main-thread turn.
            // After that it runs only when onSetup or onDraw posts it.
            if (!placed) {
                ThreadUtils.runOnMainThread(this);
                requestRender();
            }
        }
    };

}
