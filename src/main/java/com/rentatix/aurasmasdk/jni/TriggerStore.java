/*
 * Native-backed store of Trigger records opened at a path, with add, id and id-revision listing,
 * and delete. Its handle is passed into the geographic and visual trackers' init calls.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeStore;

import com.rentatix.aurasmasdk.Trigger;
import com.rentatix.aurasmasdk.annotations.JniWrapper;
import com.rentatix.aurasmasdk.util.BasicCouchObject;

import java.util.List;

@JniWrapper
public class TriggerStore extends NativeStore<Trigger> {

	public TriggerStore(String path) {
		init(path);
	}

	@Override
	final long nativePointer() {
		return triggerStore;
	}

	public final void release() {
		destroyNative();
	}

	private native void init(String path);
	private native void destroyNative();

	public native void add(Trigger aTrigger);

	public native List<String> getAllIds();

	public native List<BasicCouchObject> getAllIdRevs();

	public native boolean attemptDelete(String id);

	private long triggerStore;

}
