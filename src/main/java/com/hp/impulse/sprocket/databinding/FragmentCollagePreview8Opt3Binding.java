/*
 * Holds typed references to the views of the fragment_collage_preview_8_opt_3 layout for data
 * binding: six edit guideline views, a loading spinner, eight image slots each paired by number
 * with an id label, a no-connection panel and the preview container. The static inflate methods
 * create the layout and its binding in one step. bind wraps a view that was already inflated from
 * this layout. Every overload ends in a ViewDataBinding helper that is given this layout's id. The
 * class is abstract, so the concrete binding that does the view lookup is supplied by the data
 * binding library for that layout id.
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
 * Binding for the fragment_collage_preview_8_opt_3 layout (the third eight-photo arrangement), with
 * eight image slots and eight matching id labels, numbered 1 to 8.
 */
public abstract class FragmentCollagePreview8Opt3Binding extends ViewDataBinding {
  /**
   * The guidelines H1 to H3 and V1 to V3 are typed as plain View, so any layout-specific call on
   * them needs a cast first.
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
   * Nothing in this class changes the spinner's visibility; callers show and hide it.
   */
  @NonNull
  public final ProgressBar loadingImageSpinner;

  /**
   * The eight labels are numbered to match the image slots: previewId1 goes with previewImg1, and
   * so on up to 8.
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

  /**
   * Each slot is a separate final field rather than an array element, so code that walks all eight
   * slots has to name each one.
   */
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
   * Like every field here, it is final and is set exactly once, by the constructor.
   */
  @NonNull
  public final LinearLayout rlNoConnection;

  @NonNull
  public final ConstraintLayout singleImagePreviewContainer;

  /**
   * Only a subclass supplied by the data binding library calls this. _root is the layout's top
   * view, which the superclass keeps. _localFieldCount sizes the superclass's table of observed
   * variables.
   */
  protected FragmentCollagePreview8Opt3Binding(Object _bindingComponent, View _root,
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
    // The superclass must run before the field assignments. The order of the parameters has to
    // match the order in which subclasses pass the views.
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
   * When attachToRoot is true and root is non-null, the inflated layout is added to root; either
   * way, the binding is what gets returned.
   */
  @NonNull
  public static FragmentCollagePreview8Opt3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The library picks the concrete binding from the layout id passed here, so this id has to stay
   * in step with the class.
   */
  @Deprecated
  @NonNull
  public static FragmentCollagePreview8Opt3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_collage_preview_8_opt_3 with the given component. A null root means no parent
    // layout params are applied.
    return ViewDataBinding.<FragmentCollagePreview8Opt3Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_8_opt_3, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, through the overload below, using the default component.
   */
  @NonNull
  public static FragmentCollagePreview8Opt3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCollagePreview8Opt3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and the view is never attached, so the caller places the returned root
    // itself.
    return ViewDataBinding.<FragmentCollagePreview8Opt3Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_8_opt_3, null, false, component);
  }

  /**
   * Binds an existing root view using the default component.
   */
  public static FragmentCollagePreview8Opt3Binding bind(@NonNull View view) {
    // Delegates to the two-argument bind below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The data binding library checks the view's layout tag against this layout id and throws on a
   * mismatch, so the cast is reached only for a matching view.
   */
  @Deprecated
  public static FragmentCollagePreview8Opt3Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The returned binding is cast to this type, which is valid only for a view from
    // fragment_collage_preview_8_opt_3.
    return (FragmentCollagePreview8Opt3Binding)bind(component, view, R.layout.fragment_collage_preview_8_opt_3);
  }
}
