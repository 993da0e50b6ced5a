/*
 * Binds a collage preview layout's views to typed fields for the data binding library, with no
 * variables or expressions. A static table gives each view id a slot in a bindings array. The
 * public constructor has mapBindings fill that array from the inflated tree, then passes the views
 * to the superclass in its parameter order. The only state is one dirty-flag word: invalidateAll
 * sets it, hasPendingBindings reads it and executeBindings clears it, each under the instance
 * lock.
 */
package com.hp.impulse.sprocket.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hp.impulse.sprocket.R;

public class FragmentCollagePreview2Opt3BindingImpl extends FragmentCollagePreview2Opt3Binding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is kept for the root, so the table fills slots 1 to 24, which is why the array
        // below is sized 25.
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

    public FragmentCollagePreview2Opt3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is the highest slot (24) plus one, so adding a view to the table also means raising
        // this count and extending the superclass call.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentCollagePreview2Opt3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example,
        // preview_img_3 is in slot 11 but is the third image view passed, after the six
        // guidelines, the spinner and the eight text views. The leading 0 is the number of
        // observed local fields.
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
        this.singleImagePreviewContainer.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, and any nonzero value counts as a pending pass.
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
        // Both arguments are ignored, and true is returned for every variable id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the pending flag is cleared, because no view has a bound expression to update.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
