/*
 * Copies the fragment's six views out of its inflated layout when ButterKnife.bind builds this
 * object in onCreateView, and sets them back to null on unbind. That clearing is what lets the
 * fragment's null checks tell whether its view still exists.
 */
package com.hp.impulse.sprocket.fragment.add_printer;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class AddPrinterScanFragment_ViewBinding implements Unbinder {
  private AddPrinterScanFragment target;

  public AddPrinterScanFragment_ViewBinding(AddPrinterScanFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or has another view type, so
    // fragment_add_printer_scan must contain all six ids.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.add_printer_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerViewHP = Utils.findRequiredViewAsType(source, R.id.add_hp_printer_list, "field 'mRecyclerViewHP'", RecyclerView.class);
    target.mLoadingContainer = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingContainer'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.cantFindSprocketContainer = Utils.findRequiredView(source, R.id.cant_find_sprocket_container, "field 'cantFindSprocketContainer'");
    target.cantFindSprocketText = Utils.findRequiredViewAsType(source, R.id.cant_find_sprocket_text, "field 'cantFindSprocketText'", TextView.class);
  }

  @Override
  public void unbind() {
    AddPrinterScanFragment target = this.target;
    // A second unbind throws because the first one cleared target; the fragment calls it once,
    // from onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRecyclerViewHP = null;
    target.mLoadingContainer = null;
    target.mProgressBar = null;
    target.cantFindSprocketContainer = null;
    target.cantFindSprocketText = null;
  }
}
