package com.hp.impulselib;

/**
 * All actions that can return an error should use a listener from this family
 */
public interface ErrorListener {

	/**
	 * Called only on error
	 * 
	 * @param error
	 *            the error code
	 */
	public void onError(int error);
}
