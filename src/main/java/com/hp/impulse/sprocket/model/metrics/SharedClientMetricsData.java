/*
 * A snapshot of device, locale, time zone, OS and Wi-Fi values, taken once when the object is
 * constructed; toMap turns the non-null values into a string map. Static helpers derive an
 * app-specific device id and a Wi-Fi SSID value, both hashed with ConversionUtil.convertMd5. The
 * constructor uses getMd5WifiSsid and falls back to a fixed marker when it throws
 * SecurityException.
 */
package com.hp.impulse.sprocket.model.metrics;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.hp.impulse.sprocket.util.ConversionUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SharedClientMetricsData {

    //region Constants

    private static final String UNKNOWN_SSID = "<unknown ssid>";
    private static final String HIDDEN_ACCESS_POINT = "HiddenAccessPoint";
    private static final String NO_WIFI = "NO-WIFI";
    private static final String WIFI_SSID_LABEL = "wifi_ssid";
    private static final String LANGUAGE_CODE_LABEL = "language_code";
    private static final String COUNTRY_CODE_LABEL = "country_code";
    private static final String TIMEZONE_DESCRIPTION = "timezone_description";
    private static final String TIMEZONE_OFFSET_SECONDS = "timezone_offset_seconds";
    private static final String DEVICE_BRAND_LABEL = "device_brand";
    private static final String DEVICE_TYPE_LABEL = "device_type";
    private static final String MANUFACTURER_LABEL = "manufacturer";
    private static final String OS_TYPE_LABEL = "os_type";
    private static final String OS_TYPE = "Android";
    private static final String OS_VERSION_LABEL = "os_version";
    private static final String VERSION_LABEL = "version";
    
    //endregion
    
    //region Fields
    
    private String wifiSsid;
    private String countryCode;
    private String languageCode;
    private String timezoneDescription; 
    private String timezoneOffsetSeconds;
    private String deviceBrand;
    private String deviceType;
    private String manufacturer;
    private String osType;
    private String osVersion;
    private String version;
    
    //endregion

    //region Constructor

    /**
     * The SharedClientMetricsData object contains the metrics data that should be reported on all
     * metrics under the shared metrics name subsection.  Constructor populates the fields
     * of the SharedClientMetricsData object.
     */
    public SharedClientMetricsData(final Context context) {
        // With a null context every field stays null, and toMap then returns an empty map.
        if (context == null) return;

        // If permission is NOT given, wifi_ssid = "NO PERMISSION"
        try {
            wifiSsid = getMd5WifiSsid(context);
        } catch (SecurityException ex){
            wifiSsid = "NO PERMISSION";
        }
        // These are three-letter ISO codes; for example, an en_US locale gives "eng" and "USA".
        languageCode = Locale.getDefault().getISO3Language();
        countryCode = Locale.getDefault().getISO3Country();
        // The long display name in the default locale, without daylight-saving naming.
        timezoneDescription = TimeZone.getDefault().getDisplayName();
        // getRawOffset is in milliseconds and ignores daylight saving. For example, UTC-5 is
        // -18000000 ms, which becomes "-18000".
        timezoneOffsetSeconds =
                String.valueOf(TimeZone.getDefault().getRawOffset() / 1000);
        deviceBrand = Build.BRAND;
        deviceType = Build.MODEL;
        manufacturer = Build.MANUFACTURER;
        osType = OS_TYPE;
        osVersion = Build.VERSION.RELEASE;
        // The reported version is a fixed literal, not read from the package at run time.
        version = "3.0.151.1";
    }

    //endregion

    //region Public Methods

    public Map<String, String> toMap(){

        Map<String, String> result = new HashMap<>();

        // Null fields are left out entirely, so a missing value shows up as an absent key rather
        // than a null value.
        if (wifiSsid != null) result.put(WIFI_SSID_LABEL, wifiSsid);
        if (languageCode != null) result.put(LANGUAGE_CODE_LABEL, languageCode);
        if (countryCode != null) result.put(COUNTRY_CODE_LABEL, countryCode);
        if (timezoneDescription != null) result.put(TIMEZONE_DESCRIPTION, timezoneDescription);
        if (timezoneOffsetSeconds != null) result.put(TIMEZONE_OFFSET_SECONDS, timezoneOffsetSeconds);
        if (deviceBrand != null) result.put(DEVICE_BRAND_LABEL, deviceBrand);
        if (deviceType != null) result.put(DEVICE_TYPE_LABEL, deviceType);
        if (manufacturer != null) result.put(MANUFACTURER_LABEL, manufacturer);
        if (osType != null) result.put(OS_TYPE_LABEL, osType);
        if (osVersion != null) result.put(OS_VERSION_LABEL, osVersion);
        if (version != null) result.put(VERSION_LABEL, version);

        return result;
    }

    public static String getMd5DeviceId(final Context context) {
        // Delegates to getMd5AppSpecificDeviceID.
        return getMd5AppSpecificDeviceID(context);
    }

    private static String secureGetDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getMd5AppSpecificDeviceID(final Context context) {
        // The package name is put in front of the Android ID before hashing, so the same device
        // yields a different id for each app package.
        return ConversionUtil.convertMd5(context.getPackageName() +
                secureGetDeviceId(context));
    }

    public static String getMd5WifiSsid(final Context context) {

        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A SecurityException from this call is not caught here; it reaches the caller, and the
        // constructor catches it.
        WifiInfo info = manager.getConnectionInfo();

        // Hidden networks report a fixed marker instead of a hashed SSID
        if (info.getHiddenSSID()) {
            return HIDDEN_ACCESS_POINT;
        }

        // SSIDs can come wrapped in double quotes; stripping them makes "Home" with quotes hash
        // the same as plain Home.
        String ssid = info.getSSID().replace("\"", "");
        // When no readable SSID is available, the NO-WIFI marker is returned instead of a hash.
        if (UNKNOWN_SSID.equals(ssid)) {
            return NO_WIFI;
        }

        return ConversionUtil.convertMd5(ssid);
    }

    //endregion

}
