package com.hp.impulselib;

import com.hp.impulselib.device.ImpulseDevice;

import java.util.List;

/**
 * Listener for device discovery.
 */
public interface DiscoverListener extends ErrorListener {

	/**
	 * Called when devices are discovered.
	 * 
	 * @param sprockets
	 *            List of discovered devices
	 */
	public void onDevices(List<ImpulseDevice> sprockets);
}
