/*
 * Binds a ColorViewHolder's image, highlight and container fields to views found by id in the item
 * view, and sets them back to null on unbind. The first unbind also clears the target reference,
 * so a second unbind throws IllegalStateException.
 */
package com.hp.impulse.sprocket.fragment.add_printer;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class AddPrinterSetupFragment$ColorViewHolder_ViewBinding implements Unbinder {
  private AddPrinterSetupFragment.ColorViewHolder target;

  public AddPrinterSetupFragment$ColorViewHolder_ViewBinding(AddPrinterSetupFragment.ColorViewHolder target,
      View source) {
    this.target = target;

    // The findRequired variants throw if an id is missing from source, so an item layout without
    // any of these three views fails when the binding is built.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.user_color, "field 'mImageView'", ImageView.class);
    target.mHighlight = Utils.findRequiredViewAsType(source, R.id.user_color_highlight, "field 'mHighlight'", ImageView.class);
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
  }

  @Override
  public void unbind() {
    AddPrinterSetupFragment.ColorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mHighlight = null;
    target.mContainer = null;
  }
}
