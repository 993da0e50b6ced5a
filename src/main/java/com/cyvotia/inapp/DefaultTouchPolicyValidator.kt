/*
 * A time-based validator set to a 600-second (ten-minute) minimum after the previous interaction.
 */
package com.cyvotia.inapp

internal object DefaultTouchPolicyValidator : TimeBasedTouchPolicyValidator(minTimeFromPreviousInteractionInSeconds = 60 * 10)
