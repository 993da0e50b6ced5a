/*
 * Grows a view's height from its laid-out height to the display height minus a margin dimension
 * after a one-second delay, and shrinks it back on cancel. startAnimation registers a one-shot
 * pre-draw listener that reads the view's height, stores a collapse action bound to that height,
 * and starts the expand animator. cancel clears the running flag, stops the expand animator and
 * runs the stored collapse action. The shared isRunning flag blocks a second start while an
 * expansion is active and stops expand updates once cancel has run.
 */
package com.hp.impulse.sprocket.view.animation;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.hp.impulse.sprocket.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class ExpandAnimationManager {
    private static final int DURATION = 250;
    private static final int DELAY_MILLIS = 1000; // 1sec
    /**
     * Set true at the first pre-draw with a positive height and cleared only by cancel, so it
     * stays true after the expansion finishes and later starts are ignored until cancel.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    /**
     * Remembers the pre-expansion height for cancel; replaced on each expansion and consumed once
     * by cancel.
     */
    private Runnable collapseAction;

    public void startAnimation(final View view) {
        if (!isRunning.get()) {
            // Ending an unfinished collapse moves the view to its end value, the original height,
            // so the new expansion measures from that height and not from a mid-collapse one.
            if (collapseAnimator != null) {
                collapseAnimator.end();
                collapseAnimator = null;
            }
            expand(view);
        }
    }

    public void cancel() {
        // Cleared first so that an expand update frame arriving after this point leaves the layout
        // params alone.
        isRunning.set(false);
        if (expandAnimator != null) {
            expandAnimator.cancel(); // Only animation is canceled.
            expandAnimator = null;
        }
        if (collapseAction != null) {
            // Runs collapse, which uses collapseAnimator for the shrink, after the expansion
            // animator is cleared.
            collapseAction.run(); // Keeps collapsing finally.
            collapseAction = null;
        }
    }

    private void expand(final View view) {
        int margin = view.getResources().getDimensionPixelSize(R.dimen.reveal_card_expand_margin);

        Point size = new Point();
        view.getDisplay().getSize(size);
        // Example: a display 1920 px tall with a 48 px margin gives a target height of 1872 px.
        final int finalHeight = size.y - margin;

        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on its first call, so each startAnimation gets at most one measurement.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                final int initViewHeight = view.getHeight();
                // A view that is not laid out yet reports height 0. Returning false skips this
                // draw pass, and since the listener is already removed, this call does not expand.
                if (initViewHeight <= 0) {
                    return false;
                }
                isRunning.set(true);
                // The height is captured here so that collapse returns to exactly the size the
                // view had before expanding.
                collapseAction = () -> collapse(view, initViewHeight);

                expandAnimator = ValueAnimator.ofInt(initViewHeight, finalHeight);
                expandAnimator.addUpdateListener(animator -> {
                    if (isRunning.get()) {
                        int val = (Integer) animator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.height = val;
                        view.setLayoutParams(layoutParams);
                    }
                });
                expandAnimator.setDuration(DURATION);
                expandAnimator.setStartDelay(DELAY_MILLIS);
                expandAnimator.start();
                return true;
            }
        });
    }

    private void collapse(final View view, final int initViewHeight) {
        // Starts from the current height, wherever the expansion stopped, so a cancel partway
        // through shrinks from that point. It has no isRunning check because it runs after cancel
        // has cleared the flag.
        collapseAnimator = ValueAnimator.ofInt(view.getHeight(), initViewHeight);
        collapseAnimator.addUpdateListener(animator -> {
            int val = (Integer) animator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = val;
            view.setLayoutParams(layoutParams);
        });
        collapseAnimator.setDuration(DURATION);
        collapseAnimator.start();
    }
}
