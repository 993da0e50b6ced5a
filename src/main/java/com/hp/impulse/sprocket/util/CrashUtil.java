/*
 * Reads the current Wi-Fi network name when initializeFabric runs and hands it to setWiFi, flagged
 * as the app-start value. It substitutes the NO-WIFI marker when no usable name is available. The
 * public string constants are label texts that no method in this class reads. Every setter except
 * setSSID has an empty body here, so its argument goes nowhere.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class CrashUtil
{

	public static final String NA = "N/A";
	public static final String BLACK_AND_WHITE = "BLACK AND WHITE";
	public static final String OFFSET = "OFFSET";
	public static final String ROTATION = "ROTATION";
	public static final String SCALE = "SCALE";
	public static final String TEXT = "TEXT";
	public static final String TEMPLATE_NAME = "TEMPLATE NAME";
	public static final String PHOTO_SOURCE = "PHOTO SOURCE";
	public static final String PHOTO_URL = "PHOTO URL";
	public static final String WIFI_START = "WIFI (APP START)";
	public static final String WIFI_SHARE = "WIFI (SHARE/PRINT)";
	public static final String PRINTER_NAME = "PRINTER NAME";
	public static final String PRINTER_ID = "PRINTER ID";
	public static final String PRINTER_MODEL = "PRINTER MODEL";
	public static final String PAPER_SIZE = "PAPER SIZE";
	public static final String PAPER_TYPE = "PAPER TYPE";
	public static final String PRINTER_LOCATION = "PRINTER LOCATION";
	public static final String OFFRAMP = "OFFRAMP";
	public static final String SCREEN_NAME = "SCREEN NAME";
	public static final String USER_NAME = "USER NAME";
	public static final String USER_ID = "USER ID";
	public static final String LOCATION = "LOCATION";

	/**
	 * The value passed to setWiFi whenever no real network name can be read.
	 */
	private static final String NO_WIFI = "NO-WIFI";
	/**
	 * The placeholder Android's WifiInfo.getSSID returns when the network name is not available;
	 * it is compared only after quotes are stripped.
	 */
	private static final String UNKNOWN_SSID = "<unknown ssid>";


	/**
	 * Needs a Context whose application context can supply the Wi-Fi system service, since setSSID
	 * calls it directly.
	 */
	public static void initializeFabric(Context context) {
		setSSID(context);
	}
	public static void setPhotoSource(String photoSource) {
	}
	public static void setPhotoUrl(String photoUrl) {
	}
	public static void setPaperType(String paperType) {
	}

	public static void setPaperSize(String paperSize) {
	}

	public static void setPrinterModel(String printerModel) {
	}

	public static void setPrinterId(String printerId) {
	}

	public static void setPrinterName(String printerName) {
	}

	public static void setOffRamp(String offRamp) {
	}

	public static void setLocation(String location) {
	}

	public static void setPrinterLocation(String printerLocation) {
	}

	public static void setUserId(String userId) {
	}

	public static void setUserName(String userName) {
	}

	public static void setScreenName(String screenName) {
	}

	public static void setText(String text) {
	}

	public static void setTemplateName(String templateName) {
	}

	public static void setOffset(String offset) {
	}

	public static void setScale(String scale) {
	}

	public static void setRotation(String rotation) {
	}

	public static void setBlackAndWhite(String blackAndWhite) {
	}

	public static void setWiFi(String wiFi, boolean start) {
	}

	/**
	 * Has three outcomes, all with start set to true: a readable name is passed on, while a null,
	 * empty or placeholder name becomes NO-WIFI.
	 */
	public static void setSSID(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService (Context.WIFI_SERVICE);
		String ssid = wifiManager.getConnectionInfo().getSSID();
		if(!TextUtils.isEmpty(ssid)) {
			// Remove quotes from ssid
			ssid = ssid.replace("\"", "");
			// The length check catches a name that held only quotes, e.g. a value of two double
			// quotes, which is empty once stripped.
			if(!UNKNOWN_SSID.equals(ssid) && ssid.length() > 0) {
				setWiFi(ssid, true);
			}
			else {
				setWiFi(NO_WIFI, true);
			}
		}
		else {
			// Reached when getSSID returned null or an empty string.
			setWiFi(NO_WIFI, true);
		}
	}

	public static void setupCrashlytics() {
	}
}
