/*
 * A Runnable that does nothing; it is posted to the UI thread once thumbnails are prepared.
 */
package com.hp.impulse.sprocket.helperclasses.editview

internal val PrepareThumbnailEmptyRunnable = Runnable { }
