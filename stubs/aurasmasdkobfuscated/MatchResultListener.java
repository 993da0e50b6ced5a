// Stand-in for aurasmasdkobfuscated.MatchResultListener, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): told when a code (QR and the like) comes into the camera's view
// and when it leaves it.
package aurasmasdkobfuscated;

import com.google.zxing.client.result.ParsedResult;

public interface MatchResultListener {
    void codeFound(ParsedResult code);

    void codeDropped(ParsedResult code);
}
