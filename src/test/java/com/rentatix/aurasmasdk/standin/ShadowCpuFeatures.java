// Stand-in behind the JNI probe of CpuFeatures (the AR engine's native CPU-features library, which no registry
// serves): the class loads without the native libraries, and the emulated phone's CPU reports NEON, as the ARM
// phones the engine runs on do.
package com.rentatix.aurasmasdk.standin;

import com.rentatix.aurasmasdk.jni.CpuFeatures;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(CpuFeatures.class)
public class ShadowCpuFeatures {
    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(CpuFeatures.class, "neonSupported", hasNeon());
        ReflectionHelpers.setStaticField(CpuFeatures.class, "enabled", true);
    }

    @Implementation
    protected static boolean hasNeon() {
        return true;
    }
}
