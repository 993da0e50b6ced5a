/*
 * Connects SelectPhotoFragment's view fields to views found under a root view by id, and routes
 * clicks on two of those views to fragment methods. The constructor looks up each required view
 * with Utils, casting it to the stated class, and the lookup fails when an id is absent or the
 * view has another class. The toolbar and the try-again view get debounced click listeners that
 * call RecommendForPrintToolbarClick and loadRecommendPhotosTryAgain. Those two views are kept in
 * fields so unbind can detach their listeners after nulling the fragment's fields. unbind works
 * once, and a second call throws IllegalStateException.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;

public class SelectPhotoFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private SelectPhotoFragment target;

  /**
   * Try-again view, kept only so unbind can remove its click listener, since the fragment holds no
   * field for it.
   */
  private View view2131363517;

  /**
   * Toolbar view, kept here so its listener can still be removed after unbind nulls the fragment's
   * relativeLayoutToolBar.
   */
  private View view2131363530;

  public SelectPhotoFragment_ViewBinding(final SelectPhotoFragment target, View source) {
    this.target = target;

    View view;
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'refreshView'", SwipeRefreshLayout.class);
    target.photoGridView = Utils.findRequiredViewAsType(source, R.id.item_list_view, "field 'photoGridView'", RecyclerView.class);
    target.recommendedPhotoGridView = Utils.findRequiredViewAsType(source, R.id.recommended_item_list_view, "field 'recommendedPhotoGridView'", RecyclerView.class);
    target.recommendPhotosTitleArrow = Utils.findRequiredViewAsType(source, R.id.recommendphotos_title_arrow, "field 'recommendPhotosTitleArrow'", ImageView.class);
    // The toolbar serves as both a field and a click source, so it is found once and then cast,
    // instead of using findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.relative_toolbar, "field 'relativeLayoutToolBar' and method 'RecommendForPrintToolbarClick'");
    target.relativeLayoutToolBar = Utils.castView(view, R.id.relative_toolbar, "field 'relativeLayoutToolBar'", RelativeLayout.class);
    view2131363530 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so the toolbar handler
    // does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.RecommendForPrintToolbarClick();
      }
    });
    target.recommendBarContent = Utils.findRequiredViewAsType(source, R.id.recommend_bar_content, "field 'recommendBarContent'", RelativeLayout.class);
    target.recommendedBarError = Utils.findRequiredViewAsType(source, R.id.recommend_bar_error, "field 'recommendedBarError'", RelativeLayout.class);
    target.recommendBarBlock = Utils.findRequiredViewAsType(source, R.id.recommend_bar_block, "field 'recommendBarBlock'", HPTextView.class);
    target.recommendedTryAgain = Utils.findRequiredViewAsType(source, R.id.recommended_try_again, "field 'recommendedTryAgain'", RelativeLayout.class);
    // Only the click is bound for this id; the view itself is not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.recommended_not_found_try_again, "method 'loadRecommendPhotosTryAgain'");
    view2131363517 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadRecommendPhotosTryAgain();
      }
    });
  }

  @Override
  public void unbind() {
    SelectPhotoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshView = null;
    target.photoGridView = null;
    target.recommendedPhotoGridView = null;
    target.recommendPhotosTitleArrow = null;
    target.relativeLayoutToolBar = null;
    target.recommendBarContent = null;
    target.recommendedBarError = null;
    target.recommendBarBlock = null;
    target.recommendedTryAgain = null;

    // Clearing the listeners stops these views from keeping the fragment reachable through the
    // anonymous listeners that capture target.
    view2131363530.setOnClickListener(null);
    view2131363530 = null;
    view2131363517.setOnClickListener(null);
    view2131363517 = null;
  }
}
