/*
 * Wraps an Android MotionEvent with a matrix so touch points can be read in a transformed space,
 * and derives gesture deltas (translation, rotation, scale, span change) plus tap and double-tap
 * flags. Instances come from a small static pool through obtain and go back through recycle. A
 * non-parent instance also obtains a parent instance that wraps the same event with the identity
 * matrix. Each reset runs the parent first, then feeds the event into one static TransformState
 * chain: a base state and a current state, whose difference becomes a pooled TransformDiff. The
 * tap flags, the last touch time and that chain are static, so all instances share them and events
 * must arrive in touch order.
 */
package ly.img.android.sdk.utils;

import android.graphics.Matrix;
import android.view.MotionEvent;

import ly.img.android.sdk.models.chunk.Transformation;

public class TransformedMotionEvent {
    /**
     * Holds up to six recycled instances. obtainInternal takes one out, and recycle puts one back
     * into the first free slot; an instance that finds no free slot is simply no longer referenced
     * here.
     */
    private static final TransformedMotionEvent[] pool = new TransformedMotionEvent[6];
    private static final Matrix defaultMatrix = new Matrix();
    /**
     * Wall-clock time of the last ACTION_DOWN, or 0 after any event with other than one pointer. A
     * 0 makes the elapsed time far larger than 200 ms, so no tap can be detected.
     */
    private static long lastTouchTime = 0;
    private static final TransformState transformState = new TransformState();
    /**
     * Set by the parent on a quick ACTION_UP (under 200 ms since the last down, with a span change
     * under 15). The next down reads it to decide whether that down is a double tap.
     */
    private static boolean tapDetected = false;
    /**
     * Copies doubleTapDetected at the tap's up, so the down after a double tap cannot start
     * another one; three quick taps give one double tap, not two.
     */
    private static boolean doubleTapPrevious = false;
    private static boolean doubleTapDetected = false;
    private MotionEvent event;
    /**
     * For a child, the pooled instance that wraps the same event with the identity matrix; for a
     * parent, the instance itself.
     */
    private TransformedMotionEvent parentEvent;
    private Transformation transformation;
    private float[] mappedPoint;
    private boolean invalidated;
    private boolean recycled;

    private TransformedMotionEvent(MotionEvent event, Matrix matrix, boolean isParent) {
        reset(event, matrix, isParent);
    }

    public static TransformedMotionEvent obtain(MotionEvent event) {
        return obtainInternal(event, defaultMatrix, false);
    }

    public static TransformedMotionEvent obtain(MotionEvent event, Matrix matrix) {
        return obtainInternal(event, matrix, false);
    }

    /**
     * Scans the pool under its lock and returns the first recycled instance, reset for the new
     * event; when none is found, a new instance is built.
     */
    private static TransformedMotionEvent obtainInternal(MotionEvent event, Matrix matrix, boolean isParent) {
        synchronized (pool) {
            for (int i = 0; i < pool.length; i++) {
                TransformedMotionEvent transformedMotionEvent = pool[i];
                if (transformedMotionEvent != null) {
                    pool[i] = null;
                    if (transformedMotionEvent.recycled) {
                        transformedMotionEvent.reset(event, matrix, isParent);
                        return transformedMotionEvent;
                    }
                }
            }
        }
        return new TransformedMotionEvent(event, matrix, isParent);
    }

    /**
     * Sets recycled before recycling the parent. A parent's parentEvent is itself, so the early
     * return on recycled ends that self-call. The instance goes into the first empty pool slot;
     * when all six slots are full, it is dropped.
     */
    public void recycle() {
        if (recycled) {
            return;
        }

        recycled = true;

        if (parentEvent != null) {
            parentEvent.recycle();
        }

        synchronized (pool) {
            for (int i = 0; i < pool.length; i++) {
                if (pool[i] == null) {
                    pool[i] = this;
                    return;
                }
            }
        }
    }

