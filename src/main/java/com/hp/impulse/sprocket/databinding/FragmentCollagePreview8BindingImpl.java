/*
 * Holds the views of a collage preview layout for its parent binding without evaluating any
 * expressions. mapBindings fills an array using the static id-to-slot table, and the private
 * constructor hands each slot to the parent with a cast. A single dirty flag links the lifecycle
 * methods: invalidateAll raises it and requests a rebind, hasPendingBindings reports it, and
 * executeBindings resets it with no view updates.
 */
package com.hp.impulse.sprocket.databinding;

import android.view.View;

import com.hp.impulse.sprocket.R;

public class FragmentCollagePreview8BindingImpl extends FragmentCollagePreview8Binding {

    /**
     * Null tells mapBindings there are no included layouts to bind.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slots follow a fixed pattern: guidelines at 1 to 6, image n at 5 + 2n and label n at 6 +
        // 2n. For example, preview_img_8 is at 21 and preview_id_8 at 22.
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
     * All bits are set until invalidateAll in the constructor stores 1, so hasPendingBindings is
     * true either way.
     */
    private long mDirtyFlags = -1L;

    public FragmentCollagePreview8BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size of 25 covers slot 0 for the root plus the highest mapped index, 24, used
        // by the spinner.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private FragmentCollagePreview8BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 gives the base class a count of no observed fields, which matches onFieldChange
        // never reacting.
        super(bindingComponent, root, 0, (android.view.View) bindings[1], (android.view.View) bindings[2], (android.view.View) bindings[3], (android.view.View) bindings[4], (android.view.View) bindings[5], (android.view.View) bindings[6], (android.widget.ProgressBar) bindings[24], (com.hp.impulse.sprocket.view.HPTextView) bindings[8], (com.hp.impulse.sprocket.view.HPTextView) bindings[10], (com.hp.impulse.sprocket.view.HPTextView) bindings[12], (com.hp.impulse.sprocket.view.HPTextView) bindings[14], (com.hp.impulse.sprocket.view.HPTextView) bindings[16], (com.hp.impulse.sprocket.view.HPTextView) bindings[18], (com.hp.impulse.sprocket.view.HPTextView) bindings[20], (com.hp.impulse.sprocket.view.HPTextView) bindings[22], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[7], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[9], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[11], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[13], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[15], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[17], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[19], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[21], (android.widget.LinearLayout) bindings[23], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        );
        singleImagePreviewContainer.setTag(null);
        setRootTag(root);
        // Runs last, so the rebind request is made only after every view field has been assigned.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and stores nothing, so setting a variable has no effect on the
        // views.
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
            // Resetting to 0 is the only work done, which makes hasPendingBindings return false
            // afterward.
            mDirtyFlags = 0;
        }
    }
}
