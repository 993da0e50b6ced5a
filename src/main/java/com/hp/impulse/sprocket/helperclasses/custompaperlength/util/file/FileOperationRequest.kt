package com.hp.impulse.sprocket.helperclasses.custompaperlength.util.file

import com.hp.impulse.sprocket.helperclasses.custompaperlength.main.StorageType

/**
 * Where (cache or external files) and under which name and type FileCreator makes a file.
 */
data class FileOperationRequest(
    val storageType: StorageType,
    val fileName: String,
    val fileExtension: FileExtension
)
