// Stand-in for aurasmasdkobfuscated.CameraPreviewCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): takes each preview frame of a tracking session's camera and hands
// it on: to the background drawer, the visual tracker, the watermark reader and (when code detection is on) the code
// presenter. Frames arriving after the session ended are dropped.
package aurasmasdkobfuscated;

import android.hardware.Camera;
import android.os.SystemClock;

import com.hp.linkreadersdk.HeadlessCaptureManager;
import com.rentatix.aurasmasdk.TrackingController;
import com.rentatix.aurasmasdk.jni.VisualTrackerInterface;

public class CameraPreviewCallback implements Camera.PreviewCallback {
    private final TrackingController controller;

    public CameraPreviewCallback(TrackingController controller) {
        this.controller = controller;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || !TrackingController.isActive(controller)) {
            return;
        }
        FrameSize size = TrackingController.getCameraManager(controller).getPreviewSize();
        double time = SystemClock.elapsedRealtime() / 1000.0;
        boolean mirrored = TrackingController.getFrameIndex(controller) != 0;
        TrackingController.getBufferingDrawer(controller).updateTracker(data, size.width, size.height, mirrored, time);
        VisualTrackerInterface visualTracker = TrackingController.getVisualTracker(controller);
        if (visualTracker != null) {
            visualTracker.updateTracker(data, size.width, size.height, true, time);
        }
        HeadlessCaptureManager reader = TrackingController.getHeadlessCaptureManager(controller);
        if (reader != null) {
            reader.readImageFrame(data, size.width, size.height);
        }
        if (TrackingController.isCodeDetectionEnabled(controller)) {
            TrackingController.getAuraPresenter(controller).presentFrame(data, size.width, size.height);
        }
    }
}
