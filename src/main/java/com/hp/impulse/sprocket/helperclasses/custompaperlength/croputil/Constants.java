/*
 * Holds public static fields that any class can read or reassign, so their values act as state
 * shared across the whole process, plus one range check with inclusive bounds.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.croputil;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.ArrayList;

public class Constants {
    public static int lastAddedCount;
    public static int rotationAngle;
    public static float cropWidth;
    public static float cropHeight;
    public static boolean inFrameOption;
    /**
     * Starts as an empty list and stays non-null unless it is reassigned.
     */
    public static ArrayList<Bitmap> savedbitmaps = new ArrayList<>();

    public static int imageMinRatio = 1;
    public static boolean ratioCalculated = true;
    public static boolean isPaintlistner=false;
    public static Matrix cropMatrix;
    //Landscape/portrait for Image orientation
    public static boolean landscape;
    public static boolean isport = true;


    public static Bitmap isBitmap;
    public static String isBitmapValue = "";
    public static String isBitmapCrop = "";
    public static boolean isValue;
    public static int fixedWidth = 2;

    //Dpi for mobile
    public static int baseRatio = 300;
    public static boolean isValueOne;

    public static float deltaScale;

    public static float initialRatio;
    public static boolean isscaledone;

    public static boolean rotationByScrollbar = false;

    /**
     * Both bounds are inclusive, so isBetween(5, 5, 10) and isBetween(10, 5, 10) are true while
     * isBetween(10.1, 5, 10) is false; when lower exceeds upper, every x fails.
     */
    public static boolean isBetween(double x, double lower, double upper) {
        return lower <= x && x <= upper;
    }
}
