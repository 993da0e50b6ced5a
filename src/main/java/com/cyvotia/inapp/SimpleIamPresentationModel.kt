/*
 * Display data for a simple in-app message: title, optional body and image, CTA buttons and
 * colors, plus the base report settings.
 */
package com.cyvotia.inapp

internal class SimpleIamPresentationModel(
    val titleText: String,
    val bodyText: String?,
    val imageUrl: String?,
    val ctas: List<ButtonIamCta>,
    val textColor: String?,
    val textColorAlpha: String,
    val backgroundColor: String?,
    report: Map<String, String>,
    dismissButtonEnabled: Boolean,
) : IamPresentationModel(report, dismissButtonEnabled)
