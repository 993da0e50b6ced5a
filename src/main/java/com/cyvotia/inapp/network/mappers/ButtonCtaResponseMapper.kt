/*
 * Maps a server list of button CTAs to ButtonIamCta items on an all-or-nothing basis: one invalid
 * entry empties the whole result. Null entries are skipped. A null list, or one with only nulls,
 * also gives an empty list.
 */
package com.cyvotia.inapp.network.mappers

import com.cyvotia.core.network.ResponseMapper
import com.cyvotia.inapp.ButtonIamCta
import com.cyvotia.inapp.DisplayButton
import com.cyvotia.inapp.network.responses.ButtonCtaResponse
import com.cyvotia.inapp.utils.extensions.validateAlpha

class ButtonCtaResponseMapper(
    response: List<ButtonCtaResponse>?
) : ResponseMapper<List<ButtonCtaResponse>?, List<ButtonIamCta>>(response) {

    override fun map(): List<ButtonIamCta> {
        // A non-null entry is rejected if its _type is not ButtonCta, or if it lacks text,
        // shouldDismiss, either colour hex or an action. A rejected entry returns emptyList() from
        // map() itself, not just from the lambda. For example, [valid, null] gives one item, but
        // [valid, invalid] gives none.
        return mResponse
            ?.map { response ->
                if(response?._type == "ButtonCta") {
                    response.let {
                        // Both alphas go through validateAlpha before the required-field check.
                        // textSize and report are copied as they are, even when null.
                        val textColorAlpha = validateAlpha(it.textColorAlpha)
                        val backgroundColorAlpha = validateAlpha(it.backgroundColorAlpha)
                        if(it.text != null && it.shouldDismiss != null && it.backgroundColorHex!= null && it.textColorHex != null)  run {
                            ButtonIamCta(
                                displayButton = DisplayButton(
                                    text = it.text,
                                    backgroundColor = it.backgroundColorHex,
                                    backgroundColorAlpha = backgroundColorAlpha,
                                    textColor = it.textColorHex,
                                    textColorAlpha = textColorAlpha,
                                    textSize = it.textSize
                                ),
                                shouldDismissOnPress = it.shouldDismiss,
                                action = it.action?.let { action -> ActionResponseMapper(action).map() } ?: return emptyList(),
                                ctaNameForReport = it.report
                            )
                        } else return emptyList()
                    }
                } else if (response == null) null else return emptyList()
            }?.takeIf { it.filterNotNull().isNotEmpty() }
            ?.filterNotNull()
            ?: emptyList()
    }

}
