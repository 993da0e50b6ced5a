/*
 * Drawing wrapper over a native drawer. Construction wires the view tracker, event handler
 * container, event queue and restaurant handles together with a temporary NativeCamera built from
 * the camera size, released once init returns. setupGl and drawBackgroundFrom unpack a FrameSize
 * and a BufferingBackgroundDrawer into plain ints and a handle. Drawing, cleanupGL, data and asset
 * injection and the drawn-aura query go straight to native code.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.FrameSize;
import aurasmasdkobfuscated.NativeObject;

import com.rentatix.aurasmasdk.DataInjectionResult;
import com.rentatix.aurasmasdk.annotations.JniWrapper;

import java.util.List;

@JniWrapper
public class NativeDrawer extends NativeObject {

	public NativeDrawer(RentatixViewTrackerInterface viewTrackerInterface,
			TrackerEventHandlerContainer eventHandler, FrameSize cameraSize,
			AugmentationEventQueue eventQueue, AugmentationRestaurant restaurant) {
		NativeCamera camera = new NativeCamera(cameraSize);
		init(viewTrackerInterface.nativePointer(), eventHandler.nativePointer(),
				camera.nativePointer(), eventQueue.nativePointer(), restaurant.nativePointer());
		camera.release();
	}

	@Override
	final long nativePointer() {
		return drawer;
	}

	public final void release() {
		destroyNative();
	}

	/**
	 * offscreenTextureCount reaches native code as numOfBgExtractors, after the resolution has
	 * been split into width and height.
	 */
	public final void setupGl(int cameraRotationAngle,
			int drawerOutputRotationAngle, FrameSize resolution,
			int offscreenTextureCount) {
		setupGlCamera(cameraRotationAngle, drawerOutputRotationAngle,
				resolution.width, resolution.height, offscreenTextureCount);
	}

	public final boolean drawBackgroundFrom(
			BufferingBackgroundDrawer bufferingDrawer) {
		return drawBackground(bufferingDrawer.nativePointer());
	}

	private native void init(long viewTrackerInterfaceJP,
			long trackerEventHandlerContainerJP, long cameraJP,
			long eventQueueJP, long restaurantJP);
	private native void destroyNative();
	private native void setupGlCamera(int rotation, int drawerOutputRotationAngle, int
			width, int height, int numOfBgExtractors);
	private native boolean drawBackground(long bufferingBgDrawerJP);

	public native boolean drawAugmentations(int viewOrientationValue, boolean flipY);

	public native void cleanupGL();

	public native DataInjectionResult insertDataToAura(String dataText,
			String augmentationName);

	public native DataInjectionResult insertAssetIntoAura(String assetsPath,
			String auraDirName, boolean overwriteExistingFiles,
			String archivePath);

	public native List<String> getDrawnAuraIds();

	private long drawer;

}
