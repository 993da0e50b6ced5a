/*
 * Authorization schemes; Gson reads and writes each one under its exact name.
 */
package com.cyvotia.inapp.network.responses

import com.google.gson.annotations.SerializedName

enum class AuthorizationTypeResponse {
    @SerializedName("Basic")
    Basic,

    @SerializedName("Bearer")
    Bearer,
}
