/*
 * Supplies the build hardware string as the value that MatchBase tests its lists against.
 */
package com.talbemex.dms.imported.camerasettings;

import android.os.Build;

/**
 * Rule filter on the device's {@link Build#HARDWARE}.
 */
public class Hardware extends MatchBase {
    @Override
    protected String deviceValue() {
        return Build.HARDWARE;
    }
}
