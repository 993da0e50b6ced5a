/*
 * Callback base for registered listeners that are told whether an aura error occurred.
 */
package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;

@KeepFullSDK
public abstract class ARControllerEventHandler {
    @KeepFullSDK
    public abstract void auraErrorEvent(boolean hasError);
}
