/*
 * Native-backed store of Overlay records opened at a path. DataEventHandler adds downloaded
 * overlays through add, and their attachment bytes through insertOverlayData keyed by id and
 * revision. The remaining methods list, query and delete stored ids, and release destroys the
 * native store.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeStore;

import com.rentatix.aurasmasdk.Overlay;
import com.rentatix.aurasmasdk.annotations.JniWrapper;
import com.rentatix.aurasmasdk.util.BasicCouchObject;

import java.util.List;

@JniWrapper
public class OverlayStore extends NativeStore<Overlay> {

	public OverlayStore(String path) {
		init(path);
	}

	@Override
	final long nativePointer() {
		return overlayStore;
	}

	public final void release() {
		destroyNative();
	}

	private native void init(String path);
	private native void destroyNative();

	public native void add(Overlay aOverlay);

	public native void insertOverlayData(byte[] aOverlayData,
			String aBlobAttachmentName, String aRevId);

	public native void copyAugmentationDataFromTempFile(
			String aAugmentationId, String aTempFileName,
			String aAugmentationNewFileName, boolean removeOldFile);

	public native List<String> getAllIds();

	public native List<BasicCouchObject> getAllIdRevs();

	public native boolean containsObjectWithId(String id);

	public native boolean attemptDelete(String id);

	private long overlayStore;

}
