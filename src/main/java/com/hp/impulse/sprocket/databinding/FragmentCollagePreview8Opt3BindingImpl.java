/*
 * Wires the views of a collage preview layout into its parent binding with no data expressions
 * behind them. mapBindings gathers views into slots given by the static table, and the private
 * constructor casts each slot into the parent's fields. The lifecycle methods share one flag:
 * invalidateAll sets it to 1 and requests a rebind, hasPendingBindings returns true while it is
 * nonzero, and executeBindings sets it back to 0 and does nothing else.
 */
package com.hp.impulse.sprocket.databinding;

import android.view.View;

import com.hp.impulse.sprocket.R;

public class FragmentCollagePreview8Opt3BindingImpl extends FragmentCollagePreview8Opt3Binding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each view id its slot in the bindings array; slot 0 stays for the root
     * ConstraintLayout.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slots 1 to 6 are guidelines, and each image n is followed by its label: image at 5 + 2n,
        // label at 6 + 2n, e.g. 7 and 8 for n = 1.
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
     * Set to all ones, which reads as pending; the constructor then stores 1 through
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public FragmentCollagePreview8Opt3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 25 slots hold the root at 0 and the mapped views up to index 24.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private FragmentCollagePreview8Opt3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class to observe no fields. The casts fail with ClassCastException
        // if a slot holds a view of another type.
        super(bindingComponent, root, 0, (android.view.View) bindings[1], (android.view.View) bindings[2], (android.view.View) bindings[3], (android.view.View) bindings[4], (android.view.View) bindings[5], (android.view.View) bindings[6], (android.widget.ProgressBar) bindings[24], (com.hp.impulse.sprocket.view.HPTextView) bindings[8], (com.hp.impulse.sprocket.view.HPTextView) bindings[10], (com.hp.impulse.sprocket.view.HPTextView) bindings[12], (com.hp.impulse.sprocket.view.HPTextView) bindings[14], (com.hp.impulse.sprocket.view.HPTextView) bindings[16], (com.hp.impulse.sprocket.view.HPTextView) bindings[18], (com.hp.impulse.sprocket.view.HPTextView) bindings[20], (com.hp.impulse.sprocket.view.HPTextView) bindings[22], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[7], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[9], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[11], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[13], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[15], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[17], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[19], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[21], (android.widget.LinearLayout) bindings[23], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        );
        singleImagePreviewContainer.setTag(null);
        setRootTag(root);
        // Called last so the rebind is requested only after all view fields are assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag value this class writes other than 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Stores nothing and returns true for every id.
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
            // Clearing the flag is the only effect, so the views keep their current state.
            mDirtyFlags = 0;
        }
    }
}
