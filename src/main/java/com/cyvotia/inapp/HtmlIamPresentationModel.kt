/*
 * Checks that each cplt link in the HTML has a CTA with the same redirect id.
 */
package com.cyvotia.inapp

internal class HtmlIamPresentationModel(
    val htmlContent: String,
    val htmlCtas: List<HtmlIamCta>?,
    report: Map<String, String>,
    dismissButtonEnabled: Boolean
) :
    IamPresentationModel(report, dismissButtonEnabled) {

    fun validateModel(): Boolean {
        val htmlLinkRegex = "\"cplt:.+?\"".toRegex()
        val httpsLinks: List<String> = htmlLinkRegex
            .findAll(htmlContent).toList()
            .takeIf { it.isNotEmpty() }
            ?.map { it.value.removePrefix("\"cplt://").removeSuffix("\"") }
            ?: return false

        val ctaLinks = htmlCtas?.map { it.redirectId }?.toSet()
            ?: return false
        return ctaLinks.containsAll(httpsLinks)
    }
}
