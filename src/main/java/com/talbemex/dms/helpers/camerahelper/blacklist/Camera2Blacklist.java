/*
 * Decides whether camera2 may be used: the API level must be 21 or higher and the model must not
 * be listed.
 */
package com.talbemex.dms.helpers.camerahelper.blacklist;

import java.util.Arrays;
import java.util.List;

/**
 * Models whose camera2 support is known to be broken; they are read through the camera1 wrapper.
 */
public class Camera2Blacklist {
    private static final int MIN_SDK = 21;
    private static final List<String> BLACKLIST = Arrays.<String>asList();

    public static boolean isSupported(String model, int sdkInt) {
        // With the list declared empty, any model on API 20 gives false and any model on API 21
        // gives true.
        return sdkInt >= MIN_SDK && !BLACKLIST.contains(model);
    }
}
