package ly.img.android.sdk.operator.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import ly.img.android.sdk.models.chunk.RectRecycler;

/**
 * Splits the rendering of a transformed image region into chunks and
 * assembles the chunk results into one bitmap.
 */

public class ChunkIntermediary {
    /**
     * ImageRegion to work on.
     */
    private RectF region;
    /**
     * ImageRegion rounded to integer bounding box
     */
    private Rect intRegion;
    /**
     * The Transformation from region to result bitmap
     */
    private Matrix transform;
    /**
     * Number of chunks to be processed
     */
    private int chunkCount;
    /**
     * The inverse transformation result bitmap to region
     */
    private Matrix inverseTransform;
    /**
     * This is the interface to iterate over the chunks and do a operation on it.
     */
    public abstract static class BitmapOperation {
        /**
         * Override it to work on your image chunk.
         * @param region A chunk/part of final image
         * @param numberOfSteps Number of chunks to be processed
         * @param currentStep Number of the current chunk
         * @return the result bitmap of the chunk, or null to abort
         */
        public abstract Bitmap process(Rect region, int numberOfSteps, int currentStep);
    }

    /**
     * Create a ChunkIntermediary to render an image region chunk by chunk.
     *
     * @param region    RectF of the part of the original image
     * @param chunkCount the number of chunks.
     * @param transform The transformation matrix of them
     */
    public ChunkIntermediary(RectF region, int chunkCount, Matrix transform) {
        this.region = region;
        this.intRegion = new Rect();
        // roundOut floors left/top and ceils right/bottom, so (0.4, 0.2, 10.6, 5.1) becomes (0, 0,
        // 11, 6).
        region.roundOut(this.intRegion);
        this.chunkCount = chunkCount;
        this.transform = transform;
        this.inverseTransform = new Matrix();
        // If transform cannot be inverted, inverseTransform stays the identity that new Matrix()
        // set.
        transform.invert(this.inverseTransform);
    }

    /**
     * Returns a transformation matrix for the chunk operation.
     *
     * @return Returns a transformation matrix for the chunk operation.
     */
    public Matrix getChunkMatrix() {
        // Copies the inverse, so the translation below leaves inverseTransform unchanged.
        Matrix chunkMatrix = new Matrix(this.inverseTransform);
        // Maps result space back to the region and moves the region's top-left to (0, 0). With
        // region left 100 and top 50, a point mapping to (100, 50) lands at (0, 0).
        chunkMatrix.postTranslate(-this.region.left, -this.region.top);
        return chunkMatrix;
    }

    /**
     * Shrinks a rect by a factor.
     *
     * @param region the rect to shrink.
     * @param scale the factor
     * @return the shrinked/scaled rect
     */
    public static Rect scaleRect(RectF region, float scale) {
        // The returned Rect comes from the RectRecycler pool.
        Rect newRect = RectRecycler.obtain();
        RectF rectF = new RectF(region.left / scale, region.top / scale, region.right / scale, region.bottom / scale);
        // Divides by scale, so 2 halves the rect. (10, 20, 31, 41) becomes (5, 10, 15.5, 20.5),
        // which rounds to (5, 10, 16, 21).
        rectF.round(newRect);
        return newRect;
    }

