// Stand-in for aurasmasdkobfuscated.NativeWrapper, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the base of the SDK's wrappers around a native engine part.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.jni.NativeHandle;

public abstract class NativeWrapper extends NativeHandle {
}
