// Stand-in for aurasmasdkobfuscated.ControllerOrientationListener, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): follows the device's rotation (to the nearest quarter turn) for
// an AR controller, which turns its full-screen content to match.
package aurasmasdkobfuscated;

import android.content.Context;
import android.view.OrientationEventListener;

import com.rentatix.aurasmasdk.ARController;

public class ControllerOrientationListener extends OrientationEventListener {
    private final ARController controller;

    public ControllerOrientationListener(ARController controller, Context context) {
        super(context);
        this.controller = controller;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        int rotation = (Math.round(orientation / 90f) * 90) % 360;
        if (rotation != ARController.getDeviceRotation(controller)) {
            ARController.setDeviceRotation(controller, rotation);
            controller.updateFullscreenRotation();
        }
    }
}
