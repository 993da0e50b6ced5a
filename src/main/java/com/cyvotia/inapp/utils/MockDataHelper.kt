package com.cyvotia.inapp.utils

import android.app.Application
import com.cyvotia.inapp.InAppMessage

/**
 * Always returns null, so callers must handle the no-data case.
 */
internal class MockDataHelper {
    // No mock data is bundled; always returns null.
    fun messagesResponseFromJson(context: Application): List<InAppMessage>? {
        return null
    }

}
