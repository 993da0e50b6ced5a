/*
 * A dialog styled with the full-screen theme. It holds a settable navigation handler and lets a
 * caller attach a back-key action.
 */
package com.cyvotia.inapp.components

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.cyvotia.core.R
import com.cyvotia.inapp.appNavigation.AppNavigationHandler

internal class FullScreenDialog(context: Activity) :
    Dialog(context, R.style.Theme_FullScreen) {
    var appNavigationHandler: AppNavigationHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    
    /**
     * The listener consumes every key. Back runs onBackAction when it is non-null and then
     * dismisses, so passing null still dismisses on back.
     */
    fun setOnBackPressedAction(onBackAction: (() -> Unit)?) {
        setOnKeyListener(object : DialogInterface.OnKeyListener, View.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackAction?.invoke()
                    dialog?.dismiss()
                }
                return true
            }
            
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                return true
            }
        })
    }
}
