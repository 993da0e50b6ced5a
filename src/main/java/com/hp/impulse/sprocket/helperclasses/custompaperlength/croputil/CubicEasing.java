package com.hp.impulse.sprocket.helperclasses.custompaperlength.croputil;

/**
 * Easing equations for adjustments during crop rotation/scaling.
 */
public final class CubicEasing {
    /**
     * Easing equation function for a cubic (t^3) easing in/out: acceleration until halfway, then
     * deceleration.
     *
     * @param time     Current time.
     * @param start    start value.
     * @param end      change in value.
     * @param duration Duration of animation.
     * @return The value between the start and end according to the current time.
     */
    public static float easeInOut(float time, float start, float end, float duration) {
        // Scales time so the halfway point becomes 1; e.g. time 5 of duration 10 gives 1.
        time /= duration / 2;
        if (time < 1) {
            return end / 2 * time * time * time + start;
        }

        // Shifts the second half into [-1, 0], so time equal to duration returns start + end.
        time -= 2;
        return end / 2 * (time * time * time + 2) + start;
    }

    /**
     * Easing equation function for a cubic (t^3) easing out: deceleration towards the end.
     *
     * @param time     Current time.
     * @param start    start value.
     * @param end      change in value.
     * @param duration Duration of animation.
     * @return The value between the start and end according to the current time.
     */
    public static float easeOut(float time, float start, float end, float duration) {
        // Normalizes time to [0, 1]; zero duration yields Infinity or NaN under float division.
        time /= duration;
        time -= 1;

        return end * (time * time * time + 1) + start;
    }
    /**
     * Easing equation function for a cubic (t^3) easing in: acceleration from the start.
     *
     * @param time     Current time.
     * @param start    start value.
     * @param end      change in value.
     * @param duration Duration of animation.
     * @return The value between the start and end according to the current time.
     */
    public static float easeIn(float time, float start, float end, float duration) {
        time /= duration;
        return end * time * time * time + start;
    }
}
