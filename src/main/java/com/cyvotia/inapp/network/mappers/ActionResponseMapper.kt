/*
 * Converts each CTA action response subtype into its Action. When a required field is null or the
 * subtype is not handled, the result falls back to Action.None.
 */
package com.cyvotia.inapp.network.mappers

import com.cyvotia.core.network.ResponseMapper
import com.cyvotia.inapp.Action
import com.cyvotia.inapp.network.responses.CtaActionResponse

class ActionResponseMapper(
    response: CtaActionResponse
) : ResponseMapper<CtaActionResponse, Action>(response) {
    /**
     * SendEmail and Share pass their fields through without a null check. AppNavigation, Call and
     * WebNavigation need a non-null value, or they become Action.None.
     */
    override fun map(): Action {
        return when(mResponse) {

            is CtaActionResponse.AppNavigationCtaActionResponse ->
                mResponse.appNavigationCommandAndroid?.let { Action.AppNavigation(it) } ?: Action.None


            is CtaActionResponse.ExternalLinkCtaActionResponse -> kotlin.run {
                // An external link needs appUrl or the android block. For example, appUrl set with
                // android null gives ExternalLinkAction(null, null, appUrl); both null give
                // Action.None.
                if (mResponse.appUrl != null || mResponse.android != null) {
                    Action.ExternalLinkAction(mResponse.android?.identifier, mResponse.android?.url, mResponse.appUrl)
                } else null
            }.run { this ?: Action.None }


            is CtaActionResponse.NoneActionCtaActionResponse ->
                Action.None

            is CtaActionResponse.CallCtaActionResponse ->
                mResponse.phoneNumber?.let { Action.Call(it) } ?: Action.None

            is CtaActionResponse.SendEmailCtaActionResponse ->
                Action.SendEmail(mailTo = mResponse.mailto, subject = mResponse.subject, body = mResponse.body)

            is CtaActionResponse.ShareCtaActionResponse ->
                Action.Share(mResponse.text)

            is CtaActionResponse.AppStoreRateCtaActionResponse ->
                Action.AppStoreRate

            is CtaActionResponse.WebNavigationCtaActionResponse ->
                mResponse.url?.let { Action.WebNavigationData(it) } ?: Action.None

            else -> Action.None
        }
    }
}
