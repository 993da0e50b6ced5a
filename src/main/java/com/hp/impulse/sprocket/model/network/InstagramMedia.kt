/*
 * Gson builds one media item from JSON, matching each property to its SerializedName key; every
 * property is nullable and defaults to null.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

/**
 * JvmOverloads gives Java callers constructors that take leading arguments and default the rest.
 */
data class InstagramMedia @JvmOverloads constructor(
    @SerializedName("media_url")
    val mediaUrl: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("media_type")
    val mediaType: String? = null,
    @SerializedName("caption")
    val caption: String? = null,
    @SerializedName("timestamp")
    val timestamp: String? = null,
    @SerializedName("children")
    val children: Children? = null

)
