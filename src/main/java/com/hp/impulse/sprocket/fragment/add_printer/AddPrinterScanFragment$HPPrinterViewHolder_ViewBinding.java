/*
 * Wires the three views of one printer row into an HPPrinterViewHolder. The constructor looks each
 * id up in the row view and stores it in the holder's fields, and unbind clears those fields
 * again.
 */
package com.hp.impulse.sprocket.fragment.add_printer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class AddPrinterScanFragment$HPPrinterViewHolder_ViewBinding implements Unbinder {
  private AddPrinterScanFragment.HPPrinterViewHolder target;

  public AddPrinterScanFragment$HPPrinterViewHolder_ViewBinding(
      AddPrinterScanFragment.HPPrinterViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing from the row layout, so the layout must
    // contain all three ids.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.printer_name, "field 'mTitle'", TextView.class);
    target.mPrinterIcon = Utils.findRequiredViewAsType(source, R.id.printer_icon, "field 'mPrinterIcon'", ImageView.class);
    target.mPrinterAdd = Utils.findRequiredView(source, R.id.printer_add, "field 'mPrinterAdd'");
  }

  @Override
  public void unbind() {
    AddPrinterScanFragment.HPPrinterViewHolder target = this.target;
    // Clearing target makes unbind one-shot: a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mPrinterIcon = null;
    target.mPrinterAdd = null;
  }
}
