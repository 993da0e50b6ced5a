/*
 * Copies views found in a source view hierarchy into the fields of a
 * CustomUseSmartSheetInAppFragment, and later clears them. The constructor does a required, typed
 * lookup for each of seven views by resource id. unbind nulls the same seven fields and may be
 * called only once per binding.
 */
package com.hp.impulse.sprocket.urbanAirship.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class CustomUseSmartSheetInAppFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private CustomUseSmartSheetInAppFragment target;

  public CustomUseSmartSheetInAppFragment_ViewBinding(CustomUseSmartSheetInAppFragment target,
      View source) {
    this.target = target;

    // Each lookup must find a view of the given class under the id; the quoted text names the
    // field in the error raised when it is missing.
    target.dismissButton = Utils.findRequiredViewAsType(source, R.id.dismiss_button, "field 'dismissButton'", ImageView.class);
    target.notificationContainer = Utils.findRequiredViewAsType(source, R.id.notification_container, "field 'notificationContainer'", RelativeLayout.class);
    target.txtPrintQualityTips = Utils.findRequiredViewAsType(source, R.id.txtPrintQualityTips, "field 'txtPrintQualityTips'", TextView.class);
    target.txtWillDo = Utils.findRequiredViewAsType(source, R.id.txtWillDo, "field 'txtWillDo'", TextView.class);
    // notificationText is bound to the generic id R.id.text, not to an id carrying its own name.
    target.notificationText = Utils.findRequiredViewAsType(source, R.id.text, "field 'notificationText'", TextView.class);
    target.smartSheetTitleText = Utils.findRequiredViewAsType(source, R.id.smartsheet_title, "field 'smartSheetTitleText'", TextView.class);
    target.smartSheetImage = Utils.findRequiredViewAsType(source, R.id.smartsheet_image, "field 'smartSheetImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    CustomUseSmartSheetInAppFragment target = this.target;
    // A repeated unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dismissButton = null;
    target.notificationContainer = null;
    target.txtPrintQualityTips = null;
    target.txtWillDo = null;
    target.notificationText = null;
    target.smartSheetTitleText = null;
    target.smartSheetImage = null;
  }
}
