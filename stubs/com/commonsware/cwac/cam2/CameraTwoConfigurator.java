// Stand-in for CWAC-Cam2's CameraTwoConfigurator (com.commonsware.cwac:cam2, not served by any registry): a plugin's
// part for an engine over android.hardware.camera2.
package com.commonsware.cwac.cam2;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;

public interface CameraTwoConfigurator extends CameraConfigurator {
    ImageReader buildImageReader();

    void addToCaptureRequest(CameraSession session, CameraCharacteristics characteristics, boolean facingFront, CaptureRequest.Builder builder);

    void addToPreviewRequest(CameraSession session, CameraCharacteristics characteristics, CaptureRequest.Builder builder);
}
