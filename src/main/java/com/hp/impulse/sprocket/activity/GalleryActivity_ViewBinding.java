/*
 * Connects GalleryActivity's view fields and click handlers to views in its layout, and clears
 * them on unbind. The one-argument constructor searches the activity window's decor view. The
 * two-argument constructor looks up each required id under source and casts it to its field type.
 * Clicks on seven views are routed through debouncing listeners to methods on the activity. Three
 * of those views (blank canvas, collage, pre-cut sticker) get only a listener and no field. unbind
 * nulls the target, every field and every listener, and can succeed only once.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPPrefixedEditText;
import com.hp.impulse.sprocket.view.HPViewPager;
import com.hp.impulse.sprocket.view.HomeBarView;
import com.hp.impulse.sprocket.view.OptionsBarView;

public class GalleryActivity_ViewBinding implements Unbinder {
  private GalleryActivity target;

  /**
   * Each View field below keeps a view that has a click listener, so unbind can detach it later;
   * views without a listener are not kept here.
   */
  private View selectedPhotosButtonView;

  private View albumContainerView;

  private View selectImagesView;

  private View bundleButtonView;

  private View blankCanvasView;

  private View collageView;

  private View preCutStickerView;

  public GalleryActivity_ViewBinding(GalleryActivity target) {
    // Searches the activity's decor view, so the content view must already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id or wrong view type makes binding fail with the quoted
    // field description in the error.
    target.mHomeBar = Utils.findRequiredViewAsType(source, R.id.home_bar, "field 'mHomeBar'", HomeBarView.class);
    target.multipleSelectedPhotos = Utils.findRequiredViewAsType(source, R.id.multiple_selected_photos, "field 'multipleSelectedPhotos'", TextView.class);
    // This view is both assigned to a field and given a click handler, so it is found once and
    // then cast, instead of a typed lookup.
    view = Utils.findRequiredView(source, R.id.action_button_multiple_selected_photos, "field 'buttonMultipleSelectedPhotos' and method 'openPreviewFragment'");
    target.buttonMultipleSelectedPhotos = Utils.castView(view, R.id.action_button_multiple_selected_photos, "field 'buttonMultipleSelectedPhotos'", FloatingActionButton.class);
    selectedPhotosButtonView = view;
    // Debouncing lets one click through and ignores the rest until the main thread has moved on,
    // so a fast double tap calls openPreviewFragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPreviewFragment();
      }
    });
    target.frameFloatingButtonSelectedPhotos = Utils.findRequiredViewAsType(source, R.id.frame_floating_button_selected_photos, "field 'frameFloatingButtonSelectedPhotos'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.toolbarIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_icon, "field 'toolbarIcon'", ImageView.class);
    target.mOptionsBar = Utils.findRequiredViewAsType(source, R.id.options_bar, "field 'mOptionsBar'", OptionsBarView.class);
    target.imageSourcePager = Utils.findRequiredViewAsType(source, R.id.image_source_pager, "field 'imageSourcePager'", HPViewPager.class);
    // Clicks anywhere on the album container go to onAlbumsClicked on the activity.
    view = Utils.findRequiredView(source, R.id.ll_album_container, "field 'mLlAlbumContainer' and method 'onAlbumsClicked'");
    target.mLlAlbumContainer = Utils.castView(view, R.id.ll_album_container, "field 'mLlAlbumContainer'", LinearLayout.class);
    albumContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumsClicked();
      }
    });
    target.mTvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'mTvAlbum'", TextView.class);
    // The select-images text view is also a click target that routes to onSelectImagesClick.
    view = Utils.findRequiredView(source, R.id.action_select_images, "field 'mTvSelectImage' and method 'onSelectImagesClick'");
    target.mTvSelectImage = Utils.castView(view, R.id.action_select_images, "field 'mTvSelectImage'", TextView.class);
    selectImagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectImagesClick();
      }
    });
    // Clicks on the bundle button call startContactInfoDrawer on the activity.
    view = Utils.findRequiredView(source, R.id.bundle_button, "field 'bundleButton' and method 'startContactInfoDrawer'");
    target.bundleButton = Utils.castView(view, R.id.bundle_button, "field 'bundleButton'", HPButton.class);
    bundleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startContactInfoDrawer();
      }
    });
    target.albumDropdownArrow = Utils.findRequiredViewAsType(source, R.id.album_dropdown_arrow, "field 'albumDropdownArrow'", ImageView.class);
    target.mSnackbarContainer = Utils.findRequiredViewAsType(source, R.id.snackbar_container, "field 'mSnackbarContainer'", ViewGroup.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.galleryAppbar = Utils.findRequiredViewAsType(source, R.id.galleryAppbar, "field 'galleryAppbar'", AppBarLayout.class);
    target.mHPPrefixedEditText = Utils.findRequiredViewAsType(source, R.id.tag_to_search, "field 'mHPPrefixedEditText'", HPPrefixedEditText.class);
    target.mTagFilterView = Utils.findRequiredViewAsType(source, R.id.tagFilterView, "field 'mTagFilterView'", RelativeLayout.class);
    target.mClearButton = Utils.findRequiredViewAsType(source, R.id.clear_button, "field 'mClearButton'", ImageView.class);
    // Bound only for its click handler: the activity has no field for it, so the view is kept only
    // in blankCanvasView for unbind.
    view = Utils.findRequiredView(source, R.id.ll_blank_canvas, "method 'onBlankCanvasClick'");
    blankCanvasView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlankCanvasClick();
      }
    });
    // The ll_college id is wired to onCollageClick; the id must match the layout exactly as
    // written or binding fails.
    view = Utils.findRequiredView(source, R.id.ll_college, "method 'onCollageClick'");
    collageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollageClick();
      }
    });
    // Like the two views above, bound only for its handler, which sends clicks to
    // onPreCutStickersClick.
    view = Utils.findRequiredView(source, R.id.ll_pre_cut_sticker, "method 'onPreCutStickersClick'");
    preCutStickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreCutStickersClick();
      }
    });
  }

  @Override
  public void unbind() {
    GalleryActivity target = this.target;
    // A null target means unbind has already run, so a second call throws instead of clearing
    // fields twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target reference is cleared first, before any field is cleared, so this object no longer
    // holds the activity.
    this.target = null;

    // Every view field set in the constructor is reset, so the activity keeps no view references
    // after unbinding.
    target.mHomeBar = null;
    target.multipleSelectedPhotos = null;
    target.buttonMultipleSelectedPhotos = null;
    target.frameFloatingButtonSelectedPhotos = null;
    target.toolbar = null;
    target.toolbarIcon = null;
    target.mOptionsBar = null;
    target.imageSourcePager = null;
    target.mLlAlbumContainer = null;
    target.mTvAlbum = null;
    target.mTvSelectImage = null;
    target.bundleButton = null;
    target.albumDropdownArrow = null;
    target.mSnackbarContainer = null;
    target.drawerLayout = null;
    target.galleryAppbar = null;
    target.mHPPrefixedEditText = null;
    target.mTagFilterView = null;
    target.mClearButton = null;

    // Each listener is removed and its view reference dropped, so no view keeps the activity
    // reachable through the anonymous click classes.
    selectedPhotosButtonView.setOnClickListener(null);
    selectedPhotosButtonView = null;
    albumContainerView.setOnClickListener(null);
    albumContainerView = null;
    selectImagesView.setOnClickListener(null);
    selectImagesView = null;
    bundleButtonView.setOnClickListener(null);
    bundleButtonView = null;
    blankCanvasView.setOnClickListener(null);
    blankCanvasView = null;
    collageView.setOnClickListener(null);
    collageView = null;
    preCutStickerView.setOnClickListener(null);
    preCutStickerView = null;
  }
}
