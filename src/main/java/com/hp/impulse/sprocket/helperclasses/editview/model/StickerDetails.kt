/*
 * A mutable holder for a sticker drawable with its name and folder name, all of them nullable.
 */
package com.hp.impulse.sprocket.helperclasses.editview.model

import android.graphics.drawable.Drawable

class StickerDetails {
    var sticker: Drawable? = null
    var stickerName: String? = null
    var stickerFolderName: String? = null
}
