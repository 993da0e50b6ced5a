/*
 * Binds the connecting fragment's RecyclerView by id into its public field, and unbind clears that
 * field; unbind can run once, and a second call throws IllegalStateException.
 */
package com.hp.impulse.sprocket.fragment.add_printer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class AddHPPrinterConnectingFragment_ViewBinding implements Unbinder {
  private AddHPPrinterConnectingFragment target;

  public AddHPPrinterConnectingFragment_ViewBinding(AddHPPrinterConnectingFragment target,
      View source) {
    this.target = target;

    // Throws if the layout has no connecting_state_list view or if that view is not a
    // RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.connecting_state_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddHPPrinterConnectingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
