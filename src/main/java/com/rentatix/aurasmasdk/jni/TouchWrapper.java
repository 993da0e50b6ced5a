/*
 * Forwards touch gestures to native code that was initialized with the drawer, view tracker and
 * augmentation event queue handles. Taps are single calls. Swipe, rotate and zoom each come as a
 * start, continue and end triple, carrying screen positions plus either an angle in radians or a
 * current scale and its change.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeObject;

import com.rentatix.aurasmasdk.annotations.JniWrapper;

@JniWrapper
public class TouchWrapper extends NativeObject {

	/**
	 * The drawer, tracker and event queue must already exist, since only their native handles are
	 * passed to init.
	 */
	public TouchWrapper(NativeDrawer drawer,
			RentatixViewTrackerInterface tracker,
			AugmentationEventQueue augmentationEventQueue) {
		init(drawer.nativePointer(), tracker.nativePointer(),
				augmentationEventQueue.nativePointer());
	}

	@Override
	final long nativePointer() {
		return touchWrapper;
	}

	public final void release() {
		destroyNative();
	}

	private native void init(long drawerJP,
			long viewTrackerInterfaceJP,
			long augmentationEventQueueJP);
	private native void destroyNative();

	public native void didDoubleTap(float screenPosX,
			float screenPosY);

	public native void didTap(float screenPosX, float screenPosY);

	public native void startSwipe(float screenPosStartX,
			float screenPosStartY);

	public native void continueSwipe(float screenPosX,
			float screenPosY);

	public native void endSwipe(float screenPosX, float screenPosY);

	public native void startRotate(float screenPosCenterX,
			float screenPosCenterY, double angleInRadians);

	public native void continueRotate(float screenPosCenterX,
			float screenPosCenterY, double angleInRadians);

	public native void endRotate(float screenPosCenterX,
			float screenPosCenterY, double angleInRadians);

	public native void startZoom(float screenPosCenterX,
			float screenPosCenterY, double currentScale,
			double changeInScale);

	public native void continueZoom(float screenPosCenterX,
			float screenPosCenterY, double currentScale,
			double changeInScale);

	public native void endZoom(float screenPosCenterX,
			float screenPosCenterY, double currentScale,
			double changeInScale);

	private long touchWrapper;

}
