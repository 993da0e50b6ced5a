/*
 * Concrete data binding for a collage preview layout that holds eight image slots, each paired
 * with a text label, along with six guideline views, a no-connection panel and a loading spinner.
 * A static table maps each view id to a slot in the array that mapBindings fills. The private
 * constructor then pulls the slots out in the order the parent constructor expects. There are no
 * variables or observable fields, so rebinding only clears a dirty flag.
 */
package com.hp.impulse.sprocket.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hp.impulse.sprocket.R;

public class FragmentCollagePreview2BindingImpl extends FragmentCollagePreview2Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 24 are assigned here. Slot 0 is the root, which has no entry, so the bindings
        // array must have 25 entries.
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

    public FragmentCollagePreview2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 25 passed to mapBindings is the slot count (24 mapped views plus the root). Adding
        // an id above requires raising it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentCollagePreview2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order and parameter order differ. The spinner in slot 24 is the seventh argument,
        // the labels use the even slots 8 to 22, and the images use the odd slots 7 to 21. For
        // example, preview_img_1 in slot 7 becomes the first InteractiveImageView.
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
        // Clears the tag on the root container, then tags it through setRootTag so bind can find
        // this binding again.
        this.singleImagePreviewContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks the binding dirty and schedules a rebind. The rebind only resets the flag,
                // because nothing is bound.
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
        // Accepts any variable id without storing it, since the layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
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
