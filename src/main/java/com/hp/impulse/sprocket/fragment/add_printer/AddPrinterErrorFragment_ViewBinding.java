/*
 * Assigns the error fragment's try-again view and body TextView from the inflated root, then nulls
 * both on unbind. ButterKnife.bind in the fragment creates it, and the fragment's onDestroyView
 * calls unbind.
 */
package com.hp.impulse.sprocket.fragment.add_printer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class AddPrinterErrorFragment_ViewBinding implements Unbinder {
  private AddPrinterErrorFragment target;

  public AddPrinterErrorFragment_ViewBinding(AddPrinterErrorFragment target, View source) {
    this.target = target;

    // Only the view's presence is required, with no type check, because the field is a plain View.
    target.mTryAgain = Utils.findRequiredView(source, R.id.printer_setup_try_again, "field 'mTryAgain'");
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.printer_setup_error_body_text, "field 'errorTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AddPrinterErrorFragment target = this.target;
    // Rejects a second unbind, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTryAgain = null;
    target.errorTextView = null;
  }
}
