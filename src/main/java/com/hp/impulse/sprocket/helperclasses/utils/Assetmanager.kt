/*
 * Loads editor resources from the app's assets and resources: font file names from one asset
 * folder, a color palette chosen by the editor's previous option position, and StickerDetails
 * lists. Each list is built by decoding every image in an asset folder into a Drawable named after
 * its file. Both list builders follow the same steps: list the folder, open and decode each entry,
 * strip the extension, and return whatever was collected before any IOException.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.editview.CAEditViewActivity
import com.hp.impulse.sprocket.helperclasses.editview.model.StickerDetails
import java.io.IOException
import java.util.LinkedList

object Assetmanager {
    @JvmStatic
    fun fontsList(context: Context): List<String> {
        val assets = context.assets
        // Starts empty so that when listing throws, the method returns an empty list.
        var files: Array<String>? = arrayOf()
        try {
            files = assets.list("new_font_list")
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val fontList = LinkedList(listOf(*files!!))
        Log.d(">>>>fontList", fontList.toString())
        for (i in 0 until fontList.size) {
            Log.d(">>>>fonts", fontList[i].toString())
        }
        return fontList
    }

    @JvmStatic
    fun getColors(context: Context): IntArray {
        // The palette depends on shared state in CAEditViewActivity: position 4 selects
        // edit_color_palette, and any other value selects edit_color_palette1.
        return if (CAEditViewActivity.previousEditingOptionPosition == 4) {
            context.resources.getIntArray(R.array.edit_color_palette)
        } else {
            context.resources.getIntArray(R.array.edit_color_palette1)
        }
    }

    fun stickerOrBorderAccordingToFolderList(context: Context, folder: String, subFolderName: String?): ArrayList<StickerDetails> {
        val assets = context.assets
        var filesNames: Array<String>?
        val stickersList = ArrayList<StickerDetails>()

        try {
            // Only null selects the folder itself; an empty subfolder name still takes this branch
            // and lists "folder/".
            if (subFolderName != null) {
                filesNames = assets.list("$folder/$subFolderName")
            } else {
                filesNames = assets.list(folder)
            }
            for (i in filesNames!!.indices) {
                val stickerDetails = StickerDetails()
                val d: Drawable?
                if (subFolderName != null) {
                    d = Drawable.createFromStream(context.assets.open(folder + "/" + subFolderName + "/" + filesNames[i]), null)
                } else {
                    d = Drawable.createFromStream(context.assets.open(folder + "/" + filesNames[i]), null)
                }
                Log.d(">>>>drawable", d.toString())
                stickerDetails.sticker = d
                if (subFolderName != null) {
                    // The name is the text before the last dot, so "star.png" becomes "star" and
                    // "a.b.png" becomes "a.b"; each entry must contain a dot, since lastIndexOf
                    // returning -1 makes substring throw.
                    stickerDetails.stickerName = filesNames[i].substring(0, filesNames[i].lastIndexOf("."))
                } else {
                    stickerDetails.stickerName = filesNames[i].substring(0, filesNames[i].lastIndexOf("."))
                }
                // isEmpty covers both null and "", so the folder name is recorded only for a real
                // subfolder.
                if (!TextUtils.isEmpty(subFolderName)) {
                    stickerDetails.stickerFolderName = subFolderName
                }
                stickersList.add(stickerDetails)
            }

        } catch (e: IOException) {
            // An IOException from listing or opening any entry ends the loop early, and the
            // entries already added are still returned.
            Log.e("", "")
        }

        return stickersList
    }

    fun frameTypeFolderList(context: Context, folder: String): ArrayList<StickerDetails> {
        val assets = context.assets
        val filesNames: Array<String>?
        val stickersList = ArrayList<StickerDetails>()

        try {
            filesNames = assets.list(folder)
            for (i in filesNames!!.indices) {
                val stickerDetails = StickerDetails()
                val d: Drawable?
                d = Drawable.createFromStream(context.assets.open(folder + "/" + filesNames[i]), null)
                Log.d(">>>>drawable", d.toString())
                stickerDetails.sticker = d
                stickerDetails.stickerName = filesNames[i].substring(0, filesNames[i].lastIndexOf("."))
                stickersList.add(stickerDetails)
            }

        } catch (e: IOException) {
            Log.e("", "")
        }

        return stickersList
    }
}
