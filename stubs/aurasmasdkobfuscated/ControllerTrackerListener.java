// Stand-in for aurasmasdkobfuscated.ControllerTrackerListener, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): an AR controller's side of its tracker events: when the
// augmentations need more GL views, the attached view gets that many web augmentation views.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ARController;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.view.RentatixView;
import com.rentatix.aurasmasdk.view.RentatixViewOrientation;

public class ControllerTrackerListener implements ControllerCallbacks {
    private final ARController controller;
    private final RentatixViewOrientation orientation;

    public ControllerTrackerListener(ARController controller, RentatixViewOrientation orientation) {
        this.controller = controller;
        this.orientation = orientation;
    }

    @Override
    public void onGlViewsRequired(int count) {
        RentatixView view = controller.attachedView == null ? null : controller.attachedView.get();
        if (view == null) {
            return;
        }
        try {
            view.createWebAugView(count, orientation);
        } catch (RentatixException e) {
            ARController.getLog().error("Cannot create the web augmentation views", e);
        }
    }

    @Override
    public void onEveryAuraFinished() {
        // the view keeps its web augmentation views for the next aura
    }
}
