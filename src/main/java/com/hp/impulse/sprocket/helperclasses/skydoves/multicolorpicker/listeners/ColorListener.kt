/*
 * Callback interface that receives a ColorEnvelope through onColorSelected.
 */
package com.hp.impulse.sprocket.helperclasses.skydoves.multicolorpicker.listeners

import com.hp.impulse.sprocket.helperclasses.skydoves.multicolorpicker.ColorEnvelope

interface ColorListener {

    fun onColorSelected(envelope: ColorEnvelope)
}
