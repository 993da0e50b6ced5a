/*
 * Describes paging for a result list: cursors sits under the cursors key, next and previous sit
 * beside it, and each is null when absent.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class PaginationCursor @JvmOverloads constructor(
    @SerializedName("cursors")
    val paginationDirection: PaginationDirection? = null,

    @SerializedName("next")
    val next: String? = null,

    @SerializedName("previous")
    val previous: String? = null

)
