/*
 * Checks one presentation response and builds the matching presentation model, or returns null
 * when the content can't be shown. The response subtype selects the branch: simple, HTML, NPS or
 * fullscreen. Any other subtype gives null. Each branch checks its required fields and colour hex
 * values, and the report map from the constructor is passed into every model it builds. HTML and
 * fullscreen models must also pass their own validateModel. InAppMessagesResponseMapper drops any
 * message whose result is null.
 */
package com.cyvotia.inapp.network.mappers

import com.cyvotia.core.network.ResponseMapper
import com.cyvotia.inapp.FullscreenIamPresentationModel
import com.cyvotia.inapp.HtmlIamPresentationModel
import com.cyvotia.inapp.IamPresentationModel
import com.cyvotia.inapp.NpsInappPresentationModel
import com.cyvotia.inapp.SimpleIamPresentationModel
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ButtonsBarData
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ImageData
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.TextData
import com.cyvotia.inapp.network.responses.FullscreenButtonsViewTypeResponse
import com.cyvotia.inapp.network.responses.FullscreenImageViewTypeResponse
import com.cyvotia.inapp.network.responses.FullscreenInappModelResponse
import com.cyvotia.inapp.network.responses.FullscreenTextViewTypeResponse
import com.cyvotia.inapp.network.responses.HtmlInappModelResponse
import com.cyvotia.inapp.network.responses.InAppMessagePresentationResponse
import com.cyvotia.inapp.network.responses.NpsInappModelResponse
import com.cyvotia.inapp.network.responses.SimpleInappModelResponse
import com.cyvotia.inapp.utils.extensions.isColorHexValid
import com.cyvotia.inapp.utils.extensions.validateAlpha

