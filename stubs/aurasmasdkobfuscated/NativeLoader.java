// Stand-in for aurasmasdkobfuscated.NativeLoader, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the base of the SDK's JNI loaders.
package aurasmasdkobfuscated;

public class NativeLoader {
}
