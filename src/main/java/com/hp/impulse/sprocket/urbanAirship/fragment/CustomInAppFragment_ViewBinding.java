/*
 * Fills the five view fields of a CustomInAppFragment, including the image view and the button,
 * from an inflated layout. The constructor finds each one by resource id and expected type. unbind
 * sets them back to null and drops the fragment reference.
 */
package com.hp.impulse.sprocket.urbanAirship.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class CustomInAppFragment_ViewBinding implements Unbinder {
    private CustomInAppFragment target;

    public CustomInAppFragment_ViewBinding(CustomInAppFragment target, View source) {
        this.target = target;

        // Each lookup is required, so a view absent from the layout or of the wrong type makes
        // binding fail, with the quoted field name in the error.
        target.dismissButton = Utils.findRequiredViewAsType(source, R.id.dismiss_button, "field 'dismissButton'", ImageView.class);
        target.notificationContainer = Utils.findRequiredViewAsType(source, R.id.notification_container, "field 'notificationContainer'", RelativeLayout.class);
        target.notificationText = Utils.findRequiredViewAsType(source, R.id.text, "field 'notificationText'", TextView.class);
        target.notificationImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'notificationImage'", ImageView.class);
        target.txtButton = Utils.findRequiredViewAsType(source, R.id.txtButton, "field 'txtButton'", TextView.class);
    }

    @Override
    public void unbind() {
        CustomInAppFragment target = this.target;
        // Unbinding twice throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dismissButton = null;
        target.notificationContainer = null;
        target.notificationText = null;
        target.notificationImage = null;
        target.txtButton = null;
    }
}
