package com.hp.impulselib.bt;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.hp.impulselib.HPLPP.HPLPPClient;
import com.hp.impulselib.device.SprocketDeviceOptions;
import com.hp.impulselib.listener.SendListenerSPP;

/**
 * Singleton client that wraps an {@link HPLPPClient} for an Ibiza device.
 */
public class IbizaClient implements SprocketClient
{
	/**
	 * The singleton instance.
	 */
	private static IbizaClient instance;
	
	/**
	 * The last non-null listener passed to {@link #getInstance}.
	 */
	private static SprocketListener listener;

	private HPLPPClient client;

	/**
	 * Returns the singleton instance, creating it if it does not already exist.
	 * @param context The {@link Context}
	 * @param device The {@link BluetoothDevice}.
	 * @param listener The listener
	 * @return the singleton instance.
	 */
	public static IbizaClient getInstance(Context context, BluetoothDevice device, SprocketListener listener)
	{
		// A null listener never clears the stored one, so callers may pass null to keep the
		// current listener.
		if(listener != null)
		{
			IbizaClient.listener = listener;
		}
    	// The context and device only take effect on the first call; later calls reuse the
    	// existing client even if they name another device.
    	if(instance == null)
    	{
    		instance = new IbizaClient(context, device, listener);
    	}
    	else
    	{
    		// Re-points the existing client at the stored listener, so a call with null still
    		// leaves the last non-null listener receiving events.
    		instance.client.listener = IbizaClient.listener;
    	}
		return instance;
	}
	
	
	private IbizaClient(Context context, BluetoothDevice device, SprocketListener listener) {
		client = new HPLPPClient(context, device, listener);
	}

	public void disconnect()
	{
		client.controller.disconnect();
	}


	/**
	 * Forwards to the wrapped client's print, reporting progress to the given listener.
	 */
	public void sendData(byte data[], SendListenerSPP listener)
	{
		client.print(data, listener);
	}


	@Override
	public void close() {

	}

	@Override
	public void updateOptions(SprocketDeviceOptions options, SprocketDeviceOptions.sprocketOptionsEnum changedOption) {

	}

	@Override
	public boolean performAction(int action) {

		return false;
	}


}
