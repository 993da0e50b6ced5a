// Stand-in for the JNI base that the Rentatix (Aurasma) SDK's wrappers in this package override: the engine shipped it
// renamed into aurasmasdkobfuscated, but its hook nativePointer() has package access in this package, where the
// wrappers override it. The engine's NativeObject, NativeWrapper and NativeStore stand-ins extend it.
package com.rentatix.aurasmasdk.jni;

public abstract class NativeHandle {
    /** The address of the native object that a wrapper holds (0 while none is attached). */
    abstract long nativePointer();
}
