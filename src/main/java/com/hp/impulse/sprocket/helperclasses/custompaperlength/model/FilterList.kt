/*
 * Mutable pair of an integer image value and an optional title.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.model

class FilterList {
    var filterImage: Int = 0
    var filterTitle: String? = null
}
