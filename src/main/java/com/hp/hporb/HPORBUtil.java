/*
 * Decides whether native ORB features can run by checking the device ABIs against the ARM ABIs in
 * ORBABIs. AR support also requires API level 21 or higher.
 */
package com.hp.hporb;

import android.os.Build;

public abstract class HPORBUtil {

    public static final String[] ORBABIs = new String[]{"armeabi", "armeabi-v7a", "arm64-v8a"};

    public static boolean isARSupported() {
        return isORBSupported() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    public static boolean isORBSupported() {
        String[] abis;
        // SUPPORTED_ABIS exists only from Lollipop on, so older devices report just their primary
        // CPU_ABI. A device with only x86 ABIs returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI};
        }

        for (String abi : abis) {
            for (String ob : ORBABIs) {
                if (abi.equals(ob)) {
                    return true;
                }
            }
        }
        return false;
    }
}
