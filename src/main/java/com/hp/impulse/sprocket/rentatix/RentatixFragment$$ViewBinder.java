package com.hp.impulse.sprocket.rentatix;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds the camera view and the fixed-aspect frame of RentatixFragment; both are required, so bind
 * fails if either id is missing.
 */
public class RentatixFragment$$ViewBinder<T extends RentatixFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755484, "field 'mRentatixView'");
    target.mRentatixView = finder.castView(view, 2131755484, "field 'mRentatixView'");
    view = finder.findRequiredView(source, 2131755483, "field 'mFixedAspectFrame'");
    target.mFixedAspectFrame = finder.castView(view, 2131755483, "field 'mFixedAspectFrame'");
  }

  /**
   * Clearing the fields lets the null checks in onStop and onDestroy skip work on a released view.
   */
  @Override public void unbind(T target) {
    target.mRentatixView = null;
    target.mFixedAspectFrame = null;
  }
}
