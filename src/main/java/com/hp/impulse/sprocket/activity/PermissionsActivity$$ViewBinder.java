/*
 * Connects PermissionsActivity's annotated fields and its continue-button handler to views in the
 * inflated layout. bind looks up each id with findRequiredView, which fails with the quoted field
 * name when the view is absent, and casts the view into the target field. It wires the button
 * through a debouncing listener that calls letsGoButtonClick. unbind only clears the five view
 * fields, and the button listener stays attached to its view.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PermissionsActivity$$ViewBinder<T extends PermissionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755192, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131755192, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131755273, "field 'galleryIcon'");
    target.galleryIcon = finder.castView(view, 2131755273, "field 'galleryIcon'");
    view = finder.findRequiredView(source, 2131755266, "field 'locationItem'");
    target.locationItem = finder.castView(view, 2131755266, "field 'locationItem'");
    view = finder.findRequiredView(source, 2131755269, "field 'cameraItem'");
    target.cameraItem = finder.castView(view, 2131755269, "field 'cameraItem'");
    view = finder.findRequiredView(source, 2131755272, "field 'galleryItem'");
    target.galleryItem = finder.castView(view, 2131755272, "field 'galleryItem'");
    // The button is only looked up to attach the listener; no field holds it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, 2131755275, "method 'letsGoButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.letsGoButtonClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.galleryIcon = null;
    target.locationItem = null;
    target.cameraItem = null;
    target.galleryItem = null;
  }
}
