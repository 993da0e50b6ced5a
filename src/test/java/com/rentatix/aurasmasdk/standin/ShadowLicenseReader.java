// Stand-in behind the JNI licence reader of LicenseReader (the AR engine's native library, which no registry
// serves). The native reader accepts a licence only when its signature verifies against the vendor's key, which
// only that library holds. Without it no licence can be verified, so every licence is refused, as the engine
// refuses one it cannot verify: the check stays in force and no licence is made up.
package com.rentatix.aurasmasdk.standin;

import com.rentatix.aurasmasdk.jni.LicenseReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.KeyException;

@Implements(LicenseReader.class)
public class ShadowLicenseReader {
    @Implementation
    protected Object getLicenseData(String licenseClassName, byte[] licence, String apiKey, boolean littleEndian)
            throws KeyException {
        // Null is tested before length, so a null licence gets the empty-licence message, not a
        // NullPointerException.
        if (licence == null || licence.length == 0) {
            throw new KeyException("Empty licence");
        }
        throw new KeyException("Licence signature cannot be verified: the engine's verification key is not available");
    }
}
