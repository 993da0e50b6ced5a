/*
 * Gson model for one child media entry; each field defaults to null when unset.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class ChildrenData(
    @SerializedName("media_url") val mediaUrl: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("media_type") val medidType: String? = null
)
