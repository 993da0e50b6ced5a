// Stand-in for aurasmasdkobfuscated.EmailValidator, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): tells whether a text is an email address (Android's
// address pattern, the whole text).
package aurasmasdkobfuscated;

import android.util.Patterns;

public final class EmailValidator {
    private EmailValidator() {
    }

    public static boolean isValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
