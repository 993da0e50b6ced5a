/*
 * Creates a native tracker for a single aura id, given the AuraStore handle, the view
 * orientation's numeric value and the camera width and height, and destroys it on release.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.FrameSize;
import aurasmasdkobfuscated.NativeTracker;

import com.rentatix.aurasmasdk.annotations.JniWrapper;
import com.rentatix.aurasmasdk.view.RentatixViewOrientation;

@JniWrapper
public class StaticTrackerInterface extends NativeTracker {

	public StaticTrackerInterface(String auraId, AuraStore auraStore,
			RentatixViewOrientation orientation, FrameSize cameraSize) {
		initAura(auraId, auraStore.nativePointer(), orientation.getValue(),
				cameraSize.width, cameraSize.height);
	}

	@Override
	final long nativePointer() {
		return staticTrackerInterface;
	}

	public final void release() {
		destroyNative();
	}

	private native void initAura(String auraId, long auraStoreJP,
			int orientationValue, int width, int height);
	private native void destroyNative();

	private long staticTrackerInterface;

}
