/*
 * Holds typed references to the views of the fragment_image_crop layout plus one bindable
 * view-state variable, so fragment code reaches widgets through fields instead of lookups. Every
 * static inflate and bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with R.layout.fragment_image_crop. The overloads without a component pass DataBindingUtil's
 * default component. The view fields are final and assigned once by the constructor. The concrete
 * subclass implements setViewState and the binding pass, and getViewState only reads back what
 * that subclass stored.
 */
package com.hp.impulse.sprocket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.helperclasses.custompaperlength.cropview.CropView;
import com.hp.impulse.sprocket.helperclasses.custompaperlength.state.CropFragmentViewState;
import com.hp.impulse.sprocket.helperclasses.custompaperlength.util.delegate.NegativeSeekBar;
import com.hp.impulse.sprocket.view.HPTextView;

public abstract class FragmentImageCropBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final LinearLayout bottomController;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ProgressBar cropProgressBar;

  @NonNull
  public final CropView cropView;

  @NonNull
  public final AppCompatImageView flipHorizontalIv;

  @NonNull
  public final LinearLayout flipHorizontalLl;

  @NonNull
  public final ImageView flipVerticalIv;

  @NonNull
  public final LinearLayout flipVerticalLl;

  @NonNull
  public final HPTextView imageViewApply;

  @NonNull
  public final HPTextView imageViewCancel;

  @NonNull
  public final HPTextView imageViewCrop;

  @NonNull
  public final AppCompatTextView initialRatioIv;

  @NonNull
  public final LinearLayout initialRatioLL;

  @NonNull
  public final AppCompatTextView resetTVCrop;

  @NonNull
  public final AppCompatTextView reverseRatioIv;

  @NonNull
  public final LinearLayout reverseRatioLL;

  @NonNull
  public final RelativeLayout rlResetCrop;

  @NonNull
  public final TextView rotateRangeTextView;

  @NonNull
  public final ImageView rotateRightImageView;

  @NonNull
  public final LinearLayout rotateRightLinearLayout;

  @NonNull
  public final NegativeSeekBar rotateSeekBar;

  /**
   * Last state given to setViewState; protected so the subclass writes it there and reads it while
   * binding; null until a state is set.
   */
  @Bindable
  protected CropFragmentViewState mViewState;

  /**
   * Receives views that the subclass has already resolved from the inflated layout and stores each
   * in its final field; _localFieldCount goes to ViewDataBinding for observable-field tracking.
   */
  protected FragmentImageCropBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, LinearLayout bottomController, CoordinatorLayout coordinatorLayout,
      ProgressBar cropProgressBar, CropView cropView, AppCompatImageView flipHorizontalIv,
      LinearLayout flipHorizontalLl, ImageView flipVerticalIv, LinearLayout flipVerticalLl,
      HPTextView imageViewApply, HPTextView imageViewCancel, HPTextView imageViewCrop,
      AppCompatTextView initialRatioIv, LinearLayout initialRatioLL, AppCompatTextView resetTVCrop,
      AppCompatTextView reverseRatioIv, LinearLayout reverseRatioLL, RelativeLayout rlResetCrop,
      TextView rotateRangeTextView, ImageView rotateRightImageView,
      LinearLayout rotateRightLinearLayout, NegativeSeekBar rotateSeekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.bottomController = bottomController;
    this.coordinatorLayout = coordinatorLayout;
    this.cropProgressBar = cropProgressBar;
    this.cropView = cropView;
    this.flipHorizontalIv = flipHorizontalIv;
    this.flipHorizontalLl = flipHorizontalLl;
    this.flipVerticalIv = flipVerticalIv;
    this.flipVerticalLl = flipVerticalLl;
    this.imageViewApply = imageViewApply;
    this.imageViewCancel = imageViewCancel;
    this.imageViewCrop = imageViewCrop;
    this.initialRatioIv = initialRatioIv;
    this.initialRatioLL = initialRatioLL;
    this.resetTVCrop = resetTVCrop;
    this.reverseRatioIv = reverseRatioIv;
    this.reverseRatioLL = reverseRatioLL;
    this.rlResetCrop = rlResetCrop;
    this.rotateRangeTextView = rotateRangeTextView;
    this.rotateRightImageView = rotateRightImageView;
    this.rotateRightLinearLayout = rotateRightLinearLayout;
    this.rotateSeekBar = rotateSeekBar;
  }

  /**
   * Abstract because setting the state must also mark the binding dirty and schedule a rebind,
   * which the subclass does; null is allowed and leaves both ratio texts null in the shown
   * subclass.
   */
  public abstract void setViewState(@Nullable CropFragmentViewState viewState);

  @Nullable
  public CropFragmentViewState getViewState() {
    return mViewState;
  }

  /**
   * Delegates to the four-argument form with the default component; attachToRoot decides whether
   * the inflated layout is added to root.
   */
  @NonNull
  public static FragmentImageCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentImageCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_image_crop through the data binding machinery and returns it typed as this
    // binding.
    return ViewDataBinding.<FragmentImageCropBinding>inflateInternal(inflater, R.layout.fragment_image_crop, root, attachToRoot, component);
  }

  /**
   * Parentless inflation, routed through the two-argument overload with the default component.
   */
  @NonNull
  public static FragmentImageCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentImageCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so no parent layout params are applied and nothing is
    // attached.
    return ViewDataBinding.<FragmentImageCropBinding>inflateInternal(inflater, R.layout.fragment_image_crop, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_image_crop instead of inflating a new one.
   */
  @NonNull
  public static FragmentImageCropBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentImageCropBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding to create for the view, and the cast narrows the result
    // to this type.
    return (FragmentImageCropBinding)bind(component, view, R.layout.fragment_image_crop);
  }
}
