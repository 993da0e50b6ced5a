/*
 * Concrete binding for the crop layout. The constructor resolves 22 views with mapBindings into an
 * array whose slots 3 to 21 come from sViewsWithIds, while slots 0 to 2 hold the root and the two
 * ratio text views. It then passes them to the abstract parent in its constructor order.
 * mDirtyFlags records pending work: bit 0x1 means a new view state and bit 0x2 means a full
 * invalidate. setViewState, or setVariable with id 1, raises a bit and requests a rebind.
 * executeBindings then clears the flags and copies the state's ratio and reverse ratio into the
 * two ratio text views.
 */
package com.hp.impulse.sprocket.databinding;

import android.util.SparseIntArray;
import android.view.View;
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.helperclasses.custompaperlength.cropview.CropView;
import com.hp.impulse.sprocket.helperclasses.custompaperlength.state.CropFragmentViewState;
import com.hp.impulse.sprocket.helperclasses.custompaperlength.util.delegate.NegativeSeekBar;
import com.hp.impulse.sprocket.view.HPTextView;

public class FragmentImageCropBindingImpl extends FragmentImageCropBinding {

  /**
   * No included layouts exist for mapBindings to resolve.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots in the bindings array; for example R.id.cropView goes to slot 7, which
   * the private constructor casts to CropView.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appBarLayout, 3);
    sViewsWithIds.put(R.id.imageViewCancel, 4);
    sViewsWithIds.put(R.id.imageViewCrop, 5);
    sViewsWithIds.put(R.id.imageViewApply, 6);
    sViewsWithIds.put(R.id.cropView, 7);
    sViewsWithIds.put(R.id.cropProgressBar, 8);
    sViewsWithIds.put(R.id.rotateRangeTextView, 9);
    sViewsWithIds.put(R.id.rotateSeekBar, 10);
    sViewsWithIds.put(R.id.bottomController, 11);
    sViewsWithIds.put(R.id.flipHorizontalLl, 12);
    sViewsWithIds.put(R.id.flipHorizontalIv, 13);
    sViewsWithIds.put(R.id.flipVerticalLl, 14);
    sViewsWithIds.put(R.id.flipVerticalIv, 15);
    sViewsWithIds.put(R.id.initialRatioLL, 16);
    sViewsWithIds.put(R.id.reverseRatioLL, 17);
    sViewsWithIds.put(R.id.rotateRightLinearLayout, 18);
    sViewsWithIds.put(R.id.rotateRightImageView, 19);
    sViewsWithIds.put(R.id.rlResetCrop, 20);
    sViewsWithIds.put(R.id.resetTVCrop, 21);
  }

  public FragmentImageCropBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 22 is the array length, covering slots 0 through 21, where 21 is resetTVCrop.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
  }
  private FragmentImageCropBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero local observable fields, matching onFieldChange watching nothing; argument order must
    // match the parent constructor, e.g. slot 4 (imageViewCancel) is passed as the eleventh view
    // argument.
    super(bindingComponent, root, 0
        , (AppBarLayout) bindings[3]
        , (LinearLayout) bindings[11]
        , (CoordinatorLayout) bindings[0]
        , (ProgressBar) bindings[8]
        , (CropView) bindings[7]
        , (AppCompatImageView) bindings[13]
        , (LinearLayout) bindings[12]
        , (ImageView) bindings[15]
        , (LinearLayout) bindings[14]
        , (HPTextView) bindings[6]
        , (HPTextView) bindings[4]
        , (HPTextView) bindings[5]
        , (AppCompatTextView) bindings[1]
        , (LinearLayout) bindings[16]
        , (AppCompatTextView) bindings[21]
        , (AppCompatTextView) bindings[2]
        , (LinearLayout) bindings[17]
        , (RelativeLayout) bindings[20]
        , (TextView) bindings[9]
        , (ImageView) bindings[19]
        , (LinearLayout) bindings[18]
        , (NegativeSeekBar) bindings[10]
        );
    // The root and both ratio views carried tags used to find them during mapping; the tags are
    // cleared once the references are held.
    this.coordinatorLayout.setTag(null);
    this.initialRatioIv.setTag(null);
    this.reverseRatioIv.setTag(null);
    // Associates the root view with this binding.
    setRootTag(root);
    // Schedules a first pass so the ratio texts are set even before any state is supplied.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assignment rather than OR replaces any earlier bits with 0x2; executeBindings tests mask
        // 0x3, so this bit alone still refreshes both texts.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True while any bit is set, meaning a rebind was requested but executeBindings has not
        // yet cleared it.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 1 is the viewState variable, the same id passed to notifyPropertyChanged; any other id
    // returns false to report that this binding has no such variable.
    if (1 == variableId) {
      setViewState((com.hp.impulse.sprocket.helperclasses.custompaperlength.state.CropFragmentViewState) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewState(@Nullable CropFragmentViewState ViewState) {
    // The field is stored before the flag is raised, so the pass triggered by that flag reads the
    // new state.
    this.mViewState = ViewState;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies listeners of property 1 on this binding, then schedules executeBindings.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
    // No observable fields are registered, so changes inside a state object are not tracked; only
    // a new setViewState call refreshes the texts.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Flags are copied and zeroed under the lock, so a setViewState arriving during this pass
    // raises a fresh bit and causes another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewStateReverseRatio = null;
    com.hp.impulse.sprocket.helperclasses.custompaperlength.state.CropFragmentViewState viewState = mViewState;
    java.lang.String viewStateRatio = null;

    // Either bit triggers the update; with a null state both strings stay null and the text views
    // are given null text.
    if ((dirtyFlags & 0x3L) != 0) {

        if (viewState != null) {
          // read viewState.reverseRatio
          viewStateReverseRatio = viewState.getReverseRatio();
          // read viewState.ratio
          viewStateRatio = viewState.getRatio();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.initialRatioIv, viewStateRatio);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reverseRatioIv, viewStateReverseRatio);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewState
      flag 1 (0x2L): null
    flag mapping end*/
}
