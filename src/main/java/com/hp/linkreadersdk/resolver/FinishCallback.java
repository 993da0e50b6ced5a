/*
 * Callback interface whose single method, onFinish, takes no arguments and returns nothing.
 */
package com.hp.linkreadersdk.resolver;

public interface FinishCallback {

	void onFinish();

}
