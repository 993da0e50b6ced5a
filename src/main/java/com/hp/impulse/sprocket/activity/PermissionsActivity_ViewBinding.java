/*
 * Wires a PermissionsActivity to its layout. The constructor looks up five required views by id
 * and stores them in the activity's fields. It also gives lets_go_button a debounced click
 * listener that calls letsGoButtonClick. unbind() reverses both steps and may run only once per
 * binding.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

/**
 * Binds PermissionsActivity's views and its "let's go" button to the inflated layout, and clears
 * them again in unbind().
 */
public class PermissionsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(). A null value here is how a second unbind() call is detected.
   */
  private PermissionsActivity target;

  /**
   * Kept only so unbind() can detach the click listener; the activity itself has no field for this
   * button.
   */
  private View viewLetsGoButton;

  public PermissionsActivity_ViewBinding(PermissionsActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public PermissionsActivity_ViewBinding(final PermissionsActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has another type; the quoted text names the field in
    // that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.galleryIcon = Utils.findRequiredViewAsType(source, R.id.gallery_image, "field 'galleryIcon'", AppCompatImageView.class);
    target.locationItem = Utils.findRequiredViewAsType(source, R.id.location_item, "field 'locationItem'", RelativeLayout.class);
    target.cameraItem = Utils.findRequiredViewAsType(source, R.id.camera_item, "field 'cameraItem'", RelativeLayout.class);
    target.galleryItem = Utils.findRequiredViewAsType(source, R.id.gallery_item, "field 'galleryItem'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.lets_go_button, "method 'letsGoButtonClick'");
    viewLetsGoButton = view;
    // Debouncing drops a second click that arrives before the first has been handled, so a quick
    // double tap calls letsGoButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.letsGoButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    PermissionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.galleryIcon = null;
    target.locationItem = null;
    target.cameraItem = null;
    target.galleryItem = null;

    // Removing the listener releases the reference its anonymous class keeps to the activity.
    viewLetsGoButton.setOnClickListener(null);
    viewLetsGoButton = null;
  }
}
