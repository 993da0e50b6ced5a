package com.cyvotia.inapp

/**
 * A touch point validator that makes sure to pass a minimum time between two touch points.
 */
internal open class TimeBasedTouchPolicyValidator(
    private var minTimeFromPreviousInteractionInSeconds: Int
) : TouchPolicyValidator {

    /**
     * We store the last time of showing in seconds.
     * The seconds are in 32 bit - this approach does not fail in practice since we only compare the diff of those.
     */
    @Volatile
    private var previousInteractionInSeconds: Int = 0

    /**
     * With the initial zero, the first check passes whenever the current epoch seconds exceed the
     * minimum.
     */
    override fun canInteractWithUser(): Boolean {
        return (nowInSeconds() - previousInteractionInSeconds) >= minTimeFromPreviousInteractionInSeconds
    }

    override fun setInteracted() {
        previousInteractionInSeconds = nowInSeconds()
    }

    /**
     * Epoch seconds are truncated to Int; differences stay correct while both values fit.
     */
    private fun nowInSeconds() = (System.currentTimeMillis() / 1000).toInt()

    /**
     * A new time policy only updates the interval and keeps the last interaction time, so the wait
     * carries over.
     */
    override fun resolveUpdatedConfiguration(newTouchpointPolicyValidator: TouchPolicyValidator): TouchPolicyValidator {
        val newTimePolicy = newTouchpointPolicyValidator as? TimeBasedTouchPolicyValidator
        if (newTimePolicy == null) {
            // A policy of a different type replaces this one, resetting the inner state for the user.
            return newTouchpointPolicyValidator
        }
        minTimeFromPreviousInteractionInSeconds =
            newTimePolicy.minTimeFromPreviousInteractionInSeconds

        return this
    }

}
