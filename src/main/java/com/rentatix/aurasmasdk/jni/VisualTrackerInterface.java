/*
 * Drives the native visual tracker. The constructor builds a temporary NativeCamera for the
 * current frame size and passes its handle, with those of the event handler container, stores,
 * pose calculator and background drawer, to init. It then releases the camera. Frames go in
 * through updateTracker and sensor readings through the acceleration, location and rotation
 * setters, each stamped with a binaryTime value. Detached-aura calls and cleanupGL are forwarded
 * as well.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.FrameSize;
import aurasmasdkobfuscated.NativeTracker;

import com.rentatix.aurasmasdk.annotations.JniWrapper;
import com.rentatix.aurasmasdk.jni.interfaces.DetectionHandler;

@JniWrapper
public class VisualTrackerInterface extends NativeTracker {

	public VisualTrackerInterface(TrackerEventHandlerContainer eventHandler,
			FrameSize currentFrameSize, TriggerStore triggerStore, AuraStore auraStore,
			PoseCalculator poseCalc, BufferingBackgroundDrawer bgDrawer) {
		NativeCamera camera = new NativeCamera(currentFrameSize);
		init(eventHandler.nativePointer(), camera.nativePointer(),
				triggerStore.nativePointer(), auraStore.nativePointer(),
				poseCalc.nativePointer(), 1, bgDrawer.nativePointer());
		camera.release();
	}

	@Override
	final long nativePointer() {
		return visualTrackerInterface;
	}

	public final void release() {
		destroyNative();
	}

	private native void init(long eventHandlerContainerJP, long cameraJP,
			long triggerStoreJP, long auraStoreJP, long poseCalcJP, int mode, long bgDrawerJP);
	private native void destroyNative();

	public native boolean startDetachedAura(String auraId);

	public native void stopDetachedAura();

	public native boolean ableToDetachAura(String auraId);

	public native void setServerDetectionRequestHandler(DetectionHandler handler);

	public native void setDetachingAurasAvailability(boolean detaching);

	public native void updateTracker(byte[] videoData,
			int imageWidth, int imageHeight, boolean isVideo, double binaryTime);

	public native void setAccelerationInMPerS(double xAccel, double yAccel,
			double zAccel, double binaryTime);

	/**
	 * Argument order here is longitude before latitude, the reverse of
	 * GeographicTrackerInterface.updateGeographicLocation.
	 */
	public native void setLocationInDegrees(double lng, double lat, double alt,
			double binaryTime);

	public native void setRotationInRadians(double x, double y, double z,
			double binaryTime);

	public native void cleanupGL();

	private long serverDetectionRequestHandler;

	private long visualTrackerInterface;

}
