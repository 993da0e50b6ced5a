/*
 * Holds the account's media count, username and id as Gson reads them from JSON; no property has a
 * default.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class InstagramUserSelfResponse(
    @SerializedName("media_count")
    val mediaCount: Int,
    @SerializedName("username")
    val username: String,
    @SerializedName("id")
    val id: String
)
