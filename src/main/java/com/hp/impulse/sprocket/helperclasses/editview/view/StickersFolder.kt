/*
 * Holds one folder's data in mutable properties: nullable strings and a bitmap, plus an Int image
 * that starts at zero.
 */
package com.hp.impulse.sprocket.helperclasses.editview.view

import android.graphics.Bitmap

class StickersFolder {


    var stickerFolderString: String?=null
    var stickerFolderImage: Int = 0
    var stickerFolderBitmap: android.graphics.Bitmap?=null
    var basestickerFolderBitmap: String?=null

}
