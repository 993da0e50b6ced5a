/*
 * Gives typed access to the views of the fragment_collage_preview_5_opt_2 layout: six
 * editGuideline views, eight numbered labels, eight numbered image views and one ConstraintLayout
 * container. A caller gets an instance either by inflating the layout through inflate or by
 * wrapping an already inflated tree through bind. Both routes reach ViewDataBinding with
 * R.layout.fragment_collage_preview_5_opt_2, and the base class passes the views into the
 * protected constructor. The overloads without a component add
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads that take one.
 */
package com.hp.impulse.sprocket.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.InteractiveImageView;

/**
 * Abstract, so only inflate and bind produce instances.
 */
public abstract class FragmentCollagePreview5Opt2Binding extends ViewDataBinding {
  /**
   * Typed only as View, so layout-specific behaviour must be reached through casts; the field is
   * final and never reassigned after construction.
   */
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
   * Labels and image views share the suffixes 1 to 8; that number is the only grouping this class
   * expresses, and code selects a slot by naming its field.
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
   * Exposed as a ConstraintLayout, so its constraint-specific methods can be called without a
   * cast.
   */
  @NonNull
  public final ConstraintLayout singleImagePreviewContainer;

  /**
   * Every reference arrives by position; keeping the argument order aligned with the fields
   * matters because a swapped pair of HPTextView or InteractiveImageView arguments would compile
   * and silently cross the slots.
   */
  protected FragmentCollagePreview5Opt2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, View editGuidelineH1, View editGuidelineH2, View editGuidelineH3,
      View editGuidelineV1, View editGuidelineV2, View editGuidelineV3, HPTextView previewId1,
      HPTextView previewId2, HPTextView previewId3, HPTextView previewId4, HPTextView previewId5,
      HPTextView previewId6, HPTextView previewId7, HPTextView previewId8,
      InteractiveImageView previewImg1, InteractiveImageView previewImg2,
      InteractiveImageView previewImg3, InteractiveImageView previewImg4,
      InteractiveImageView previewImg5, InteractiveImageView previewImg6,
      InteractiveImageView previewImg7, InteractiveImageView previewImg8,
      ConstraintLayout singleImagePreviewContainer) {
    // Base-class setup runs before the fields are filled, as Java requires for a super call.
    super(_bindingComponent, _root, _localFieldCount);
    this.editGuidelineH1 = editGuidelineH1;
    this.editGuidelineH2 = editGuidelineH2;
    this.editGuidelineH3 = editGuidelineH3;
    this.editGuidelineV1 = editGuidelineV1;
    this.editGuidelineV2 = editGuidelineV2;
    this.editGuidelineV3 = editGuidelineV3;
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
    this.singleImagePreviewContainer = singleImagePreviewContainer;
  }

  /**
   * Adds the default component; with a null root no parent is available for the root element's
   * layout parameters.
   */
  @NonNull
  public static FragmentCollagePreview5Opt2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that does the inflation through inflateInternal using
   * R.layout.fragment_collage_preview_5_opt_2.
   */
  @Deprecated
  @NonNull
  public static FragmentCollagePreview5Opt2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCollagePreview5Opt2Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_5_opt_2, root, attachToRoot, component);
  }

  /**
   * Trace: the inflater alone leads to inflateInternal(inflater,
   * R.layout.fragment_collage_preview_5_opt_2, null, false, defaultComponent), so the caller must
   * add the returned root view to a parent itself.
   */
  @NonNull
  public static FragmentCollagePreview5Opt2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCollagePreview5Opt2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCollagePreview5Opt2Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_5_opt_2, null, false, component);
  }

  /**
   * Wraps a tree that already exists instead of inflating a new one, using the default component.
   */
  public static FragmentCollagePreview5Opt2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The result of the base bind is cast to this class; that holds only when the view was inflated
   * from fragment_collage_preview_5_opt_2.
   */
  @Deprecated
  public static FragmentCollagePreview5Opt2Binding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentCollagePreview5Opt2Binding)bind(component, view, R.layout.fragment_collage_preview_5_opt_2);
  }
}
