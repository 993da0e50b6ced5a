/*
 * Inflating with attachToRoot true places the layout's views inside this flag during construction,
 * so a subclass can find them in its own init and update them in onRefresh.
 */
package com.hp.impulse.sprocket.helperclasses.skydoves.multicolorpicker

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout

/**
 * The flag a colour picker shows above its selector: it inflates the given layout into itself and
 * is told each picked colour through onRefresh.
 */
abstract class FlagView(context: Context, layout: Int) : RelativeLayout(context) {
    init {
        LayoutInflater.from(context).inflate(layout, this, true)
    }

    abstract fun onRefresh(envelope: ColorEnvelope)
}
