package com.cyvotia.inapp

/**
 * Shared validator with a 600-second interval, i.e. 10 minutes.
 */
object DefaultTouchPolicyValidator : TimeBasedTouchPolicyValidator(intervalSeconds = 60 * 10)
