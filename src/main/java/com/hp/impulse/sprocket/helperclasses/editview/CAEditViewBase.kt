/*
 * Declares the small value types the editor's panels pass around and one nullable slot for the
 * crop panel's view model. As an abstract activity it adds no lifecycle behaviour of its own, so
 * the concrete editor builds the screen itself.
 */
package com.hp.impulse.sprocket.helperclasses.editview

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.hp.impulse.sprocket.helperclasses.custompaperlength.ui.ImageCropViewModel

/**
 * Base of the Kotlin photo-editing screen. Holds the types its panels share: a named colour of the
 * palette, and the result a crop step hands back (the result code and data intent, as uCrop gives
 * them); and the view model of its crop panel while that panel is open.
 */
abstract class CAEditViewBase : AppCompatActivity() {

    data class ColorItem(val colorName: String, val colorValue: Int)

    data class UCropResult(val resultCode: Int, val data: Intent?)

    var viewModelCrop: ImageCropViewModel? = null
}
