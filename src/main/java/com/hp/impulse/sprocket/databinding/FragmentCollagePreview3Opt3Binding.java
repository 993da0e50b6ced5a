/*
 * Binds the fragment_collage_preview_3_opt_3 layout to typed view fields through Android data
 * binding. A caller either inflates the layout with one of the inflate methods or hands an already
 * inflated view to bind. In both cases ViewDataBinding produces the binding, and the views it
 * collects reach the protected constructor, which stores each one in a public final field. The
 * overloads that take no component look up DataBindingUtil's default component and pass it along,
 * so the layout id appears only in the two inflateInternal calls and the bind call.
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
 * Abstract, so an instance is obtained only through the static factories in this class.
 */
public abstract class FragmentCollagePreview3Opt3Binding extends ViewDataBinding {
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
   * The binding only keeps this spinner reference; changing its visibility is up to the code that
   * holds the binding.
   */
  @NonNull
  public final ProgressBar loadingImageSpinner;

  /**
   * HPTextView fields 1 to 8, given to the constructor in numeric order before the eight image
   * fields.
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
   * Eight InteractiveImageView slots; code using the binding picks a slot by the number in the
   * field name.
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
   * The field type is LinearLayout, so callers can use LinearLayout methods on it without casting.
   */
  @NonNull
  public final LinearLayout rlNoConnection;

  /**
   * Held as ConstraintLayout so that constraint-based changes can be applied to it directly.
   */
  @NonNull
  public final ConstraintLayout singleImagePreviewContainer;

  /**
   * Several parameters share the type View or HPTextView, so the argument order alone decides
   * which view lands in which field, and a mix-up would not be caught at compile time.
   */
  protected FragmentCollagePreview3Opt3Binding(Object _bindingComponent, View _root,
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
    // The super call must come first, so ViewDataBinding receives the component, root and local
    // field count before the fields are filled.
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
   * Forwards the default component, which is null when none has been set, to the four-argument
   * overload.
   */
  @NonNull
  public static FragmentCollagePreview3Opt3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCollagePreview3Opt3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the new tree is added to root; when false, root is used only to
    // build layout parameters.
    return ViewDataBinding.<FragmentCollagePreview3Opt3Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_3_opt_3, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent view by passing the default component to the two-argument overload.
   */
  @NonNull
  public static FragmentCollagePreview3Opt3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCollagePreview3Opt3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root with attachToRoot false means the inflated root has no parent layout
    // parameters until the caller attaches it.
    return ViewDataBinding.<FragmentCollagePreview3Opt3Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_3_opt_3, null, false, component);
  }

  /**
   * Use this on a view already inflated from this layout; the default component is supplied.
   */
  public static FragmentCollagePreview3Opt3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCollagePreview3Opt3Binding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding resolves the binding for this layout id, and the cast narrows the result to
    // this class.
    return (FragmentCollagePreview3Opt3Binding)bind(component, view, R.layout.fragment_collage_preview_3_opt_3);
  }
}
