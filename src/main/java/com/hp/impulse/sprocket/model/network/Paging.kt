/*
 * Pairs cursors, which defaults to a fresh Cursors(), with a nullable next value read from JSON.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class Paging @JvmOverloads constructor(
        @SerializedName("cursors") val cursors: Cursors = Cursors(),
        @SerializedName("next") val next: String?

)