    /**
     * Euclidean distance between two (x, y) arrays; for example, (0,0) and (3,4) give 5.
     */
    public static float distance(float[] point1, float[] point2) {
        float dx = point1[0] - point2[0];
        float dy = point1[1] - point2[1];

        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Rebinds this instance to a new event and matrix. A child obtains its parent first, so the
     * parent's tap detection and diff run before the child's own steps, and both work on the
     * shared static state.
     */
    private void reset(MotionEvent event, Matrix matrix, boolean isParent) {
        recycled = false;
        invalidated = false;
        mappedPoint = null;

        if (isParent) {
            parentEvent = this;
        } else {
            parentEvent = obtainInternal(event, defaultMatrix, true);
        }

        this.event = event;
        if (transformation == null) {
            transformation = new Transformation(matrix);
        } else {
            transformation.set(matrix);
        }

        // The diff is needed here only for its span change in tap detection and is recycled below.
        // Computing it also advances the shared current state.
        final TransformDiff transformDiff = computeDiff();

        final long touchTime = (System.currentTimeMillis() - lastTouchTime);

        final float deltaDist = 15.f;

        switch (getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isParent) {
                    // Example: a down at 0 ms and an up at 120 ms set tapDetected. A second down
                    // at 180 ms with a span change under 15 then sets doubleTapDetected, because
                    // touchTime counts from the previous down.
                    doubleTapDetected = tapDetected && !doubleTapPrevious && touchTime < 200
                            && transformDiff.distanceDelta < deltaDist;
                }
                tapDetected = false;
                doubleTapPrevious = false;
                // Only the child re-baselines the state at a down, so later diffs are measured
                // from the new touch.
                if (!isParent) {
                    invalidate();
                }
                lastTouchTime = (System.currentTimeMillis());
                break;
            case MotionEvent.ACTION_UP:
                if (isParent && touchTime < 200 && transformDiff.distanceDelta < deltaDist) {
                    tapDetected = true;
                    doubleTapPrevious = doubleTapDetected;
                }
                break;
        }

        transformDiff.recycle();

        // Any event with more or fewer than one pointer resets the timer, so multi-finger gestures
        // never count as taps.
        if (getPointerCount() != 1) {
            lastTouchTime = 0;
        }
        // When the number of fingers changes on any event except the lifting ACTION_UP, the child
        // re-baselines the state. The base and current point sets then have the same count, and
        // the diff does not jump.
        if (!isParent && transformState.getTouchCount() != getPointerCount() && !isActionUp()) {
            invalidate();
        }
    }

    /**
     * Returns a pooled TransformDiff from the shared state. The caller should call recycle on it
     * when done, as reset does.
     */
    public TransformDiff computeDiff() {
        return transformState.computeDiff(this);
    }

    public int getPointerCount() {
        return event.getPointerCount();
    }

    /**
     * Maps the point through the inverse matrix into raw event coordinates, the same space
     * TransformState stores touches in. It then acts as a second touch point, a fixed pivot for
     * one-finger rotate and scale. If this event already re-baselined the state, it re-baselines
     * again so the base includes the new point.
     */
    public void mapPoint(float x, float y) {
        mappedPoint = new float[]{x, y};
        transformation.getInverse().mapPoints(mappedPoint);
        if (isInvalidated()) {
            invalidate();
        }
    }

    public boolean isInvalidated() {
        return invalidated;
    }

    /**
     * Clears the smoothing history and copies this event into both the current and base states, so
     * the next diff starts from no change.
     */
    private void invalidate() {
        TransformState.lastDiff = null;
        transformState.update(this);
        invalidated = true;
    }

    public TransformedMotionEvent getParent() {
        return parentEvent;
    }

    public boolean hasMappedPoint() {
        return mappedPoint != null;
    }

    public boolean isTapDetected() {
        return tapDetected;
    }

    public boolean isDoubleTapPrevious() {
        return doubleTapPrevious;
    }

    public boolean isActionUp() {
        return getAction() == MotionEvent.ACTION_UP;
    }

    /**
     * Masks off the pointer index bits, leaving the plain action code; ACTION_POINTER_DOWN stays
     * distinct from ACTION_DOWN.
     */
    public int getAction() {
        return event.getAction() & MotionEvent.ACTION_MASK;
    }

