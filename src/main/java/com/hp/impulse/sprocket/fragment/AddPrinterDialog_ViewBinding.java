/*
 * ButterKnife binder for the dialog: the constructor looks up seven required views in the source
 * view and assigns them to the dialog's fields, failing if any one is missing; unbind sets them
 * all back to null.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class AddPrinterDialog_ViewBinding implements Unbinder {
  private AddPrinterDialog target;

  @UiThread
  public AddPrinterDialog_ViewBinding(AddPrinterDialog target, View source) {
    this.target = target;

    // The first three views are kept as plain View, with no type check.
    target.mDialogContainer = Utils.findRequiredView(source, R.id.dialog_container, "field 'mDialogContainer'");
    target.mBackground = Utils.findRequiredView(source, R.id.dialog_bg, "field 'mBackground'");
    target.mClose = Utils.findRequiredView(source, R.id.dialog_close, "field 'mClose'");
    // The AsType lookups also check the view's class, so changing the layout to another widget
    // type fails here.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'mTitle'", TextView.class);
    target.mSubTitle_New = Utils.findRequiredViewAsType(source, R.id.dialog_sub_title2, "field 'mSubTitle_New'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.dialog_sub_title, "field 'mSubTitle'", TextView.class);
    target.mDialogIcon = Utils.findRequiredViewAsType(source, R.id.dialog_icon_wifi, "field 'mDialogIcon'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AddPrinterDialog target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogContainer = null;
    target.mBackground = null;
    target.mClose = null;
    target.mTitle = null;
    target.mSubTitle_New = null;
    target.mSubTitle = null;
    target.mDialogIcon = null;
  }
}
