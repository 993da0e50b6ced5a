/*
 * Data-binding base for the activity_croppy_csdk layout, exposing its single FrameLayout as
 * containerCroppy. Every static inflate and bind overload funnels into ViewDataBinding with this
 * layout id. Overloads without a component pass DataBindingUtil's default component.
 */
package com.hp.impulse.sprocket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.sprocket.R;

public abstract class ActivityCroppyCsdkBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout containerCroppy;

  protected ActivityCroppyCsdkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout containerCroppy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerCroppy = containerCroppy;
  }

  @NonNull
  public static ActivityCroppyCsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, which passes the parent and attach flag to
    // inflateInternal unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCroppyCsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_croppy_csdk and returns its binding, typed by the explicit generic
    // argument.
    return ViewDataBinding.<ActivityCroppyCsdkBinding>inflateInternal(inflater, R.layout.activity_croppy_csdk, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCroppyCsdkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCroppyCsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent given, the view is inflated with a null root and never attached.
    return ViewDataBinding.<ActivityCroppyCsdkBinding>inflateInternal(inflater, R.layout.activity_croppy_csdk, null, false, component);
  }

  public static ActivityCroppyCsdkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCroppyCsdkBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view hierarchy that must come from activity_croppy_csdk, then casts the
    // result to this type.
    return (ActivityCroppyCsdkBinding)bind(component, view, R.layout.activity_croppy_csdk);
  }
}
