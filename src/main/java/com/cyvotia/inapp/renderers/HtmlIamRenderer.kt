/*
 * Shows an HTML in-app message in a CopilotDialog, with htmlContent loaded into a WebView as
 * base64 data. Links whose scheme is "cplt" are matched by host to a CTA through redirectId,
 * ignoring case, and the matching CTA runs through onCtaClick. The close button, back press and
 * touch outside each report their own dismiss type. The dismiss listener also reports a null type
 * on every dismiss.
 */
package com.cyvotia.inapp.renderers

import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.util.Base64
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import com.cyvotia.inapp.HtmlIamCta
import com.cyvotia.inapp.HtmlIamPresentationModel
import com.cyvotia.inapp.appNavigation.AppNavigationHandler
import com.cyvotia.inapp.components.CopilotDialog
import com.cyvotia.inapp.events.InAppDismissedAnalyticsEvent
import com.cyvotia.inapp.utils.InappLog

internal class HtmlIamRenderer(
    iamModel: HtmlIamPresentationModel
) : BaseIamRenderer<HtmlIamPresentationModel>(iamModel) {

    override fun specificRender(activity: Activity, appNavigationHandler: AppNavigationHandler?) {
        val dialog = CopilotDialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Kept not cancelable while the dialog is being built. Cancelability is turned on just
        // before show().
        dialog.setCancelable(false)
        val res = com.cyvotia.core.R.layout.inapp_html_message
        dialog.setContentView(res)
        val webView = dialog.findViewById<WebView>(com.cyvotia.core.R.id.inapp_html_content)
        val closeButton =
            dialog.findViewById<ImageButton>(com.cyvotia.core.R.id.in_app_message_close)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val uri = Uri.parse(url)
                val host = uri.authority
                val scheme = uri.scheme
                if (scheme.equals(URL_SCHEME_PREFIX, true)) {
                    val iamHtmlCta: HtmlIamCta? =
                        iamModel.htmlCtas?.firstOrNull { it.redirectId.equals(host, true) }
                    iamHtmlCta?.let {
                        onCtaClick(it, iamModel.report, activity, dialog, appNavigationHandler)
                    }
                    // Returning true stops the WebView from loading the link. A "cplt" link with
                    // no matching CTA returns false.
                    return iamHtmlCta != null
                }
                url?.let {
                    view?.loadUrl(url)
                }
                return false
            }
        }

        closeButton.setOnClickListener {
            dialog.dismiss()
            onDismissed?.invoke(InAppDismissedAnalyticsEvent.DismissedType.XButtonClicked)
        }

        dialog.setOnBackPressedAction {
            onDismissed?.invoke(InAppDismissedAnalyticsEvent.DismissedType.BackButton)
        }

        dialog.setOnTouchOutsideAction {
            onDismissed?.invoke(InAppDismissedAnalyticsEvent.DismissedType.TouchOutside)
        }

        val validHtmlDoc = this.iamModel.htmlContent
        // toByteArray() encodes the text as UTF-8, which matches the charset declared in the MIME
        // type.
        webView.loadData(
            Base64.encodeToString(
                validHtmlDoc.toByteArray(),
                Base64.NO_PADDING
            ),
            "text/html; charset=utf-8",
            "base64"
        )
        try {
            dialog.setOnShowListener {
                onRendered?.invoke(Unit)
            }
            // Fires on every dismiss, so a close click reports XButtonClicked first and then a
            // null type.
            dialog.setOnDismissListener {
                onDismissed?.invoke(null)
            }
            dialog.setCancelable(true)
            dialog.show()
        } catch (e: Exception) {
            InappLog.log("Unable to render html rendering with exception ${e.message}")
        }
    }

    /**
     * A null activity skips both the report and the action. Dismissal still depends only on
     * shouldDismissOnPress.
     */
    private fun onCtaClick(
        iamCta: HtmlIamCta,
        reportGeneralProperties: Map<String, String> = emptyMap(),
        activity: Activity?,
        dialogInterface: DialogInterface,
        appNavigationHandler: AppNavigationHandler?
    ) {
        activity?.let {
            onCtaInteracted?.invoke(iamCta.ctaNameForReport, reportGeneralProperties)
            // An exception from the action is logged instead of thrown, so the dismiss step below
            // still runs.
            try {
                iamCta.action.preform(it, appNavigationHandler)
            } catch (e: Exception) {
                InappLog.log("Performing in app action throw an exception ${e.message}")
            }
        }
        if (iamCta.shouldDismissOnPress) {
            dialogInterface.dismiss()
        }
    }

    companion object {
        /**
         * The scheme is compared ignoring case, so "CPLT" links match as well.
         */
        const val URL_SCHEME_PREFIX = "cplt"
    }
}
