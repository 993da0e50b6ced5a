/*
 * Binds a CustomDialogPageFragment to its inflated page layout by looking up six views by id and
 * storing them in the fragment's fields. Each lookup is required, so a layout without any of these
 * ids makes binding fail. unbind clears those fields and may be called only once.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;

public class CustomDialogPageFragment_ViewBinding implements Unbinder {
  private CustomDialogPageFragment target;

  /**
   * All six lookups throw if an id is absent, which lets onCreateView use these fields without
   * null checks.
   */
  public CustomDialogPageFragment_ViewBinding(CustomDialogPageFragment target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", HPTextView.class);
    target.mMessageText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'mMessageText'", HPTextView.class);
    target.mTitleImage = Utils.findRequiredViewAsType(source, R.id.title_image, "field 'mTitleImage'", ImageView.class);
    target.mMessageImage = Utils.findRequiredViewAsType(source, R.id.message_image, "field 'mMessageImage'", ImageView.class);
    target.mMessageImageContainer = Utils.findRequiredView(source, R.id.message_image_container, "field 'mMessageImageContainer'");
    target.mPageIndicatorContainer = Utils.findRequiredView(source, R.id.page_indicator_container, "field 'mPageIndicatorContainer'");
  }

  @Override
  public void unbind() {
    CustomDialogPageFragment target = this.target;
    // target is nulled on the first unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mMessageText = null;
    target.mTitleImage = null;
    target.mMessageImage = null;
    target.mMessageImageContainer = null;
    target.mPageIndicatorContainer = null;
  }
}
