// Stand-in for aurasmasdkobfuscated.NativeLibrary, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the base of the SDK's JNI helper classes.
package aurasmasdkobfuscated;

public class NativeLibrary {
}
