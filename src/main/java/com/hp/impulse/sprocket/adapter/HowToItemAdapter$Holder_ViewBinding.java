/*
 * Wires a HowToItemAdapter.Holder to the views of one inflated list row and later detaches them.
 * The constructor fills the holder's three view fields from the row. unbind clears those fields
 * and the stored target, so it can run only once.
 */
package com.hp.impulse.sprocket.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class HowToItemAdapter$Holder_ViewBinding implements Unbinder {
  private HowToItemAdapter.Holder target;

  @UiThread
  public HowToItemAdapter$Holder_ViewBinding(final HowToItemAdapter.Holder target, View source) {
    this.target = target;

    // Each lookup throws if the row lacks the id or the view has another type; the quoted string
    // names the field in that message.
    target.textView = Utils.findRequiredViewAsType(source, R.id.printer_identifier, "field 'textView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconView'", ImageView.class);
    target.arrowView = Utils.findRequiredViewAsType(source, R.id.gray_arrow, "field 'arrowView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HowToItemAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.iconView = null;
    target.arrowView = null;

  }
}
