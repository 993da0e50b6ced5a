/*
 * Wires a CustomDialogFragment to the views of its inflated layout. The constructor looks up each
 * view by id in source, stores it in the fragment's fields, and attaches click listeners that
 * forward taps to the fragment's handler methods. unbind undoes both: it nulls the fragment's
 * fields and detaches every listener it attached. Views the layout may lack are looked up as
 * optional and can stay null, while a missing required view makes the constructor fail. unbind is
 * valid only after construction and only once.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.RtlViewPager;
import com.rd.PageIndicatorView;

public class CustomDialogFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which is how a second unbind call is detected and
   * rejected.
   */
  private CustomDialogFragment target;

  /**
   * Each of these view fields keeps a view that got a click listener, so unbind can remove that
   * listener later; none of them is read anywhere else.
   */
  private View view2131230796;

  private View view2131230813;

  private View view2131230817;

  private View view2131230743;

  private View view2131230807;

  private View view2131230799;

  public CustomDialogFragment_ViewBinding(final CustomDialogFragment target, View source) {
    this.target = target;

    // Optional lookups return null when the layout has no view with that id, so the fragment must
    // null-check mTitleContainer, mTitle, mMessage and mLink before using them.
    target.mTitleContainer = Utils.findOptionalViewAsType(source, R.id.title_container, "field 'mTitleContainer'", LinearLayout.class);
    target.mTitle = Utils.findOptionalViewAsType(source, R.id.dialog_title, "field 'mTitle'", HPTextView.class);
    target.mMessage = Utils.findOptionalViewAsType(source, R.id.dialog_message, "field 'mMessage'", HPTextView.class);
    target.mLink = Utils.findOptionalViewAsType(source, R.id.dialog_link, "field 'mLink'", HPTextView.class);
    View view;
    // A required lookup throws if the id is absent; the description string names both the field
    // and the handler method so the error shows what depended on the view.
    view = Utils.findRequiredView(source, R.id.button_negative, "field 'mNegative' and method 'onNegative'");
    // castView checks that the found view really is an HPButton and fails with the field name if
    // it is not.
    target.mNegative = Utils.castView(view, R.id.button_negative, "field 'mNegative'", HPButton.class);
    view2131230796 = view;
    // The debouncing listener drops rapid repeated taps, so one quick double tap does not call
    // onNegative twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNegative();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_neutral, "field 'mNeutral' and method 'onNeutral'");
    target.mNeutral = Utils.castView(view, R.id.button_neutral, "field 'mNeutral'", HPButton.class);
    view2131230799 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNeutral();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_positive, "field 'mPositive' and method 'onPositive'");
    target.mPositive = Utils.castView(view, R.id.button_positive, "field 'mPositive'", HPButton.class);
    view2131230807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPositive();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "field 'mCloseButton' and method 'onClose'");
    target.mCloseButton = Utils.castView(view, R.id.close_button, "field 'mCloseButton'", ImageView.class);
    view2131230743 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    // Unlike the optional views above, the loading container and the buttons container must exist
    // in every layout this fragment inflates.
    target.mLoadingContainer = Utils.findRequiredViewAsType(source, R.id.loading_container, "field 'mLoadingContainer'", FrameLayout.class);
    target.mDontAskAgainCheckBoxContainer = Utils.findOptionalViewAsType(source, R.id.dont_ask_again_checkbox_container, "field 'mDontAskAgainCheckBoxContainer'", ConstraintLayout.class);
    target.mDontAskAgainCheckBox = Utils.findOptionalViewAsType(source, R.id.dont_ask_again_checkbox, "field 'mDontAskAgainCheckBox'", AppCompatCheckBox.class);
    target.mButtonsContainer = Utils.findRequiredViewAsType(source, R.id.buttons_container, "field 'mButtonsContainer'", LinearLayout.class);
    target.mCustomContainer = Utils.findOptionalViewAsType(source, R.id.custom_container, "field 'mCustomContainer'", FrameLayout.class);
    target.mViewPager = Utils.findOptionalViewAsType(source, R.id.pager, "field 'mViewPager'", RtlViewPager.class);
    target.mPageIndicator = Utils.findOptionalViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", PageIndicatorView.class);
    // The dialog container is bound for its click only and gets no fragment field; taps on it go
    // to onForegroundClick.
    view = Utils.findRequiredView(source, R.id.dialog_container, "method 'onForegroundClick'");
    view2131230813 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForegroundClick();
      }
    });
    // This lookup is optional, done with plain findViewById, so the listener is attached only when
    // the checkbox text exists and view2131230817 otherwise stays null.
    view = source.findViewById(R.id.dont_ask_again_checkbox_text);
    if (view != null) {
      view2131230817 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickDontAskAgainCheckboxText();
        }
      });
    }
  }

  @Override
  public void unbind() {
    CustomDialogFragment target = this.target;
    // Calling unbind twice throws instead of failing silently, because target is cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleContainer = null;
    target.mTitle = null;
    target.mMessage = null;
    target.mLink = null;
    target.mNegative = null;
    target.mNeutral = null;
    target.mPositive = null;
    target.mCloseButton = null;
    target.mLoadingContainer = null;
    target.mDontAskAgainCheckBoxContainer = null;
    target.mDontAskAgainCheckBox = null;
    target.mButtonsContainer = null;
    target.mCustomContainer = null;
    target.mViewPager = null;
    target.mPageIndicator = null;

    // Removing the listeners stops taps on views that outlive the binding from reaching the
    // fragment's handlers after unbind.
    view2131230796.setOnClickListener(null);
    view2131230796 = null;
    view2131230799.setOnClickListener(null);
    view2131230799 = null;
    view2131230807.setOnClickListener(null);
    view2131230807 = null;
    view2131230743.setOnClickListener(null);
    view2131230743 = null;
    view2131230813.setOnClickListener(null);
    view2131230813 = null;
    // This check matches the optional lookup in the constructor, where this view may never have
    // been found.
    if (view2131230817 != null) {
      view2131230817.setOnClickListener(null);
      view2131230817 = null;
    }
  }
}
