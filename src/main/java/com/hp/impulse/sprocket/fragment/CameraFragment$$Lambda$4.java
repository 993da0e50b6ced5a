/*
 * Is a touch listener bound to one CameraFragment. Its onTouch hands both the view and the
 * MotionEvent to _lambda$initViewOnClickEvents$3 and returns the result, where true tells Android
 * the event was consumed and stops further handling of it.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.MotionEvent;
import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class CameraFragment$$Lambda$4 implements View.OnTouchListener {
    private final CameraFragment arg$1;

    private CameraFragment$$Lambda$4(CameraFragment cameraFragment) {
        this.arg$1 = cameraFragment;
    }

    public static View.OnTouchListener create(CameraFragment cameraFragment) {
        return new CameraFragment$$Lambda$4(cameraFragment);
    }

    @Override
    @LambdaForm$Hidden
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.arg$1._lambda$initViewOnClickEvents$3(view, motionEvent);
    }
}
