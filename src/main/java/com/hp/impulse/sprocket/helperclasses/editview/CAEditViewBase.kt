package com.hp.impulse.sprocket.helperclasses.editview

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the Kotlin photo-editing screen. Holds the types its panels share: a named colour of the
 * palette, and the result a crop step hands back (the result code and data intent, as uCrop gives
 * them).
 */
abstract class CAEditViewBase : AppCompatActivity() {

    data class ColorItem(val colorName: String, val colorValue: Int)

    data class UCropResult(val resultCode: Int, val data: Intent?)
}
