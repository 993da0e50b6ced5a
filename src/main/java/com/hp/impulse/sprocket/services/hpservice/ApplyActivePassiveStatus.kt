/*
 * Stores a new active/passive flag only when it differs from the current one, persists it as a
 * string, and starts printer switching when the flag becomes true.
 */
package com.hp.impulse.sprocket.services.hpservice

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Apply active/passive status and trigger switching if needed
internal suspend fun CP4ServiceClass.applyActivePassiveStatus(active: Boolean) {
    if (mActivePassiveInsertValue != active) {
        mActivePassiveInsertValue = active
        updateActivePassiveStatus(active.toString())
        if (mActivePassiveInsertValue) {
            switchingPrinterMethod()
        }
    }
    withContext(Dispatchers.Main) {
    }
}
