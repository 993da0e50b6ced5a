/*
 * A mutable holder for an editing option's name, two image ids and an auto-selection flag.
 */
package com.hp.impulse.sprocket.helperclasses.editview.model

class EditingOptions {
    var editingOptionSelectedImageId: Int = 0
    var editingOptionRejectedImageId: Int = 0
    var editingOptionName: String? = null
    var isAutoSelected = false
}
