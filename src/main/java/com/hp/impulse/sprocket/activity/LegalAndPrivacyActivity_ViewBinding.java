/*
 * Connects LegalAndPrivacyActivity's toolbar field and five row click handlers to views in the
 * layout, and disconnects them in unbind. Each row's listener is a DebouncingOnClickListener that
 * calls the matching activity method with no arguments. The clicked view is dropped on the way.
 * Each view is stored in its own field so that unbind can clear exactly the listeners it set.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class LegalAndPrivacyActivity_ViewBinding implements Unbinder {
  private LegalAndPrivacyActivity target;

  private View view2131362304;

  private View view2131363458;

  private View view2131362908;

  private View view2131364038;

  private View view2131362489;

  public LegalAndPrivacyActivity_ViewBinding(LegalAndPrivacyActivity target) {
    // With no source view given, lookups search the window's decor view, which holds the activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public LegalAndPrivacyActivity_ViewBinding(final LegalAndPrivacyActivity target, View source) {
    this.target = target;

    View view;
    // The toolbar must exist and be a Toolbar; otherwise binding fails with the quoted field
    // description.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.app_settings_toolbar, "field 'toolbar'", Toolbar.class);
    // Each required lookup fails with the quoted method name if the row's id is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.dcs_container, "method 'onDcsClick'");
    view2131362304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDcsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_container, "method 'startPrivacyActivity'");
    view2131363458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startPrivacyActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.licenses_container, "method 'startLicensesActivity'");
    view2131362908 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLicensesActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.tos_container, "method 'startTosActivity'");
    view2131364038 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTosActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.eula_container, "method 'startEulaActivity'");
    view2131362489 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startEulaActivity();
      }
    });
  }

  @Override
  public void unbind() {
    LegalAndPrivacyActivity target = this.target;
    // Calling unbind a second time fails here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the activity's toolbar reference before the listeners are cleared.
    target.toolbar = null;

    // Each listener is cleared and its field nulled, in the order the views were bound.
    view2131362304.setOnClickListener(null);
    view2131362304 = null;
    view2131363458.setOnClickListener(null);
    view2131363458 = null;
    view2131362908.setOnClickListener(null);
    view2131362908 = null;
    view2131364038.setOnClickListener(null);
    view2131364038 = null;
    view2131362489.setOnClickListener(null);
    view2131362489 = null;
  }
}
