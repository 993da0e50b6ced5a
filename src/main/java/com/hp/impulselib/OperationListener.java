package com.hp.impulselib;

/**
 * All operation listeners that don't need to return any additional data should
 * use a listener from this family
 */
public interface OperationListener extends ErrorListener {

	/**
	 * Called only on clean finish
	 */
	public void onDone();
}
