// Stand-in for aurasmasdkobfuscated.NativeObject, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the base of the SDK's JNI-backed objects (the native side fills their handle fields).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.jni.NativeHandle;

public abstract class NativeObject extends NativeHandle {
}
