/*
 * Binds the five views of PopupGetConnectedFragment from an inflated view tree and later releases
 * them. The constructor looks up each view by its layout id and casts it to the field's declared
 * type; unbind then nulls the same fields. Field names do not follow the ids one to one, so go by
 * the id when changing the layout.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;

public class PopupGetConnectedFragment_ViewBinding implements Unbinder {
    private PopupGetConnectedFragment target;

    public PopupGetConnectedFragment_ViewBinding(final PopupGetConnectedFragment target, View source) {
        this.target = target;

        // Each lookup uses ButterKnife's required-view helper, which fails with a message naming
        // the field if the id is absent from this layout or the view has the wrong type.
        target.popupUnableToConnectTitle = Utils.findRequiredViewAsType(source, R.id.tip_connect_txt_title1, "field 'popupUnableToConnectTitle'", HPTextView.class);
        target.popupGetConnectedDescription = Utils.findRequiredViewAsType(source, R.id.tip_connect_txt_subtitle1, "field 'popupGetConnectedDescription'", HPTextView.class);
        target.popupCameraModeTitle = Utils.findRequiredViewAsType(source, R.id.tip_connect_txt_title2, "field 'popupCameraModeTitle'", HPTextView.class);
        target.popupUserGuide = Utils.findRequiredViewAsType(source, R.id.tip_connect_txt_subtitle2, "field 'popupUserGuide'", HPTextView.class);
        target.popupImagePowerRestart = Utils.findRequiredViewAsType(source, R.id.tip_get_connected_sprocket, "field 'popupImagePowerRestart'", ImageView.class);
    }

    @Override
    public void unbind() {
        PopupGetConnectedFragment target = this.target;
        // Clearing the stored target first makes a second unbind call throw instead of quietly
        // nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.popupUnableToConnectTitle = null;
        target.popupGetConnectedDescription = null;
        target.popupCameraModeTitle = null;
        target.popupUserGuide = null;
        target.popupImagePowerRestart = null;
    }
}
