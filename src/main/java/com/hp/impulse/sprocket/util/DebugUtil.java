package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.content.Intent;

import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.listener.DiscoveryListener;

import java.util.List;

/**
 * Applies test-only switches passed as intent extras.
 */
public class DebugUtil
{
	public static void handleDebugExtras(Intent intent, Context ctx) {
		// Only the presence of each extra is checked; its value is ignored.
		if (intent.hasExtra("DISABLE_CLOUD_ASSETS")) {
			FeaturesController.get().setBoolean(ctx, FeaturesController.Features.ENABLE_CLOUD_ASSETS, false);
		}
		if (intent.hasExtra("HAS_FIRMWARE_UPGRADE")) {
			FeaturesController.get().setBoolean(ctx, FeaturesController.Features.HAS_FIRMWARE_UPGRADE, true);
		}
	}

	/**
	 * Adds a device connect listener if the CONNECT_TO_PRINTER and PRINTER_NAME intent extras exist;
	 * a device with a matching name will be connected once discovered.
	 *
	 * @param intent
	 * @param application
	 * @param deviceAccessListener
	 */
	public static void addDeviceAutoConnectListener(Intent intent, SprocketService application, SprocketService.DeviceAccessListener deviceAccessListener){
		if (intent.hasExtra("CONNECT_TO_PRINTER") && intent.hasExtra("PRINTER_NAME")) {
			String printerName = intent.getStringExtra("PRINTER_NAME");
			application.addDiscoveryListener(new DeviceAutoConnectListener(application, printerName ,deviceAccessListener));
		}
	}

	/**
	 * Watches discovery results and selects the first device whose name override matches, once per
	 * match.
	 */
	public static class DeviceAutoConnectListener implements DiscoveryListener {
		private final SprocketService mSprocketService;
		private final String mPrinterName;
		private final SprocketService.DeviceAccessListener mDeviceAccessListener;

		public DeviceAutoConnectListener(SprocketService sprocketService
				, String printerName
				, SprocketService.DeviceAccessListener deviceAccessListener) {
			this.mSprocketService = sprocketService;
			this.mPrinterName = printerName;
			this.mDeviceAccessListener = deviceAccessListener;
		}

		@Override
		public void onDevices(final List<SprocketDevice> list) {
			//if we're already connected to correct device, bail out no need to change active device
			SprocketDevice activeDevice = mSprocketService.getCurrentActiveDevice();
			// Skips reselecting when the active device already has the wanted name, avoiding a
			// needless reconnect on every discovery update.
			if (activeDevice != null) {
				String activeName = activeDevice.getNameOverride();
				if (activeName != null && activeName.equals(mPrinterName)) {
					return;
				}
			}

			//look for a printer with matching name
			SprocketDevice targetDevice = null;
			// Keeps scanning, so with duplicate names the last matching device in the list wins.
			for (SprocketDevice device : list) {
				String deviceName = device.getNameOverride();
				if (deviceName != null && deviceName.equals(mPrinterName)) {
					targetDevice = device;
				}
			}
			if (targetDevice != null) {
				//remove discovery listener after we find printer match.
				mSprocketService.removeDiscoveryListener(this);
				mSprocketService.selectActiveDevice(targetDevice, mDeviceAccessListener);
			}
		}

		@Override
		public void onError(SprocketException e) {

		}
	}

}
