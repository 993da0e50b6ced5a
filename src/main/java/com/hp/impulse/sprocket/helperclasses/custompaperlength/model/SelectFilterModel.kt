/*
 * Filter index plus color matrix; reading colorMatrix before it is assigned throws.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.model

class SelectFilterModel {
    var filterPosition = 0
    lateinit var colorMatrix: FloatArray
}
