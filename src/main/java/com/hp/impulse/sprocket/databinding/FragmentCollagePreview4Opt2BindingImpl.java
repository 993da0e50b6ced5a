/*
 * Binds a collage preview layout to typed view references for the parent binding class, with no
 * data variables and no observed fields. The static id table gives each of 24 views a slot from 1
 * to 24. The public constructor has mapBindings fill a 25-slot array from the root view, with slot
 * 0 holding the root. The private constructor then casts each slot and hands it to the superclass.
 * After that the only state is mDirtyFlags, which invalidateAll sets, hasPendingBindings reads and
 * executeBindings clears, all under a lock on this binding.
 */
package com.hp.impulse.sprocket.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.sprocket.R;

public class FragmentCollagePreview4Opt2BindingImpl extends FragmentCollagePreview4Opt2Binding  {

    /**
     * No included sub-layouts exist, so mapBindings receives null for the include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view's resource id to its slot in the bindings array; slots must stay unique and
     * below the array size of 25 passed in the constructor.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The six guidelines take slots 1 to 6, horizontal ones first.
        sViewsWithIds.put(R.id.edit_guideline_h_1, 1);
        sViewsWithIds.put(R.id.edit_guideline_h_2, 2);
        sViewsWithIds.put(R.id.edit_guideline_h_3, 3);
        sViewsWithIds.put(R.id.edit_guideline_v_1, 4);
        sViewsWithIds.put(R.id.edit_guideline_v_2, 5);
        sViewsWithIds.put(R.id.edit_guideline_v_3, 6);
        // Each image view takes an odd slot and its label the next even one, e.g. preview_img_3 at
        // 11 and preview_id_3 at 12, up to slots 21 and 22 for the eighth pair.
        sViewsWithIds.put(R.id.preview_img_1, 7);
        sViewsWithIds.put(R.id.preview_id_1, 8);
        sViewsWithIds.put(R.id.preview_img_2, 9);
        sViewsWithIds.put(R.id.preview_id_2, 10);
        sViewsWithIds.put(R.id.preview_img_3, 11);
        sViewsWithIds.put(R.id.preview_id_3, 12);
        sViewsWithIds.put(R.id.preview_img_4, 13);
        sViewsWithIds.put(R.id.preview_id_4, 14);
        sViewsWithIds.put(R.id.preview_img_5, 15);
        sViewsWithIds.put(R.id.preview_id_5, 16);
        sViewsWithIds.put(R.id.preview_img_6, 17);
        sViewsWithIds.put(R.id.preview_id_6, 18);
        sViewsWithIds.put(R.id.preview_img_7, 19);
        sViewsWithIds.put(R.id.preview_id_7, 20);
        sViewsWithIds.put(R.id.preview_img_8, 21);
        sViewsWithIds.put(R.id.preview_id_8, 22);
        // The no-connection layout and the spinner take the last two slots, 23 and 24, which is
        // why the array holds 25.
        sViewsWithIds.put(R.id.rl_no_connection, 23);
        sViewsWithIds.put(R.id.loading_image_spinner, 24);
    }

    public FragmentCollagePreview4Opt2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is one root slot plus the 24 ids in sViewsWithIds; adding an id means raising this
        // count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    /**
     * Views go to the superclass in the parent's field order, not slot order, so each cast must
     * match its slot: the ProgressBar is the seventh view argument but comes from slot 24.
     */
    private FragmentCollagePreview4Opt2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base binding there are no observable fields, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[6]
            , (android.widget.ProgressBar) bindings[24]
            , (com.hp.impulse.sprocket.view.HPTextView) bindings[8]
            , (com.hp.impulse.sprocket.view.HPTextView) bindings[10]
            , (com.hp.impulse.sprocket.view.HPTextView) bindings[12]
            , (com.hp.impulse.sprocket.view.HPTextView) bindings[14]
            , (com.hp.impulse.sprocket.view.HPTextView) bindings[16]
            , (com.hp.impulse.sprocket.view.HPTextView) bindings[18]
            , (com.hp.impulse.sprocket.view.HPTextView) bindings[20]
            , (com.hp.impulse.sprocket.view.HPTextView) bindings[22]
            , (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[7]
            , (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[9]
            , (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[11]
            , (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[13]
            , (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[15]
            , (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[17]
            , (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[19]
            , (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[21]
            , (android.widget.LinearLayout) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Drops the plain tag this container carried in the layout; setRootTag then attaches this
        // binding to the root so it can be looked up from that view.
        this.singleImagePreviewContainer.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings is true from
        // construction until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, and this replaces the field's all-ones starting value during
                // construction.
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released, once the flag is already set.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending; the read is under the same lock as the writers.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores nothing and returns true for any id and any value, including null.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No field is observed, so no change ever triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no binding expressions, executing only resets the flags, making
            // hasPendingBindings false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
