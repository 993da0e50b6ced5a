/*
 * Smooths a stream of 16-float pose matrices with a weighted FIR applied to every element. Until
 * as many consecutive non-null matrices as taps have arrived, or while filtering is off, the
 * latest raw matrix is returned instead. A null input returns the last valid matrix until the
 * nulls in a row reach the tap count, after which it returns null.
 */
package com.hp.hporb;

import java.util.Arrays;

public class HPModelViewFilter {
    private float[] mCoeffs;
    private int mFilterPos;
    private float[][] mMemory;
    public int mResetState;
    public int mNullCount;
    public int mLastValidPos;
    public boolean mFilterOn;

    /**
     * Coefficients are divided by their sum, so they must not sum to zero; the defaults {1, 0.8,
     * 0.4, 0.2} sum to 2.4 and become about {0.417, 0.333, 0.167, 0.083}.
     */
    private void initMemory()
    {
        mFilterPos = 0;
        mResetState = 0;
        mNullCount = 0;
        mFilterOn = true;
        mLastValidPos = -1;

        // normalize coefficients
        float s = 0;
        for (float coeff : mCoeffs) {
            s +=  coeff;
        }
        for (int i = 0 ; i < mCoeffs.length ; i++) {
            mCoeffs[i] /= s;
        }

        mMemory = new float[mCoeffs.length][16];
    }

    public HPModelViewFilter() {
        this(new float[]{1.0f, 0.8f, 0.4f, 0.2f});
    }

    public HPModelViewFilter(float[] coeffs) {
        mCoeffs = Arrays.copyOf(coeffs,coeffs.length);
        initMemory();
    }

    /**
     * Unlike reset, forgets the last valid matrix at once and does not count a missing frame.
     */
    public void clear()
    {
        mResetState = 0;
        mNullCount = 0;
        mLastValidPos = -1;
    }

    /**
     * Records one missing frame; with 4 taps, the fourth null in a row makes lastValidModel return
     * null.
     */
    public void reset()
    {
        mResetState = 0;
        ++mNullCount;
        if (mNullCount >= mCoeffs.length) {
            mLastValidPos = -1;
        }
    }

    public float[] lastValidModel()
    {
        if (mLastValidPos != -1) {
            // Returns the history row itself rather than a copy, and that row is overwritten once
            // the write position wraps back to it.
            return mMemory[mLastValidPos];
        }
        return null;
    }

    public float[] filter(float[] mat)
    {
        if (mat == null) {
            reset();
            return lastValidModel();
        }

        float[] ret = new float[16];

        // add matrix value
        for (int i = 0 ; i < 16 ; i++)
        {
            // store into history
            mMemory[mFilterPos][i] = mat[i];
        }

        mLastValidPos = mFilterPos;

        // run filter

        int filterPos = mFilterPos;
        mFilterPos = (mFilterPos + 1) % mCoeffs.length;
        mNullCount = 0;

        if (mFilterOn) {
            mResetState++;
            // A single null sets mResetState back to 0, so with 4 taps the three frames after a
            // dropout come back raw and the fourth is filtered.
            if (mResetState >= mCoeffs.length) {
                // apply filter if we have enough data
                for (int i = 0; i < mCoeffs.length; i++) {
                    for (int j = 0; j < 16; j++) {
                        ret[j] += mMemory[filterPos][j] * mCoeffs[i];
                    }
                    --filterPos;
                    if (filterPos < 0) {
                        filterPos += mCoeffs.length;
                    }

                }
                return ret;

            }
        }
        else
        {
            // Disabling zeroes the counter, so turning filtering back on waits for a full run of
            // new frames.
            mResetState = 0;
        }
        // otherwise return current model
        return lastValidModel();
    }

    public void setFilteringEnabled(boolean on)
    {
        mFilterOn = on;
    }
}
