/*
 * Connects the hotspot dialog's two buttons and its close icon to the fragment's public fields by
 * id, and clears them on unbind. Each lookup is required and typed, so a missing view or a view of
 * the wrong type fails binding instead of leaving a null field.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class PrinterHotspotModeChangeNetworkFragment_ViewBinding implements Unbinder {
  private PrinterHotspotModeChangeNetworkFragment target;

  /**
   * The source must be the inflated hotspot dialog layout that contains all three ids.
   */
  public PrinterHotspotModeChangeNetworkFragment_ViewBinding(
      PrinterHotspotModeChangeNetworkFragment target, View source) {
    this.target = target;

    target.mNoKeepHotSpotMode = Utils.findRequiredViewAsType(source, R.id.mNoKeepHotSpotMode, "field 'mNoKeepHotSpotMode'", Button.class);
    target.mYesKeepHotSpotMode = Utils.findRequiredViewAsType(source, R.id.mYesKeepHotSpotMode, "field 'mYesKeepHotSpotMode'", Button.class);
    target.mClose = Utils.findRequiredViewAsType(source, R.id.mClose, "field 'mClose'", ImageView.class);
  }

  /**
   * The target is set to null before the fields are cleared, so calling this a second time throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    PrinterHotspotModeChangeNetworkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoKeepHotSpotMode = null;
    target.mYesKeepHotSpotMode = null;
    target.mClose = null;
  }
}
