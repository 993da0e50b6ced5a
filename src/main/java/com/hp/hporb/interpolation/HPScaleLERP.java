/*
 * Grows a model matrix from zero scale up to a fixed target matrix over a duration, scaling all
 * three axes by the elapsed fraction.
 */
package com.hp.hporb.interpolation;

import android.opengl.Matrix;

public class HPScaleLERP implements HPModelLERP
{

    private float[] mTo;
    private long mStart;
    private float mProp;

    public  HPScaleLERP(float[] to, long duration)
    {
        mStart = System.currentTimeMillis();
        mProp = (float)duration;
        // Cloned so that later changes to the caller's array do not affect the animation.
        mTo = to.clone();

    }

    public float getProgress(){
        return Math.min(1.0f, (System.currentTimeMillis() - mStart) / mProp);
    }

    @Override
    public boolean getModelValue(float[] returnVal)
    {
        float prop = getProgress();
        // Writes mTo scaled uniformly by prop into returnVal; at prop 0.5 every axis is half size.
        Matrix.scaleM(returnVal, 0, mTo, 0, prop ,prop ,prop );
        return (prop >= 1.0);
    }
}
