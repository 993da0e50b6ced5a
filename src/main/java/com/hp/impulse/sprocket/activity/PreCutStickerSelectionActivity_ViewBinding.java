/*
 * Looks up the views of a PreCutStickerSelectionActivity layout by resource id, stores them in the
 * activity's fields, and routes taps on five of them to the activity's handler methods. The
 * constructor does all the binding at once, and unbind later reverses it by clearing the same
 * fields and detaching the listeners. The five clickable views are also kept in this object's own
 * fields because unbind still needs them after the activity's references are gone. Construct once
 * and unbind once; a second unbind throws.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.card.MaterialCardView;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.InteractiveImageView;

public class PreCutStickerSelectionActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this object fills; unbind sets it to null, and that null is what makes a
   * second unbind throw.
   */
  private PreCutStickerSelectionActivity target;

  /**
   * These five views get click listeners in the constructor; keeping them here lets unbind detach
   * the listeners after the activity's own fields have been cleared.
   */
  private View topImageClickable;
  private View bottomImageClickable;
  private View topDeleteClickable;
  private View bottomDeleteClickable;
  private View nextClickable;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set, or
   * the required lookups below find nothing and throw.
   */
  public PreCutStickerSelectionActivity_ViewBinding(PreCutStickerSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: a missing id, or a view of a class other than the one named, makes
   * ButterKnife throw an IllegalStateException whose message names the field in the quoted string,
   * and binding stops at that point.
   */
  public PreCutStickerSelectionActivity_ViewBinding(final PreCutStickerSelectionActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.toolbarIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_icon, "field 'toolbarIcon'", ImageView.class);
    target.mTvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'mTvAlbum'", TextView.class);
    target.mBottomSheetView = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBottomSheetView'", RelativeLayout.class);
    target.mPreCutCanvasView = Utils.findRequiredViewAsType(source, R.id.precut_canvas_view, "field 'mPreCutCanvasView'", MaterialCardView.class);
    target.mStickerTopView = Utils.findRequiredViewAsType(source, R.id.sticker_top_view, "field 'mStickerTopView'", RelativeLayout.class);
    target.mStickerBottomView = Utils.findRequiredViewAsType(source, R.id.sticker_bottom_view, "field 'mStickerBottomView'", RelativeLayout.class);
    // Reused for each clickable view: it is looked up once, cast into the activity field,
    // remembered for unbind, and given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.interactive_top_image_view, "field 'mInteractiveTopImageview' and method 'onTopStickerClick'");
    target.mInteractiveTopImageview = Utils.castView(view, R.id.interactive_top_image_view, "field 'mInteractiveTopImageview'", InteractiveImageView.class);
    topImageClickable = view;
    // The debouncing listener collapses quick repeated taps, so a fast double tap calls
    // onTopStickerClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopStickerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.interactive_bottom_image_view, "field 'mInteractiveBottomImageview' and method 'onBottomStickerClick'");
    target.mInteractiveBottomImageview = Utils.castView(view, R.id.interactive_bottom_image_view, "field 'mInteractiveBottomImageview'", InteractiveImageView.class);
    bottomImageClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomStickerClick();
      }
    });
    target.mTopImageProgressBar = Utils.findRequiredViewAsType(source, R.id.interactive_top_image_progress_bar, "field 'mTopImageProgressBar'", ProgressBar.class);
    target.mBottomImageProgressBar = Utils.findRequiredViewAsType(source, R.id.interactive_bottom_image_progress_bar, "field 'mBottomImageProgressBar'", ProgressBar.class);
    target.card_top_sticker = Utils.findRequiredViewAsType(source, R.id.card_top_sticker, "field 'card_top_sticker'", MaterialCardView.class);
    target.card_bottom_sticker = Utils.findRequiredViewAsType(source, R.id.card_bottom_sticker, "field 'card_bottom_sticker'", MaterialCardView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.precut_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.top_sticker_delete, "field 'mDeleteTopStickerImageView' and method 'onDeleteTopStickerClick'");
    target.mDeleteTopStickerImageView = Utils.castView(view, R.id.top_sticker_delete, "field 'mDeleteTopStickerImageView'", ImageView.class);
    topDeleteClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteTopStickerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_sticker_delete, "field 'mDeleteBottomStickerImageView' and method 'onDeleteBottomStickerClick'");
    target.mDeleteBottomStickerImageView = Utils.castView(view, R.id.bottom_sticker_delete, "field 'mDeleteBottomStickerImageView'", ImageView.class);
    bottomDeleteClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBottomStickerClick();
      }
    });
    target.delete_buttons_parent = Utils.findRequiredViewAsType(source, R.id.delete_buttons_parent, "field 'delete_buttons_parent'", RelativeLayout.class);
    // The next button is cast to HPTextView, and its tap calls onSelectImagesClick.
    view = Utils.findRequiredView(source, R.id.action_next, "field 'mNextButton' and method 'onSelectImagesClick'");
    target.mNextButton = Utils.castView(view, R.id.action_next, "field 'mNextButton'", HPTextView.class);
    nextClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectImagesClick();
      }
    });
    // The two outline views are bound as plain View, with no cast and no listener.
    target.outlineBottomSticker = Utils.findRequiredView(source, R.id.outline_bottom_sticker, "field 'outlineBottomSticker'");
    target.outlineTopSticker = Utils.findRequiredView(source, R.id.outline_top_sticker, "field 'outlineTopSticker'");
  }

  @Override
  public void unbind() {
    PreCutStickerSelectionActivity target = this.target;
    // A second call finds target already null and fails here, before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later call to unbind is rejected by the check above.
    this.target = null;

    // Nulling every field the constructor set lets the views be collected even while the activity
    // object lives on; code that reads these fields after unbind gets null.
    target.toolbar = null;
    target.toolbarIcon = null;
    target.mTvAlbum = null;
    target.mBottomSheetView = null;
    target.mPreCutCanvasView = null;
    target.mStickerTopView = null;
    target.mStickerBottomView = null;
    target.mInteractiveTopImageview = null;
    target.mInteractiveBottomImageview = null;
    target.mTopImageProgressBar = null;
    target.mBottomImageProgressBar = null;
    target.card_top_sticker = null;
    target.card_bottom_sticker = null;
    target.mRecyclerView = null;
    target.mDeleteTopStickerImageView = null;
    target.mDeleteBottomStickerImageView = null;
    target.delete_buttons_parent = null;
    target.mNextButton = null;
    target.outlineBottomSticker = null;
    target.outlineTopSticker = null;

    // Removing each listener drops the anonymous class's captured reference to the activity, so
    // the views no longer reach it; the constructor sets all five clickable fields, so they are
    // non-null here after a successful bind.
    topImageClickable.setOnClickListener(null);
    topImageClickable = null;
    bottomImageClickable.setOnClickListener(null);
    bottomImageClickable = null;
    topDeleteClickable.setOnClickListener(null);
    topDeleteClickable = null;
    bottomDeleteClickable.setOnClickListener(null);
    bottomDeleteClickable = null;
    nextClickable.setOnClickListener(null);
    nextClickable = null;
  }
}
