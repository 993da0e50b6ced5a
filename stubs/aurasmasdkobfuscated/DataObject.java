// Stand-in for aurasmasdkobfuscated.DataObject, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the base of the SDK's stored data objects (auras, anchors, permissions).
package aurasmasdkobfuscated;

public class DataObject extends BaseModel {
}
