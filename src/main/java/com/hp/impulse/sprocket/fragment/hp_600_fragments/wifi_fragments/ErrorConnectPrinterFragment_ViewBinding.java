/*
 * Binds the error fragment's Try Again button from its layout and sets it to null on unbind.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments.wifi_fragments;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class ErrorConnectPrinterFragment_ViewBinding implements Unbinder {
  private ErrorConnectPrinterFragment target;

  @UiThread
  public ErrorConnectPrinterFragment_ViewBinding(ErrorConnectPrinterFragment target, View source) {
    this.target = target;

    // Throws if the layout has no Button with this ID.
    target.mTryAgain = Utils.findRequiredViewAsType(source, R.id.mTryAgain, "field 'mTryAgain'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorConnectPrinterFragment target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTryAgain = null;
  }
}
