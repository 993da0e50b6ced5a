/*
 * Holds one sticker's data in mutable nullable properties, all null until assigned; the folder
 * value is private and can only be written through setStickerFolder, since no getter exposes it.
 */
package com.hp.impulse.sprocket.helperclasses.editview.view

import android.graphics.Bitmap

class StickersByFolder {


    var stickerBitmap: Bitmap?=null
    // Accessors keep the lowercase "base" in their JVM names
    @get:JvmName("getbasestickerBitmap")
    @set:JvmName("setbasestickerBitmap")
    var basestickerBitmap: String?=null
    var stickerString: String?=null
    private var stickerFolder: String?=null

    fun setStickerFolder(stickerFolder: String?) {
        this.stickerFolder = stickerFolder
    }

}
