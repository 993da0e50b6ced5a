/*
 * An indeterminate ProgressBar centred in a FrameLayout. start and stop only change its
 * visibility.
 */
package com.talbemex.dis.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.talbemex.dis.interfaces.DISReticleOffset;

/**
 * The spinner shown while a payload is being resolved.
 */
public class DISSpinnerView extends FrameLayout implements DISReticleOffset {
    private final ProgressBar progress;

    public DISSpinnerView(Context context) {
        this(context, null);
    }

    public DISSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The spinner begins hidden. INVISIBLE rather than GONE keeps its layout space, so showing
        // it does not move anything else.
        stop();
    }

    public void start() {
        progress.setVisibility(VISIBLE);
    }

    public void stop() {
        progress.setVisibility(INVISIBLE);
    }

    @Override
    public void setCenterOffset(int offset) {
        // Moves the whole view by translation, so the offset changes only where it is drawn and
        // not its layout.
        setTranslationY(offset);
    }
}
