/*
 * Binds SignUpOptionActivity's views and click handlers for the generated ButterKnife binding, and
 * clears them in unbind. Every lookup is required, so a missing id or a view of the wrong type
 * throws during construction. Five views serve both as fields and as click sources: the eye icon
 * toggles password visibility, and the create, later, policy and login views start sign-up,
 * anonymous use, the privacy page and login. Each of these five views is also kept in a private
 * field so that unbind can remove its listener. Every click goes through a debouncing listener and
 * calls a no-argument handler, so the clicked view is never passed on.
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

public class SignUpOptionActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, and so doubles as the guard against a second unbind.
   */
  private SignUpOptionActivity target;

  private View view2131361939;

  private View view2131361941;

  private View view2131361942;

  private View view2131363171;

  private View view2131363186;

  public SignUpOptionActivity_ViewBinding(SignUpOptionActivity target) {
    // Using the decor view as the search root lets every view in the activity's window be found.
    this(target, target.getWindow().getDecorView());
  }

  public SignUpOptionActivity_ViewBinding(final SignUpOptionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fetches the view once, and castView then checks that it is an ImageView
    // before it becomes the field, so one lookup serves both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.imageViewEye, "field 'mImgEye' and method 'handlePasswordVisibility'");
    target.mImgEye = Utils.castView(view, R.id.imageViewEye, "field 'mImgEye'", ImageView.class);
    view2131361942 = view;
    // Debouncing drops quick repeated taps, so the password visibility is not toggled twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlePasswordVisibility();
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call, for views that take
    // no listener.
    target.ll_parent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'll_parent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.createButton, "field 'mBtCreate' and method 'handleSignUp'");
    target.mBtCreate = Utils.castView(view, R.id.createButton, "field 'mBtCreate'", Button.class);
    view2131361939 = view;
    // The same pattern as the eye icon: the create button is both a field and the trigger for
    // handleSignUp.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleSignUp();
      }
    });
    // The later button is both a field and the click source for handleAnonymous.
    view = Utils.findRequiredView(source, R.id.illDoItLaterButton, "field 'mBtIllDoItLater' and method 'handleAnonymous'");
    target.mBtIllDoItLater = Utils.castView(view, R.id.illDoItLaterButton, "field 'mBtIllDoItLater'", Button.class);
    view2131361941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleAnonymous();
      }
    });
    // These text views are fields only and get no listeners, so unbind just nulls them.
    target.mTvSignup = Utils.findRequiredViewAsType(source, R.id.tv_signup, "field 'mTvSignup'", TextView.class);
    target.mTvGetPhoto = Utils.findRequiredViewAsType(source, R.id.getPhotoTextView, "field 'mTvGetPhoto'", TextView.class);
    target.mTvInfo1 = Utils.findRequiredViewAsType(source, R.id.infoTextView1, "field 'mTvInfo1'", TextView.class);
    target.mTvInfo2 = Utils.findRequiredViewAsType(source, R.id.infoTextView2, "field 'mTvInfo2'", TextView.class);
    target.mTvTerms = Utils.findRequiredViewAsType(source, R.id.termsTextView, "field 'mTvTerms'", TextView.class);
    // The policy field is bound to termsTextView1, while termsTextView above goes to mTvTerms;
    // only the termsTextView1 view opens the privacy page.
    view = Utils.findRequiredView(source, R.id.termsTextView1, "field 'mTvPolicy' and method 'gotoPrivacyPage'");
    target.mTvPolicy = Utils.castView(view, R.id.termsTextView1, "field 'mTvPolicy'", TextView.class);
    view2131363186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoPrivacyPage();
      }
    });
    // The login text view is clickable and calls handleLogin.
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'handleLogin'");
    target.mTvLogin = Utils.castView(view, R.id.tv_login, "field 'mTvLogin'", TextView.class);
    view2131363171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleLogin();
      }
    });
    // The three input fields and their surrounding layouts are fields only and must all be in the
    // layout.
    target.mEtFullName = Utils.findRequiredViewAsType(source, R.id.editTextFullname, "field 'mEtFullName'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.editTextPassword, "field 'mEtPassword'", EditText.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.editTextEmail, "field 'mEtEmail'", EditText.class);
    target.mLlFulName = Utils.findRequiredViewAsType(source, R.id.linearLayoutFullname, "field 'mLlFulName'", LinearLayout.class);
    target.mLlEmail = Utils.findRequiredViewAsType(source, R.id.linearLayoutEmail, "field 'mLlEmail'", LinearLayout.class);
    target.mLlPassword = Utils.findRequiredViewAsType(source, R.id.passwordLinearLayout, "field 'mLlPassword'", LinearLayout.class);
    target.mLlLogin = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'mLlLogin'", LinearLayout.class);
    // Must be a ProgressBar, or the cast check throws.
    target.ProgressDialogSignup = Utils.findRequiredViewAsType(source, R.id.ProgressDialogSignup, "field 'ProgressDialogSignup'", ProgressBar.class);
    target.mTvEmailError = Utils.findRequiredViewAsType(source, R.id.tv_email_error, "field 'mTvEmailError'", TextView.class);
    target.mTvPasswordError = Utils.findRequiredViewAsType(source, R.id.tv_password_error, "field 'mTvPasswordError'", TextView.class);
  }

  @Override
  public void unbind() {
    SignUpOptionActivity target = this.target;
    // A second unbind throws rather than clearing an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity stops holding its views once bindings are released.
    target.mImgEye = null;
    target.ll_parent = null;
    target.mBtCreate = null;
    target.mBtIllDoItLater = null;
    target.mTvSignup = null;
    target.mTvGetPhoto = null;
    target.mTvInfo1 = null;
    target.mTvInfo2 = null;
    target.mTvTerms = null;
    target.mTvPolicy = null;
    target.mTvLogin = null;
    target.mEtFullName = null;
    target.mEtPassword = null;
    target.mEtEmail = null;
    target.mLlFulName = null;
    target.mLlEmail = null;
    target.mLlPassword = null;
    target.mLlLogin = null;
    target.ProgressDialogSignup = null;
    target.mTvEmailError = null;
    target.mTvPasswordError = null;

    // Removes the five click listeners before dropping the references; these views were all
    // required, so no null check is needed here.
    view2131361942.setOnClickListener(null);
    view2131361942 = null;
    view2131361939.setOnClickListener(null);
    view2131361939 = null;
    view2131361941.setOnClickListener(null);
    view2131361941 = null;
    view2131363186.setOnClickListener(null);
    view2131363186 = null;
    view2131363171.setOnClickListener(null);
    view2131363171 = null;
  }
}
