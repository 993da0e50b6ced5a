// Stand-in for aurasmasdkobfuscated.BaseModel, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the base of the SDK's content models (overlays, triggers, owners).
package aurasmasdkobfuscated;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseModel extends JsonModel {
}
