/*
 * Picks the folder from the request's storage type, creates any missing folders, then creates the
 * file named name.extension. createNewFile leaves an existing file alone, so a repeated name
 * returns the file already there.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.util.file

import android.content.Context
import com.hp.impulse.sprocket.helperclasses.custompaperlength.main.StorageType
import java.io.File

/**
 * Makes the file that an automatic crop is saved to, in the app's cache folder or in its external
 * files folder (the cache folder when no external storage is mounted).
 */
object FileCreator {

    fun createFile(fileOperationRequest: FileOperationRequest, context: Context): File {
        val folder = when (fileOperationRequest.storageType) {
            StorageType.CACHE -> context.cacheDir
            StorageType.EXTERNAL -> context.getExternalFilesDir(null) ?: context.cacheDir
        }
        folder.mkdirs()
        val file = File(folder, "${fileOperationRequest.fileName}.${fileOperationRequest.fileExtension.fileExtensionName}")
        file.createNewFile()
        return file
    }
}
