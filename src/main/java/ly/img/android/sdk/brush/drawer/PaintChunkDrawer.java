/*
 * Turns a PaintChunk's recorded points into a smooth stroke and stamps brush points along it,
 * either onto an Android Canvas through BrushDrawer or as GL particles drawn by a chunk program.
 * buildPath appends cubic segments only for points not yet consumed, so repeated calls extend the
 * same Path as the chunk grows. PathMeasure then samples positions at a fixed arc-length step.
 * drawAlongPath and fillParticles return the distance they reached, so a caller can resume from
 * there with startAt. setChunk must run before any drawing, and initGlObjects before fillParticles
 * or prepareProgram.
 */
package ly.img.android.sdk.brush.drawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import ly.img.android.opengl.canvas.GlParticles;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.programs.GlProgramChunkDraw;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.brush.models.PaintChunk;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.utils.FloatPointList;
import ly.img.android.sdk.utils.RelativeContext;

public class PaintChunkDrawer {
    private Path path;
    private PathMeasure pathMeasure;

    private RelativeContext context;

    private PaintChunk chunk;
    /**
     * Index of the first chunk point not yet appended to path; buildPath resumes from here.
     */
    private int drawnIndex;

    private BrushDrawer brushDrawer;
    /**
     * Scratch arrays for getPosTan. getPointAt returns pos itself, so each sample is overwritten
     * by the next call.
     */
    private float[] pos = new float[]{0, 0}, tan = new float[]{0, 0};
    private GlParticles particles;
    /**
     * Reused buffer for the particle positions; fillParticles clears it on each call.
     */
    private FloatPointList points = new FloatPointList();
    /**
     * Reused buffers passed to chunk.points.get, so building the path allocates no arrays per
     * point.
     */
    private float[] scratchPoint = new float[2];
    private float[] prevPoint = new float[2];
    private float[] currPoint = new float[2];
    private float[] nextPoint = new float[2];
    private GlProgramChunkDraw chunkProgram;


    public PaintChunkDrawer() {}

    public PaintChunkDrawer(PaintChunk chunk, RelativeContext context) {
        setChunk(chunk, context);
    }


    public void initGlObjects() {
        particles = new GlParticles();
        chunkProgram = new GlProgramChunkDraw();
    }


    /**
     * For the same chunk only the context is swapped, keeping the built path and drawnIndex. A
     * different chunk gets a fresh Path, PathMeasure and BrushDrawer, with drawnIndex reset to 0.
     */
    public void setChunk(PaintChunk chunk, RelativeContext worldContext) {
        this.context = worldContext;
        if (chunk == this.chunk)
            return;
        this.chunk = chunk;
        path = new Path();
        brushDrawer = new BrushDrawer(chunk.brush, context);
        pathMeasure = new PathMeasure();
        drawnIndex = 0;
    }

    public void draw(Canvas canvas) {
        MultiRect bounds = getBounds();

        // The layer is limited to the stroke bounds, and createPaint's filter recolours the whole
        // layer when restore composites it.
        canvas.saveLayer(bounds, createPaint(), Canvas.ALL_SAVE_FLAG);
        bounds.recycle();

        drawAlongPath(canvas, 0);

        canvas.restore();
    }

    /**
     * Stamps at startAt, startAt + steps, and so on while below the path length. The returned
     * value is the first distance not drawn, so a later call can continue once the path has grown.
     */
    public synchronized float drawAlongPath(Canvas canvas, float startAt) {
        buildPath();

        float length = getPathLength();
        // The step is at least the relative size of one absolute unit before it is converted back.
        // For example, a stepSize of 0 yields a step of 1 absolute unit, which keeps the loop from
        // stalling.
        double steps = context.toAbsoluteDistance(Math.max(chunk.brush.stepSize, context.toRelativeDistance(1d)));

        float val;
        for (val = startAt; val < length; val += steps) {
            pos = getPointAt(val);
            brushDrawer.drawPoint(canvas, context.toCanvasX(pos[0]), context.toCanvasY(pos[1]));
        }
        // Detaches the measure from the path; buildPath attaches it again on the next call.
        pathMeasure.setPath(null, false);

        return val;
    }


    /**
     * maxDraws is a one-element in/out budget, decremented per point. With a budget of 2 and a
     * longer path, two points are taken, the third test drops it to -1, and the loop ends.
     * maxDraws[0] becomes -1 whenever path length remains unsampled.
     */
    public synchronized float fillParticles(Matrix m, float startAt, int[] maxDraws) {
        buildPath();
        brushDrawer.prepare();

        float length = getPathLength();
        double steps = context.toAbsoluteDistance(Math.max(chunk.brush.stepSize, context.toRelativeDistance(1d)));

        points.clear();
        float val;
        for (val = startAt; val < length && maxDraws[0]-- > 0; val += steps) {
            pos = getPointAt(val);
            // Samples are stored in relative coordinates, and then matrix m is applied to all of
            // them before upload.
            points.add(context.toRelativePoint(pos));
        }
        if (val < length)
            maxDraws[0] = -1;

        points.transform(m);
        // The GL buffer is refilled on every call from the points collected above.
        particles.setPoints(points);
        particles.setPointSize(brushDrawer.getPointSize());
        particles.updateBuffer();
        particles.finishUpdate();

        pathMeasure.setPath(null, false);
        return val;
    }


