/*
 * Butter Knife binding for DeviceCustomNamePromptFragment. The constructor finds the name field,
 * clear button and loading view in the given view, assigns them to the fragment and wires the
 * clear button to clearTextClick. unbind reverses this and can run only once.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class DeviceCustomNamePromptFragment_ViewBinding implements Unbinder {
  private DeviceCustomNamePromptFragment target;

  private View clearTextButtonView;

  public DeviceCustomNamePromptFragment_ViewBinding(final DeviceCustomNamePromptFragment target,
      View source) {
    this.target = target;

    target.mNameText = Utils.findRequiredViewAsType(source, R.id.custom_name_edit_text, "field 'mNameText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.clear_text_button, "field 'clearTextButton' and method 'clearTextClick'");
    target.clearTextButton = Utils.castView(view, R.id.clear_text_button, "field 'clearTextButton'", ImageView.class);
    clearTextButtonView = view;
    // The debouncing listener drops rapid repeated clicks before it calls clearTextClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearTextClick();
      }
    });
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
  }

  @Override
  public void unbind() {
    DeviceCustomNamePromptFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameText = null;
    target.clearTextButton = null;
    target.loading = null;

    // Detaching the listener stops the button from calling into the fragment after unbinding.
    clearTextButtonView.setOnClickListener(null);
    clearTextButtonView = null;
  }
}
