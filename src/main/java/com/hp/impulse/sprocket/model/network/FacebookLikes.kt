/*
 * Wraps the likes summary object that Gson reads under the summary key.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class FacebookLikes(
    @SerializedName("summary") val summary: LikesSummary
)
