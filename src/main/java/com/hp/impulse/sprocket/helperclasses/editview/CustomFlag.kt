/*
 * A color picker flag view whose onRefresh shows the envelope's htmlCode after a '#' in its text
 * view and fills its layout view with the envelope's color.
 */
package com.hp.impulse.sprocket.helperclasses.editview

import android.content.Context
import android.view.View
import android.widget.TextView
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.skydoves.multicolorpicker.FlagView

import com.hp.impulse.sprocket.helperclasses.skydoves.multicolorpicker.ColorEnvelope

class CustomFlag(context: Context, layout: Int) : FlagView(context, layout) {
    private val textView: TextView = findViewById(R.id.flag_color_code)
    private val view: View = findViewById(R.id.flag_color_layout)

    override fun onRefresh(envelope: ColorEnvelope) {
        textView.text = "#${envelope.htmlCode}"
        view.setBackgroundColor(envelope.color)
    }
}
