/*
 * A mutable holder for one nullable font string.
 */
package com.hp.impulse.sprocket.helperclasses.editview.model

class Fonts {

    var fontString: String? = null
}
