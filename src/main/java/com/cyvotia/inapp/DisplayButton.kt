/*
 * Button appearance: text, background and text colours with separate alpha strings, and an
 * optional size.
 */
package com.cyvotia.inapp

class DisplayButton(
    val text: String,
    val backgroundColor: String,
    val backgroundColorAlpha: String,
    val textColor: String,
    val textColorAlpha: String,
    val textSize: Float?
)
