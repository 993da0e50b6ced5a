/*
 * Contract for an image source exposing its bitmap, dimensions and name.
 */
package com.hp.mss.hpprint.model.asset;

import android.graphics.Bitmap;

public interface Asset
{
    Bitmap getBitmap ();
    public int getWidth ();
    public int getHeight ();
    public String getName ();
}
