// Stand-in for aurasmasdkobfuscated.AugmentationEventListener, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): carries out an augmentation's request for a full-screen camera
// in a tracking session: 0 goes back to the back camera and the tracked view, any other position switches to the front
// camera, whose picture is mirrored.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.TrackingController;

public class AugmentationEventListener implements FullscreenController {
    private final TrackingController controller;
    private final CameraManager cameraManager;

    public AugmentationEventListener(TrackingController controller, CameraManager cameraManager) {
        this.controller = controller;
        this.cameraManager = cameraManager;
    }

    @Override
    public void setFullscreenCamera(int cameraPosition) {
        cameraManager.setCameraPosition(cameraPosition);
        TrackingController.setFrameIndex(controller, cameraPosition);
        controller.mirrored = cameraPosition != 0;
        controller.updateFullscreenRotation();
    }
}
