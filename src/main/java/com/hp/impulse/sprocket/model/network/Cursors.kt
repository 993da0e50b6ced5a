/*
 * Gson model of the paging cursors before and after, each defaulting to an empty string.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class Cursors @JvmOverloads constructor(
    @SerializedName("before") val before: String="",
    @SerializedName("after")  val after: String=""
)
