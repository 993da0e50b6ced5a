/*
 * Builds one full-screen, clickable FrameLayout holding a centered indeterminate spinner on the
 * first show and adds it to the activity's content view; later calls only toggle its visibility.
 * show and hide may be called repeatedly and in any order, and hide before any show does nothing.
 */
package com.hp.impulse.sprocket.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner shown over the whole screen of an activity while work runs (it also swallows
 * touches). Does nothing for a context that is not an activity.
 */
public class ProgressBarHelper {

    /**
     * Null when built with a non-activity context, which turns show into a no-op.
     */
    private final Activity activity;
    private FrameLayout overlay;

    public ProgressBarHelper(Context context) {
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Created lazily and reused, so repeated show calls never stack spinners.
        if (overlay == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            overlay = new FrameLayout(activity);
            // Clickable so touches land on the overlay rather than on the views below it.
            overlay.setClickable(true);
            ProgressBar spinner = new ProgressBar(activity);
            spinner.setIndeterminate(true);
            overlay.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        overlay.setVisibility(View.VISIBLE);
        // Raises the overlay above views added to the content after it was first attached.
        overlay.bringToFront();
    }

    public void hide() {
        if (overlay != null) {
            // GONE keeps the overlay attached as a child of the content view, ready for reuse.
            overlay.setVisibility(View.GONE);
        }
    }
}
