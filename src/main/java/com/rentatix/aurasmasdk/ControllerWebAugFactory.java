/*
 * Creates tracking web views for augmentations on demand by asking the view currently attached to
 * the given ARController.
 */
package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.tracking.WebAugFactory;
import com.rentatix.aurasmasdk.view.RentatixView;
import com.rentatix.aurasmasdk.view.TrackingWebView;

class ControllerWebAugFactory implements WebAugFactory {
    final ARController controller;

    ControllerWebAugFactory(ARController controller) {
        this.controller = controller;
    }

    @Override
    public TrackingWebView createWebView() {
        RentatixView rentatixView = (RentatixView) this.controller.attachedView.get();
        // The controller holds the view weakly, so it may already be gone; in that case a warning
        // is logged and null is returned, which callers must handle.
        if (rentatixView == null) {
            ARController.getLog().warn("RentatixView was deleted before tracking stopped loading.");
            return null;
        } else {
            return rentatixView.createTrackingWebView();
        }
    }
}
