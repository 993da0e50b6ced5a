/*
 * Shows the photo-fix tool item as an on or off icon, read from the shared PhotoFixSettings.
 * Tapping the content view toggles that setting and then calls dispatchInvalidate so the list
 * redraws.
 */
package com.hp.impulse.sprocket.view.editor

import android.view.View

import com.hp.impulse.sprocket.R

import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.widgets.ImageSourceView

class PhotoFixViewHolder(itemView: View)
    : DataSourceListAdapter.DataSourceViewHolder<PhotoFixToolItem, Void>(itemView), View.OnClickListener {
    private val imageSourceView: ImageSourceView
    private val contentHolder: View
    private val photoFixSettings: PhotoFixSettings = this.stateHandler[PhotoFixSettings::class]

    init {
        // The !! makes a layout without these view IDs fail when the holder is built, not on first
        // bind.
        this.contentHolder = itemView.findViewById<View>(R.id.contentHolder)!!
        this.imageSourceView = itemView.findViewById<ImageSourceView>(R.id.image)!!
        this.contentHolder.setOnClickListener(this)
    }

    override fun bindData(item: PhotoFixToolItem?) {
        // The item is ignored; the icon depends only on the setting.
        imageSourceView.setImageResource(if (photoFixSettings.enabled) R.drawable.photofix_on else R.drawable.ic_photofix_off)
    }

    override fun setSelectedState(selected: Boolean) {
        contentHolder.isSelected = selected
    }

    override fun onClick(v: View) {
        val settingsList = photoFixSettings
        settingsList.toggleState()

        dispatchInvalidate()
    }
}
