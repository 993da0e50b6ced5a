/*
 * Concrete binding for the video container layout. mapBindings fills a seven-slot array, with slot
 * 0 holding the root and slots 1 to 6 taken from sViewsWithIds, and the constructor hands these to
 * the parent. With no variables or expressions, dirty tracking only records that a pass is
 * pending, and executeBindings just clears it.
 */
package com.hp.impulse.sprocket.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.sprocket.R;

public class FragmentVideoExperienceContainerBindingImpl extends FragmentVideoExperienceContainerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slot numbers differ from the parent's argument order: guideline_bottom is slot 6 yet is
    // passed right after the progress bar.
    sViewsWithIds.put(R.id.container, 1);
    sViewsWithIds.put(R.id.container_progress_bar, 2);
    sViewsWithIds.put(R.id.guideline_left, 3);
    sViewsWithIds.put(R.id.guideline_right, 4);
    sViewsWithIds.put(R.id.guideline_top, 5);
    sViewsWithIds.put(R.id.guideline_bottom, 6);
  }

  public FragmentVideoExperienceContainerBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seven slots, 0 through 6, covering the root and the six mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private FragmentVideoExperienceContainerBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[1]
        , (ProgressBar) bindings[2]
        , (Guideline) bindings[6]
        , (Guideline) bindings[3]
        , (Guideline) bindings[4]
        , (Guideline) bindings[5]
        , (ConstraintLayout) bindings[0]
        );
    // The root's lookup tag is cleared once the reference is held.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The single flag 0x1 stands for a full invalidate.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {

      // Accepts every variable id and stores nothing, since this class has no variable fields.
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0x0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
