/*
 * Base type for the entries of a fullscreen message; typeFactory reads each JSON entry's "_type"
 * field and builds the subclass registered for that tag.
 */
package com.cyvotia.inapp.network.responses

import com.cyvotia.inapp.utils.RuntimeTypeAdapterFactory

open class FullscreenInappViewTypeResponse(val _type: String? = null) {
    companion object {
        /**
         * For example, "TextViewType" yields FullscreenTextViewTypeResponse; the factory has to be
         * registered with the JSON parser before decoding.
         */
        val typeFactory = RuntimeTypeAdapterFactory.of(FullscreenInappViewTypeResponse::class.java, "_type")
            .registerSubtype(FullscreenImageViewTypeResponse::class.java,"ImageViewType")
            .registerSubtype(FullscreenTextViewTypeResponse::class.java,"TextViewType")
            .registerSubtype(FullscreenButtonsViewTypeResponse::class.java,"ButtonsBarViewType")
    }
}
