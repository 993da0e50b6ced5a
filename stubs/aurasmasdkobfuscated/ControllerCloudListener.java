// Stand-in for aurasmasdkobfuscated.ControllerCloudListener, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): starts the tracking controller's visual tracking when its cloud
// service starts (while the session runs and visual detection is on).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.TrackingController;

public class ControllerCloudListener extends CloudStateListener {
    private final TrackingController controller;

    public ControllerCloudListener(TrackingController controller) {
        this.controller = controller;
    }

    @Override
    public void setRunning(boolean running) {
        super.setRunning(running);
        if (running && TrackingController.isActive(controller) && TrackingController.getVisualTracker(controller) != null) {
            TrackingController.startVisualTrackingFor(controller);
        }
    }
}
