package com.hp.impulselib;

/**
 * Listener for tracking the state of a device.
 */
public interface TrackListener extends ErrorListener {

	/**
	 * Called upon every state change.
	 * 
	 * @param state
	 *            the new state of the sprocket
	 */
	public void onState(ImpulseDeviceState state);
}
