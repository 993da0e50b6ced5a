/*
 * Adds a checked flag to ConstraintLayout. setChecked and toggle change the flag and refresh the
 * drawable state, and onCreateDrawableState appends state_checked while the flag is set, so
 * selector drawables can react to it.
 */
package com.cyvotia.raf.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout that can be checked; its drawables see android:state_checked.
 */
public class CheckableConstraintLayout extends ConstraintLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    /**
     * Starts false; this class does not save it with the view state.
     */
    private boolean mChecked;

    public CheckableConstraintLayout(Context context) {
        super(context);
    }

    public CheckableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        // Refreshes only on a real change, so setting the same value twice causes no redraw.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot so that mergeDrawableStates has room for the checked state.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
