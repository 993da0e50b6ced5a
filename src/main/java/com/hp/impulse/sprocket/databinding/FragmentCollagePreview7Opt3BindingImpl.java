/*
 * Binds a collage preview layout by collecting its views once; there are no data expressions to
 * evaluate. The static table maps each view id to a slot in the array that mapBindings fills, and
 * the private constructor casts those slots into the parent's fields. mDirtyFlags is the only
 * state: invalidateAll sets it and requests a rebind, hasPendingBindings tests it, and
 * executeBindings just clears it.
 */
package com.hp.impulse.sprocket.databinding;

import android.view.View;

import com.hp.impulse.sprocket.R;

public class FragmentCollagePreview7Opt3BindingImpl extends FragmentCollagePreview7Opt3Binding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view's resource id to its slot in the bindings array. Slot 0 is not listed because it
     * holds the root ConstraintLayout.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Guidelines take slots 1 to 6. After that, image n sits at 5 + 2n and its label at 6 +
        // 2n, e.g. preview_img_3 at 11 and preview_id_3 at 12.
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
    /**
     * Starts with all bits set, so the binding counts as pending from creation; the constructor's
     * invalidateAll then replaces it with 1.
     */
    private long mDirtyFlags = -1L;

    public FragmentCollagePreview7Opt3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Asks for 25 slots, one more than the highest mapped index of 24, so every mapped view
        // and the root at 0 fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private FragmentCollagePreview7Opt3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // If a slot holds a view of a different type from the cast here, building the binding
        // fails with ClassCastException.
        super(bindingComponent, root, 0, (android.view.View) bindings[1], (android.view.View) bindings[2], (android.view.View) bindings[3], (android.view.View) bindings[4], (android.view.View) bindings[5], (android.view.View) bindings[6], (android.widget.ProgressBar) bindings[24], (com.hp.impulse.sprocket.view.HPTextView) bindings[8], (com.hp.impulse.sprocket.view.HPTextView) bindings[10], (com.hp.impulse.sprocket.view.HPTextView) bindings[12], (com.hp.impulse.sprocket.view.HPTextView) bindings[14], (com.hp.impulse.sprocket.view.HPTextView) bindings[16], (com.hp.impulse.sprocket.view.HPTextView) bindings[18], (com.hp.impulse.sprocket.view.HPTextView) bindings[20], (com.hp.impulse.sprocket.view.HPTextView) bindings[22], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[7], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[9], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[11], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[13], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[15], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[17], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[19], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[21], (android.widget.LinearLayout) bindings[23], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        );
        singleImagePreviewContainer.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // After construction the flag is 1, so this returns true; once executeBindings stores
            // 0 it returns false until invalidateAll runs again.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the flag. Nothing is applied to the views, so they keep whatever state
            // other code gave them.
            mDirtyFlags = 0;
        }
    }
}
