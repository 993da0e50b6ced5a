/*
 * Saves and reads the camera flash choice as a true/false string under one stored key, so only
 * ALWAYS or OFF come back when it is read.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;

import com.commonsware.cwac.cam2.Facing;
import com.commonsware.cwac.cam2.FlashMode;

public abstract class FlashModeUtils {

  public static void setFlashMode(Context c, FlashMode fm) {
    boolean flashAlways = fm == FlashMode.ALWAYS;

    StoreUtil.putString("cameraFlashType", String.valueOf(flashAlways), c);
  }

  public static FlashMode getFlashMode(Context c) {
    // With nothing stored, the default text "BACK" parses as false, so flash reads as OFF.
    boolean isFlashAlways = Boolean.parseBoolean(StoreUtil.getString("cameraFlashType", Facing.BACK.name(), c));

    return (isFlashAlways) ? FlashMode.ALWAYS : FlashMode.OFF;
  }

  public static boolean isFlashAlways(Context c) {
    return getFlashMode(c) == FlashMode.ALWAYS;
  }
}
