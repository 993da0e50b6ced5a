/*
 * Turns an inflated layout into typed view references in one pass and afterwards records only
 * whether a rebind is pending. mapBindings uses the static ID-to-slot table to fill a 25-entry
 * array, and the private constructor casts each slot into the superclass constructor.
 * invalidateAll, hasPendingBindings and executeBindings share one dirty flag under the object's
 * lock. No view is updated when bindings execute.
 */
package com.hp.impulse.sprocket.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.sprocket.R;

public class FragmentCollagePreview7Opt2BindingImpl extends FragmentCollagePreview7Opt2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Pairs of image and text views take consecutive slots: pair n sits at 5+2n and 6+2n, so
        // pair 8 uses 21 and 22. Guidelines take 1 to 6, and the container and spinner take 23 and
        // 24.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.edit_guideline_h_1, 1);
        sViewsWithIds.put(R.id.edit_guideline_h_2, 2);
        sViewsWithIds.put(R.id.edit_guideline_h_3, 3);
        sViewsWithIds.put(R.id.edit_guideline_v_1, 4);
        sViewsWithIds.put(R.id.edit_guideline_v_2, 5);
        sViewsWithIds.put(R.id.edit_guideline_v_3, 6);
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
        sViewsWithIds.put(R.id.rl_no_connection, 23);
        sViewsWithIds.put(R.id.loading_image_spinner, 24);
    }

    public FragmentCollagePreview7Opt2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 of the 25-entry array receives root itself; unmatched IDs stay null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentCollagePreview7Opt2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. A view whose class differs from its cast
        // makes this constructor throw ClassCastException.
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
        // The tag is cleared before setRootTag attaches the binding to root.
        this.singleImagePreviewContainer.setTag(null);
        setRootTag(root);
        // Sets the flag to 0x1 and schedules a rebind, so the new binding starts out pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // After construction the flag only ever holds 0x1 or 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag is checked under the lock that its writers also hold.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id is accepted and its value discarded.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting 0x1 to 0 is the entire rebind, since no expression is bound.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is watched, so false is the only result.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
