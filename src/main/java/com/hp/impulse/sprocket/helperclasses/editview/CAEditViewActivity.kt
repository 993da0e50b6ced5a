package com.hp.impulse.sprocket.helperclasses.editview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.utils.AppConstant
import java.io.File
import java.io.FileOutputStream

/**
 * The photo editor the preview opens for result (request code 11). It edits the picture the preview
 * handed over in AppConstant.bitmap (else the one at AppConstant.uri); turning it a quarter at a
 * time is the editing kept here. Save and print write the result to a PNG in the cache and return
 * its address as the result's data, print with "isImageEditedPrint" set; cancel returns
 * RESULT_CANCELED. The editing panels (crop, text, stickers, frames, filters, blur) and the members
 * their adapters read are not part of this class yet.
 */
class CAEditViewActivity : AppCompatActivity() {

    /** Told the address of the edited picture. */
    interface SendBitmapData {
        fun sendDataImageEdited(uri: Uri)
    }

    companion object {
        /** The app's context while an editor is open; the editor's sticker lists are kept through it. */
        var context: Context? = null

        const val EXTRA_IMAGE_EDITED_PRINT = "isImageEditedPrint"
    }

    private var picture: Bitmap? = null
    private lateinit var imageView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = applicationContext
        setContentView(R.layout.activity_ca_edit_view)
        imageView = findViewById(R.id.edit_view_image)
        picture = AppConstant.bitmap ?: AppConstant.uri?.let { uri ->
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }
        imageView.setImageBitmap(picture)
        findViewById<android.view.View>(R.id.edit_view_cancel).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        findViewById<android.view.View>(R.id.edit_view_rotate).setOnClickListener { rotate() }
        findViewById<android.view.View>(R.id.edit_view_save).setOnClickListener { finishWithPicture(false) }
        findViewById<android.view.View>(R.id.edit_view_print).setOnClickListener { finishWithPicture(true) }
    }

    private fun rotate() {
        val current = picture ?: return
        val matrix = Matrix().apply { postRotate(90f) }
        picture = Bitmap.createBitmap(current, 0, 0, current.width, current.height, matrix, true)
        imageView.setImageBitmap(picture)
    }

    private fun finishWithPicture(print: Boolean) {
        val current = picture
        if (current == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        val file = File(cacheDir, "edited_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { AppConstant.saveImageToStream(current, it) }
        AppConstant.bitmap = current
        val uri = Uri.fromFile(file)
        AppConstant.uri = uri
        setResult(Activity.RESULT_OK, Intent().setData(uri).putExtra(EXTRA_IMAGE_EDITED_PRINT, print))
        finish()
    }
}
