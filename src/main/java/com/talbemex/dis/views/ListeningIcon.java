/*
 * Finds a child view inside a given layout and makes it fade in and out in an endless loop. When
 * the layout or the child is missing, starting the pulse does nothing.
 */
package com.talbemex.dis.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The microphone icon of the detector view; it pulses while the view listens for audio.
 */
public class ListeningIcon {
    private final View icon;

    public ListeningIcon(Context context, View layout, AttributeSet attrs, int iconId) {
        // The icon stays null when no layout is given, or when findViewById finds no view with
        // that id.
        icon = layout != null ? layout.findViewById(iconId) : null;
    }

    public void startAnimation() {
        if (icon == null) {
            return;
        }
        // Fades from full opacity to 30 percent over 600 ms, reverses, and repeats without end.
        AlphaAnimation pulse = new AlphaAnimation(1f, 0.3f);
        pulse.setDuration(600);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        icon.startAnimation(pulse);
    }
}
