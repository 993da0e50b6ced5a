/*
 * Gson model summarizing comments: ordering, total count and whether commenting is allowed,
 * defaulting to empty, zero and false.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class CommentsSummary @JvmOverloads constructor(
   @SerializedName("order")  val order: String = "",
   @SerializedName("total_count")  val totalCount: Int = 0,
   @SerializedName("can_comment")  val canComment: Boolean=false
)
