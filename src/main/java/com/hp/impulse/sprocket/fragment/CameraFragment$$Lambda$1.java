/*
 * Shares one stateless Runnable: getInstance always returns the same object, and its run calls the
 * static CameraFragment._lambda$animateFlash$0 without needing any fragment instance.
 */
package com.hp.impulse.sprocket.fragment;

import java.lang.invoke.LambdaForm$Hidden;

final class CameraFragment$$Lambda$1 implements Runnable {
    private static final CameraFragment$$Lambda$1 instance = new CameraFragment$$Lambda$1();

    private CameraFragment$$Lambda$1() {
    }

    public static Runnable getInstance() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        CameraFragment._lambda$animateFlash$0();
    }
}
