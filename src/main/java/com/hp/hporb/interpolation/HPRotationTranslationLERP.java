/*
 * Animates between two 4x4 model matrices over a fixed duration, timed with wall-clock
 * milliseconds. When built, it splits each matrix into a 4-element rotation vector (axis plus
 * angle) and a translation, and records start and end times. Each getModelValue call blends those
 * parts linearly by the elapsed fraction and rebuilds a matrix in the caller's array. Callers poll
 * it, for example once per frame, until it returns true.
 */
package com.hp.hporb.interpolation;

import android.util.Log;

import com.hp.hporb.HPORB;

public class HPRotationTranslationLERP implements HPModelLERP
{

    private float[]  mFromRotation, mToRotation, mFromTranslation, mToTranslation ;
    private long mStart,mEnd;
    private float mProp;

    public  HPRotationTranslationLERP(float[] from, float[] to, long duration)
    {
        animate(from, to, duration);


    }

    private void logMat(float[] m)
    {

        // Prints one matrix row per line; the array is column-major, so row r reads indices r,
        // r+4, r+8 and r+12.
        Log.d("LERP", String.format("%7f %7f %7f %7f \n %7f %7f %7f %7f \n  %7f %7f %7f %7f \n %7f %7f %7f %7f \n",
                m[0],m[4],m[8], m[12],
                m[1],m[5],m[9], m[13],
                m[2],m[6],m[10],m[14],
                m[3],m[7],m[11],m[15]));
    }
    private void animate(float[] from, float[] to,     long duration){
        // Both inputs must be full 4x4 matrices before they are decomposed.
        if (from.length != 16 || to.length != 16){
            throw new IllegalArgumentException("from and to must be model matrices (16)");
        }

        mFromRotation = HPORB.rotationMatrix2Vector(from);  // calculate original rotation normal and theta
        mToRotation   = HPORB.rotationMatrix2Vector(to); // calculate dest rotation normal and theta
        mFromTranslation = HPORB.matrixGetTranslation(from);
        mToTranslation  = HPORB.matrixGetTranslation(to);
        mStart = System.currentTimeMillis();
        mEnd = mStart + duration;
        // Kept as a float so that elapsed/duration divides in floating point; for example, 250 ms
        // elapsed of 1000 gives 0.25.
        mProp = (float)duration;

    }

    public float getProgress(){
        return Math.min(1.0f, (System.currentTimeMillis() - mStart) / mProp);
    }

    @Override
    public boolean getModelValue(float[] returnVal)
    {
        if (returnVal.length != 16) {
            throw new IllegalArgumentException("return value must be a model matrix (16)");
        }

        long now = System.currentTimeMillis();
        // The clamp holds the result at the target pose once the duration has passed, instead of
        // extrapolating beyond it.
        float proportion   = Math.min((now - mStart) / mProp, 1.0f);


        float [] rot = new float[4];
        float [] trans = new float[4];
        // rotation vector is 4 element - 3 elements are the normal vector and 4th element is the theta.
        for(int i = 0;i< 4;i++) {
            // Each component is blended on its own; for example, an angle going from 0 to 90 at
            // proportion 0.5 gives 45.
            rot[i] = mFromRotation[i] + (mToRotation[i] - mFromRotation[i]) * proportion;
            trans[i] = mFromTranslation[i] + (mToTranslation[i] - mFromTranslation[i]) * proportion;
        }
        // create model matrix using the calculated x,y,z vector for rotation axis and theta
        HPORB.makeEye4x4(returnVal);

        // Turns the blended axis and angle back into a rotation matrix, which is then merged into
        // returnVal together with the blended translation.
        float [] mat = HPORB.rotationVector2Matrix(rot);

        HPORB.copyRotation(returnVal, mat);

        HPORB.matrixSetTranslation(returnVal, trans);

        // On the call that returns true, the proportion is already clamped to 1, so returnVal
        // holds the target pose.
        return (now >= mEnd);
    }
}
