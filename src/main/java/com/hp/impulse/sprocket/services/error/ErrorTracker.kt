/*
 * Records printer errors that should stop the app review prompt. Any error state whose error is
 * not in the allowed list sets a stored flag, and the intent overload pulls the state out of an
 * extra first.
 */
package com.hp.impulse.sprocket.services.error

import android.content.Context
import android.content.Intent

import com.hp.impulse.sprocket.util.Log
import com.hp.impulse.sprocket.util.StoreUtil
import com.hp.impulselib.model.ErrorState
import com.hp.impulselib.util.SprocketError

class ErrorTracker {
    companion object {
        // Errors that do not invalidate the app review prompt
        private val errorsWhiteList: List<SprocketError> = arrayListOf(
            SprocketError.ErrorCoverOpen,
            SprocketError.ErrorPaperEmpty,
            SprocketError.ErrorNone,
            SprocketError.ErrorBusy
        )

        @JvmStatic
        fun trackError(context: Context, errorState: ErrorState) {
            Log.d("SPROCKET_LOG", "ErrorTracker:trackError error captured ${errorState.sprocketError.toPrinterStatus()}")
            if (!errorsWhiteList.contains(errorState.sprocketError)) {
                Log.d("SPROCKET_LOG", "ErrorTracker:trackError error not whitelisted ${errorState.sprocketError.toPrinterStatus()}")
                // Each error outside the list writes true under this key, so repeated errors
                // rewrite the same value.
                StoreUtil.savePair("app_review_invalidate_error", true, context)
            }
        }

        @JvmStatic
        fun trackError(context: Context, intent: Intent) {
            // Needs an ErrorState extra under "errorState"; if it is absent, the non-null
            // assertion throws a NullPointerException.
            trackError(context, intent.getParcelableExtra<ErrorState>("errorState")!!)
        }
    }
}
