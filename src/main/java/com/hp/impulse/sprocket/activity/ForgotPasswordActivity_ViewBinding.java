/*
 * Connects ForgotPasswordActivity's view fields and click handlers to views in its layout, and
 * undoes the connection on unbind. The one-argument constructor searches the activity window's
 * decor view. The two-argument one looks up each id under source, casts it to the field's type,
 * and sends clicks on the send and back views to handalSend and handleBackPress. unbind clears
 * every field and both listeners, and can succeed only once per instance.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  /**
   * Kept only so unbind can detach the click listener; views without a listener need no reference
   * here.
   */
  private View btSendView;

  private View imgBackView;

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing, and the description naming the field and method
    // becomes part of the error message.
    view = Utils.findRequiredView(source, R.id.bt_send, "field 'mBtSend' and method 'handalSend'");
    target.mBtSend = Utils.castView(view, R.id.bt_send, "field 'mBtSend'", Button.class);
    btSendView = view;
    // DebouncingOnClickListener lets one click through and ignores others until the main thread
    // has moved on, so a fast double tap starts handalSend once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handalSend();
      }
    });
    target.mTvForgot = Utils.findRequiredViewAsType(source, R.id.tv_forgot, "field 'mTvForgot'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'handleBackPress'");
    target.mImgBack = Utils.castView(view, R.id.img_back, "field 'mImgBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleBackPress();
      }
    });
    target.mTvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'mTvPassword'", TextView.class);
    target.mTvInfo1 = Utils.findRequiredViewAsType(source, R.id.infoTextView1, "field 'mTvInfo1'", TextView.class);
    target.mTvInfo2 = Utils.findRequiredViewAsType(source, R.id.infoTextView2, "field 'mTvInfo2'", TextView.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.editTextEmail, "field 'mEtEmail'", EditText.class);
    target.mLlEmail = Utils.findRequiredViewAsType(source, R.id.linearLayoutEmail, "field 'mLlEmail'", LinearLayout.class);
    target.ProgressDialogforgetpass = Utils.findRequiredViewAsType(source, R.id.ProgressDialogforgetpass, "field 'ProgressDialogforgetpass'", ProgressBar.class);
    target.mTvEmailError = Utils.findRequiredViewAsType(source, R.id.tv_email_error, "field 'mTvEmailError'", TextView.class);
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // A null target marks bindings as already cleared, so a second unbind throws instead of
    // silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mBtSend = null;
    target.mTvForgot = null;
    target.mImgBack = null;
    target.mTvPassword = null;
    target.mTvInfo1 = null;
    target.mTvInfo2 = null;
    target.mEtEmail = null;
    target.mLlEmail = null;
    target.ProgressDialogforgetpass = null;
    target.mTvEmailError = null;

    // Removing the listeners stops these views from keeping the activity reachable through the
    // anonymous click classes.
    btSendView.setOnClickListener(null);
    btSendView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
