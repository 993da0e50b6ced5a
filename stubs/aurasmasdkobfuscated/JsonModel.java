// Stand-in for aurasmasdkobfuscated.JsonModel, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the base of the SDK's JSON response models (read with Jackson).
package aurasmasdkobfuscated;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonModel extends ApiObject {
}
