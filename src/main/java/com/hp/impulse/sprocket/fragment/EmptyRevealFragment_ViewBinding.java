/*
 * Binds and unbinds the single option bar pager field of EmptyRevealFragment for ButterKnife.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.RtlViewPager;

public class EmptyRevealFragment_ViewBinding implements Unbinder {
  private EmptyRevealFragment target;

  public EmptyRevealFragment_ViewBinding(EmptyRevealFragment target, View source) {
    this.target = target;

    // Fails with an error naming field 'viewPager' when the layout lacks the view or it is not an
    // RtlViewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.option_bar_view_pager, "field 'viewPager'", RtlViewPager.class);
  }

  @Override
  public void unbind() {
    EmptyRevealFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
