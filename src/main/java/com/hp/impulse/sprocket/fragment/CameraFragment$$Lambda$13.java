/*
 * Wraps CameraFragment.switchFlashMode as a Runnable bound to one fragment, so the call can be
 * queued or handed on and happens only when run is invoked.
 */
package com.hp.impulse.sprocket.fragment;

import java.lang.invoke.LambdaForm$Hidden;

final class CameraFragment$$Lambda$13 implements Runnable {
    private final CameraFragment arg$1;

    private CameraFragment$$Lambda$13(CameraFragment cameraFragment) {
        this.arg$1 = cameraFragment;
    }

    public static Runnable create(CameraFragment cameraFragment) {
        return new CameraFragment$$Lambda$13(cameraFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1.switchFlashMode();
    }
}
