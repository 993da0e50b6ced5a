package com.hp.impulse.sprocket.helperclasses.utils

import com.hp.impulse.sprocket.helperclasses.interfaces.Easing

/**
 * Create a Cubic class and implements interface easeIn, easeOut, easeInOut method
 */
class Cubic : Easing {

    // Helper function which calculates the amount of easeOut given the time.
    override fun easeOut(time: Double, start: Double, end: Double, duration: Double): Double {
        // The shifted normalised time is cubed, giving a cubic ease-out curve.
        // At time 0 it returns start, and at time equal to duration it returns end + start.
        return end * (((time / duration) - 1.0) * ((time / duration) - 1.0) * ((time / duration) - 1.0) + 1.0) + start
    }

    // Helper function which calculates the amount of easeIn given the time.
    override fun easeIn(time: Double, start: Double, end: Double, duration: Double): Double {
        // end is added to start rather than reached as a target. For example, time 1, duration 2,
        // end 8, start 0 gives 8 * 0.125 = 1.
        return end * (time / duration) * (time / duration) * (time / duration) + start
    }

    // Helper function which calculates the amount of easeInOut given the time.
    override fun easeInOut(time: Double, start: Double, end: Double, duration: Double): Double {

        // Each half of the curve covers half of the change.
        val halfEnd = end / 2.0

        // The test divides time by half the duration, so it is below 1.0 during the first half
        // of the duration. The second half takes the else branch.
        if ((time / (duration / 2.0)) < 1.0) {
            return halfEnd * (time / (duration / 2.0)) * (time / (duration / 2.0)) * (time / (duration / 2.0)) + start
        } else
            return halfEnd * ((time / (duration / 2.0) - 2.0) * (time / (duration / 2.0) - 2.0) * (time / (duration / 2.0) - 2.0) + 2.0) + start
    }


}
