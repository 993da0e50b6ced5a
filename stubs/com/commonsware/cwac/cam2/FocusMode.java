// Stand-in for CWAC-Cam2's FocusMode (com.commonsware.cwac:cam2, not served by any registry): how the camera focuses.
package com.commonsware.cwac.cam2;

import android.hardware.Camera;

public enum FocusMode {
    CONTINUOUS(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

    final String classicMode;

    FocusMode(String classicMode) {
        this.classicMode = classicMode;
    }
}
