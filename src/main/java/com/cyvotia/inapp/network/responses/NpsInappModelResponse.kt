/*
 * Holds the texts, colours and image link for one presentation subtype; all strings are optional,
 * and the dismiss button is enabled unless set false.
 */
package com.cyvotia.inapp.network.responses

internal data class NpsInappModelResponse(
  val labelQuestionText: String? = null,
  val imageUrl: String? = null,
  val backgroundColorHex: String? = null,
  val ctaBackgroundColorHex: String? = null,
  val labelAskMeAnotherTime: String? = null,
  val labelNotLikely: String? = null,
  val labelExtremelyLikely: String? = null,
  val labelDone: String? = null,
  val dismissButtonEnabled: Boolean = true
) : InAppMessagePresentationResponse()
