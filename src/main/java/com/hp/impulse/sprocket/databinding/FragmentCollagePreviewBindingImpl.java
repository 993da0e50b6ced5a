/*
 * Binds a collage preview layout whose root and inner single-image container are both
 * ConstraintLayouts, with no data expressions to evaluate. mapBindings fills 26 slots according to
 * the static table, and the private constructor casts them into the parent's fields. mDirtyFlags
 * is the only shared state: invalidateAll sets it and requests a rebind, hasPendingBindings reads
 * it, and executeBindings clears it without touching the views.
 */
package com.hp.impulse.sprocket.databinding;

import android.view.View;

import com.hp.impulse.sprocket.R;

public class FragmentCollagePreviewBindingImpl extends FragmentCollagePreviewBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, so mapped indexes
     * start at 1.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The container takes slot 1, which shifts the others up by one from the eight-image
        // layouts. Guidelines are at 2 to 7, image n at 6 + 2n and label n at 7 + 2n, e.g.
        // preview_img_1 at 8 and preview_id_8 at 23.
        sViewsWithIds.put(R.id.single_image_preview_container, 1);
        sViewsWithIds.put(R.id.edit_guideline_h_1, 2);
        sViewsWithIds.put(R.id.edit_guideline_h_2, 3);
        sViewsWithIds.put(R.id.edit_guideline_h_3, 4);
        sViewsWithIds.put(R.id.edit_guideline_v_1, 5);
        sViewsWithIds.put(R.id.edit_guideline_v_2, 6);
        sViewsWithIds.put(R.id.edit_guideline_v_3, 7);
        sViewsWithIds.put(R.id.preview_img_1, 8);
        sViewsWithIds.put(R.id.preview_id_1, 9);
        sViewsWithIds.put(R.id.preview_img_2, 10);
        sViewsWithIds.put(R.id.preview_id_2, 11);
        sViewsWithIds.put(R.id.preview_img_3, 12);
        sViewsWithIds.put(R.id.preview_id_3, 13);
        sViewsWithIds.put(R.id.preview_img_4, 14);
        sViewsWithIds.put(R.id.preview_id_4, 15);
        sViewsWithIds.put(R.id.preview_img_5, 16);
        sViewsWithIds.put(R.id.preview_id_5, 17);
        sViewsWithIds.put(R.id.preview_img_6, 18);
        sViewsWithIds.put(R.id.preview_id_6, 19);
        sViewsWithIds.put(R.id.preview_img_7, 20);
        sViewsWithIds.put(R.id.preview_id_7, 21);
        sViewsWithIds.put(R.id.preview_img_8, 22);
        sViewsWithIds.put(R.id.preview_id_8, 23);
        sViewsWithIds.put(R.id.rl_no_connection, 24);
        sViewsWithIds.put(R.id.loading_image_spinner, 25);
    }
    /**
     * All bits are set until the constructor's invalidateAll stores 1.
     */
    private long mDirtyFlags = -1L;

    public FragmentCollagePreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 26 slots are needed because the spinner at 25 is the highest mapped index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    private FragmentCollagePreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 0 and 1 are both cast to ConstraintLayout, and any slot whose view has another
        // type throws ClassCastException here.
        super(bindingComponent, root, 0, (android.view.View) bindings[2], (android.view.View) bindings[3], (android.view.View) bindings[4], (android.view.View) bindings[5], (android.view.View) bindings[6], (android.view.View) bindings[7], (android.widget.ProgressBar) bindings[25], (com.hp.impulse.sprocket.view.HPTextView) bindings[9], (com.hp.impulse.sprocket.view.HPTextView) bindings[11], (com.hp.impulse.sprocket.view.HPTextView) bindings[13], (com.hp.impulse.sprocket.view.HPTextView) bindings[15], (com.hp.impulse.sprocket.view.HPTextView) bindings[17], (com.hp.impulse.sprocket.view.HPTextView) bindings[19], (com.hp.impulse.sprocket.view.HPTextView) bindings[21], (com.hp.impulse.sprocket.view.HPTextView) bindings[23], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[8], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[10], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[12], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[14], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[16], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[18], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[20], (com.hp.impulse.sprocket.view.InteractiveImageView) bindings[22], (android.widget.LinearLayout) bindings[24], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        );
        // this.root is the binding's field, not the constructor parameter of the same name that
        // setRootTag receives next.
        this.root.setTag(null);
        // Attaches this binding to the root view so it can be retrieved from that view.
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
            // True after construction because the flag is 1, and false once executeBindings has
            // stored 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is accepted and its value is dropped.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change notification never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resets the pending state only; no view is changed.
            mDirtyFlags = 0;
        }
    }
}
