// Stand-in for CWAC-Cam2's ClassicCameraConfigurator (com.commonsware.cwac:cam2, not served by any registry): a plugin's
// part for the engine over android.hardware.Camera.
package com.commonsware.cwac.cam2;

import android.hardware.Camera;
import android.media.MediaRecorder;

public interface ClassicCameraConfigurator extends CameraConfigurator {
    Camera.Parameters configureStillCamera(CameraSession session, Camera.CameraInfo info, Camera camera, Camera.Parameters parameters);

    void configureRecorder(CameraSession session, int cameraId, VideoTransaction transaction, MediaRecorder recorder);
}
