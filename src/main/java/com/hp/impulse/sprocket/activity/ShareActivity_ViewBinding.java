/*
 * Binds ShareActivity's views and listeners for the generated ButterKnife binding, and undoes both
 * in unbind. The print-directly button, its circle, the print-directly layout and the start-over
 * view are required, so a layout without them throws during construction. The share-photos button,
 * circle and layout are looked up with plain findViewById and may be null; no touch listener is
 * attached when the layout is missing. The three view fields keep the listener-bearing views so
 * that unbind can detach them.
 */
package com.hp.impulse.sprocket.activity;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class ShareActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null here means the bindings are already gone.
   */
  private ShareActivity target;

  private View view2131363409;

  private View view2131363729;

  private View view2131363824;

  public ShareActivity_ViewBinding(ShareActivity target) {
    // Searching from the decor view lets the lookup reach every view in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    View view;
    target.printDirectlyButton = Utils.findRequiredView(source, R.id.print_directly_button, "field 'printDirectlyButton'");
    target.printDirectlyCircle = Utils.findRequiredView(source, R.id.print_directly_circle, "field 'printDirectlyCircle'");
    target.sharePhotosButton = source.findViewById(R.id.share_photos_button);
    target.sharePhotosCircle = source.findViewById(R.id.share_photos_circle);
    view = Utils.findRequiredView(source, R.id.start_over, "method 'onStartOverClick'");
    view2131363824 = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a rapid
    // double tap opens WelcomeActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartOverClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.print_directly_layout, "method 'onTouchPrintDirectly'");
    view2131363409 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchPrintDirectly(p0, p1);
      }
    });
    // An optional binding: no exception when the id is missing, unlike findRequiredView.
    view = source.findViewById(R.id.share_photos_layout);
    if (view != null) {
      view2131363729 = view;
      view.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View p0, MotionEvent p1) {
          return target.onTouchSharePhotos(p0, p1);
        }
      });
    }
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.printDirectlyButton = null;
    target.printDirectlyCircle = null;
    target.sharePhotosButton = null;
    target.sharePhotosCircle = null;

    view2131363824.setOnClickListener(null);
    view2131363824 = null;
    view2131363409.setOnTouchListener(null);
    view2131363409 = null;
    // Guarded because the share-photos layout might never have been bound.
    if (view2131363729 != null) {
      view2131363729.setOnTouchListener(null);
      view2131363729 = null;
    }
  }
}
