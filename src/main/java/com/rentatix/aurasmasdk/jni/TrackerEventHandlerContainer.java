/*
 * Passes a Java TrackerEventHandler object to native init and exposes the container's handle.
 * GeographicTrackerInterface, NativeDrawer and VisualTrackerInterface pass that handle to their
 * own native init.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeObject;

import com.rentatix.aurasmasdk.annotations.JniWrapper;
import com.rentatix.aurasmasdk.jni.interfaces.TrackerEventHandler;

@JniWrapper
public class TrackerEventHandlerContainer extends NativeObject {

	public TrackerEventHandlerContainer(TrackerEventHandler eventHandler) {
		init(eventHandler);
	}

	@Override
	final long nativePointer() {
		return trackerEventHandler;
	}

	public final void release() {
		destroyNative();
	}

	private native void init(TrackerEventHandler trackerEventHandler);
	private native void destroyNative();

	private long trackerEventHandler;

}
