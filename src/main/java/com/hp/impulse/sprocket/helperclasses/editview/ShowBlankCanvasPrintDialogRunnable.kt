/*
 * When run, logs an EditorDialogDontPrintYetEvent through the Copilot report instance; it shows no
 * dialog itself.
 */
package com.hp.impulse.sprocket.helperclasses.editview

import com.cyvotia.core.Copilot
import com.hp.impulse.sprocket.controller.copilotAnalytics.EditorDialogDontPrintYetEvent

class ShowBlankCanvasPrintDialogRunnable : Runnable {
    override fun run() {
        Copilot.getInstance().Report
            .logEvent(EditorDialogDontPrintYetEvent())
    }
}
