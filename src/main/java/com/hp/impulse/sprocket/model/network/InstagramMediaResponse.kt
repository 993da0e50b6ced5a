/*
 * Holds one page of media items read from JSON; paginationCursor comes from the paging key and,
 * unlike data, has no default.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class InstagramMediaResponse @JvmOverloads constructor(
    @SerializedName("data")
    val data: List<InstagramMedia>? = null,
    @SerializedName("paging")
    val paginationCursor: PaginationCursor,

)
