/*
 * Reads the CropRequest from its Intent, shows ImageCropFragment for it and turns the fragment's
 * apply and cancel callbacks into the activity result. Saving is left to CroppyActivityViewModel.
 * Its saveBitmapLiveData delivers the saved Uri, which becomes the RESULT_OK data before the
 * activity finishes.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.databinding.ActivityCroppyCsdkBinding
import com.hp.impulse.sprocket.helperclasses.custompaperlength.ui.ImageCropFragment
import com.hp.impulse.sprocket.helperclasses.custompaperlength.util.delegate.contentView

/**
 * The crop screen of a crop request (Croppy.start): the crop fragment on the request's picture; apply
 * saves the cut as the request says and returns its address as the result's data, cancel returns
 * RESULT_CANCELED.
 */
class CroppyActivity : AppCompatActivity() {

    private val binding: ActivityCroppyCsdkBinding by contentView(R.layout.activity_croppy_csdk)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, the screen still opens, on an empty request.
        val cropRequest = intent.getParcelableExtra<CropRequest>(KEY_CROP_REQUEST) ?: CropRequest.empty()
        // Scoped to this activity, so it outlives a rotation.
        val viewModel = ViewModelProvider(this).get(CroppyActivityViewModel::class.java)
        viewModel.saveBitmapLiveData.observe(this) { uri ->
            setResult(Activity.RESULT_OK, Intent().setData(uri))
            finish()
        }
        val fragment = ImageCropFragment.newInstance(cropRequest)
        fragment.onApplyClicked = { viewModel.saveBitmap(cropRequest, it, this) }
        fragment.onCancelClicked = {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        // the container is the layout's root, which the layout gives no id
        if (binding.containerCroppy.id == View.NO_ID) binding.containerCroppy.id =
            savedInstanceState?.getInt(KEY_CONTAINER_ID, View.NO_ID)?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        // commitNow attaches the fragment before onCreate returns, and replace also drops any
        // restored copy.
        supportFragmentManager.beginTransaction().replace(binding.containerCroppy.id, fragment).commitNow()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, binding.containerCroppy.id)
    }

    companion object {
        private const val KEY_CROP_REQUEST = "KEY_CROP_REQUEST"
        private const val KEY_CONTAINER_ID = "KEY_CONTAINER_ID"

        /**
         * Use this to start the screen; onCreate reads the request back under the same key.
         */
        fun newIntent(context: Context, cropRequest: CropRequest): Intent =
            Intent(context, CroppyActivity::class.java).putExtra(KEY_CROP_REQUEST, cropRequest)
    }
}
