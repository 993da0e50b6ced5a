/*
 * Base type for message presentations; typeFactory maps the "_type" JSON field to one of four
 * registered subclasses.
 */
package com.cyvotia.inapp.network.responses

import com.cyvotia.inapp.utils.RuntimeTypeAdapterFactory

open class InAppMessagePresentationResponse(val _type: String? = null) {
    companion object {
        /**
         * The tags are fixed strings separate from the class names, so renaming a class leaves its
         * tag unchanged. For example, FullscreenInappModelResponse is matched by
         * "FullScreenInAppModel".
         */
        val typeFactory = RuntimeTypeAdapterFactory.of(InAppMessagePresentationResponse::class.java, "_type")
            .registerSubtype(SimpleInappModelResponse::class.java,"SimpleInappModel")
            .registerSubtype(HtmlInappModelResponse::class.java,"HtmlInappModel")
            .registerSubtype(NpsInappModelResponse::class.java,"NpsInappModel")
            .registerSubtype(FullscreenInappModelResponse::class.java,"FullScreenInAppModel")
    }
}
