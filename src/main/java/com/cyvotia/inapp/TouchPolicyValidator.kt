package com.cyvotia.inapp

/**
 * Decides whether a message may be shown to the user now; setInteracted must be called after
 * showing for the policy to take effect.
 */
internal interface TouchPolicyValidator {

    /**
     * Checks if the user can be touched with the current point and with the current time.
     */
    fun canInteractWithUser(): Boolean

    /**
     * Set the time of the current user interaction.
     */
    fun setInteracted()

    /**
     * Sometimes we need again to place an iam in place, and the user already saw the iam,
     * in this case the touchpoint policy is not relevant until it's re-activated again - so we simply update the policy,
     * to support a latest policy.
     */
    fun resolveUpdatedConfiguration(newTouchpointPolicyValidator: TouchPolicyValidator): TouchPolicyValidator
}
