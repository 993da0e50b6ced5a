/*
 * Contract for time-based model-matrix animations that fill a 16-float array and report 0–1
 * progress.
 */
package com.hp.hporb.interpolation;

public interface HPModelLERP
{
    boolean getModelValue(float[] returnVal);
    float getProgress();

}
