/*
 * Supplies the build manufacturer as the value that MatchBase tests its lists against.
 */
package com.talbemex.dms.imported.camerasettings;

import android.os.Build;

/**
 * Rule filter on the device's {@link Build#MANUFACTURER}.
 */
public class Manufacturer extends MatchBase {
    @Override
    protected String deviceValue() {
        return Build.MANUFACTURER;
    }
}
