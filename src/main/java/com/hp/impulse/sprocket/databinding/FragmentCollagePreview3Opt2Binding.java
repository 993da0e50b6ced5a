/*
 * Gives typed access to the views of the fragment_collage_preview_3_opt_2 layout through the
 * Android data binding library. The static inflate methods build a new view tree from that layout,
 * and the bind methods wrap a tree that already exists. Both paths go through ViewDataBinding,
 * which creates the binding and passes the views it finds into the protected constructor. Each
 * view is kept in a public final field, so callers read views from the binding instead of looking
 * them up by id. Overloads without a component argument fill in DataBindingUtil's default
 * component and forward to the overloads that take one.
 */
package com.hp.impulse.sprocket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.InteractiveImageView;

/**
 * Declared abstract, so callers get instances from the static inflate and bind methods below
 * rather than by calling new.
 */
public abstract class FragmentCollagePreview3Opt2Binding extends ViewDataBinding {
  @NonNull
  public final View editGuidelineH1;

  @NonNull
  public final View editGuidelineH2;

  @NonNull
  public final View editGuidelineH3;

  @NonNull
  public final View editGuidelineV1;

  @NonNull
  public final View editGuidelineV2;

  @NonNull
  public final View editGuidelineV3;

  /**
   * Only the reference is held here; showing or hiding the spinner is left to the code that owns
   * the binding.
   */
  @NonNull
  public final ProgressBar loadingImageSpinner;

  /**
   * Eight HPTextView fields numbered 1 to 8, passed to the constructor in the same numeric order
   * as the eight image fields below.
   */
  @NonNull
  public final HPTextView previewId1;

  @NonNull
  public final HPTextView previewId2;

  @NonNull
  public final HPTextView previewId3;

  @NonNull
  public final HPTextView previewId4;

  @NonNull
  public final HPTextView previewId5;

  @NonNull
  public final HPTextView previewId6;

  @NonNull
  public final HPTextView previewId7;

  @NonNull
  public final HPTextView previewId8;

  @NonNull
  public final InteractiveImageView previewImg1;

  @NonNull
  public final InteractiveImageView previewImg2;

  @NonNull
  public final InteractiveImageView previewImg3;

  @NonNull
  public final InteractiveImageView previewImg4;

  @NonNull
  public final InteractiveImageView previewImg5;

  @NonNull
  public final InteractiveImageView previewImg6;

  @NonNull
  public final InteractiveImageView previewImg7;

  @NonNull
  public final InteractiveImageView previewImg8;

  /**
   * Typed as LinearLayout, so code reading this field gets LinearLayout methods without a cast.
   */
  @NonNull
  public final LinearLayout rlNoConnection;

  /**
   * Typed as ConstraintLayout, so constraint-specific calls can be made on it directly.
   */
  @NonNull
  public final ConstraintLayout singleImagePreviewContainer;

  /**
   * Arguments arrive in field order, and many share the type View or HPTextView, so a swapped
   * argument would still compile but would bind the wrong view to a field.
   */
  protected FragmentCollagePreview3Opt2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, View editGuidelineH1, View editGuidelineH2, View editGuidelineH3,
      View editGuidelineV1, View editGuidelineV2, View editGuidelineV3,
      ProgressBar loadingImageSpinner, HPTextView previewId1, HPTextView previewId2,
      HPTextView previewId3, HPTextView previewId4, HPTextView previewId5, HPTextView previewId6,
      HPTextView previewId7, HPTextView previewId8, InteractiveImageView previewImg1,
      InteractiveImageView previewImg2, InteractiveImageView previewImg3,
      InteractiveImageView previewImg4, InteractiveImageView previewImg5,
      InteractiveImageView previewImg6, InteractiveImageView previewImg7,
      InteractiveImageView previewImg8, LinearLayout rlNoConnection,
      ConstraintLayout singleImagePreviewContainer) {
    // Java requires the super call first, so the component, root view and local field count reach
    // ViewDataBinding before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.editGuidelineH1 = editGuidelineH1;
    this.editGuidelineH2 = editGuidelineH2;
    this.editGuidelineH3 = editGuidelineH3;
    this.editGuidelineV1 = editGuidelineV1;
    this.editGuidelineV2 = editGuidelineV2;
    this.editGuidelineV3 = editGuidelineV3;
    this.loadingImageSpinner = loadingImageSpinner;
    this.previewId1 = previewId1;
    this.previewId2 = previewId2;
    this.previewId3 = previewId3;
    this.previewId4 = previewId4;
    this.previewId5 = previewId5;
    this.previewId6 = previewId6;
    this.previewId7 = previewId7;
    this.previewId8 = previewId8;
    this.previewImg1 = previewImg1;
    this.previewImg2 = previewImg2;
    this.previewImg3 = previewImg3;
    this.previewImg4 = previewImg4;
    this.previewImg5 = previewImg5;
    this.previewImg6 = previewImg6;
    this.previewImg7 = previewImg7;
    this.previewImg8 = previewImg8;
    this.rlNoConnection = rlNoConnection;
    this.singleImagePreviewContainer = singleImagePreviewContainer;
  }

  /**
   * DataBindingUtil.getDefaultComponent returns null unless a default was set; either value is
   * forwarded unchanged to the four-argument overload.
   */
  @NonNull
  public static FragmentCollagePreview3Opt2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCollagePreview3Opt2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters for the new root view.
    return ViewDataBinding.<FragmentCollagePreview3Opt2Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_3_opt_2, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent view, forwarding the default component to the two-argument overload.
   */
  @NonNull
  public static FragmentCollagePreview3Opt2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCollagePreview3Opt2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the new root view without parent-derived layout
    // parameters until the caller adds it to a container.
    return ViewDataBinding.<FragmentCollagePreview3Opt2Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_3_opt_2, null, false, component);
  }

  /**
   * Wraps a view tree that was already inflated from this layout, using the default component.
   */
  public static FragmentCollagePreview3Opt2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCollagePreview3Opt2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The library matches the view against this layout id, and the cast narrows its
    // ViewDataBinding result to this class.
    return (FragmentCollagePreview3Opt2Binding)bind(component, view, R.layout.fragment_collage_preview_3_opt_2);
  }
}
