// Stand-in for aurasmasdkobfuscated.TokenRequest, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): an OAuth token request (a form POST) answered by the token
// document (access_token, refresh_token, user_id, ...).
package aurasmasdkobfuscated;

import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.HashMap;
import java.util.Map;

public class TokenRequest extends ServerRequest<Map<String, Object>> {
    public TokenRequest() {
        super(TypeFactory.defaultInstance().constructMapType(HashMap.class, String.class, Object.class));
        setPost(true);
    }
}
