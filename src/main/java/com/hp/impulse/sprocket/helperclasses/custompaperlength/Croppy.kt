/*
 * Opens the crop screen built from a crop request, with the result returned to the calling
 * activity.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength

import android.app.Activity
import com.hp.impulse.sprocket.helperclasses.custompaperlength.main.CropRequest
import com.hp.impulse.sprocket.helperclasses.custompaperlength.main.CroppyActivity

object Croppy {

    fun start(activity: Activity, cropRequest: CropRequest) {
        val croppyIntent = CroppyActivity.newIntent(activity, cropRequest)
        // The request's own code identifies the reply in onActivityResult.
        activity.startActivityForResult(croppyIntent, cropRequest.requestCode)
    }
}
