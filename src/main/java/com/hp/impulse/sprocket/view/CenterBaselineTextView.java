package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that reports a baseline derived from its first and last lines when it spans several lines.
 */
public class CenterBaselineTextView extends AppCompatTextView {

    /* Constructor */
    public CenterBaselineTextView(Context context) {
        super(context);
    }

    public CenterBaselineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterBaselineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getBaseline() {
        // Single-line text, or text not yet laid out, keeps the normal baseline.
        if (getLayout()==null || getLineCount()<=1) {
            return super.getBaseline();
        } else {
            // Shifts the baseline from the first line to the mean of the first and last baselines
            // divided by the line count. First 20, last 60, three lines: 20 + (20+60)/3 - 20 = 26
            // with integer division.
            return super.getBaseline() - getLayout().getLineBaseline(0) + (getLayout().getLineBaseline(0) + getLayout().getLineBaseline(getLineCount()-1))/getLineCount();
        }
    }


}
