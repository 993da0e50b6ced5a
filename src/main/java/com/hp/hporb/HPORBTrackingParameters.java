package com.hp.hporb;

import android.util.Size;

/**
 * Parameters to control tracking behavior
 */


public class HPORBTrackingParameters {

    // focal length of camera
    private float f = 1;

    // [screen position] screen size which HPOrb use to model screen position of projection
    private float width = 540;
    /**
     * Defaults describe a 540 by 960 screen.
     */
    private float height = 960;

    // number of matched point met to draw screen
    private int minMatches = 30;

    // number of inliner point met to draw screen
    private int minInliners = 30;

    // rotation of camera
    private float renderRotation = 0;

    /**
     * [screen position] distance of near face from camera center
     */
    private float projectionFocalDistance;

    private Size projectionSize;

    /**
     * focal length of camera
     */
    public float getF() {
        return f;
    }

    public void setF(float f) {
        this.f = f;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getMinMatches() {
        return minMatches;
    }

    public void setMinMatches(int minMatches) {
        this.minMatches = minMatches;
    }

    public int getMinInliners() {
        return minInliners;
    }

    public void setMinInliners(int minInliners) {
        this.minInliners = minInliners;
    }

    public float getRenderRotation() {
        return renderRotation;
    }

    public void setRenderRotation(float renderRotation) {
        this.renderRotation = renderRotation;
    }

    public float getProjectionFocalDistance() {
        return projectionFocalDistance;
    }

    public void setProjectionFocalDistance(float projectionFocalDistance) {
        this.projectionFocalDistance = projectionFocalDistance;
    }

    public Size getProjectionSize() {
        return projectionSize;
    }

    public void setProjectionSize(Size projectionSize) {
        this.projectionSize = projectionSize;
    }

    /**
     * Requires setProjectionSize and setProjectionFocalDistance first; a null size throws. Builds
     * a column-major symmetric frustum with its centre on the axis.
     */
    public float[] createProjectionMatrix() {
        float near = getProjectionFocalDistance();
        float right = (float) getProjectionSize().getWidth();
        float top = (float) getProjectionSize().getHeight();

        float[] projection = new float[16];
        // With near 1 and width 540 this is 2/540, about 0.0037.
        projection[0] = 2 * near / right;
        projection[1] = 0;
        projection[2] = 0;
        projection[3] = 0;
        projection[4] = 0;
        projection[5] = 2 * near / top;
        projection[6] = 0;
        projection[7] = 0;
        // Always evaluates to 0 for nonzero sizes, since the centre is at half width and height.
        projection[8] = (0 + right / 2) / right * 2 - 1;
        projection[9] = (0 + top / 2) / top * 2 - 1;
        // depth terms use fixed clip planes (near 0.1, far 300)
        projection[10] = -1.000667f;
        // Sets w to negative z for the perspective divide.
        projection[11] = -1;
        projection[12] = 0;
        projection[13] = 0;
        projection[14] = -0.20006669f;
        projection[15] = 0;
        return projection;
    }
}
