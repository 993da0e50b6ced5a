/*
 * Shares one Uri through LiveData; observers get a read-only view, and all writes go through
 * updateData.
 */
package com.hp.impulse.sprocket.helperclasses

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class EditImageViewModel : ViewModel() {

    private val _sharedData = MutableLiveData<Uri>()
    val sharedData: LiveData<Uri>
        get() = _sharedData

    fun updateData(data: Uri?) {
        // postValue works from any thread, and when several posts come before delivery, only the
        // last one is kept.
        _sharedData.postValue(data)
    }
}
