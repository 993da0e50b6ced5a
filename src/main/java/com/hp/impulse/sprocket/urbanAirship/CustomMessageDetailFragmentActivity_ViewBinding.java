/*
 * Assigns the activity's toolbar and inboxDetailViewpager fields from a view tree and clears them
 * again. The one-argument constructor uses the window's decor view as the root, so setContentView
 * must already have run. Each lookup fails if its id is missing or the view has the wrong type.
 * unbind nulls both fields and throws if it is called a second time.
 */
package com.hp.impulse.sprocket.urbanAirship;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

/**
 * {@link CustomMessageDetailFragmentActivity_ViewBinding} is a class which binds view to their unique id.
 */
public class CustomMessageDetailFragmentActivity_ViewBinding implements Unbinder {
  private CustomMessageDetailFragmentActivity target;

  public CustomMessageDetailFragmentActivity_ViewBinding(
      CustomMessageDetailFragmentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CustomMessageDetailFragmentActivity_ViewBinding(CustomMessageDetailFragmentActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.inbox_message_detail_tool_bar, "field 'toolbar'", Toolbar.class);
    target.inboxDetailViewpager = Utils.findRequiredViewAsType(source, R.id.inbox_detail_viewpager, "field 'inboxDetailViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CustomMessageDetailFragmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.inboxDetailViewpager = null;
  }
}
