// Stand-in for aurasmasdkobfuscated.TrackerSignalHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): shows a tracking session's state in its view: the scanning
// animation runs while the session is detecting, and stops while it tracks, is full screen or detached.
package aurasmasdkobfuscated;

import android.content.Context;

import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.TrackingController;
import com.rentatix.aurasmasdk.TrackingState;
import com.rentatix.aurasmasdk.view.RentatixView;

public class TrackerSignalHandler implements StateSink {
    private final TrackingController controller;

    public TrackerSignalHandler(TrackingController controller, RentatixContext rentatixContext, Context context) {
        this.controller = controller;
    }

    @Override
    public void accept(TrackingState trackingState) {
        RentatixView view = controller.attachedView == null ? null : controller.attachedView.get();
        if (view == null) {
            return;
        }
        if (trackingState == TrackingState.Detecting) {
            view.startScanningAnimation();
        } else {
            view.stopScanningAnimation();
        }
    }
}
