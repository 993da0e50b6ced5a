/*
 * Applies screen and fragment transitions. The fragment helpers set a standard open or close
 * transition on a FragmentTransaction, and the activity helpers override the pending transition
 * with platform animations. The activity variants belong right after startActivity or finish,
 * because overridePendingTransition applies to the transition just requested. A separate helper
 * gives a short vibration as click feedback.
 */
package com.hp.impulse.sprocket.util;

import android.app.Activity;
import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.fragment.app.FragmentTransaction;

/**
 * Screen and fragment changes that follow the reading direction: going forward opens the new
 * content over the old one, going backward closes it. Uses the platform's own animations.
 */
public final class AnimatorUtil {

    /**
     * Length in milliseconds of the click buzz, passed to a one-shot vibration effect.
     */
    private static final long CLICK_VIBRATION_MS = 30;

    /** How a fragment change moves. */
    public enum AnimationDirection {
        /**
         * None means no forward move and no back stack, and ForwardAndReverseBackStack moves
         * forward and goes on the back stack; neither is vertical.
         */
        None(false, false, false),
        ForwardAndReverseBackStack(true, false, true);

        private final boolean forward;
        private final boolean vertical;
        private final boolean reverseBackStack;

        AnimationDirection(boolean forward, boolean vertical, boolean reverseBackStack) {
            this.forward = forward;
            this.vertical = vertical;
            this.reverseBackStack = reverseBackStack;
        }

        public boolean isForward() {
            return forward;
        }

        public boolean isBackward() {
            return false;
        }

        public boolean isVertical() {
            return vertical;
        }

        /** The change is put on the back stack so Back plays it in reverse. */
        public boolean hasReverseBackStack() {
            return reverseBackStack;
        }
    }

    private AnimatorUtil() {
    }

    public static void addSlideOverReadingForwardAnimation(FragmentTransaction transaction) {
        addSlideOverReadingForwardAnimation(transaction, false, false);
    }

    public static void addSlideOverReadingForwardAnimation(FragmentTransaction transaction, boolean vertical, boolean reverseBackStack) {
        // TRANSIT_FRAGMENT_OPEN lets the platform choose its standard animation for entering
        // content.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    }

    public static void addSlideOverReadingBackwardAnimation(FragmentTransaction transaction) {
        addSlideOverReadingBackwardAnimation(transaction, false);
    }

    public static void addSlideOverReadingBackwardAnimation(FragmentTransaction transaction, boolean vertical) {
        // The close transition mirrors the open one for content being left.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
    }

    public static void addSlideOverReadingForwardAnimation(Activity activity) {
        addSlideOverReadingForwardAnimation(activity, false);
    }

    public static void addSlideOverReadingForwardAnimation(Activity activity, boolean vertical) {
        // A cross fade between the activity being left and the one started just before this call.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void addSlideOverReadingBackwardAnimation(Activity activity) {
        addSlideOverReadingBackwardAnimation(activity, false);
    }

    /** fromRecents: the screen is left for the recent-apps list, which animates by itself. */
    public static void addSlideOverReadingBackwardAnimation(Activity activity, boolean fromRecents) {
        // When the screen is not left for recents, the new screen slides in from the left and the
        // old one slides out to the right.
        if (!fromRecents) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    public static void addSlideReadingForwardAnimation(Activity activity, boolean vertical) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void addSlideReadingBackwardAnimation(Activity activity, boolean fromRecents) {
        // Reuses the backward slide, so both names give the same animation.
        addSlideOverReadingBackwardAnimation(activity, fromRecents);
    }

    /** A short buzz as feedback of a long press. */
    public static void vibrateOnClick(Context context) {
        // A null context, or a device without a vibrator, gives no buzz and no error.
        Vibrator vibrator = context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // DEFAULT_AMPLITUDE leaves the strength of the buzz to the device.
            vibrator.vibrate(VibrationEffect.createOneShot(CLICK_VIBRATION_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
