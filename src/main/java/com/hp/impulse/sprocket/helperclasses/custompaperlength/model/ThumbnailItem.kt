/*
 * Mutable per-thumbnail holder; each instance starts with a new Filter and SelectFilterModel,
 * whose colorMatrix is still unset.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.model

import android.graphics.Bitmap

import com.zomato.photofilters.imageprocessors.Filter

class ThumbnailItem {
    var image: Bitmap? = null
    var filterName: String? = null
    var filter: Filter = Filter()
    var imageEdit: Bitmap? = null
    var isSelected = false
    var filterModel: SelectFilterModel = SelectFilterModel()
}
