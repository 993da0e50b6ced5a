/*
 * Wraps a single native license-data call that can throw KeyException; there is no native handle,
 * so nativePointer returns 0.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeObject;

import java.security.KeyException;

public class LicenseReader extends NativeObject {
	
	public native Object getLicenseData (String digitalSignature, byte[] exponent, String licenseDataBuffer, boolean freeMemoryFlag) throws KeyException;

	@Override
	final long nativePointer() {
		return 0;
	}

}
