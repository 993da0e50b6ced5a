/*
 * Fills the five view fields of a CustomBuyPaperInAppFragment from an inflated layout, and later
 * clears them. The constructor looks up each field by resource id and expected type. unbind then
 * sets the fields back to null and drops the fragment reference.
 */
package com.hp.impulse.sprocket.urbanAirship.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class CustomBuyPaperInAppFragment_ViewBinding implements Unbinder {
    private CustomBuyPaperInAppFragment target;

    public CustomBuyPaperInAppFragment_ViewBinding(CustomBuyPaperInAppFragment target, View source) {
        this.target = target;

        // Each lookup is required: if a view is absent from the layout or has another type, the
        // lookup fails, and the quoted field name identifies which one.
        target.dismissButton = Utils.findRequiredViewAsType(source, R.id.dismiss_button, "field 'dismissButton'", ImageView.class);
        target.notificationContainer = Utils.findRequiredViewAsType(source, R.id.notification_container, "field 'notificationContainer'", RelativeLayout.class);
        target.txtGetMore = Utils.findRequiredViewAsType(source, R.id.txtGetMore, "field 'txtGetMore'", TextView.class);
        target.txtWhatPaperSize = Utils.findRequiredViewAsType(source, R.id.txtWhatPaperSize, "field 'txtWhatPaperSize'", TextView.class);
        target.notificationText = Utils.findRequiredViewAsType(source, R.id.text, "field 'notificationText'", TextView.class);
    }

    @Override
    public void unbind() {
        CustomBuyPaperInAppFragment target = this.target;
        // A second call finds target already cleared and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dismissButton = null;
        target.notificationContainer = null;
        target.txtGetMore = null;
        target.txtWhatPaperSize = null;
        target.notificationText = null;
    }
}
