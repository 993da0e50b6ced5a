/*
 * Draws brush strokes from a Painting into GL framebuffers, spreading the work over frames.
 * frameBufferA collects finished chunks, and frameBufferB holds the chunk being drawn. Each onDraw
 * spends a particle budget of 5000 and requests another render when it runs out. Snapshots of
 * frameBufferA are stored in BrushHistoryCache, so that after chunks are removed the redraw can
 * restart from the nearest cached bitmap instead of replaying every stroke. Touch input adds
 * points to the painting, Painting callbacks set needsRedraw, and drawOnCanvas replays the whole
 * painting onto a Canvas for export.
 */
package ly.img.android.sdk.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.view.MotionEvent;
import android.widget.Toast;

import ly.img.android.R;
import ly.img.android.opengl.canvas.GlClearScissor;
import ly.img.android.opengl.canvas.GlRect;
import ly.img.android.opengl.canvas.GlShape;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlImageTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.brush.BrushHistoryCache;
import ly.img.android.sdk.brush.drawer.PaintChunkDrawer;
import ly.img.android.sdk.brush.drawer.PaintingDrawer;
import ly.img.android.sdk.brush.models.PaintChunk;
import ly.img.android.sdk.brush.models.Painting;
import ly.img.android.sdk.layer.base.GlLayer;
import ly.img.android.sdk.layer.base.ProcessableLayerI;
import ly.img.android.sdk.models.GlRawBitmap;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.layer.BrushLayerSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.utils.RelativeContext;
import ly.img.android.sdk.utils.Trace;
import ly.img.android.sdk.utils.TransformedMotionEvent;
import ly.img.android.ui.utilities.MemoryUtility;

public class PaintGlLayer extends GlLayer implements Painting.Callback, ProcessableLayerI {
    private GlShape glShape;
    private GlProgramShapeDraw shapeProgram;
    private GlFrameBufferTexture frameBufferA;
    private GlFrameBufferTexture frameBufferB;
    private PaintChunkDrawer chunkDrawer;
    private GlImageTexture brushTexture;
    private GlClearScissor uiClearScissor;
    private GlClearScissor clearScissor;
    private GlRect glRect;
    private float paddingWidth;

    private static Matrix polyMatrix = new Matrix();
    private RelativeContext glRelativeContext;
    private RelativeContext uiRelativeContext;


    protected Painting painting = null;
    /**
     * Must be filled by setImageRect before onSetup, because the framebuffer sizes and the padding
     * are derived from it.
     */
    private MultiRect imageRect = MultiRect.obtain();
    private float drawProgress = 0f;
    /**
     * Index of the next chunk to draw into frameBufferB; chunks below it are already merged into
     * frameBufferA.
     */
    private int chunkIndex = 0;
    private boolean needsRedraw = true;
    /**
     * Particles spent since the last history snapshot, summed across frames.
     */
    private int usedBudget = 0;
    private float[] quadVertices = new float[8];
    private float[] touchPoint = new float[2];
    protected boolean glInitialized = false;
    protected boolean bufferOverflow = false;
    protected boolean strokeActive = false;
    private BrushLayerSettings brushSettings;
    /**
     * Index of the last chunk that existed when the layer was built, read under the chunk-list
     * lock.
     */
    private int lastChunkIndex = 0;
    private final int[] drawBudget = {5000};

    public PaintGlLayer(Context context, BrushLayerSettings brushSettings) {
        super(context);

        this.brushSettings = brushSettings;
        loadSettings = brushSettings.getSettings(EditorLoadSettings.class);
        painting = brushSettings.getPainting();
        painting.getChunks().lock();
        lastChunkIndex = painting.getChunks().size() - 1;
        painting.getChunks().unlock();

        setPivotX(0);
        setPivotY(0);
        onTransformationUpdated();
    }

    public void onTransformationUpdated() {
        setWillNotDraw(true);
    }

    private EditorLoadSettings loadSettings;

    @Override
    public void onSetup() {
        clearScissor = new GlClearScissor();
        uiClearScissor = new GlClearScissor();
        shapeProgram = new GlProgramShapeDraw();
        brushTexture = new GlImageTexture();
        brushTexture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

        // Pads the width up to a multiple of 8: width 1001 gives 1001 % 8 = 1 and padding 7, for a
        // 1008-wide buffer, while width 1000 gives no padding.
        paddingWidth = (imageRect.width() % 8f) == 0 ? 0 : (8 - (imageRect.width() % 8f));

        frameBufferA = new GlFrameBufferTexture(
                Math.round(imageRect.width() + paddingWidth),
                Math.round(imageRect.height()));
        frameBufferA.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        frameBufferB = new GlFrameBufferTexture(
                Math.round(imageRect.width() + paddingWidth),
                Math.round(imageRect.height()));
        frameBufferB.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

        // For the 1001 example, this is 1008/1001. The poly matrix maps texture x from 0 to this
        // fraction onto the unit quad, so the padding columns fall outside the image.
        float paddingFraction = (imageRect.width() + paddingWidth) / imageRect.width();

        float[] dstVertices = {0, 0, 0, 1, 1, 0, 1, 1};
        GlShape.convertToVertexSpace(dstVertices, 1, 1);

        float[] textureVertices = {0, 0, 0, 1, paddingFraction, 0, paddingFraction, 1};
        polyMatrix.setPolyToPoly(textureVertices, 0, dstVertices, 0, 4);

        chunkDrawer = new PaintChunkDrawer();
        chunkDrawer.initGlObjects();

        glRect = new GlRect(false);
        glShape = new GlShape(true);

        glInitialized = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        painting.addCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        painting.removeCallback(this);
    }

