/*
 * Connects a PreCutStickerActivity to its layout. The constructor finds each required view by id
 * and stores it in the matching activity field. It gives nine views debounced click listeners that
 * forward to activity methods: next, preview, bundle, album list, camera tab, and selecting or
 * deleting the top or bottom sticker. Those nine views are also kept here so unbind() can remove
 * their listeners after nulling every activity field. Binding happens on the main thread after the
 * content view is set, and unbind() works only once per binding.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.HPViewPager;
import com.hp.impulse.sprocket.view.HomeBarView;
import com.hp.impulse.sprocket.view.InteractiveImageView;
import com.hp.impulse.sprocket.view.OptionsBarView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class PreCutStickerActivity_ViewBinding implements Unbinder {
  /**
   * Nulled first in unbind(). A null value here means the bindings are already cleared, and a
   * repeated unbind() then throws.
   */
  private PreCutStickerActivity target;
  /**
   * One field per clickable view, set when its listener is attached, and unbind() clears each
   * one's listener. A new clickable view needs its own field and its own unbind() lines, or its
   * listener keeps the activity reachable.
   */
  private View view_action_button_multiple_selected_photos;
  private View view_album_dropdown_arrow;
  private View view_bundle_button;
  private View view_action_next;
  /**
   * The camera tab is the only clickable view without an activity field; the activity reaches it
   * only through onTabCameraClick.
   */
  private View view_tab_camera;
  private View view_sticker_top_view;
  private View view_sticker_bottom_view;
  private View view_top_sticker_delete;
  private View view_bottom_sticker_delete;

  /**
   * Marks that view lookup and listener setup must happen on the main thread.
   */
  @UiThread
  public PreCutStickerActivity_ViewBinding(PreCutStickerActivity target) {
    // Searches the whole window from its decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreCutStickerActivity_ViewBinding(final PreCutStickerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type. The quoted text names the field in that error, so a layout change fails at
    // bind time.
    target.mSnackbarContainer = Utils.findRequiredViewAsType(source, R.id.snackbar_container, "field 'mSnackbarContainer'", ViewGroup.class);
    target.mLlAlbumContainer = Utils.findRequiredViewAsType(source, R.id.ll_album_container, "field 'mLlAlbumContainer'", LinearLayout.class);
    target.mTvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'mTvAlbum'", TextView.class);
    target.mHomeBar = Utils.findRequiredViewAsType(source, R.id.home_bar, "field 'mHomeBar'", HomeBarView.class);
    target.mOptionsBar = Utils.findRequiredViewAsType(source, R.id.options_bar, "field 'mOptionsBar'", OptionsBarView.class);
    target.multipleSelectedPhotos = Utils.findRequiredViewAsType(source, R.id.multiple_selected_photos, "field 'multipleSelectedPhotos'", TextView.class);
    // Views that are both a field and a click target are looked up once as a plain View. The view
    // is then cast into the field, kept in a view_ field and given its listener. The description
    // names both the field and the method, so a lookup error points at both.
    view = Utils.findRequiredView(source, R.id.action_next, "field 'mNextButton' and method 'onSelectImagesClick'");
    target.mNextButton = Utils.castView(view, R.id.action_next, "field 'mNextButton'", HPTextView.class);
    view_action_next = view;
    // A second click posted before the first has been handled is ignored, so a quick double tap on
    // Next calls onSelectImagesClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectImagesClick();
      }
    });
    // This layout uses the id tool_bar, not the toolbar id bound on the permissions screen.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.toolbarIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_icon, "field 'toolbarIcon'", ImageView.class);
    target.mSocialMediaTab = Utils.findRequiredViewAsType(source, R.id.social_networks_bar, "field 'mSocialMediaTab'", TabLayout.class);
    target.imageSourcePager = Utils.findRequiredViewAsType(source, R.id.image_source_pager, "field 'imageSourcePager'", HPViewPager.class);
    view = Utils.findRequiredView(source, R.id.action_button_multiple_selected_photos, "field 'buttonMultipleSelectedPhotos' and method 'openPreviewFragment'");
    target.buttonMultipleSelectedPhotos = Utils.castView(view, R.id.action_button_multiple_selected_photos, "field 'buttonMultipleSelectedPhotos'", FloatingActionButton.class);
    view_action_button_multiple_selected_photos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPreviewFragment();
      }
    });
    target.frameFloatingButtonSelectedPhotos = Utils.findRequiredViewAsType(source, R.id.frame_floating_button_selected_photos, "field 'frameFloatingButtonSelectedPhotos'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.bundle_button, "field 'bundleButton' and method 'startContactInfoDrawer'");
    target.bundleButton = Utils.castView(view, R.id.bundle_button, "field 'bundleButton'", HPButton.class);
    view_bundle_button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startContactInfoDrawer();
      }
    });
    view = Utils.findRequiredView(source, R.id.album_dropdown_arrow, "field 'albumDropdownArrow' and method 'onAlbumsClicked'");
    target.albumDropdownArrow = Utils.castView(view, R.id.album_dropdown_arrow, "field 'albumDropdownArrow'", ImageView.class);
    view_album_dropdown_arrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumsClicked();
      }
    });
    // The delete buttons and sticker areas come in top and bottom pairs, each with its own
    // handler. Renaming one side means changing its lookup, its view_ field and its unbind() lines
    // together.
    view = Utils.findRequiredView(source, R.id.bottom_sticker_delete, "field 'mDeleteBottomStickerImageView' and method 'onDeleteBottomStickerClick'");
    target.mDeleteBottomStickerImageView = Utils.castView(view, R.id.bottom_sticker_delete, "field 'mDeleteBottomStickerImageView'", ImageView.class);
    view_bottom_sticker_delete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBottomStickerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_sticker_delete, "field 'mDeleteTopStickerImageView' and method 'onDeleteTopStickerClick'");
    target.mDeleteTopStickerImageView = Utils.castView(view, R.id.top_sticker_delete, "field 'mDeleteTopStickerImageView'", ImageView.class);
    view_top_sticker_delete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteTopStickerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sticker_bottom_view, "field 'mStickerBottomView' and method 'onBottomStickerClick'");
    target.mStickerBottomView = Utils.castView(view, R.id.sticker_bottom_view, "field 'mStickerBottomView'", RelativeLayout.class);
    view_sticker_bottom_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomStickerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sticker_top_view, "field 'mStickerTopView' and method 'onTopStickerClick'");
    target.mStickerTopView = Utils.castView(view, R.id.sticker_top_view, "field 'mStickerTopView'", RelativeLayout.class);
    view_sticker_top_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopStickerClick();
      }
    });
    // The views from here on get no listeners; the activity drives them itself.
    target.delete_buttons_parent = Utils.findRequiredViewAsType(source, R.id.delete_buttons_parent, "field 'delete_buttons_parent'", RelativeLayout.class);
    target.mInteractiveTopImageview = Utils.findRequiredViewAsType(source, R.id.interactive_top_image_view, "field 'mInteractiveTopImageview'", InteractiveImageView.class);
    target.mInteractiveBottomImageview = Utils.findRequiredViewAsType(source, R.id.interactive_bottom_image_view, "field 'mInteractiveBottomImageview'", InteractiveImageView.class);
    target.mTopImageProgressBar = Utils.findRequiredViewAsType(source, R.id.interactive_top_image_progress_bar, "field 'mTopImageProgressBar'", ProgressBar.class);
    target.mBottomImageProgressBar = Utils.findRequiredViewAsType(source, R.id.interactive_bottom_image_progress_bar, "field 'mBottomImageProgressBar'", ProgressBar.class);
    // Bound as plain View, so any view type in the layout is accepted for the outlines.
    target.outlineBottomSticker = Utils.findRequiredViewAsType(source, R.id.outline_bottom_sticker, "field 'outlineBottomSticker'", View.class);
    target.outlineTopSticker = Utils.findRequiredViewAsType(source, R.id.outline_top_sticker, "field 'outlineTopSticker'", View.class);
    target.card_bottom_sticker = Utils.findRequiredViewAsType(source, R.id.card_bottom_sticker, "field 'card_bottom_sticker'", MaterialCardView.class);
    target.card_top_sticker = Utils.findRequiredViewAsType(source, R.id.card_top_sticker, "field 'card_top_sticker'", MaterialCardView.class);
    // Bound as a MaterialCardView, so the element with id precut_canvas_view must be a
    // MaterialCardView or a subclass, or binding throws.
    target.mPreCutCanvasView = Utils.findRequiredViewAsType(source, R.id.precut_canvas_view, "field 'mPreCutCanvasView'", MaterialCardView.class);
    target.mBottomSheetView = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBottomSheetView'", RelativeLayout.class);
    // Bound only for its click: the view is kept in view_tab_camera and never stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.tab_camera, "method 'onTabCameraClick'");
    view_tab_camera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabCameraClick();
      }
    });
  }

  /**
   * CallSuper means a subclass that overrides unbind() must call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    PreCutStickerActivity target = this.target;
    // Throws on a second call instead of ignoring it, so lifecycle code must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines the activity holds no views, so activity code that runs after unbind()
    // must cope with these fields being null.
    target.mSnackbarContainer = null;
    target.mLlAlbumContainer = null;
    target.mTvAlbum = null;
    target.mHomeBar = null;
    target.mOptionsBar = null;
    target.multipleSelectedPhotos = null;
    target.mNextButton = null;
    target.toolbar = null;
    target.toolbarIcon = null;
    target.mSocialMediaTab = null;
    target.imageSourcePager = null;
    target.buttonMultipleSelectedPhotos = null;
    target.frameFloatingButtonSelectedPhotos = null;
    target.bundleButton = null;
    target.albumDropdownArrow = null;
    target.mDeleteBottomStickerImageView = null;
    target.mDeleteTopStickerImageView = null;
    target.mStickerBottomView = null;
    target.mStickerTopView = null;
    target.delete_buttons_parent = null;
    target.mInteractiveTopImageview = null;
    target.mInteractiveBottomImageview = null;
    target.mTopImageProgressBar = null;
    target.mBottomImageProgressBar = null;
    target.outlineBottomSticker = null;
    target.outlineTopSticker = null;
    target.card_bottom_sticker = null;
    target.card_top_sticker = null;
    target.mPreCutCanvasView = null;
    target.mBottomSheetView = null;

    // Each listener removal releases the activity reference held by its anonymous class. The order
    // differs from binding order, which does not matter because each view is handled on its own.
    view_action_button_multiple_selected_photos.setOnClickListener(null);
    view_action_button_multiple_selected_photos = null;
    view_album_dropdown_arrow.setOnClickListener(null);
    view_album_dropdown_arrow = null;
    view_bundle_button.setOnClickListener(null);
    view_bundle_button = null;
    view_action_next.setOnClickListener(null);
    view_action_next = null;
    view_tab_camera.setOnClickListener(null);
    view_tab_camera = null;
    view_sticker_top_view.setOnClickListener(null);
    view_sticker_top_view = null;
    view_sticker_bottom_view.setOnClickListener(null);
    view_sticker_bottom_view = null;
    view_top_sticker_delete.setOnClickListener(null);
    view_top_sticker_delete = null;
    view_bottom_sticker_delete.setOnClickListener(null);
    view_bottom_sticker_delete = null;
  }
}
