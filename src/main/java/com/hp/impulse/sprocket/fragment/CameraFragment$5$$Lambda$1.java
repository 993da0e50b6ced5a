/*
 * Is a Runnable bound to one CameraFragment$5 listener. Its run calls takePictureIfActive, which
 * lets onAnimationEnd schedule the capture through a delayed Handler post.
 */
package com.hp.impulse.sprocket.fragment;

import java.lang.invoke.LambdaForm$Hidden;

final class CameraFragment$5$$Lambda$1 implements Runnable {
    private final CameraFragment$5 arg$1;

    private CameraFragment$5$$Lambda$1(CameraFragment$5 listener) {
        this.arg$1 = listener;
    }

    public static Runnable create(CameraFragment$5 listener) {
        return new CameraFragment$5$$Lambda$1(listener);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1.takePictureIfActive();
    }
}
