/*
 * Reports China mode as the force-China flag that FeaturesController gives for the context.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;

import com.hp.impulse.sprocket.controller.FeaturesController;

public abstract class ChinaUtil {

    public static boolean isChinaMode(Context context) {
        return FeaturesController.get().isForceChina(context);
    }
}
