package com.hp.impulse.sprocket.helperclasses.utils

import android.app.Activity
import android.content.Intent
import com.hp.impulse.sprocket.helperclasses.custompaperlength.CustomRulerCanvasActivity

object PreviewUtil {

     /**
      * Throws when imageData is null. The module's preview is the ruler canvas; CLEAR_TOP brings back
      * an existing one and drops the activities above it.
      */
     fun buildPreviewIntent(context: Activity?, imageData: ImageData?): Intent {
        val intent = Intent(context, CustomRulerCanvasActivity::class.java)
        CustomRulerCanvasActivity.putImageDataExtra(intent, imageData!!)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }
}
