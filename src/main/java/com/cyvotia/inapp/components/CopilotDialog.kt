/*
 * A dialog that runs a caller-supplied action and dismisses itself on a back key press or a
 * touch-down outside its window. A touch counts as outside when it falls beyond the decor view
 * size widened by the system window touch slop. The check runs only while the dialog is showing
 * and its decor view exists.
 */
package com.cyvotia.inapp.components

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

internal class CopilotDialog(activity: Activity) : Dialog(activity) {

    /**
     * Must be set through setOnTouchOutsideAction before any outside touch arrives.
     * dispatchTouchEvent invokes it without a check, and reading an unset lateinit throws.
     */
    private lateinit var touchOutsideAction: () -> Unit
    
    fun setOnTouchOutsideAction(onTouchOutsideAction: () -> Unit) {
        this.touchOutsideAction = onTouchOutsideAction
    }
    
    fun setOnBackPressedAction(onBackAction: (() -> Unit)?) {
        setOnKeyListener(object : DialogInterface.OnKeyListener, View.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackAction?.invoke()
                    dialog?.dismiss()
                }
                // Every key is consumed, so keys other than back do nothing.
                return true
            }

            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                return true
            }
        })
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (isShowing && event.action == MotionEvent.ACTION_DOWN && isOutOfBounds(context, event) &&
            window?.peekDecorView() != null
        ) {
            touchOutsideAction()
            dismiss()
            return true
        }
        super.dispatchTouchEvent(event)
        return false
    }

    private fun isOutOfBounds(context: Context, event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        val slop = ViewConfiguration.get(context).scaledWindowTouchSlop
        val decorView = window!!.decorView
        // Coordinates are relative to the window. With a slop of 8 and a width of 400, x values of
        // -9 or 409 count as outside, while -8 or 408 do not.
        return x < -slop || y < -slop || x > decorView.width + slop || y > decorView.height + slop
    }
}
