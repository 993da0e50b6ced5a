/*
 * Is a click listener that holds two values fixed by create: a fragment and a separate View. When
 * a click arrives, onClick passes that stored view first and the clicked view second to
 * _lambda$initViewOnClickEvents$1.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class CameraFragment$$Lambda$2 implements View.OnClickListener {
    private final CameraFragment arg$1;
    /**
     * This view is captured at create time and need not be the view that later receives the click.
     */
    private final View arg$2;

    private CameraFragment$$Lambda$2(CameraFragment cameraFragment, View view) {
        this.arg$1 = cameraFragment;
        this.arg$2 = view;
    }

    public static View.OnClickListener create(CameraFragment cameraFragment, View view) {
        return new CameraFragment$$Lambda$2(cameraFragment, view);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initViewOnClickEvents$1(this.arg$2, view);
    }
}
