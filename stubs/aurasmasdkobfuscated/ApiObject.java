// Stand-in for aurasmasdkobfuscated.ApiObject, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the base of the SDK's objects read from the content server's JSON.
package aurasmasdkobfuscated;

public class ApiObject {
}
