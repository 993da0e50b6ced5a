/*
 * Binds AccountSettingActivity's annotated views and click handlers. Each view is looked up by id
 * under the source view, cast to its field type and stored on the activity. The five clickable
 * views get a DebouncingOnClickListener that forwards to the matching handler. Those views are
 * also kept in private fields so that unbind can detach their listeners and drop every reference.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class AccountSettingActivity_ViewBinding implements Unbinder {
  private AccountSettingActivity target;

  private View view2131362797;

  private View view2131362878;

  private View view2131362995;

  private View view2131363019;

  private View view2131362310;

  public AccountSettingActivity_ViewBinding(AccountSettingActivity target) {
    // Uses the window's decor view as the search root, so every bound id must sit inside the
    // activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  public AccountSettingActivity_ViewBinding(final AccountSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description when the id is missing, naming both the
    // field and the method that depend on it.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'handleBackpress'");
    target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageView.class);
    view2131362797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleBackpress();
      }
    });
    target.user_email = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'user_email'", TextView.class);
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mLlChangePass, "field 'mLlChangePass' and method 'handleChangePass'");
    target.mLlChangePass = Utils.castView(view, R.id.mLlChangePass, "field 'mLlChangePass'", LinearLayout.class);
    view2131363019 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleChangePass();
      }
    });
    view = Utils.findRequiredView(source, R.id.logOut, "field 'logOut' and method 'handleLogOut'");
    target.logOut = Utils.castView(view, R.id.logOut, "field 'logOut'", TextView.class);
    view2131362995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleLogOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.joinNow, "field 'joinNow' and method 'handleJoinNow'");
    target.joinNow = Utils.castView(view, R.id.joinNow, "field 'joinNow'", TextView.class);
    view2131362878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleJoinNow();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteAccount, "field 'deleteAccount' and method 'handleDeleteAccount'");
    target.deleteAccount = Utils.castView(view, R.id.deleteAccount, "field 'deleteAccount'", LinearLayout.class);
    view2131362310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleDeleteAccount();
      }
    });
    // loading_container has no click handler, so it is bound as a plain View and not kept for
    // unbind.
    target.loading_container = Utils.findRequiredView(source, R.id.loading_container, "field 'loading_container'");
  }

  /**
   * Can run only once, because a second call finds target null and throws IllegalStateException.
   * The activity fields are nulled first, then the listeners are removed from the kept views.
   */
  @Override
  public void unbind() {
    AccountSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_back = null;
    target.user_email = null;
    target.user_name = null;
    target.mLlChangePass = null;
    target.logOut = null;
    target.joinNow = null;
    target.deleteAccount = null;
    target.loading_container = null;

    view2131362797.setOnClickListener(null);
    view2131362797 = null;
    view2131363019.setOnClickListener(null);
    view2131363019 = null;
    view2131362995.setOnClickListener(null);
    view2131362995 = null;
    view2131362878.setOnClickListener(null);
    view2131362878 = null;
    view2131362310.setOnClickListener(null);
    view2131362310 = null;
  }
}
