/*
 * Checks for NEON support once, when the class loads, and lets callers turn off its use.
 */
package com.rentatix.aurasmasdk.jni;

public class CpuFeatures {
    private static boolean enabled;
    private static boolean neonSupported;

    static {
        // The shared C++ runtime loads before the feature library, and both load before hasNeon
        // runs.
        System.loadLibrary("c++_shared");
        System.loadLibrary("aurasmasdk_cpufeatures");
        neonSupported = hasNeon();
        enabled = true;
    }

    private static native boolean hasNeon();

    public static void disable() {
        // There is no way to turn it back on: once disabled, isNeonActive returns false for the
        // rest of the process.
        enabled = false;
    }

    public static boolean isNeonActive() {
        return neonSupported && enabled;
    }
}
