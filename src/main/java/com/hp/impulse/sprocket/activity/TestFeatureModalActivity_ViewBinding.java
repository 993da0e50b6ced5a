/*
 * Connects TestFeatureModalActivity's view fields and click handlers to the views in its layout.
 * The constructor looks up each view by id, casts it to the field's type and assigns it to the
 * activity's public field. It also attaches click listeners that call showModal and resetModal.
 * The two clickable views are kept so that unbind can remove their listeners and clear every field
 * it set.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class TestFeatureModalActivity_ViewBinding implements Unbinder {
  private TestFeatureModalActivity target;

  private View showButtonView;
  private View resetButtonView;

  public TestFeatureModalActivity_ViewBinding(TestFeatureModalActivity target) {
    // The window's decor view is used as the root, so the lookup searches the activity's whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  public TestFeatureModalActivity_ViewBinding(final TestFeatureModalActivity target, View source) {
    this.target = target;

    View view;
    // This is a required lookup, so a missing id is an error and the field is never left null. The
    // description string names the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.show, "field 'buttonShow' and method 'showModal'");
    target.buttonShow = Utils.castView(view, R.id.show, "field 'buttonShow'", Button.class);
    showButtonView = view;
    // The debouncing listener skips rapid repeat clicks, so a double tap does not build and show
    // two modals at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showModal();
      }
    });
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'textTitle'", EditText.class);
    target.textMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'textMessage'", EditText.class);
    target.switchIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'switchIcon'", Switch.class);
    target.switchClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'switchClose'", Switch.class);
    target.switchVertical = Utils.findRequiredViewAsType(source, R.id.vertical, "field 'switchVertical'", Switch.class);
    target.spinnerPages = Utils.findRequiredViewAsType(source, R.id.pages, "field 'spinnerPages'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.reset, "method 'resetModal'");
    resetButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetModal();
      }
    });
  }

  @Override
  public void unbind() {
    TestFeatureModalActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonShow = null;
    target.textTitle = null;
    target.textMessage = null;
    target.switchIcon = null;
    target.switchClose = null;
    target.switchVertical = null;
    target.spinnerPages = null;

    // Removing the listeners stops the views from keeping the activity alive through the anonymous
    // listeners, which capture target.
    showButtonView.setOnClickListener(null);
    showButtonView = null;
    resetButtonView.setOnClickListener(null);
    resetButtonView = null;
  }
}
