/*
 * Adapts a View click to CameraFragment._lambda$initViewOnClickEvents$4. The create method binds
 * one fragment, and onClick forwards the clicked view to that fragment's method.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class CameraFragment$$Lambda$5 implements View.OnClickListener {
    /**
     * This field is fixed when the listener is created, so the listener keeps this fragment
     * reachable for as long as a view holds the listener.
     */
    private final CameraFragment arg$1;

    private CameraFragment$$Lambda$5(CameraFragment cameraFragment) {
        this.arg$1 = cameraFragment;
    }

    public static View.OnClickListener create(CameraFragment cameraFragment) {
        return new CameraFragment$$Lambda$5(cameraFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initViewOnClickEvents$4(view);
    }
}
