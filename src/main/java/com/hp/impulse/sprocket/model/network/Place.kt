/*
 * Maps a place's JSON name, location and id; the name and location may be null.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class Place(
    @SerializedName("name")
    val name: String?,
    @SerializedName("location")
    val location: FacebookLocation?,
    @SerializedName("id")
    val id: String = ""
)
