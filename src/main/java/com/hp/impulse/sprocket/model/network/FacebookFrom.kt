/*
 * Describes who posted an entry; picture is required, while name and id default to empty strings.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class FacebookFrom @JvmOverloads constructor(
    @SerializedName("name") val name: String = "",
    @SerializedName("picture") val picture: Picture,
    @SerializedName("id") val id: String = ""
)
