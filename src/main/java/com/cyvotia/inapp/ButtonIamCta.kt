/*
 * Adds a displayed button to the fields passed to BaseIamCta.
 */
package com.cyvotia.inapp

class ButtonIamCta(
    val displayButton: DisplayButton,
    shouldDismissOnPress: Boolean,
    action: Action,
    ctaNameForReport: String?
) :
    BaseIamCta(shouldDismissOnPress, action, ctaNameForReport)
