/*
 * Wraps the data object as PictureData, defaulting to a new PictureData() when none is given.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class Picture(@SerializedName("data") val data: PictureData = PictureData())
