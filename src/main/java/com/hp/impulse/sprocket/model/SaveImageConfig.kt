package com.hp.impulse.sprocket.model

import android.location.Location

data class SaveImageConfig @JvmOverloads constructor(
    /**
     * Boolean flag indicating if the image captured should be saved via scan content provider.
     */
    val scanAsMedia: Boolean,

    /**
     * Optional Location object that is saved as metadata of scanned image.
     */
    val location: Location? = null,
    /** MakerNotes for configuring printing options */
    val makerNotes: MakerNotes? = null
)
