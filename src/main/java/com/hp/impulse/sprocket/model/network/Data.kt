/*
 * Holds one Facebook photo entry; Gson binds each field to the JSON key shown beside it.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class Data @JvmOverloads constructor(
    @SerializedName("id") val id: String?,
    @SerializedName("from") val from: FacebookFrom,
    @SerializedName("likes") val likes: FacebookLikes?,
    @SerializedName("images")val images: List<Image> = listOf(),
    @SerializedName("comments") val comments : FacebookComments?,
    @SerializedName("created_time") val createdTime : Int = 0,
    @SerializedName("link")val link: String?,
    @SerializedName("place")val place: Place?,
    @SerializedName("name")val name: String?,
)
