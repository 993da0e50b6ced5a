/*
 * Connects CustomVerticalDialogFragment to its inflated view. The constructor looks up each
 * required view by id, stores it in the fragment's fields and installs click listeners that call
 * the fragment's handlers, and unbind undoes all of it. ButterKnife.bind in the fragment's
 * onCreateView creates this binder and onDestroyView calls unbind, so the fields hold views only
 * between those two points.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPTextView;
import com.urbanairship.R;

public class CustomVerticalDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws.
   */
  private CustomVerticalDialogFragment target;

  /**
   * Views with click listeners are kept here so unbind can remove those listeners.
   */
  private View topButtonView;

  private View middleButtonView;

  private View bottomButtonView;

  private View closeButtonView;

  private View foregroundView;

  public CustomVerticalDialogFragment_ViewBinding(final CustomVerticalDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the string names the field in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, 2131296606, "field 'mTitle'", HPTextView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, 2131296605, "field 'mMessage'", HPTextView.class);
    target.mLink = Utils.findRequiredViewAsType(source, 2131296604, "field 'mLink'", HPTextView.class);
    // Looked up as a plain View first because the same view serves both the field and the click
    // handler; castView then checks its type.
    view = Utils.findRequiredView(source, 2131296402, "field 'mButton_top' and method 'onTop'");
    target.mButton_top = Utils.castView(view, 2131296402, "field 'mButton_top'", HPButton.class);
    topButtonView = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap runs onTop once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTop();
      }
    });
    view = Utils.findRequiredView(source, 2131296396, "field 'mButton_middle' and method 'onMiddle'");
    target.mButton_middle = Utils.castView(view, 2131296396, "field 'mButton_middle'", HPButton.class);
    middleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMiddle();
      }
    });
    view = Utils.findRequiredView(source, 2131296392, "field 'mButton_bottom' and method 'onBottom'");
    target.mButton_bottom = Utils.castView(view, 2131296392, "field 'mButton_bottom'", HPButton.class);
    bottomButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottom();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "field 'mCloseButton' and method 'onClose'");
    target.mCloseButton = Utils.castView(view, R.id.close_button, "field 'mCloseButton'", ImageView.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    target.mLoadingContainer = Utils.findRequiredViewAsType(source, 2131296881, "field 'mLoadingContainer'", FrameLayout.class);
    target.mButtonContainer = Utils.findRequiredViewAsType(source, 2131296404, "field 'mButtonContainer'", LinearLayout.class);
    // For the foreground only the click listener is needed; no fragment field holds this view.
    view = Utils.findRequiredView(source, 2131296601, "method 'onForegroundClick'");
    foregroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForegroundClick();
      }
    });
  }

  @Override
  public void unbind() {
    CustomVerticalDialogFragment target = this.target;
    // Guards against a double unbind; target is cleared first, so any later call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fragment's view fields to null drops its references to the destroyed view
    // hierarchy.
    target.mTitle = null;
    target.mMessage = null;
    target.mLink = null;
    target.mButton_top = null;
    target.mButton_middle = null;
    target.mButton_bottom = null;
    target.mCloseButton = null;
    target.mLoadingContainer = null;
    target.mButtonContainer = null;

    // Listeners are removed so the detached views no longer call back into the fragment.
    topButtonView.setOnClickListener(null);
    topButtonView = null;
    middleButtonView.setOnClickListener(null);
    middleButtonView = null;
    bottomButtonView.setOnClickListener(null);
    bottomButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    foregroundView.setOnClickListener(null);
    foregroundView = null;
  }
}
