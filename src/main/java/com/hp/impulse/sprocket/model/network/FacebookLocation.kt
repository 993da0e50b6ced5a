/*
 * Holds a place's city, country, state and coordinates.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

/**
 * With every parameter defaulted, absent JSON keys keep their defaults, so a missing latitude
 * reads as 0.0.
 */
data class FacebookLocation @JvmOverloads constructor(
    @SerializedName("city") val city: String = "",
    @SerializedName("country") val country: String = "",
    @SerializedName("latitude") val latitude: Double = 0.0,
    @SerializedName("longitude") val longitude: Double = 0.0,
    @SerializedName("state")val state: String = ""
)