internal class PresentationResponseMapper(response: InAppMessagePresentationResponse?,
                                 val report: Map<String, String> = emptyMap()) :
        ResponseMapper<InAppMessagePresentationResponse, IamPresentationModel?>(response) {

    override fun map(): IamPresentationModel? {
        return when (mResponse) {
            is SimpleInappModelResponse -> {
                // Buttons are mapped first because an empty button list on its own rejects the
                // message.
                val ctas = ButtonCtaResponseMapper(mResponse.ctas).map()

                // Rejects the message when there are no buttons or no title. It also rejects a
                // background or text colour that is present but not a valid hex, and any button
                // whose text or background colour fails the check. Absent background and text
                // colours are allowed.
                if (ctas.isEmpty() || mResponse.title == null ||
                        (mResponse.backgroundColorHex != null &&
                                !isColorHexValid(mResponse.backgroundColorHex)) ||
                        (mResponse.textColorHex != null &&
                                !isColorHexValid(mResponse.textColorHex)) ||
                        ctas.any {
                            !isColorHexValid(it.displayButton.textColor,
                                    it.displayButton.backgroundColor)
                        }
                ) {
                    null
                } else {
                    // Title and body are trimmed, so " Hello " becomes "Hello". The text alpha
                    // goes through validateAlpha, and dismissButtonEnabled is passed on as
                    // received.
                    SimpleIamPresentationModel(mResponse.title.trim(),
                            mResponse.body?.trim(), mResponse.imageUrl,
                            ctas, mResponse.textColorHex,
                            mResponse.textColorAlpha.validateAlpha(),
                            mResponse.backgroundColorHex,
                            report,
                            mResponse.dismissButtonEnabled)
                }
            }
            is HtmlInappModelResponse -> {
                val ctas = HtmlCtaResponseMapper(mResponse.ctas).map()
                // Unlike the fullscreen branch, no default is applied here; the flag reaches the
                // model as received.
                val canBeClosed = mResponse.dismissButtonEnabled

                // Both content and a non-null button list are needed before a model is built.
                if (mResponse.content != null && ctas != null) {
                    val htmlPresentationModel = HtmlIamPresentationModel(mResponse.content,
                            ctas, report, canBeClosed)
                    // The model's own validateModel decides the outcome; a false result drops the
                    // message.
                    if (htmlPresentationModel.validateModel()) {
                        htmlPresentationModel
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
            is NpsInappModelResponse -> {
                // All seven colour and label fields are required, and both colours must pass the
                // hex check. Only imageUrl may be absent.
                if (mResponse.backgroundColorHex == null ||
                        mResponse.ctaBackgroundColorHex == null ||
                        mResponse.labelAskMeAnotherTime == null ||
                        mResponse.labelQuestionText == null ||
                        mResponse.labelNotLikely == null ||
                        mResponse.labelExtremelyLikely == null ||
                        mResponse.labelDone == null ||
                        !isColorHexValid(mResponse.ctaBackgroundColorHex,
                                mResponse.backgroundColorHex)) {
                    null
                } else {
                    NpsInappPresentationModel(mResponse.labelQuestionText,
                            mResponse.imageUrl,
                            mResponse.ctaBackgroundColorHex,
                            mResponse.backgroundColorHex,
                            mResponse.labelNotLikely,
                            mResponse.labelExtremelyLikely,
                            mResponse.labelAskMeAnotherTime,
                            mResponse.labelDone, report, mResponse.dismissButtonEnabled)
                }
            }
            is FullscreenInappModelResponse -> {
                // A missing dismiss flag means the fullscreen message can be closed.
                val canBeClosed = mResponse.dismissButtonEnabled ?: true

                // Without a viewTypes list the let is skipped and this branch yields null.
                mResponse.viewTypes?.let { viewTypes ->
                    val viewData = viewTypes.mapNotNull {
                        when (it) {
                            is FullscreenImageViewTypeResponse -> {
                                // An image needs both its URL and its alignment.
                                if (it.imageUrl != null &&
                                        it.imageAlignment != null) {
                                    ImageData.createObject(it.imageUrl,
                                            it.imageAlignment)
                                } else {
                                    null
                                }
                            }
                            is FullscreenTextViewTypeResponse -> {
                                // Text needs content, size, colour and viewId. Alpha, alignment,
                                // weight and anchor may be null and are passed through.
                                if (it.contentText != null &&
                                        it.textSize != null &&
                                        it.textColorHex != null &&
                                        it.viewId != null) {
                                    // The size goes through toInt before toFloat, so TextData
                                    // receives a whole-number size.
                                    TextData.createObject(it.contentText,
                                            it.textSize.toInt().toFloat(),
                                            it.textColorHex,
                                            it.textColorAlpha,
                                            it.textAlignment,
                                            it.textWeight,
                                            it.viewId,
                                            it.anchor)
                                } else {
                                    null
                                }
                            }
                            is FullscreenButtonsViewTypeResponse -> {
                                val actionButtonsData =
                                        ButtonCtaResponseMapper(it.ctas).map()

                                // A button bar also needs a viewId and an anchor. Spacing, width
                                // and orientation are passed through as they come.
                                if (actionButtonsData != null &&
                                        it.viewId != null &&
                                        it.anchor != null) {
                                    ButtonsBarData.createObject(actionButtonsData,
                                            it.buttonSpacing, it.layoutWidth,
                                            it.orientation, it.viewId, it.anchor)
                                } else {
                                    null
                                }
                            }
                            else -> null
                        }
                    }

                    if (viewData.isNotEmpty()) {
                        // in case there is a viewType that could not be mapped
                        if (viewTypes.size != viewData.size) {
                            return null
                        }

                        // If createObject itself returns null, the let below is skipped and the
                        // result is null.
                        val presentationModel =
                                FullscreenIamPresentationModel
                                        .createObject(viewData,
                                                mResponse.backgroundColorHex,
                                                report,
                                                canBeClosed)

                        presentationModel?.let {
                            // As in the HTML branch, the model's validateModel has the final say.
                            if (it.validateModel()) {
                                it
                            } else {
                                null
                            }
                        }
                    } else {
                        null
                    }
                }
            }
            else -> {
                // Any presentation subtype not handled above gives null.
                null
            }
        }
    }
}
