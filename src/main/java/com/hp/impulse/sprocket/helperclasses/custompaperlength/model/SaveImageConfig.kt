/*
 * Options for saving an image; @JvmOverloads lets Java callers omit location and makerNotes.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.model

import android.location.Location

data class SaveImageConfig @JvmOverloads constructor(
    val scanAsMedia: Boolean,
    val location: Location? = null,
    val makerNotes: MakerNotes? = null,
)
