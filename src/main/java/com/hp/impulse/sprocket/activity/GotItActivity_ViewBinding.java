/*
 * Connects GotItActivity's annotated fields and its click handler to views in a layout, and later
 * clears them. The constructor looks up each required view by id and fails with the field name in
 * its message if a view is missing or has the wrong type. It also puts a debounced listener on the
 * Done button that calls handalDone. unbind nulls the fields and detaches the listener, and it may
 * run only once.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class GotItActivity_ViewBinding implements Unbinder {
  private GotItActivity target;

  /**
   * Kept so that unbind can remove the click listener later.
   */
  private View view7f0a00ee;

  public GotItActivity_ViewBinding(GotItActivity target) {
    // Uses the window's decor view as the root, so the lookup covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public GotItActivity_ViewBinding(final GotItActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_done, "field 'mBtDone' and method 'handalDone'");
    target.mBtDone = Utils.castView(view, R.id.bt_done, "field 'mBtDone'", Button.class);
    view7f0a00ee = view;
    // Ignores further clicks until the pending one has been handled, so a quick double tap calls
    // handalDone only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handalDone();
      }
    });
    target.mTvForgot = Utils.findRequiredViewAsType(source, R.id.tv_got_it, "field 'mTvForgot'", TextView.class);
    target.mTvInfo1 = Utils.findRequiredViewAsType(source, R.id.infoTextView1, "field 'mTvInfo1'", TextView.class);
    target.mTvInfo2 = Utils.findRequiredViewAsType(source, R.id.infoTextView2, "field 'mTvInfo2'", TextView.class);
    target.ProgressDialogforgetpass1 = Utils.findRequiredViewAsType(source, R.id.ProgressDialogforgetpass1, "field 'ProgressDialogforgetpass1'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    GotItActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtDone = null;
    target.mTvForgot = null;
    target.mTvInfo1 = null;
    target.mTvInfo2 = null;
    target.ProgressDialogforgetpass1 = null;

    // Detaching the listener drops its captured reference to the activity, which can then be
    // garbage collected.
    view7f0a00ee.setOnClickListener(null);
    view7f0a00ee = null;
  }
}
