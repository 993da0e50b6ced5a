/*
 * Holds comment data and summary; with every parameter defaulted, a no-argument constructor
 * exists.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class FacebookComments @JvmOverloads constructor(
    @SerializedName("data")val data: List<CommentsData> = listOf(),
    @SerializedName("summary")val summary: CommentsSummary = CommentsSummary()
)
