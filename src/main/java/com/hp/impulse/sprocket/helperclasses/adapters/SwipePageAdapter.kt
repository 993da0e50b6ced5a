/*
 * Pages through preview images, one DefaultPreviewFragment per position. The page count is the
 * PreviewImageController singleton's current size. Both branches of getItem build the same
 * fragment, passing whether only one page exists. A null FragmentManager fails at construction
 * with IllegalArgumentException.
 */
package com.hp.impulse.sprocket.helperclasses.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.PreviewImageController
import com.hp.impulse.sprocket.ui.preview.DefaultPreviewFragment

class SwipePageAdapter(fragmentManager: FragmentManager?,private var fromPreviewPrintPresenter : Boolean) : FragmentStatePagerAdapter(requireNotNull(fragmentManager) { "FragmentManager cannot be null" }) {

    override fun getItem(position: Int): Fragment {
        return if (fromPreviewPrintPresenter) {
            DefaultPreviewFragment.newInstance(position, isSingle)
        } else {
            DefaultPreviewFragment.newInstance(position, isSingle)
        }
    }

    override fun getCount(): Int {
        return PreviewImageController.getInstance().getSize()
    }

    // Re-reads count on each access, so it is true only while the controller holds exactly one
    // image.
    private val isSingle: Boolean
        get() = count == 1
}
