/*
 * Holds ORB feature-extraction settings with fixed defaults: 500 features, 8 pyramid levels, scale
 * factor 1.2, edge threshold and patch size 31, WTA_K 2, FAST threshold 20 and the 7x7 blur. Only
 * featureCount, nlevels and blurType can be changed after the defaults are set, the first two
 * through constructors and blurType through its setter.
 */
package com.hp.hporb;

/**
 * Parameters for orb feature extraction
 */

public class HPORBParameters {

    /**
     * Values for setBlurType; the default is BLUR_TYPE_7x7_2.
     */
    public static final int BLUR_TYPE_NONE      = 0;
    public static final int BLUR_TYPE_7x7_2     = 1;

    private int featureCount = 500;
    private int nlevels = 8;
    private float scaleFactor = 1.2f;
    private int edgeThreshold = 31;
    private int patchSize = 31;
    private int wta_k = 2;
    private int fastThreshold = 20;
    private int blurType = BLUR_TYPE_7x7_2;

    public HPORBParameters() {

    }

    public HPORBParameters(int featureCount) {
        this();
        this.featureCount = featureCount;
    }

    /**
     * The constructors chain, so each one leaves unset fields at their defaults: new
     * HPORBParameters(300, 4) gives 300 features on 4 levels at scale 1.2.
     */
    public HPORBParameters(int featureCount, int nlevels) {
        this(featureCount);
        this.nlevels = nlevels;
    }

    public int getFeatureCount() {
        return featureCount;
    }

    public int getNlevels() {
        return nlevels;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public int getEdgeThreshold() {
        return edgeThreshold;
    }

    public int getWta_k() {
        return wta_k;
    }

    public int getPatchSize() {
        return patchSize;
    }

    public int getFastThreshold() {
        return fastThreshold;
    }

    public int getBlurType() {
        return blurType;
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
    }
}
