// Stand-in for aurasmasdkobfuscated.PauseTask, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): runs shortly after a tracking controller is paused: if the
// session still runs and is still paused (its audio capture goes on), the camera preview is paused too.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.TrackingController;

public class PauseTask implements Runnable {
    private final TrackingController controller;

    public PauseTask(TrackingController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (TrackingController.isActive(controller) && TrackingController.isAudioCapturing(controller)) {
            TrackingController.getCameraManager(controller).stopPreview();
        }
    }
}
