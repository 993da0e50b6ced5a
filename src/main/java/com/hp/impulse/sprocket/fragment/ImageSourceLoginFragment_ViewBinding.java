/*
 * Fills the five view fields of an ImageSourceLoginFragment from its layout and clears them on
 * unbind. Each lookup checks both id and class, so a missing or mistyped view fails when the
 * binding is built, naming the field. The target reference shows whether unbind has run, and a
 * second call throws.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.HPViewPager;

public class ImageSourceLoginFragment_ViewBinding implements Unbinder {
  private ImageSourceLoginFragment target;

  public ImageSourceLoginFragment_ViewBinding(ImageSourceLoginFragment target, View source) {
    this.target = target;

    target.socialNetworkIcon = Utils.findRequiredViewAsType(source, R.id.source_img_icon, "field 'socialNetworkIcon'", ImageView.class);
    target.internetProgressBar = Utils.findRequiredViewAsType(source, R.id.internet_progress_bar, "field 'internetProgressBar'", ProgressBar.class);
    target.signInTxt = Utils.findRequiredViewAsType(source, R.id.source_txt_sign_in, "field 'signInTxt'", HPTextView.class);
    target.imageSourcePager = Utils.findRequiredViewAsType(source, R.id.image_source_pager, "field 'imageSourcePager'", HPViewPager.class);
    target.sourceLogIn = Utils.findRequiredViewAsType(source, R.id.source_log_in, "field 'sourceLogIn'", HPTextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be nulled before the views are cleared, which makes any
    // later unbind throw.
    ImageSourceLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.socialNetworkIcon = null;
    target.internetProgressBar = null;
    target.signInTxt = null;
    target.imageSourcePager = null;
    target.sourceLogIn = null;
  }
}
