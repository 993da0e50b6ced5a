package com.hp.impulselib;

/**
 * Listener for sending data to a device.
 */
public interface SendListener extends OperationListener {

	/**
	 * Called upon each progress batch that is sent
	 * 
	 * @param total
	 *            the total size in bytes
	 * @param sent
	 *            the number of bytes that were already sent
	 */
	public void onProgress(int total, int sent);

}
