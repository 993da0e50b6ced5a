/*
 * Resolves the connecting fragment's RecyclerView from the inflated root when constructed and
 * nulls it on unbind. Unbind may run only once per instance.
 */
package com.hp.impulse.sprocket.fragment.add_printer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class AddPrinterConnectingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind. It serves as the marker that the bindings
   * are still live.
   */
  private AddPrinterConnectingFragment target;

  public AddPrinterConnectingFragment_ViewBinding(AddPrinterConnectingFragment target,
      View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view there is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.connecting_state_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddPrinterConnectingFragment target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
