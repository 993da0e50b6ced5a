/*
 * Builds the intent that opens CustomPhotoEditorActivity with a SettingsList. It starts that
 * activity for a result from an activity, a framework fragment or an AndroidX fragment. Each
 * caller is wrapped in a ResultDelegator, and every start asks for the editor's needed
 * permissions.
 */
package com.hp.impulse.sprocket.view

import android.app.Activity
import android.content.Intent

import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.activity.ImgLyIntent
import ly.img.android.pesdk.ui.utils.PermissionRequest

class CustomPhotoEditorBuilder(activity: Activity) : ImgLyIntent(activity, CustomPhotoEditorActivity::class.java) {

    /**
     * Returns this builder's own type, so settings calls can be chained without a cast.
     */
    override fun setSettingsList(settingsList: SettingsList): CustomPhotoEditorBuilder {
        super.setSettingsList(settingsList)
        return this
    }

    public override fun startActivityForResult(context: Activity, requestKey: Int) {
        startActivityForResult(ResultDelegator(context), requestKey, PermissionRequest.NEEDED_EDITOR_PERMISSIONS)
    }

    override fun startActivityForResult(context: android.app.Fragment, resultId: Int) {
        startActivityForResult(ImgLyIntent.ResultDelegator(context), resultId, PermissionRequest.NEEDED_EDITOR_PERMISSIONS)
    }

    fun startActivityForResult(context: androidx.fragment.app.Fragment, requestKey: Int) {
        startActivityForResult(ResultDelegator(context), requestKey, PermissionRequest.NEEDED_EDITOR_PERMISSIONS)
    }

    fun getIntentData(): Intent{
        return intent
    }
}