    @Override
    public void handleMotionEventEnd(TransformedMotionEvent event) {
        if (!brushSettings.isEnabled()) {
            return;
        }

        // Only single-pointer events paint. An invalidated event starts a new stroke, and the
        // following events add points to it.
        if (event.getPointerCount() == 1) {
            if (event.isInvalidated()) {
                if (!hasMemoryForBrush()) {
                    // Shows the warning once, on the first refused stroke; the flag resets as soon
                    // as memory allows a stroke again.
                    if (!bufferOverflow) {
                        Toast.makeText(getContext(), R.string.imgly_brush_buffer_overflow_warning, Toast.LENGTH_SHORT).show();
                        bufferOverflow = true;
                    }
                    return;
                }
                bufferOverflow = false;
                painting.startChunk(brushSettings.getBrush());

                strokeActive = true;
            }

            if (!bufferOverflow && strokeActive) {
                // Maps the screen point into coordinates relative to the image before adding it to
                // the chunk.
                float[] pts = glRelativeContext.mapPoints(event.getPoint(0, touchPoint));
                painting.addPoints(pts);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (painting.isChunkFull()) {
                        invalidateLayer();
                    }
                    strokeActive = false;
                }
                requestRender();
            }
        }
    }

    private boolean hasMemoryForBrush() {
        // Requires free memory above 16 bytes per view pixel; a 1080×1920 view needs more than
        // 33,177,600 bytes.
        return MemoryUtility.getFreeMemory() > viewRect.width() * viewRect.height() * 4 * 4;
    }

    @Override
    protected void onStateAttached(StateHandler stateHandler) {
        super.onStateAttached(stateHandler);
        editorShowState = stateHandler.getStateModel(EditorShowState.class);
    }

    @Override
    public void drawOnCanvas(Canvas canvas, Rect reqSize, Rect croppedRect, Transformation transformation) {
        canvas.save();
        // Applies the export transformation, and a RelativeContext built on reqSize scales the
        // relative stroke points to output pixels.
        canvas.concat(transformation);
        PaintingDrawer paintingDrawer = new PaintingDrawer(
                painting,
                new RelativeContext(reqSize)
        );
        paintingDrawer.draw(canvas, false);

        canvas.restore();
    }

    @Override
    public void setImageRect(Rect newRect) {
        glRelativeContext = new RelativeContext(newRect);
        uiRelativeContext = new RelativeContext(newRect);
        this.imageRect.set(newRect);
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass();
    }

    @Override
    public void onPaintingChanged(Painting painting) {
        requestRender();
    }

    public void invalidateLayer() {
        Trace.log("GlDraw", "create");
        requestRender();
    }

    @Override
    public void onChunkAdded(Painting painting, PaintChunk chunk) {
        Trace.log("GlDraw", "create");
        requestRender();
    }

    @Override
    public void onChunkRemoved(Painting painting, PaintChunk chunk) {
        Trace.log("GlDraw", "destory");
        needsRedraw = true;
        requestRender();
    }

    @Override
    public void onChunkListChanged(Painting painting) {
        Painting.PaintingChunkList chunkList = painting.getChunks();
        chunkList.lock();
        int size = chunkList.size();
        chunkList.unlock();
        // A full redraw is needed only when the list shrank to or below the next chunk to draw;
        // otherwise new chunks are simply drawn on.
        if (size <= chunkIndex) {
            needsRedraw = true;
        }

        requestRender();
    }

    @Override
    protected void onDraw(GlTexture backingTexture) {
        clearScissor.enable();

        boolean newLast = false;

        Painting.PaintingChunkList chunkList = painting.getChunks();
        // The chunk list stays locked for the whole draw, so chunks cannot change while indices
        // into the list are in use.
        chunkList.lock();

        if (needsRedraw) {
            drawProgress = 0f;
            // Clears frameBufferA, clamps the index to the last chunk, and walks back to the
            // newest chunk with a cached bitmap. That bitmap is drawn as the new base, and drawing
            // resumes with the chunk after it. For example, if 5 chunks remain with chunkIndex at
            // 6, it is clamped to 4; when chunk 4 has no cache but chunk 3 does, the cache of 3 is
            // drawn and only chunk 4 is replayed. The loop never checks index 0, so when no cache
            // is found, replay starts from chunk 0.
            frameBufferA.startRecord(true);
            chunkIndex = Math.min(chunkIndex, chunkList.size() - 1);

            while (chunkIndex > 0) {
                Bitmap bitmap = BrushHistoryCache.getBitmap(chunkList.get(chunkIndex));
                if (bitmap == null) {
                    chunkIndex--;
                } else {
                    glShape.enable(shapeProgram);
                    brushTexture.setBitmap(bitmap);
                    shapeProgram.setTexture(brushTexture);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                    glShape.disable();
                    chunkIndex++;
                    break;
                }
            }

            // Covers the empty list, where the clamp yields -1.
            if (chunkIndex < 0) {
                chunkIndex = 0;
            }

            needsRedraw = false;
            frameBufferA.stopRecord();
        }

        drawBudget[0] = 5000;
        PaintChunk lastChunk = null;

        while (chunkIndex < chunkList.size()) {
            // Clears frameBufferB only when a chunk starts fresh; a chunk that continues from a
            // budget cut keeps the particles already drawn.
            frameBufferB.startRecord(drawProgress == 0f);
            PaintChunk chunk = chunkList.get(chunkIndex);
            chunkDrawer.setChunk(chunk, uiRelativeContext);
            drawProgress = chunkDrawer.fillParticles(polyMatrix, drawProgress, drawBudget);

            // Stops when the budget is spent or at the last chunk. The last chunk stays in
            // frameBufferB without being merged, so a stroke in progress can keep growing.
            if (drawBudget[0] < 0 || chunkIndex >= chunkList.size() - 1) {
                usedBudget += 5000 - drawBudget[0];
                frameBufferB.stopRecord();
                // The budget ran out, so the rest is drawn in the next frame
                newLast = drawBudget[0] < 0;
                break;
            }

            drawProgress = 0f;
            chunkIndex++;
            // The merged chunk becomes a snapshot candidate only when its index is at least
            // lastChunkIndex - 1.
            if (chunkIndex >= lastChunkIndex) {
                lastChunk = chunk;
            } else {
                lastChunk = null;
            }

            usedBudget += 5000 - drawBudget[0];

            frameBufferB.stopRecord();
            // Merges the finished chunk in frameBufferB into frameBufferA using the chunk drawer's
            // program.
            frameBufferA.startRecord(false);

            glShape.enable(chunkDrawer.prepareProgram(frameBufferB));
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            glShape.disable();

            frameBufferA.stopRecord();
        }


        // A snapshot is taken only after at least 5000 particles have been spent since the last
        // one, which keeps cache writes infrequent.
        if (usedBudget < 5000) {
            lastChunk = null;
        }

        // Passes the bottom as top and the top as bottom, flipping the framebuffer quad
        // vertically, and widens it by paddingWidth so the padded buffer keeps its scale.
        MultiRect quadRect = MultiRect.fromBounds(imageRect.getLeft(), imageRect.getBottom(), imageRect.getRight() + paddingWidth, imageRect.getTop());


        glRect.setShape(quadRect, currentTransformation, viewRect.width(), viewRect.height());
        quadRect.recycle();

        // Clips the screen draw to the visible image region, so padding and strokes outside the
        // image stay hidden.
        applyUiClip();
        uiClearScissor.enable();
        glRect.enable(shapeProgram);
        shapeProgram.setTexture(frameBufferA);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        glRect.disable();


        // A chunk still held in frameBufferB, either cut by the budget or the last one, is drawn
        // on screen above frameBufferA.
        if (drawProgress != 0) {
            glRect.enable(chunkDrawer.prepareProgram(frameBufferB));

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            glRect.disable();
        }
        uiClearScissor.disable();


        if (lastChunk != null && hasMemoryForBrush()) {
            Trace.log("glDraw", "Save history");

            if (!BrushHistoryCache.hasBitmap(lastChunk)) {
                // Reads back frameBufferA after lastChunk was merged, so the cached bitmap holds
                // every chunk up to that one.
                BrushHistoryCache.store(lastChunk, frameBufferA.readBitmap((GlRawBitmap) null));
            }

            usedBudget = 0;
        }

        chunkList.unlock();

        // Requests another frame only when the budget cut a chunk short.
        if (newLast) {
            requestRender();
        }
    }

    private void applyUiClip() {
        // Converts the visible image region to screen space with currentTransformation and sets it
        // as the scissor clip; the pooled rect is returned right after.
        MultiRect applyUiClip = MultiRect.obtain();
        uiClearScissor.setClip(editorShowState.transformRect(currentTransformation, applyUiClip), viewRect.width(), viewRect.height());
        applyUiClip.recycle();
    }

    @Override
    public boolean isEnabled2() {
        return false;
    }

    @Override
    public boolean needsProcessing() {
        return true;
    }
}
