/*
 * Binds the fragment's RentatixView and LottieAnimationView fields to views looked up by id under
 * the given root, and clears them again on unbind. Each lookup throws if the view is missing or is
 * of another type.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.rentatix.aurasmasdk.view.RentatixView;
import com.hp.impulse.sprocket.R;

public class RentatixFragment_ViewBinding implements Unbinder {
    private RentatixFragment target;

    public RentatixFragment_ViewBinding(RentatixFragment target, View source) {
        this.target = target;

        target.rentatixView = Utils.findRequiredViewAsType(source, R.id.rentatix_view, "field 'rentatixView'", RentatixView.class);
        target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        RentatixFragment target = this.target;
        // A second unbind throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rentatixView = null;
        target.animationView = null;
    }
}