    /**
     * Returns a array of segmentation Rects for all split up image chunks.
     *
     * @return Returns a array of segmentation Rects for the render operation of the original region.
     */
    public Rect[] getChunkRects() {
        // These corners are mapped in place below, so later code sees the transformed quad.
        float[] regionCorners = getCornerPoints(this.region);
        RectF bounds = new RectF(this.region);
        // mapRect gives the axis-aligned box around the transformed region.
        this.transform.mapRect(bounds);
        this.transform.mapPoints(regionCorners);
        Rect[] result = null;

        // Each search box grows by one pixel per side, so corners on a slice border still count.
        // RectF.contains excludes the right and bottom edges.
        int big = 1;
        int i;
        // Wider results are cut into vertical strips, others into horizontal bands. chunkCount is
        // overwritten here, so a capped value stays for later calls.
        if (bounds.width() > bounds.height()) {
            if (this.chunkCount > bounds.height())
                this.chunkCount = (int) bounds.height();

            result = new Rect[this.chunkCount];

            // Strip width, e.g. 1000 wide in 4 chunks gives 250, so strip 1 spans 250..500 past
            // bounds.left.
            float dx = bounds.width() / (float)this.chunkCount;
            for (i = 0; i < this.chunkCount; i++) {
                float left = bounds.left + dx * (float)i;
                float right = left + dx;

                float top = bounds.top;
                float bottom = bounds.bottom;

                RectF imageRect = new RectF(left - big, top - big, right + big, bottom + big);
                // Finds the quad's vertical extent inside this strip, so the chunk skips empty
                // space above and below.
                float[] leftRight = findBoundsOnAxis(imageRect, regionCorners, true);

                result[i] = RectRecycler.obtain();
                // roundOut widens to whole pixels, so neighbouring strips overlap by up to one
                // pixel rather than leave a gap.
                new RectF(left, leftRight[0], right, leftRight[1]).roundOut(result[i]);
            }
        } else {
            if (this.chunkCount > bounds.height()) {
                this.chunkCount = (int) bounds.height();
            }
            result = new Rect[this.chunkCount];

            float topBottomMin = bounds.height() / (float)this.chunkCount;
            for (i = 0; i < this.chunkCount; i++) {
                float top = bounds.top + topBottomMin * (float)i;
                float bottom = top + topBottomMin;

                float left = bounds.left;
                float right = bounds.right;

                RectF imageRect = new RectF(left - big, top - big, right + big, bottom + big);
                // Searches along x inside this band, giving the quad's left and right extent.
                float[] leftRight = findBoundsOnAxis(imageRect, regionCorners, false);

                result[i] = RectRecycler.obtain();
                // roundOut widens to whole pixels, so neighbouring bands overlap rather than leave
                // a gap.
                new RectF(leftRight[0], top, leftRight[1], bottom).roundOut(result[i]);
            }
        }

        return result;
    }

    /**
     * Renders the image part by part to a bitmap.
     *
     * @param operation the Operation which is called for every chunk.
     * @return the rendered bitmap
     */
    public Bitmap render(BitmapOperation operation) {
        return render(null, operation);
    }

