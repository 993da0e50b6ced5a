/*
 * Concrete data binding for a second variant of the collage preview layout. It uses the same
 * id-to-slot table, the same 25-slot array and the same constructor argument order as
 * FragmentCollagePreview2BindingImpl, which maps eight image and label pairs, six guidelines, a
 * no-connection panel and a spinner. Construction collects the views, tags the root and marks the
 * binding dirty. With no variables or observable fields, rebinding only clears that flag.
 */
package com.hp.impulse.sprocket.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hp.impulse.sprocket.R;

public class FragmentCollagePreview2Opt2BindingImpl extends FragmentCollagePreview2Opt2Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id gets a fixed slot from 1 to 24. Slot 0 is reserved for the root container,
        // which is not listed.
        sViewsWithIds = new android.util.SparseIntArray();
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

    public FragmentCollagePreview2Opt2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 25 slots cover the 24 ids above plus the root. The count must grow with any new id
        // or that view is never collected.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentCollagePreview2Opt2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match each slot's view type. The spinner in slot 24 comes seventh, the
        // text labels come from the even slots 8 to 22, and the images come from the odd slots 7
        // to 21. For example, preview_id_2 in slot 10 is the second HPTextView.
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
        // Clears the root container's tag so it no longer holds the layout marker, and setRootTag
        // then stores this binding on the root.
        this.singleImagePreviewContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One dirty bit is enough because nothing else is tracked. requestRebind leads to
                // executeBindings, which resets the bit.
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
        // Returns true for every variable id even though the layout defines none and nothing is
        // stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no observed field ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
