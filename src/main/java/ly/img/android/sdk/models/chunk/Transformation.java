/*
 * Extends Matrix with helpers that read a rotation angle, mirroring and uniform scale back out of
 * the matrix, blend two matrices for animation, and place rectangles around mapped centers.
 * Several methods reuse per-instance scratch arrays and a lazily made temp matrix. Because of
 * this, the array from copyValues and the shared Evaluator result are overwritten by later calls.
 * Only some of these methods are synchronized. The inverse is cached and recomputed on every
 * getInverse call.
 */
package ly.img.android.sdk.models.chunk;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class Transformation extends Matrix {
    /**
     * Two vectors from the origin, (1000,0) along x and (0,1000) along y; after mapping, their
     * directions give the drawn and the cropped rotation.
     */
    private static final float[] referencePoints = new float[]{
        0, 0,
        1000, 0,
        0, 0,
        0, 1000,
    };
    public static final Evaluator evaluator = new Evaluator();
    private Matrix tempMatrix = null;
    private Transformation inverse = null;
    private float[] values = new float[9];
    private final float[] mappedPoints = new float[8];
    private float[] point = new float[]{0, 0};


    public Transformation() {
        super();
    }

    public Transformation(Matrix src) {
        super(src);
    }

    /**
     * Maps both reference vectors and takes their angles in degrees in [0,360); the y vector's
     * angle minus 90 matches the x vector's when both axes turn together. Example: a pure 30
     * degree rotation gives drawn 30 and crop 120-90=30.
     */
    private synchronized float getRotationAngle(boolean invertOffAxis) {
        System.arraycopy(referencePoints, 0, mappedPoints, 0, 8);
        mapPoints(mappedPoints);

        float ax = mappedPoints[2] - mappedPoints[0];//(x1, x0)
        float ay = mappedPoints[3] - mappedPoints[1];//(y1, y0)
        float bx = mappedPoints[6] - mappedPoints[4];//(x3, x2)
        float by = mappedPoints[7] - mappedPoints[5];//(y3, y2)

        float rotationDrawn = (float) Math.toDegrees(Math.atan2(ay, ax));
        float rotationCrop = ((float) Math.toDegrees(Math.atan2(by, bx))) - 90f;

        if (rotationDrawn < 0) {
            rotationDrawn += 360;
        }

        if (rotationCrop < 0) {
            rotationCrop += 360;
        }

        // A gap over 45 degrees means the axes disagree, as with a mirror. Example: scale(-1,1)
        // maps the x vector to (-1000,0), so drawn is 180 and crop is 0. That returns
        // (360-180)%360=180, or (540-180)%360=0 when invertOffAxis is set.
        boolean isRotated = Math.abs(rotationCrop - rotationDrawn) > 45;

        if (invertOffAxis) {
            return isRotated ? (540 - rotationDrawn) % 360 : rotationDrawn;
        } else {
            return isRotated ? (360 - rotationDrawn) % 360 : rotationDrawn;
        }
    }

    public synchronized float getRotation() {
        return getRotationAngle(false);
    }

    /**
     * True when exactly one of the x-scale entry (index 0) and the y-scale entry (index 4) is
     * negative; this overwrites the shared values array.
     */
    public boolean isMirrored() {
        getValues(values);
        return values[0] < 0 && values[4] >= 0 || values[0] >= 0 && values[4] < 0;
    }

    /**
     * mapRadius gives the mean radius a circle has after mapping, so a uniform scale s under any
     * rotation returns s.
     */
    public float getScale() {
        return mapRadius(1);
    }

    /**
     * The cached object is refreshed by invert on each call, so holders of an earlier result see
     * it change. If the matrix cannot be inverted, invert leaves the cached object at its previous
     * values.
     */
    public Transformation getInverse() {
        Transformation inverse = this.inverse;
        if (inverse == null) {
            inverse = new Transformation();
            this.inverse = inverse;
        }

        invert(inverse);

        return inverse;
    }

    /**
     * Returns the shared values array, not a copy; the next copyValues or isMirrored call
     * overwrites it.
     */
    public float[] copyValues() {
        super.getValues(values);

        return values;
    }

    //region Tweening
    public void interpolate(Transformation startValue, Transformation endValue, float fraction) {
        // Blends each of the nine entries linearly, writing into endValue's own scratch array
        // before setValues. Example: fraction 0.25, start 1 and end 3 give 1*0.75+3*0.25=1.5.
        float[] startValues = startValue.copyValues();
        float[] endValues = endValue.copyValues();

        int length = endValues.length;

        for (int i = 0; i < length; i++) {
            endValues[i] = startValues[i] * (1f - fraction) + endValues[i] * fraction;
        }

        setValues(endValues);
    }

    /**
     * Animator evaluator whose every evaluate call returns the same result instance with new
     * values. Its private constructor leaves the static evaluator field as the instance created
     * here.
     */
    public static class Evaluator implements TypeEvaluator {
        private Transformation result = new Transformation();

        private Evaluator() {
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (Transformation) startValue, (Transformation) endValue);
        }

        public Transformation interpolate(float fraction, Transformation startValue, Transformation endValue) {
            result.interpolate(startValue, endValue, fraction);
            return result;
        }
    }
    //endregion

    //region Utils
    public void setPolyScaleRotate(
            float scale, float rotation, boolean mirrored,
            float[] src, float[] dst
    ) {
        // The temp matrix is created lazily and reset when reused.
        Matrix tempMatrix = this.tempMatrix;
        if (tempMatrix == null) {
            tempMatrix = new Matrix();
            this.tempMatrix = tempMatrix;
        } else {
            tempMatrix.reset();
        }


        Matrix m = tempMatrix;
        // With a point count of 1, setPolyToPoly yields a translation from src[0..1] to dst[0..1].
        // Scale and rotation are then applied around dst; mirroring uses a negative x-scale and
        // the reflected angle 360-rotation.
        m.setPolyToPoly(src, 0, dst, 0, 1);
        m.postScale(mirrored ? -scale : scale, scale, dst[0], dst[1]);
        m.postRotate(mirrored ? 360 - rotation : rotation, dst[0], dst[1]);
        set(m);
    }

    /**
     * Maps the rect's center and rebuilds the rect around it, with sides measured by mapRadius;
     * swapScaleSides exchanges which side sets the width. Example: uniform scale 2 and a 100x50
     * rect without swap give 200x100.
     */
    public void mapCenteredRect(RectF rect, boolean swapScaleSides) {
        float[] scalePoint = new float[]{rect.centerX(), rect.centerY()};
        float m1 = mapRadius(swapScaleSides ? rect.height() : rect.width()) / 2;
        float m2 = mapRadius(swapScaleSides ? rect.width() : rect.height()) / 2;
        mapPoints(scalePoint);
        rect.set(
                scalePoint[0] - m1,
                scalePoint[1] - m2,
                scalePoint[0] + m1,
                scalePoint[1] + m2
        );
    }

    /**
     * Takes the bounding box of rect rotated by the matrix rotation. It then picks the factor that
     * fits rect inside that box (fitIn, min) or covers it (max), and rebuilds rect at original
     * size times scale times factor, around the fully mapped center. Example: a 100x100 rect, 45
     * degrees and scale 1 give a box about 141.4 wide, so fitIn yields about 70.7.
     */
    public void fitRect(RectF rect, boolean fitIn) {
        float scale = getScale();
        float rotation = getRotation();

        MultiRect dstRect = MultiRect.obtain(rect);
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        matrix.mapRect(dstRect);

        MultiRect map = MultiRect.obtain(rect);
        mapRect(map);

        float mh2 = rect.width() / 2f;
        float mv2 = rect.height() / 2f;
        float scaleFactor;

        if (fitIn) {
            scaleFactor = Math.min(rect.width() / dstRect.width(), rect.height() / dstRect.height());
        } else {
            scaleFactor = Math.max(rect.width() / dstRect.width(), rect.height() / dstRect.height());
        }

        scale *= scaleFactor;

        float m1 = mh2 * scale;
        float m2 = mv2 * scale;

        float centerX = map.centerX();
        float centerY = map.centerY();

        rect.left = centerX - m1;
        rect.top = centerY - m2;
        rect.right = centerX + m1;
        rect.bottom = centerY + m2;

        dstRect.recycle();
        map.recycle();
    }

    /**
     * Works like fitRect but sizes against frame and centers on frame's mapped center;
     * synchronized because it shares tempMatrix and point.
     */
    public synchronized void fitRectInto(RectF rect, Rect frame, boolean fitIn) {
        float scale = getScale();
        float rotation = getRotation();

        float w2 = rect.width() / 2;
        float h2 = rect.height() / 2;

        Matrix matrix = tempMatrix;
        if (matrix == null) {
            matrix = new Matrix();
            tempMatrix = matrix;
        } else {
            matrix.reset();
        }

        matrix.setRotate(rotation);
        // mapRect changes rect in place to its rotated bounds, which is why the half-sides w2 and
        // h2 were read first.
        matrix.mapRect(rect);

        float scaleFactor;

        if (fitIn) {
            scaleFactor = Math.min(frame.width() / rect.width(), frame.height() / rect.height());
        } else {
            scaleFactor = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
        }

        scale *= scaleFactor;

        float m1 = w2 * scale;
        float m2 = h2 * scale;

        // point is a shared two-element scratch array reused on every call.
        point[0] = frame.centerX();
        point[1] = frame.centerY();
        mapPoints(point);

        rect.left = point[0] - m1;
        rect.top = point[1] - m2;
        rect.right = point[0] + m1;
        rect.bottom = point[1] + m2;
    }
    //endregion
}
