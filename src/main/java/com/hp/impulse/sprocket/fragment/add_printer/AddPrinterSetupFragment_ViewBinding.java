/*
 * Looks up the setup fragment's name field, color list, OK button and progress bar in the inflated
 * layout and assigns them to the fragment, then sets them back to null on unbind. Unbind may run
 * only once per binding, because it clears its own target reference and throws when called again.
 */
package com.hp.impulse.sprocket.fragment.add_printer;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class AddPrinterSetupFragment_ViewBinding implements Unbinder {
  private AddPrinterSetupFragment target;

  public AddPrinterSetupFragment_ViewBinding(AddPrinterSetupFragment target, View source) {
    this.target = target;

    target.mPrinterName = Utils.findRequiredViewAsType(source, R.id.printer_setup_name, "field 'mPrinterName'", EditText.class);
    target.mColorList = Utils.findRequiredViewAsType(source, R.id.printer_setup_color_list, "field 'mColorList'", RecyclerView.class);
    // mOK is bound as a plain View, so a view of any type with this id is accepted, unlike the
    // typed lookups around it.
    target.mOK = Utils.findRequiredView(source, R.id.printer_setup_ok, "field 'mOK'");
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AddPrinterSetupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrinterName = null;
    target.mColorList = null;
    target.mOK = null;
    target.mProgress = null;
  }
}