    public float[] getPoint(int pointIndex) {
        float[] point = new float[2];
        getPoint(pointIndex, point);
        return point;
    }

    /**
     * Writes the pointer's raw x and y into point and maps them forward through the matrix, the
     * opposite direction from mapPoint.
     */
    public float[] getPoint(int pointIndex, float[] point) {
        point[0] = this.event.getX(pointIndex);
        point[1] = this.event.getY(pointIndex);
        transformation.mapPoints(point);
        return point;
    }

    /**
     * Result of one computeDiff call: span change, angle change in degrees, center translation and
     * scale ratio. Up to twenty instances are pooled, in the same way as the outer class.
     */
    public static class TransformDiff {
        private static final TransformDiff[] pool = new TransformDiff[20];
        public float distanceDelta;
        public float angleDelta;
        public float translateX;
        public float translateY;
        public float scaleFactor;
        /**
         * Stops recycle from pooling the same instance twice; obtain clears it when it hands the
         * instance out.
         */
        private volatile boolean recycled = false;

        private TransformDiff setValues(float distanceDelta, float angleDelta, float translateX, float translateY, float scaleFactor) {
            this.distanceDelta = distanceDelta;
            this.angleDelta = angleDelta;
            this.translateX = translateX;
            this.translateY = translateY;
            this.scaleFactor = scaleFactor;
            return this;
        }

        private static TransformDiff obtain(float distanceDelta, float angleDelta, float translateX, float translateY, float scaleFactor) {
            synchronized (pool) {
                for (int i = 0; i < pool.length; i++) {
                    TransformDiff transformDiff = pool[i];
                    if (transformDiff != null) {
                        pool[i] = null;
                        if (transformDiff.recycled) {
                            transformDiff.recycled = false;
                            return transformDiff.setValues(distanceDelta, angleDelta, translateX, translateY, scaleFactor);
                        }
                    }
                }
            }
            return new TransformDiff().setValues(distanceDelta, angleDelta, translateX, translateY, scaleFactor);
        }

