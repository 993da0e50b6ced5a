/*
 * Binds PairActivity's views and click handlers by id and releases them in unbind. The constructor
 * fills each field from the given root view and wraps the two buttons' clicks in debouncing
 * listeners that call the matching handlers. The button views are kept so that unbind can remove
 * those listeners, and unbind can succeed only once.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPButton;

public class PairActivity_ViewBinding implements Unbinder {
  private PairActivity target;

  private View viewThreeMonthsButton;

  private View viewGoToGalleryButton;

  /**
   * Uses the window's decor view as the root, so it works only after setContentView, which
   * PairActivity calls before binding.
   */
  public PairActivity_ViewBinding(PairActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PairActivity_ViewBinding(final PairActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails, naming the quoted field, when the id is missing or the view has a
    // different type.
    target.mImagePaired = Utils.findRequiredViewAsType(source, R.id.setup_img_center, "field 'mImagePaired'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.threeMonthsButton, "field 'activateSupplyBundleButton' and method 'onActivateThreeMonthsClick'");
    target.activateSupplyBundleButton = Utils.castView(view, R.id.threeMonthsButton, "field 'activateSupplyBundleButton'", HPButton.class);
    viewThreeMonthsButton = view;
    // Debouncing drops clicks that arrive in quick succession, so the handler does not start the
    // same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActivateThreeMonthsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goToGalleryButton, "field 'goToGalleryButton' and method 'onGoToGalleryClick'");
    target.goToGalleryButton = Utils.castView(view, R.id.goToGalleryButton, "field 'goToGalleryButton'", HPButton.class);
    viewGoToGalleryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoToGalleryClick(p0);
      }
    });
    target.SetupTxtTitle = Utils.findRequiredViewAsType(source, R.id.setup_txt_title, "field 'SetupTxtTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PairActivity target = this.target;
    // A second unbind throws instead of clearing fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImagePaired = null;
    target.activateSupplyBundleButton = null;
    target.goToGalleryButton = null;
    target.SetupTxtTitle = null;

    viewThreeMonthsButton.setOnClickListener(null);
    viewThreeMonthsButton = null;
    viewGoToGalleryButton.setOnClickListener(null);
    viewGoToGalleryButton = null;
  }
}
