// Stand-in for the img.ly SDK's SetHardwareAnimatedViews (not served by any registry): puts views on a hardware layer
// while an animation runs.
package ly.img.android.pesdk.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class SetHardwareAnimatedViews extends AnimatorListenerAdapter {
    private final View[] views;

    public SetHardwareAnimatedViews(View... views) {
        this.views = views;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        for (View view : views) {
            if (view != null) view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        for (View view : views) {
            if (view != null) view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
