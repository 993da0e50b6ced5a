/*
 * Keeps references to the guidelines, the eight image and label pairs, the no-connection panel and
 * the spinner of a collage preview layout, with no bound expressions. The static table tells
 * mapBindings which slot each view id goes into, and the private constructor passes those slots to
 * the parent after casting them. mDirtyFlags, guarded by this object's lock, records whether a
 * rebind is pending: invalidateAll sets it, executeBindings clears it.
 */
package com.hp.impulse.sprocket.databinding;

import android.view.View;

import com.hp.impulse.sprocket.R;

public class FragmentCollagePreview8Opt2BindingImpl extends FragmentCollagePreview8Opt2Binding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Keyed by view resource id; the value is the index in the array from mapBindings, and the
     * root is always at index 0.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Image and label slots alternate. Image n is at 5 + 2n and label n at 6 + 2n, so the pair
        // for n = 5 is 15 and 16.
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
     * Begins as -1, every bit set, which reads as pending until invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = -1L;

    public FragmentCollagePreview8Opt2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Passes 25 slots, one for the root plus indexes 1 through 24 from the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private FragmentCollagePreview8Opt2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the parent expects; a mismatched view type throws
        // ClassCastException at construction.
        super(bindingComponent, root, 0, (android.view.View) bindings[1], (android.view.View) bindings[2], (android.view.View) bindings[3], (android.view.View) bindings[4], (android.view.View) bindings[5], (android.view.View) bindings[6], (android.widget.ProgressBar) bindings[24], (com.hp.impulse.sprocket.view.HPTextView) bindings[8], (com.hp.impulse.sprocket.view.HPTextView) bindings[10], (com.hp.impulse.sprocket.view.HPTextView) bindings[12], (com.hp.impulse.sprocket.view.HPTextView) bindings[14], (com.hp.impulse.sprocket.view.HPTextView) bindings[16], (com.hp.impulse.sprocket.view.HPTextView) bindings[18], (com.hp.impulse.sprocket.view.HPTextView) bindings[20], (com.hp.impulse.sprocket.view.HPTextView) bindings[22], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[7], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[9], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[11], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[13], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[15], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[17], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[19], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[21], (android.widget.LinearLayout) bindings[23], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        );
        singleImagePreviewContainer.setTag(null);
        // Ties this binding to the root view so it can be found from that view again.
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
            // Any nonzero value counts as pending; the lock keeps this read consistent with writes
            // in invalidateAll and executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every variable id without keeping the value, so the call always reports success.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, a change notification never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears the pending state only; no view is modified.
            mDirtyFlags = 0;
        }
    }
}