        public void recycle() {
            if (recycled) {
                return;
            }

            recycled = true;

            synchronized (pool) {
                for (int i = 0; i < pool.length; i++) {
                    if (pool[i] == null) {
                        pool[i] = this;
                        return;
                    }
                }
            }
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * Two-link chain made of the static base state and its next, the current state. The base holds
     * the touch points from the last re-baseline and next holds the latest event, so their
     * difference is the gesture since then.
     */
    private static class TransformState {
        private float[][] points;
        private boolean usesMappedPoint = false;
        private Transformation matrix;
        private TransformState next;
        /**
         * Weight of the newest value in the moving average. With a previous scale of 1.0 and a new
         * one of 1.5, the smoothed scale is 1.0 + 0.1 × 0.5 = 1.05.
         */
        static float smoothingFactor = 0.1f;
        /**
         * Smoothing history shared by all states. invalidate clears it so a new gesture does not
         * inherit old values.
         */
        static float[] lastDiff = null;

        public TransformState() {
            points = new float[1][2];
            matrix = new Transformation();
        }

        /**
         * With a mapped point, only one of the two stored points is a finger, so that counts as
         * one touch.
         */
        int getTouchCount() {
            return usesMappedPoint ? 1 : points.length;
        }

        /**
         * Advances the current state only when the event's pointer count matches it; otherwise the
         * current state stays as it was until the next re-baseline. Centers, span and angle come
         * from the raw points, and centers and angles are mapped through the event's matrix, so
         * translation and rotation are in transformed space.
         */
        TransformDiff computeDiff(TransformedMotionEvent motionEvent) {
            TransformState next = this.next;
            if (next == null) {
                this.next = next = new TransformState();
                next.update(motionEvent);
            } else {
                if (motionEvent.getPointerCount() == next.getTouchCount()) {
                    next.update(motionEvent);
                }
            }

            matrix.set(motionEvent.transformation);
            float[] fromCenter = getCenter();
            float[] toCenter = next.getCenter();
            float deltaDist = next.getSpan() - getSpan();
            float deltaAngle;
            deltaAngle = next.getAngle(matrix) - getAngle(matrix);
            matrix.mapPoints(toCenter);
            matrix.mapPoints(fromCenter);
            matrix.mapRadius(deltaDist);
            // The span ratio gives the scale: a base span of 100 and a current span of 150 give
            // 1.5.
            float[] out = new float[]{deltaDist, next.getSpan() / getSpan()};
            // Only spans between real fingers are smoothed; a single finger or a mapped pivot
            // passes through unchanged.
            if (!usesMappedPoint && points.length > 1) {
                out = smooth(out, lastDiff);
                lastDiff = out;
            }

            return TransformDiff.obtain(out[0], deltaAngle, toCenter[0] - fromCenter[0], toCenter[1] - fromCenter[1], out[1]);
        }

        /**
         * Updates next first, so a re-baseline copies the same event into both links. The point
         * array has two slots when there is a mapped point, otherwise one slot per pointer.
         */
        public void update(TransformedMotionEvent motionEvent) {
            TransformState next = this.next;
            if (next != null) {
                next.update(motionEvent);
            }
            usesMappedPoint = motionEvent.hasMappedPoint();
            points = new float[usesMappedPoint ? 2 : motionEvent.getPointerCount()][];
            for (int i = 0, pointsLength = Math.min(motionEvent.getPointerCount(), points.length); i < pointsLength; i++) {
                float[] point = points[i];
                if (point == null) {
                    point = new float[2];
                    points[i] = point;
                }
                point[0] = motionEvent.event.getX(i);
                point[1] = motionEvent.event.getY(i);
            }
            if (usesMappedPoint) {
                assert motionEvent.mappedPoint != null;
                // The mapped point acts as the second touch point
                points[1] = new float[]{motionEvent.mappedPoint[0], motionEvent.mappedPoint[1]};
            }
        }

        /**
         * Returns the pivot when a mapped point exists, otherwise the midpoint of two fingers,
         * otherwise the first finger (also for three or more fingers).
         */
        float[] getCenter() {
            if (usesMappedPoint) {
                float[] point = points[1];
                return new float[]{point[0], point[1]};
            } else if (points.length == 2) {
                float[] point0 = points[0];
                float[] point1 = points[1];
                return new float[]{(point0[0] + point1[0]) * 0.5f, (point0[1] + point1[1]) * 0.5f};
            } else {
                float[] point = points[0];
                return new float[]{point[0], point[1]};
            }
        }

        /**
         * Distance between the two points, clamped to at least 1 so the scale ratio never divides
         * by zero; any other point count gives 1. For example, (0,0) and (3,4) give 5.
         */
        float getSpan() {
            if (points.length == 2) {
                float[] point0 = points[0];
                float[] point1 = points[1];
                return Math.max((float) Math.sqrt((point0[0] - point1[0]) * (point0[0] - point1[0]) + (point0[1] - point1[1]) * (point0[1] - point1[1])), 1.0f);
            }
            return 1;
        }

        /**
         * Direction from the second point to the first after mapping, in degrees within [0, 360);
         * it is 0 unless there are exactly two points.
         */
        float getAngle(Matrix matrix) {
            float degrees = 0;
            if (points.length == 2) {
                float[] point0 = points[0];
                float[] point1 = points[1];
                float[] temp = new float[]{point0[0], point0[1], point1[0], point1[1]};
                matrix.mapPoints(temp);
                degrees = (float) Math.toDegrees(Math.atan2(temp[1] - temp[3], temp[0] - temp[2]));

                if (degrees < 0) {
                    degrees += 360;
                }
            }
            return degrees;
        }

        /**
         * Exponential moving average that updates previous in place and returns it, so lastDiff
         * keeps pointing at the running values. With no history, the new values are returned as
         * they are.
         */
        private float[] smooth(float[] value, float[] previous) {
            if (previous == null) {
                return value;
            }
            for (int i = 0; i < value.length; i++) {
                previous[i] += smoothingFactor * (value[i] - previous[i]);
            }
            return previous;
        }
    }
}
