/*
 * Binds the Wi-Fi fragment's Next button and toggle from its inflated layout and clears them again
 * on unbind.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments.wifi_fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class EnableSprocketWifiFragment_ViewBinding implements Unbinder {
  private EnableSprocketWifiFragment target;

  @UiThread
  public EnableSprocketWifiFragment_ViewBinding(EnableSprocketWifiFragment target, View source) {
    this.target = target;

    // Throws if the source has no view with this ID or the view has another type, and names the
    // field in the message.
    target.mNextButton = Utils.findRequiredViewAsType(source, R.id.mEnableWifiNextButton, "field 'mNextButton'", Button.class);
    target.mEnableWifi = Utils.findRequiredViewAsType(source, R.id.mEnableToggleWifi, "field 'mEnableWifi'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnableSprocketWifiFragment target = this.target;
    // A second unbind is rejected instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
    target.mEnableWifi = null;
  }
}
