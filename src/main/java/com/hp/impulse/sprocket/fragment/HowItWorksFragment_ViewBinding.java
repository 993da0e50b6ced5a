/*
 * Wires two click handlers of a HowItWorksFragment to views in its layout and removes them again.
 * The constructor finds each required view by id, so a missing id fails when the binding is built.
 * It then attaches a debouncing listener that forwards to the fragment and keeps the view so
 * unbind can detach it.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class HowItWorksFragment_ViewBinding implements Unbinder {
  private HowItWorksFragment target;

  private View viewBackButton;

  private View viewNeedHelpLink;

  public HowItWorksFragment_ViewBinding(final HowItWorksFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_back, "method 'onBackClick'");
    viewBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.need_help_text, "method 'linkNeedHelp'");
    viewNeedHelpLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkNeedHelp();
      }
    });
  }

  @Override
  public void unbind() {
    // The target doubles as the bound flag: null means unbind already ran, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
    viewNeedHelpLink.setOnClickListener(null);
    viewNeedHelpLink = null;
  }
}
