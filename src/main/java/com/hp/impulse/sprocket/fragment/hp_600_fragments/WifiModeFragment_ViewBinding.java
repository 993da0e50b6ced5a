/*
 * Connects the wifi page's button to its fragment field by id, and clears that field on unbind.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class WifiModeFragment_ViewBinding implements Unbinder {
  private WifiModeFragment target;

  /**
   * The lookup is required and typed, so a missing Button makes the lookup fail.
   */
  public WifiModeFragment_ViewBinding(WifiModeFragment target, View source) {
    this.target = target;

    target.mWifiDialogButtonNextButton = Utils.findRequiredViewAsType(source, R.id.mEnableWifiNextButton, "field 'mWifiDialogButtonNextButton'", Button.class);
  }

  /**
   * A second call throws IllegalStateException because the target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    WifiModeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWifiDialogButtonNextButton = null;
  }
}
