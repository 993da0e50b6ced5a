// Stand-in for aurasmasdkobfuscated.ModelObject, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the base of the SDK's small value models.
package aurasmasdkobfuscated;

public class ModelObject extends ApiObject {
}
