/*
 * Maps HTML CTA responses to HtmlIamCta items. Unlike the button mapper, it drops only incomplete
 * entries and keeps the rest. A null input list returns null, not an empty list.
 */
package com.cyvotia.inapp.network.mappers

import com.cyvotia.core.network.ResponseMapper
import com.cyvotia.inapp.HtmlIamCta
import com.cyvotia.inapp.network.responses.HtmlCtaResponse

class HtmlCtaResponseMapper(
        response: List<HtmlCtaResponse>?
    ): ResponseMapper<List<HtmlCtaResponse>?, List<HtmlIamCta>?>(response) {
        override fun map(): List<HtmlIamCta>? {
            return mResponse
                ?.mapNotNull {serverData ->
                    serverData.run {
                        // An entry needs redirectId, shouldDismiss and action, while report may be
                        // null. For example, an entry without redirectId is dropped and the others
                        // still map.
                        if(redirectId != null && shouldDismiss != null && action != null)
                            HtmlIamCta(
                                redirectId = redirectId,
                                shouldDismissOnPress = shouldDismiss,
                                action = ActionResponseMapper(action).map(),
                                ctaNameForReport = report
                            )
                        else null

                    }
                }
        }
}
