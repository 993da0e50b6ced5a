/*
 * Holds what every subclass shares: whether a press dismisses (true by default), an action and an
 * optional reporting name.
 */
package com.cyvotia.inapp

abstract class BaseIamCta(val shouldDismissOnPress: Boolean = true, val action: Action, val ctaNameForReport: String?)
