/*
 * Connects the delete dialog's four layout views to its public fields by id, and clears those
 * fields again on unbind. Each lookup is a required lookup of a specific type, so a missing view
 * or a view of the wrong type fails binding.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class PrinterDeleteWarningScreenFragment_ViewBinding implements Unbinder {
  private PrinterDeleteWarningScreenFragment target;

  /**
   * Assigns the fields directly, which is why they are public on the fragment. It must receive the
   * inflated dialog layout as source.
   */
  public PrinterDeleteWarningScreenFragment_ViewBinding(PrinterDeleteWarningScreenFragment target,
      View source) {
    this.target = target;

    target.mDeletePrinter = Utils.findRequiredViewAsType(source, R.id.mDeletePrinter, "field 'mDeletePrinter'", Button.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.mCancel, "field 'mCancel'", Button.class);
    target.mClose = Utils.findRequiredViewAsType(source, R.id.mClose, "field 'mClose'", ImageView.class);
    target.interactive_top_image_progress_bar = Utils.findRequiredViewAsType(source, R.id.interactive_top_image_progress_bar, "field 'interactive_top_image_progress_bar'", ProgressBar.class);
  }

  /**
   * The target is set to null before the fields are cleared, so a second call throws
   * IllegalStateException instead of running twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    PrinterDeleteWarningScreenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeletePrinter = null;
    target.mCancel = null;
    target.mClose = null;
    target.interactive_top_image_progress_bar = null;
  }
}
