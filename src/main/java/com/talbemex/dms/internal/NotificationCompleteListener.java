/*
 * Callback contract for learning that a reader's metadata has reached every status listener.
 */
package com.talbemex.dms.internal;

import com.talbemex.dms.readers.DataDictionary;

/**
 * Told by ReaderNotify once every status listener has seen a reader's metadata.
 */
public interface NotificationCompleteListener {
    void onStatusNotifyComplete(DataDictionary dictionary);
}
