/*
 * Creates the native pose calculator from a temporary NativeCamera of the camera frame size,
 * released right after init. It forwards full-screen rotation and size settings, including
 * per-pixel size in meters, to native code.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.FrameSize;
import aurasmasdkobfuscated.NativeObject;

import com.rentatix.aurasmasdk.annotations.JniWrapper;

@JniWrapper
public class PoseCalculator extends NativeObject {

	public PoseCalculator(FrameSize cameraSize) {
		NativeCamera camera = new NativeCamera(cameraSize);
		init(camera.nativePointer());
		camera.release();
	}

	@Override
	final long nativePointer() {
		return poseCalculator;
	}

	public final void release() {
		destroyNative();
	}

	private native void init(long cameraJP);
	private native void destroyNative();
	public native void setFullscreenRotation(int rotationAngle);
	public native void setFullscreenSize(float screenWidth,
			float screenHeight, float screenPixelWidthInMeters,
			float screenPixelHeightInMeters);

	private long poseCalculator;

}
