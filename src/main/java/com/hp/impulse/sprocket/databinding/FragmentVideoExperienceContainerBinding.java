/*
 * Holds typed references to the views of the fragment_video_experience_container layout: a
 * container frame, a progress bar, four guidelines and the root ConstraintLayout. It has no
 * bindable variables, so it only locates and exposes views. Every static inflate and bind overload
 * ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout's id. When no
 * component is passed, the overloads use DataBindingUtil's default component. The concrete
 * subclass resolves the views and passes them to the constructor once.
 */
package com.hp.impulse.sprocket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.sprocket.R;

public abstract class FragmentVideoExperienceContainerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ProgressBar containerProgressBar;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Stores each view resolved by the subclass in its final field; _localFieldCount goes to
   * ViewDataBinding for observable-field tracking.
   */
  protected FragmentVideoExperienceContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout container, ProgressBar containerProgressBar,
      Guideline guidelineBottom, Guideline guidelineLeft, Guideline guidelineRight,
      Guideline guidelineTop, ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.containerProgressBar = containerProgressBar;
    this.guidelineBottom = guidelineBottom;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.guidelineTop = guidelineTop;
    this.rootLayout = rootLayout;
  }

  /**
   * Delegates with the default component; attachToRoot decides whether the inflated layout is
   * added to root.
   */
  @NonNull
  public static FragmentVideoExperienceContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoExperienceContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the container layout through the data binding machinery and returns it typed as
    // this binding.
    return ViewDataBinding.<FragmentVideoExperienceContainerBinding>inflateInternal(inflater, R.layout.fragment_video_experience_container, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVideoExperienceContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoExperienceContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false mean no parent layout params are applied and nothing is attached.
    return ViewDataBinding.<FragmentVideoExperienceContainerBinding>inflateInternal(inflater, R.layout.fragment_video_experience_container, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout rather than inflating a new one.
   */
  @NonNull
  public static FragmentVideoExperienceContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoExperienceContainerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which binding to create for the view, and the cast narrows the result
    // to this type.
    return (FragmentVideoExperienceContainerBinding)bind(component, view, R.layout.fragment_video_experience_container);
  }
}
