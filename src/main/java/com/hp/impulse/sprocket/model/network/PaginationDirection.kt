/*
 * Holds the before and after cursor strings read from a cursors object; both default to null.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class PaginationDirection @JvmOverloads constructor(
    @SerializedName("before") val before: String? = null,
    @SerializedName("after") val after: String? = null
)
