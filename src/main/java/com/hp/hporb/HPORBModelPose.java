/*
 * Holds the 16-float pose matrix, allocated once with zeros, that HPORB.track fills in place.
 */
package com.hp.hporb;

public class HPORBModelPose {
    private float[] mMatrix;

    public HPORBModelPose()
    {
        mMatrix = new float[16];
    }

    public float[] getMatrix() {
        return mMatrix;
    }

}
