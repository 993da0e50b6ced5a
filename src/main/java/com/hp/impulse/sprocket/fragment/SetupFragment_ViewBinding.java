/*
 * Connects SetupFragment's eight view fields to views found under the inflated root, and routes
 * clicks on the info frame and the button to onInfoClick and onButtonClick, each given the clicked
 * view. Every view is looked up by id with Utils, which fails when an id is absent or the view has
 * another class, so the layout must hold all of these ids. The two clickable views are kept in
 * fields so unbind can remove their listeners after nulling the fragment's fields, and unbind
 * works once.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPButton;

public class SetupFragment_ViewBinding implements Unbinder {
  private SetupFragment target;

  /**
   * Info frame view, kept so unbind can remove its click listener.
   */
  private View view2131363710;

  /**
   * Button view, kept so unbind can remove its click listener.
   */
  private View view2131362060;

  public SetupFragment_ViewBinding(final SetupFragment target, View source) {
    this.target = target;

    View view;
    // The info frame serves as both a field and a click source, so it is found once and then cast,
    // instead of using findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.setup_image_info_frame, "field 'mImageInfoFrame' and method 'onInfoClick'");
    target.mImageInfoFrame = Utils.castView(view, R.id.setup_image_info_frame, "field 'mImageInfoFrame'", FrameLayout.class);
    view2131363710 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClick(p0);
      }
    });
    target.mImageInfoView = Utils.findRequiredViewAsType(source, R.id.setup_img_tip, "field 'mImageInfoView'", ImageView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.setup_img_center, "field 'mImageView'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.setup_txt_title, "field 'mTitleTextView'", TextView.class);
    target.mBodyTextView = Utils.findRequiredViewAsType(source, R.id.setup_txt_body, "field 'mBodyTextView'", TextView.class);
    target.mSubBodyTextView = Utils.findRequiredViewAsType(source, R.id.setup_txt_sub_body, "field 'mSubBodyTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'mButtontextView' and method 'onButtonClick'");
    target.mButtontextView = Utils.castView(view, R.id.button, "field 'mButtontextView'", HPButton.class);
    view2131362060 = view;
    // The debounced listener passes the clicked view on to onButtonClick and drops clicks that
    // arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    target.mAnimationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'mAnimationView'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    SetupFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageInfoFrame = null;
    target.mImageInfoView = null;
    target.mImageView = null;
    target.mTitleTextView = null;
    target.mBodyTextView = null;
    target.mSubBodyTextView = null;
    target.mButtontextView = null;
    target.mAnimationView = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous listeners that capture target.
    view2131363710.setOnClickListener(null);
    view2131363710 = null;
    view2131362060.setOnClickListener(null);
    view2131362060 = null;
  }
}
