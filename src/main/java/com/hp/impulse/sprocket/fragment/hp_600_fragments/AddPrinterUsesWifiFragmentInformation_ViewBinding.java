/*
 * Looks up the three views of the Wi-Fi information screen by id, stores them in the fragment's
 * public fields, and clears them again on unbind. findRequiredViewAsType throws if an id is
 * missing from the inflated layout or the view has a different type. A layout that no longer
 * matches therefore fails at bind time.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class AddPrinterUsesWifiFragmentInformation_ViewBinding implements Unbinder {
  private AddPrinterUsesWifiFragmentInformation target;

  public AddPrinterUsesWifiFragmentInformation_ViewBinding(AddPrinterUsesWifiFragmentInformation target,
      View source) {
    this.target = target;

    target.mNoNetworkAvailable = Utils.findRequiredViewAsType(source, R.id.mHotspotFrameLayout, "field 'mNoNetworkAvailable'", FrameLayout.class);
    target.mCancle = Utils.findRequiredViewAsType(source, R.id.mCancelButton, "field 'mCancle'", Button.class);
    target.mOpenSettings = Utils.findRequiredViewAsType(source, R.id.mOpenSettings, "field 'mOpenSettings'", Button.class);
  }

  @Override
  public void unbind() {
    AddPrinterUsesWifiFragmentInformation target = this.target;
    // unbind works only once. A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoNetworkAvailable = null;
    target.mCancle = null;
    target.mOpenSettings = null;
  }
}
