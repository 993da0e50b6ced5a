/*
 * Saves a cropped bitmap to a file on the io scheduler and, once the write succeeds, posts that
 * file's Uri to saveBitmapLiveData on the main thread. Manual requests write to the destination
 * they carry, while Auto requests first create a new PNG file in the requested storage. The
 * companion uri is assigned as soon as the save is scheduled, before the write finishes, and is
 * shared by every instance. Save errors are ignored, so a failed write leaves the LiveData
 * unchanged.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.main

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.core.net.toFile
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.hp.impulse.sprocket.helperclasses.custompaperlength.ui.CroppedBitmapData
import com.hp.impulse.sprocket.helperclasses.custompaperlength.util.bitmap.BitmapUtils
import com.hp.impulse.sprocket.helperclasses.custompaperlength.util.file.FileCreator
import com.hp.impulse.sprocket.helperclasses.custompaperlength.util.file.FileExtension
import com.hp.impulse.sprocket.helperclasses.custompaperlength.util.file.FileOperationRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CroppyActivityViewModel(val app: Application) : AndroidViewModel(app) {
    /**
     * Holds every save subscription so onCleared can stop pending saves; a save cancelled this way
     * posts nothing.
     */
    private val disposable = CompositeDisposable()

    private val _saveBitmapLiveData = MutableLiveData<Uri>()

    val saveBitmapLiveData: LiveData<Uri>
        get() = _saveBitmapLiveData

    /**
     * context is not used; Auto files are created with the application context.
     */
    fun saveBitmap(cropRequest: CropRequest, croppedBitmapData: CroppedBitmapData, context: Context) {
        when (cropRequest) {
            is CropRequest.Manual -> {
                disposable.add(BitmapUtils.saveBitmap(croppedBitmapData, cropRequest.destinationUri.toFile())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        _saveBitmapLiveData.value = cropRequest.destinationUri
                    }, { }))
                // With no local uri in this branch, this assigns the companion property.
                uri = cropRequest.destinationUri
            }

            is CropRequest.Auto -> {
                val fileOperationRequest = FileOperationRequest(
                    storageType = cropRequest.storageType,
                    fileName = System.currentTimeMillis().toString(),
                    fileExtension = FileExtension.PNG
                )

                val file = FileCreator.createFile(fileOperationRequest, app.applicationContext)
                val uri = Uri.fromFile(file)

                disposable.add(BitmapUtils.saveBitmap(croppedBitmapData, uri.toFile())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ _saveBitmapLiveData.value = uri }, { }))
                // The local uri above shadows the companion property, so the name is qualified to
                // update the shared value.
                Companion.uri = uri
            }
        }
    }


    override fun onCleared() {
        super.onCleared()

        // Disposal stops in-flight saves, so none posts to LiveData after the model is cleared.
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    companion object {
        var uri: Uri? = null
    }
}
