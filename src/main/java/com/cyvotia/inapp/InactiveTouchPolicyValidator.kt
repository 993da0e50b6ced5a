/*
 * A touch policy that never permits interaction, ignores interaction reports and is replaced by
 * any new validator.
 */
package com.cyvotia.inapp

internal object InactiveTouchPolicyValidator: TouchPolicyValidator {
    override fun canInteractWithUser(): Boolean = false

    override fun resolveUpdatedConfiguration(newTouchpointPolicyValidator: TouchPolicyValidator): TouchPolicyValidator {
        return newTouchpointPolicyValidator
    }

    override fun setInteracted() {
    }
}
