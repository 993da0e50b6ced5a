/*
 * Binds five view fields of TermsOfServiceActivity to views looked up by id in a source view, and
 * unbind sets them back to null.
 */
package com.hp.impulse.sprocket.activity;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class TermsOfServiceActivity_ViewBinding implements Unbinder {
  private TermsOfServiceActivity target;

  public TermsOfServiceActivity_ViewBinding(TermsOfServiceActivity target, View source) {
    this.target = target;

    target.terms_body = Utils.findRequiredViewAsType(source, R.id.terms_body, "field 'terms_body'", TextView.class);
    target.terms_title = Utils.findRequiredViewAsType(source, R.id.terms_title, "field 'terms_title'", TextView.class);
    // terms_name is bound to the view with id app_name.
    target.terms_name = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'terms_name'", TextView.class);
    target.terms_copyright = Utils.findRequiredViewAsType(source, R.id.terms_copyright_text, "field 'terms_copyright'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.terms_of_use_tool_bar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TermsOfServiceActivity target = this.target;
    // A second unbind fails, because the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.terms_body = null;
    target.terms_title = null;
    target.terms_name = null;
    target.terms_copyright = null;
    target.toolbar = null;
  }
}
