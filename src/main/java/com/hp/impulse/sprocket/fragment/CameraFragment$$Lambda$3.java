/*
 * Is a long-click listener bound to one CameraFragment. Its onLongClick returns whatever
 * _lambda$initViewOnClickEvents$2 returns; under Android's contract, true consumes the long press
 * so no ordinary click follows it.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class CameraFragment$$Lambda$3 implements View.OnLongClickListener {
    private final CameraFragment arg$1;

    private CameraFragment$$Lambda$3(CameraFragment cameraFragment) {
        this.arg$1 = cameraFragment;
    }

    public static View.OnLongClickListener create(CameraFragment cameraFragment) {
        return new CameraFragment$$Lambda$3(cameraFragment);
    }

    @Override
    @LambdaForm$Hidden
    public boolean onLongClick(View view) {
        return this.arg$1._lambda$initViewOnClickEvents$2(view);
    }
}
