/*
 * Binds a DefaultPreviewFragment to the views of its inflated preview layout. The constructor
 * looks up every view by id and stores it in the matching fragment field, and unbind sets all of
 * those fields back to null. Every lookup is required, so each id must exist in the layout, and a
 * typed lookup also fails if the view has a different class. No click listeners are attached here;
 * any interaction on these views has to be set up by the fragment itself. unbind is valid only
 * after construction and only once.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.google.android.material.card.MaterialCardView;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.InteractiveImageView;

public class DefaultPreviewFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind clears it so that a second call can be detected.
   */
  private DefaultPreviewFragment target;

  /**
   * The lookups run in order, and the first missing or mistyped view throws and stops binding,
   * leaving the later fields unset.
   */
  public DefaultPreviewFragment_ViewBinding(DefaultPreviewFragment target, View source) {
    this.target = target;

    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.single_image_preview_container, "field 'imageContainer'", ConstraintLayout.class);
    target.interactiveImageViewContainer = Utils.findRequiredViewAsType(source, R.id.interactive_image_view_container, "field 'interactiveImageViewContainer'", LinearLayout.class);
    target.interactiveImageView = Utils.findRequiredViewAsType(source, R.id.interactive_image_view, "field 'interactiveImageView'", InteractiveImageView.class);
    // The edit button is found without a type, so the field holds a plain View and any class of
    // view with this id is accepted.
    target.editButton = Utils.findRequiredView(source, R.id.preview_txt_edit, "field 'editButton'");
    target.loadingImageSpinner = Utils.findRequiredViewAsType(source, R.id.loading_image_spinner, "field 'loadingImageSpinner'", ProgressBar.class);
    target.picNotSelected = Utils.findRequiredViewAsType(source, R.id.not_selected, "field 'picNotSelected'", HPTextView.class);
    target.picSelected = Utils.findRequiredViewAsType(source, R.id.selected, "field 'picSelected'", HPTextView.class);
    target.videoPlayButton = Utils.findRequiredViewAsType(source, R.id.btn_video_play, "field 'videoPlayButton'", ImageView.class);
    target.noConnectionBundle = Utils.findRequiredViewAsType(source, R.id.rl_no_connection, "field 'noConnectionBundle'", LinearLayout.class);
    target.tile_fl_layout = Utils.findRequiredViewAsType(source, R.id.tile_fl, "field 'tile_fl_layout'", FrameLayout.class);
    // The four-tile grid is held as a plain View, while its four selection markers must be
    // ImageViews; the grid and its markers are separate fields, so each marker's state is managed
    // on its own.
    target.fourTileGrid = Utils.findRequiredView(source, R.id.four_tile_grid, "field 'fourTileGrid'");
    target.fourTileSelect1 = Utils.findRequiredViewAsType(source, R.id.four_tile_select_1, "field 'fourTileSelect1'", ImageView.class);
    target.fourTileSelect2 = Utils.findRequiredViewAsType(source, R.id.four_tile_select_2, "field 'fourTileSelect2'", ImageView.class);
    target.fourTileSelect3 = Utils.findRequiredViewAsType(source, R.id.four_tile_select_3, "field 'fourTileSelect3'", ImageView.class);
    target.fourTileSelect4 = Utils.findRequiredViewAsType(source, R.id.four_tile_select_4, "field 'fourTileSelect4'", ImageView.class);
    // The nine-tile grid follows the same pattern as the four-tile one, with nine ImageView
    // markers numbered one to nine.
    target.nineTileGrid = Utils.findRequiredView(source, R.id.nine_tile_grid, "field 'nineTileGrid'");
    target.nineTileSelect1 = Utils.findRequiredViewAsType(source, R.id.nine_tile_select_1, "field 'nineTileSelect1'", ImageView.class);
    target.nineTileSelect2 = Utils.findRequiredViewAsType(source, R.id.nine_tile_select_2, "field 'nineTileSelect2'", ImageView.class);
    target.nineTileSelect3 = Utils.findRequiredViewAsType(source, R.id.nine_tile_select_3, "field 'nineTileSelect3'", ImageView.class);
    target.nineTileSelect4 = Utils.findRequiredViewAsType(source, R.id.nine_tile_select_4, "field 'nineTileSelect4'", ImageView.class);
    target.nineTileSelect5 = Utils.findRequiredViewAsType(source, R.id.nine_tile_select_5, "field 'nineTileSelect5'", ImageView.class);
    target.nineTileSelect6 = Utils.findRequiredViewAsType(source, R.id.nine_tile_select_6, "field 'nineTileSelect6'", ImageView.class);
    target.nineTileSelect7 = Utils.findRequiredViewAsType(source, R.id.nine_tile_select_7, "field 'nineTileSelect7'", ImageView.class);
    target.nineTileSelect8 = Utils.findRequiredViewAsType(source, R.id.nine_tile_select_8, "field 'nineTileSelect8'", ImageView.class);
    target.nineTileSelect9 = Utils.findRequiredViewAsType(source, R.id.nine_tile_select_9, "field 'nineTileSelect9'", ImageView.class);
    // The texture view and its FrameLayout container are bound separately; both ids must exist
    // even when no video is shown.
    target.videoTextureView = Utils.findRequiredViewAsType(source, R.id.video_texture_view, "field 'videoTextureView'", TextureView.class);
    target.videoTextViewContainer = Utils.findRequiredViewAsType(source, R.id.video_texture_view_container, "field 'videoTextViewContainer'", FrameLayout.class);
    // These two preview images come from the rounded image view library and must be of that class,
    // not a plain ImageView.
    target.mInteractiveTopImageview = Utils.findRequiredViewAsType(source, R.id.interactive_top_image_view, "field 'mInteractiveTopImageview'", RoundedImageView.class);
    target.mInteractiveBottomImageview = Utils.findRequiredViewAsType(source, R.id.interactive_bottom_image_view, "field 'mInteractiveBottomImageview'", RoundedImageView.class);
    // The sticker cards are MaterialCardView instances; a layout that uses another card class for
    // these ids fails the type check.
    target.card_top_sticker = Utils.findRequiredViewAsType(source, R.id.card_top_sticker, "field 'card_top_sticker'", MaterialCardView.class);
    target.card_bottom_sticker = Utils.findRequiredViewAsType(source, R.id.card_bottom_sticker, "field 'card_bottom_sticker'", MaterialCardView.class);
    // The field name differs from the layout id here, so a search by id will not find this field
    // name.
    target.preview_precut_view = Utils.findRequiredViewAsType(source, R.id.preview_stickers_parent_view, "field 'preview_precut_view'", ConstraintLayout.class);
    // The two outline views are taken untyped as plain Views, like the edit button and the tile
    // grids.
    target.outlineBottomSticker = Utils.findRequiredView(source, R.id.outline_bottom_sticker, "field 'outlineBottomSticker'");
    target.outlineTopSticker = Utils.findRequiredView(source, R.id.outline_top_sticker, "field 'outlineTopSticker'");
  }

  @Override
  public void unbind() {
    DefaultPreviewFragment target = this.target;
    // After the first unbind target is null, so calling unbind again throws instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so the fragment holds no views after
    // unbind; a field added to the constructor needs a matching line in this list.
    target.imageContainer = null;
    target.interactiveImageViewContainer = null;
    target.interactiveImageView = null;
    target.editButton = null;
    target.loadingImageSpinner = null;
    target.picNotSelected = null;
    target.picSelected = null;
    target.videoPlayButton = null;
    target.noConnectionBundle = null;
    target.tile_fl_layout = null;
    target.fourTileGrid = null;
    target.fourTileSelect1 = null;
    target.fourTileSelect2 = null;
    target.fourTileSelect3 = null;
    target.fourTileSelect4 = null;
    target.nineTileGrid = null;
    target.nineTileSelect1 = null;
    target.nineTileSelect2 = null;
    target.nineTileSelect3 = null;
    target.nineTileSelect4 = null;
    target.nineTileSelect5 = null;
    target.nineTileSelect6 = null;
    target.nineTileSelect7 = null;
    target.nineTileSelect8 = null;
    target.nineTileSelect9 = null;
    target.videoTextureView = null;
    target.videoTextViewContainer = null;
    target.mInteractiveTopImageview = null;
    target.mInteractiveBottomImageview = null;
    target.card_top_sticker = null;
    target.card_bottom_sticker = null;
    target.preview_precut_view = null;
    target.outlineBottomSticker = null;
    target.outlineTopSticker = null;
  }
}
