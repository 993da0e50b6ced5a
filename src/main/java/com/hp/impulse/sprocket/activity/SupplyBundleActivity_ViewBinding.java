/*
 * Connects SupplyBundleActivity's annotated fields and click handlers to views in its layout, and
 * releases them on unbind. The one-argument constructor searches the window's decor view. The
 * two-argument constructor looks up each required view by id, casts it, assigns it to the activity
 * field, and attaches debounced click listeners to the album container and the bundle button.
 * unbind clears every field and listener and can run only once.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPTextView;

public class SupplyBundleActivity_ViewBinding implements Unbinder {
  private SupplyBundleActivity target;

  /**
   * Kept so that unbind can detach the click listeners after the activity's fields have been
   * nulled.
   */
  private View llAlbumContainerView;

  private View bundleButtonContainerView;

  @UiThread
  public SupplyBundleActivity_ViewBinding(SupplyBundleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SupplyBundleActivity_ViewBinding(final SupplyBundleActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.toolbarIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_icon, "field 'toolbarIcon'", ImageView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    View view;
    // The album container is both a field and a click target, so it is fetched once as a plain
    // View and then cast. The error text names both uses in case the view is missing.
    view = Utils.findRequiredView(source, R.id.ll_album_container, "field 'mLlAlbumContainer' and method 'onAlbumsClicked'");
    target.mLlAlbumContainer = Utils.castView(view, R.id.ll_album_container, "field 'mLlAlbumContainer'", LinearLayout.class);
    llAlbumContainerView = view;
    // Debounced, so a tap that closely follows another does not call onAlbumsClicked a second
    // time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumsClicked();
      }
    });
    target.mTvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'mTvAlbum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bundle_button_container, "field 'bundleButtonContainer' and method 'onClickBundleButton'");
    // No cast is needed because the field is declared as a plain View.
    target.bundleButtonContainer = view;
    bundleButtonContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBundleButton();
      }
    });
    target.bundleButton = Utils.findRequiredViewAsType(source, R.id.bundle_button, "field 'bundleButton'", HPButton.class);
    target.bundleButtonText = Utils.findRequiredViewAsType(source, R.id.bundle_button_text, "field 'bundleButtonText'", HPTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SupplyBundleActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarIcon = null;
    target.drawerLayout = null;
    target.mLlAlbumContainer = null;
    target.mTvAlbum = null;
    target.bundleButtonContainer = null;
    target.bundleButton = null;
    target.bundleButtonText = null;

    llAlbumContainerView.setOnClickListener(null);
    llAlbumContainerView = null;
    bundleButtonContainerView.setOnClickListener(null);
    bundleButtonContainerView = null;
  }
}
