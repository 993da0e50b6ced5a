/*
 * Holds mutable width and height values tagged with a dimension type.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.inputview

data class SizeInputData(
    val type: SizeInputViewType,
    var widthValue: Float,
    var heightValue: Float
)
