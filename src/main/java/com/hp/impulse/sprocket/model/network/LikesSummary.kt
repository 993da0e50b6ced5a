/*
 * Carries a like total and two flags read from JSON; canLike and hasLiked default to false, so
 * Java callers can pass only totalCount.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class LikesSummary @JvmOverloads constructor(@SerializedName("total_count") val totalCount: Int,
                        @SerializedName("can_like") val canLike: Boolean = false,
                        @SerializedName("has_liked") val hasLiked: Boolean = false
)
