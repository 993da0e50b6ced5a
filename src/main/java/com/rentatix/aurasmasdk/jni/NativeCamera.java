/*
 * Package-private wrapper that creates a native camera of a given frame size. Other wrappers build
 * one, pass its handle to their own native init, and release it right after.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.FrameSize;
import aurasmasdkobfuscated.NativeObject;

import com.rentatix.aurasmasdk.annotations.JniWrapper;

@JniWrapper
class NativeCamera extends NativeObject {
	
	public NativeCamera(FrameSize cameraSize) {
		init(cameraSize.width, cameraSize.height);
	}

	@Override
	final long nativePointer() {
		return camera;
	}

	public final void release() {
		destroyNative();
	}

	private native void init(int width, int height);
	private native void destroyNative();

	private long camera;
}
