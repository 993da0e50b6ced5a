/*
 * Gives a StateViewHolder its check image, progress bar and description. The constructor finds
 * each view by id in the item view and assigns it to the holder's field. unbind sets all three
 * fields back to null and forgets the holder, so a second unbind throws IllegalStateException.
 */
package com.hp.impulse.sprocket.fragment.add_printer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class AddPrinterConnectingFragment$StateViewHolder_ViewBinding implements Unbinder {
  private AddPrinterConnectingFragment.StateViewHolder target;

  public AddPrinterConnectingFragment$StateViewHolder_ViewBinding(
      AddPrinterConnectingFragment.StateViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the lookup throw, and the quoted field name
    // is included in the error.
    target.mCheck = Utils.findRequiredViewAsType(source, R.id.check_image, "field 'mCheck'", ImageView.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", ProgressBar.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.description, "field 'mText'", TextView.class);
  }

  @Override
  public void unbind() {
    AddPrinterConnectingFragment.StateViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheck = null;
    target.mLoading = null;
    target.mText = null;
  }
}
