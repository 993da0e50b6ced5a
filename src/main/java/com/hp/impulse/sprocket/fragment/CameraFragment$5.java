/*
 * Reacts to an animation ending by starting a capture on the fragment. It disables
 * shutterTimerActive, shows photo booth progress when isPhotoBoothEnable is set, and after 1000 ms
 * flashes and takes the picture.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Activity;
import android.os.Handler;
import android.view.animation.Animation;

class CameraFragment$5 implements Animation.AnimationListener {
    final CameraFragment this$0;

    CameraFragment$5(CameraFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.this$0.shutterTimerActive.setClickable(false);
        if (CameraFragment.isPhotoBoothEnable) {
            this.this$0.showPhotoBoothProgress();
        }
        new Handler().postDelayed(CameraFragment$5$$Lambda$1.create(this), 1000);
    }

    final void takePictureIfActive() {
        Activity activity = this.this$0.getActivity();
        // During the delay the fragment may detach or its Activity may start finishing; in either
        // case no flash or capture happens.
        if (activity != null && !activity.isFinishing()) {
            this.this$0.animateFlash();
            this.this$0.takePicture();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
