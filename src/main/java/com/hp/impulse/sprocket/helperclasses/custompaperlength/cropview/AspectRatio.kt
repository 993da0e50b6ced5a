package com.hp.impulse.sprocket.helperclasses.custompaperlength.cropview

/**
 * The ratios are var, and enum entries are shared, so a change is seen by every user.
 */
enum class AspectRatio(
    /**
     * The width and height ratio.
     */
    var widthRatio: Float,
    var heightRatio: Float
) {
    initialRatio(2F, -1F),
    reverseRatio(2F, 2F)
}
