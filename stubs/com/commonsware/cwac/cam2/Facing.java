// Stand-in for CWAC-Cam2's Facing (com.commonsware.cwac:cam2, not served by any registry): which side of the phone a camera looks from.
package com.commonsware.cwac.cam2;

import android.hardware.Camera;

public enum Facing {
    BACK(Camera.CameraInfo.CAMERA_FACING_BACK), FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT);

    final int classicFacing;

    Facing(int classicFacing) {
        this.classicFacing = classicFacing;
    }
}
