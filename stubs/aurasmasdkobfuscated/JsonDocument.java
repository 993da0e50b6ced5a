// Stand-in for aurasmasdkobfuscated.JsonDocument, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the base of the SDK's JSON documents (read with Jackson,
// unknown keys ignored).
package aurasmasdkobfuscated;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonDocument extends JsonModel {
}
