/*
 * Callback contract for receiving one camera frame as a raw byte array.
 */
package com.hp.linkreadersdk.camera;

public interface FrameAvailableListener {

	void onFrameAvailable(byte[] frame);

}
