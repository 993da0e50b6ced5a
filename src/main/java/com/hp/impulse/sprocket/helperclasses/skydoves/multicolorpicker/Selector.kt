package com.hp.impulse.sprocket.helperclasses.skydoves.multicolorpicker

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

/**
 * The marker a colour picker moves over its palette to the picked point.
 */
class Selector(context: Context) : AppCompatImageView(context)
