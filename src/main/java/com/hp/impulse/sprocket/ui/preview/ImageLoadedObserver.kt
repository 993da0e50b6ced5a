/*
 * Waits for the finish flag to become true, then unregisters itself and tells the fragment the
 * image loaded; false values are ignored.
 */
package com.hp.impulse.sprocket.ui.preview

import androidx.lifecycle.Observer

class ImageLoadedObserver internal constructor(private val fragment: DefaultPreviewFragment) : Observer<Boolean> {

    override fun onChanged(hasFinish: Boolean) {
        hasFinish?.let {
            if (it) {
                val model = fragment.viewModel!!
                model.hasFinishWork().removeObserver(this)
                fragment.handleImageLoadedSuccess()
            }
        }
    }
}
