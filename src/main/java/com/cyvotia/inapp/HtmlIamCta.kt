package com.cyvotia.inapp

/**
 * Matched to HTML links through redirectId.
 */
class HtmlIamCta(val redirectId: String, shouldDismissOnPress: Boolean, action: Action, ctaNameForReport: String?) : BaseIamCta(shouldDismissOnPress, action, ctaNameForReport)
