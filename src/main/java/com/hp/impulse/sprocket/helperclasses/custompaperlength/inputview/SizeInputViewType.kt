/*
 * Tells which of the two dimensions a size input refers to.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.inputview

enum class SizeInputViewType {
    WIDTH,
    HEIGHT
}
