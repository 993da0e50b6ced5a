/*
 * Fills and clears the fragment's textViewMessage field. The constructor finds the view by id in
 * the given root and fails if it is missing or not a TextView. unbind nulls the field.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

/**
 * {@link SprocketMessageFragment_ViewBinding} is a class which binds view to their unique id.
 */
public class SprocketMessageFragment_ViewBinding implements Unbinder {
  private SprocketMessageFragment target;

  public SprocketMessageFragment_ViewBinding(SprocketMessageFragment target, View source) {
    this.target = target;

    target.textViewMessage = Utils.findRequiredViewAsType(source, R.id.unable_load_message, "field 'textViewMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    SprocketMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw rather than run twice.
    this.target = null;

    target.textViewMessage = null;
  }
}
