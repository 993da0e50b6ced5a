/*
 * Holds one page of photo entries and an optional paging block.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class FacebookPhotosResponse(
    @SerializedName("data") val data: List<Data>,
    @SerializedName("paging")val paging: Paging?
)
