/*
 * Minimal native wrapper whose only Java state is the handle returned by nativePointer.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeObject;

import com.rentatix.aurasmasdk.annotations.JniWrapper;

@JniWrapper
public class YCCBackgroundDrawingManager extends NativeObject {

	@Override
	final long nativePointer() {
		return yccBackgroundDrawingManager;
	}

	private long yccBackgroundDrawingManager;

}
