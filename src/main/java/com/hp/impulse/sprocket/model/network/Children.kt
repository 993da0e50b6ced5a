/*
 * Holds the child media entries that Gson reads from a JSON "data" array.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class Children(
    @SerializedName("data") val childrenData: List<ChildrenData>? = null
)
