package com.hp.impulse.sprocket.helperclasses.utils

import android.app.Activity
import android.content.Intent
import com.hp.impulse.sprocket.activity.PreviewActivity
import com.hp.impulse.sprocket.helperclasses.custompaperlength.CustomRulerCanvasActivity

object PreviewUtil {

     /**
      * Throws when imageData is null. CLEAR_TOP brings back an existing PreviewActivity and drops
      * the activities above it.
      */
     fun buildPreviewIntent(context: Activity?, imageData: ImageData?): Intent {
        val intent = Intent(context, PreviewActivity::class.java)
        CustomRulerCanvasActivity.putImageDataExtra(intent, imageData!!)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }
}