    /**
     * Alpha comes from the brush colour's alpha channel; for example 0x80 gives 128 / 255 ≈ 0.502.
     */
    public GlProgram prepareProgram(GlTexture texture) {
        chunkProgram.use();
        chunkProgram.setTexture(texture);
        chunkProgram.setAlpha(Color.alpha(chunk.brush.color) / 255f);
        return chunkProgram;
    }


    /**
     * getPosTan pins distances outside 0..length to the path ends.
     */
    private float[] getPointAt(float index) {
        pathMeasure.getPosTan(index, pos, tan);
        return pos;
    }

    /**
     * The caller owns the returned pooled MultiRect and must recycle it, as draw does.
     * computeBounds with exact false covers the control points, and the brush then widens the box.
     */
    public MultiRect getBounds() {
        MultiRect bounds = MultiRect.obtain();
        buildPath();
        path.computeBounds(bounds, false);
        brushDrawer.extendBounds(bounds);
        return bounds;
    }

    /**
     * Interpolate path from bezier curves
     */
    private synchronized void buildPath() {
        // Starts at drawnIndex, so only new points are appended; size is the index of the last
        // point.
        for (int i = drawnIndex, size = chunk.points.size() - 1; i <= size; i++) {

            // The first point starts the subpath without drawing anything.
            if (i == 0) {
                float[] point = context.toAbsolutePoint(chunk.points.get(i, scratchPoint));
                path.moveTo(point[0], point[1]);
            } else {

                // Segment i runs from point i-1 to i. Its first control point is prev + (current -
                // prePrev) / 3 and its second is current - (next - prev) / 3. A missing neighbour
                // is replaced by the segment itself: prev (0,0) and current (3,0) alone give
                // controls (1,0) and (2,0), a straight line. Segments already appended are not
                // recomputed when later points arrive.
                float[] cPoint = null, prevPoint = null, prePrevPoint = null, nextPoint = null;

                if (i >= 2) {
                    prePrevPoint = context.toAbsolutePoint(chunk.points.get(i - 2, scratchPoint));
                }

                // Each neighbour is read into its own buffer, so one lookup does not overwrite
                // another within this iteration.
                prevPoint = context.toAbsolutePoint(chunk.points.get(i - 1, this.prevPoint));
                cPoint = context.toAbsolutePoint(chunk.points.get(i, currPoint));

                if (i < size)
                    nextPoint = context.toAbsolutePoint(chunk.points.get(i + 1, this.nextPoint));


                float prefX, prefY;
                if (nextPoint == null) {
                    prefX = cPoint[0] - prevPoint[0];
                    prefX /= 3;
                    prefY = cPoint[1] - prevPoint[1];
                    prefY /= 3;
                } else {
                    prefX = nextPoint[0] - prevPoint[0];
                    prefX /= 3;
                    prefY = nextPoint[1] - prevPoint[1];
                    prefY /= 3;
                }


                float pre2X, pre2Y;
                if (prePrevPoint == null) {
                    pre2X = cPoint[0] - prevPoint[0];
                    pre2X /= 3;
                    pre2Y = cPoint[1] - prevPoint[1];
                    pre2Y /= 3;
                } else {
                    pre2X = cPoint[0] - prePrevPoint[0];
                    pre2X /= 3;
                    pre2Y = cPoint[1] - prePrevPoint[1];
                    pre2Y /= 3;
                }

                path.cubicTo(
                        prevPoint[0] + pre2X,
                        prevPoint[1] + pre2Y,
                        cPoint[0] - prefX,
                        cPoint[1] - prefY,
                        cPoint[0],
                        cPoint[1]);
            }
            // Advanced per point, so the next call resumes after the last appended point.
            drawnIndex = i + 1;
        }
        // The measure is reattached on every call, even when no new point was added.
        pathMeasure.setPath(path, false);
    }

    /**
     * In the colour matrix, each colour row has zero weights and an offset equal to the brush
     * channel, while alpha passes through unchanged. Every stamped pixel therefore becomes the
     * brush colour with its own coverage, and setAlpha applies the brush alpha on top.
     */
    public Paint createPaint() {

        int color = chunk.brush.color;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ColorMatrixColorFilter cmColorFilter = new ColorMatrixColorFilter(new float[]{
                0, 0, 0, 0, Color.red(color),
                0, 0, 0, 0, Color.green(color),
                0, 0, 0, 0, Color.blue(color),
                0, 0, 0, 1, 0});
        paint.setColorFilter(cmColorFilter);
        paint.setAlpha(Color.alpha(color));

        return paint;
    }


    private float getPathLength() {
        return pathMeasure.getLength();
    }


}
