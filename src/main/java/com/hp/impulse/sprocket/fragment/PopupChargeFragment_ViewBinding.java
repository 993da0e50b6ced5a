/*
 * Generated ButterKnife binder that looks up PopupChargeFragment's charge image in the inflated
 * view and clears the field again on unbind.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class PopupChargeFragment_ViewBinding implements Unbinder {
    private PopupChargeFragment target;

    @UiThread
    public PopupChargeFragment_ViewBinding(PopupChargeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the view is missing or has another type; the string
        // names the field in that error.
        target.popupChargeImage = Utils.findRequiredViewAsType(source, R.id.tip_img_charge, "field " +
                "'popupChargeImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PopupChargeFragment target = this.target;
        // A second unbind throws instead of clearing a target that has already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.popupChargeImage = null;
    }
}