    /**
     * Renders the image part by part to a bitmap.
     *
     * @param output the Bitmap in which the result is drawn. If its size doesn't match the region,
     *               a new one is created.
     * @param operation the Operation which is called for every chunk.
     * @return the rendered bitmap, or null if a chunk operation returned null
     */
    public Bitmap render(Bitmap output, BitmapOperation operation) {
        // Here the operation runs once on intRegion and its bitmap is returned directly; output is
        // ignored.
        if ((this.chunkCount == 1 && this.transform.isIdentity()) || this.region.width() < 1.0F || this.region.height() < 1.0F) {
            return operation.process(this.intRegion, 1, 0);
        }

        // Sizes are compared as floats, so a non-integer region width or height always leads to a
        // new bitmap.
        if (output == null || output.getWidth() != this.region.width() || output.getHeight() != this.region.height()) {
            // Ceil gives a partial pixel a full one: width 10.2 makes an 11 pixel bitmap.
            output = Bitmap.createBitmap((int)Math.ceil((double)this.region.width()), (int)Math.ceil((double)this.region.height()), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(output);
        // Chunk rects are in transformed space; this matrix draws them into output coordinates.
        canvas.setMatrix(getChunkMatrix());

        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        // Filtering smooths chunk bitmaps scaled to fit their rects.
        paint.setFilterBitmap(true);

        Rect imageRect = RectRecycler.obtain();

        Rect[] rects = getChunkRects();
        int i = 0;
        for (Rect rect : rects) {
            int mSize = rects.length;
            // mPos is zero-based, while mSize is the total chunk count.
            int mPos = i++;

            Bitmap resultBitmap = operation.process(rect, mSize, mPos);
            if (resultBitmap == null) {
                // A null chunk aborts the render; everything already drawn is discarded.
                return null;
            }

            imageRect.set(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
            // The whole chunk bitmap is scaled into its rect, so a chunk may be rendered smaller
            // than the rect.
            canvas.drawBitmap(resultBitmap, imageRect, rect, paint);
            // The chunk bitmap is recycled after drawing, so the operation must not keep using it.
            resultBitmap.recycle();
        }
        RectRecycler.recycle(imageRect);

        // Detaches output from the canvas before it is returned.
        canvas.setBitmap(null);
        return output;
    }

    /**
     * Returns the corner positions of an RectF as an array of
     * LEFT_TOP, RIGHT_TOP, RIGHT_BOTTOM, LEFT_BOTTOM .
     *
     * @param bound An the rect to get the corner points
     * @return Return the corner points of an RectF
     */
    public static float[] getCornerPoints(RectF bound) {
        // findBoundsOnAxis treats consecutive pairs in this order as the quad's edges.
        return new float[]{
                bound.left, bound.top,                  // LEFT_TOP
                bound.right, bound.top,                 // RIGHT_TOP
                bound.right, bound.bottom,              // RIGHT_BOTTOM
                bound.left, bound.bottom,               // LEFT_BOTTOM
        };
    }

    /**
     * Searches the bounds of the transformed quad inside a bounding box along one axis.
     *
     * @param bounds the box to search in
     * @param transformedCorners the corner point as L-T, R-T, R-B, L-B
     * @param horizontal if true, this search on the left right axis else on the top bottom axis
     * @return the array [min, max] of the found bounds, clamped to the bounding box
     *
     */
    public static float[] findBoundsOnAxis(RectF bounds, float[] transformedCorners, boolean horizontal) {
        // Start values so the first found coordinate replaces them; bigBait tracks the minimum,
        // smallBait the maximum.
        float bigBait = Float.MAX_VALUE;
        float smallBait = -Float.MAX_VALUE;

        // The two cut lines: with horizontal, x = left and x = right, and the measured values are
        // y.
        float first = horizontal ? bounds.left : bounds.top;
        float second = horizontal ? bounds.right : bounds.bottom;

        float baseFirst = horizontal ? bounds.top : bounds.left;
        float baseSecond = horizontal ? bounds.bottom : bounds.right;

        // Holds the cut positions walked in the edge loop, not the returned value.
        float[] result = {first, second};

        int i;
        // Step one: every corner inside the box adds its coordinate on the measured axis.
        for (i = 0; i < 8; i += 2) {
            float x = transformedCorners[i];
            float y = transformedCorners[i + 1];

            if (bounds.contains(x, y)) {
                y = horizontal ? y : x;
                if (bigBait > y) {
                    bigBait = y;
                }
                if (smallBait < y) {
                    smallBait = y;
                }
            }
        }

        // Step two: each quad edge, taken as an infinite line, is intersected with both cut lines.
        for (i = 0; i < 4; i++) {
            float[] points = new float[4];

            if (i == 3) {
                // Closing edge between the first and the last corner.
                System.arraycopy(transformedCorners, 0, points, 0, 2);
                // Pairs the first corner with the last (L-B) to close the quad.
                System.arraycopy(transformedCorners, i << 1, points, 2, 2);
            } else {
                // Copies two consecutive corners, four floats.
                System.arraycopy(transformedCorners, i << 1, points, 0, 4);
            }

            for (float f: result) {
                float intersection = horizontal ? intersectY(points, f) : intersectX(points, f);

                // The strict test drops hits exactly on the box edge, and also the NaN or infinity
                // from an edge parallel to the cut.
                if (intersection > baseFirst && intersection < baseSecond) {
                    if (bigBait > intersection) {
                        bigBait = intersection;
                    }
                    if (smallBait < intersection) {
                        smallBait = intersection;
                    }
                }
            }
        }

        // When neither step finds a value the result is [Float.MAX_VALUE, -Float.MAX_VALUE], with
        // min above max.
        return new float[]{Math.max(baseFirst, bigBait), Math.min(baseSecond, smallBait)};
    }

    // y of the line through (points[0], points[1]) and (points[2], points[3]) at the given x
    private static float intersectY(float[] points, float x) {
        int i = 0, i1 = 1, i2 = 2, i3 = 3;

        // Points (0,0)-(10,20) at x 5 give 0 + 0.5 * 20 = 10. A vertical edge makes this zero.
        float length = (points[i2] - points[i]);
        float a = points[i1] + ((x - points[i]) / length) * (points[i3] - points[i1]);
        return a;
    }

    // x of the line through (points[0], points[1]) and (points[2], points[3]) at the given y
    private static float intersectX(float[] points, float y) {
        int i = 0, i1 = 1, i2 = 2, i3 = 3;

        // A horizontal edge makes this zero, and the result becomes NaN or infinite.
        float length = (points[i3] - points[i1]);
        float a = points[i] + ((y - points[i1]) / length) * (points[i2] - points[i]);
        return a;
    }
}
