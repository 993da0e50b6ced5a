/*
 * Finite impulse response filter over a circular buffer of past inputs, where coefficient i
 * weights the sample taken i calls back. The window-size constructor builds a moving average.
 */
package com.hp.hporb;

import java.util.Arrays;

public class HPFIR {
    private float[] mCoeffs;
    private float[] mMemory;
    private int mFilterPos;
    private int mCount;

    private HPFIR() {
        mFilterPos = 0;
        mCount = 0;
    }

    public HPFIR(float[] coeffs) {
        this();
        // Cloned so that later changes to the caller's array do not alter the filter.
        mCoeffs = coeffs.clone();
        mMemory = new float[coeffs.length];
    }

    public HPFIR(int windowSize) {
        this();
        mCoeffs = new float[windowSize];
        mMemory = new float[windowSize];
        Arrays.fill(mCoeffs, 1.0f / (float)windowSize);
    }

    /**
     * True once as many samples as taps have been filtered since construction or reset.
     */
    public boolean isStabilized() { return (mCount >= mCoeffs.length); }

    public void reset()
    {
        Arrays.fill(mMemory, 0);
        mCount = 0;
    }

    public float filter(float in)
    {
        float ret = 0;
        int filterPos = mFilterPos;
        // The oldest slot is overwritten by the newest input; with window 3 the inputs 3, 6, 9
        // give 1, 3, then (9+6+3)/3 = 6, since the empty slots count as zero.
        mFilterPos = (mFilterPos + 1) % mCoeffs.length;
        mMemory[filterPos] = in;
        for (int i = 0 ; i < mCoeffs.length ; i++) {
            ret += mMemory[filterPos] * mCoeffs[i];
            --filterPos;
            if (filterPos < 0) {
                filterPos += mCoeffs.length;
            }
        }
        mCount = Math.min(mCount +1, mCoeffs.length);
        return ret;
    }

}
