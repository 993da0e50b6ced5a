/*
 * ButterKnife's binder for RevealHowToAndHelpFragment. The constructor finds the toolbar and
 * scroll container in the fragment's view and writes them into its fields, and it reads a text
 * size and title from resources. unbind clears only the two view fields and can run once.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.ScrollView;
import androidx.appcompat.widget.Toolbar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class RevealHowToAndHelpFragment_ViewBinding implements Unbinder {
  private RevealHowToAndHelpFragment target;

  @UiThread
  public RevealHowToAndHelpFragment_ViewBinding(final RevealHowToAndHelpFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted field name goes into that message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scrollViewContainer = Utils.findRequiredViewAsType(source, R.id.scroll_view_container, "field 'scrollViewContainer'", ScrollView.class);

    // the fragment's @BindInt and @BindString fields: the toolbar's text size and title
    Resources res = source.getContext().getResources();
    target.textSize = res.getInteger(R.integer.reset_sprocket_toolbar_text_size);
    target.actionBarTitle = res.getString(R.string.removing_reveal);
  }

  @Override
  @CallSuper
  public void unbind() {
    RevealHowToAndHelpFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared. The resource values are plain copies and stay in the
    // fragment.
    target.toolbar = null;
    target.scrollViewContainer = null;

  }
}
