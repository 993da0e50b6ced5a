/*
 * Gson model of one comment: its creation time, author, message text and id.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class CommentsData(
    @SerializedName("created_time")  val created_time : Long,
    @SerializedName("from")  val from : FacebookFrom,
    @SerializedName("message")  val message: String="",
    @SerializedName("id")  val id : String
){
    /**
     * Builds a comment that has no text by passing an empty message to the primary constructor.
     */
    constructor(created_time: Long, from: FacebookFrom, id: String) : this(created_time, from, "", id)
}
