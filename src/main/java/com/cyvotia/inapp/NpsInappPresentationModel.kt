/*
 * Display data for an NPS in-app message: question and scale labels, color hex strings and an
 * optional image URL. Report and dismiss settings go to the base model.
 */
package com.cyvotia.inapp

internal class NpsInappPresentationModel(
    val labelQuestionText: String,
    val imageUrl: String?,
    val ctaBackgroundColorHex: String,
    val backgroundColorHex: String,
    val labelNotLikely: String,
    val labelExtremelyLikely: String,
    val labelAskMeAnotherTime: String,
    val labelDone: String,
    report: Map<String, String>,
    dismissButtonEnabled: Boolean,
) : IamPresentationModel(report, dismissButtonEnabled)
