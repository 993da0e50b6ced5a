/*
 * A checked exception whose message is either the given text or a string resource looked up
 * through the app context.
 */
package com.talbemex.dms.readers;

import com.talbemex.dms.internal.SdkInitProvider;

public class ReaderException extends Exception {

    public ReaderException(String detail) {
        super(detail);
    }

    public ReaderException(int stringId) {
        super(SdkInitProvider.getAppContext().getResources().getString(stringId));
    }
}
