/*
 * Collects the host app's label and version name from PackageManager plus device build fields, and
 * packs them into a JSONObject for resolver or non-resolver requests. buildDeviceInfo calls
 * getAppInfo itself, so the three getters return null until either method has run on this
 * instance, and each later call refreshes the cached values.
 */
package com.talbemex.dms.imported.resolver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.talbemex.dms.internal.resolver.TalbemexResolver;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo
{
    /**
     * Used as AppId when the context reports a null or empty package name.
     */
    private static final String DEVICEID_HASHKEY = "649091556682846";

    private final Context mContext;

    private String mAppName = null;
    private String mAppVersion = null;
    private String mSdkVersion = null;

    public DeviceInfo(Context context)
    {
        mContext = context;
    }

    /**
     * Name and version are reset to "Unknown" first, so a NameNotFoundException or a null
     * versionName leaves that default rather than a value from an earlier call. The SDK version is
     * set after the try block, so it is filled even when the lookup fails.
     */
    public void getAppInfo()
    {
        mAppName = "Unknown";
        mAppVersion = "Unknown";
        try
        {
            String packageName = mContext.getPackageName();
            PackageManager packageManager = mContext.getPackageManager();
            if (packageName != null && packageManager != null) {
                String version = packageManager.getPackageInfo(packageName, 0).versionName;
                if (version != null) {
                    mAppVersion = version;
                }

                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                if (applicationInfo != null) {
                    mAppName = packageManager.getApplicationLabel(applicationInfo).toString();
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        mSdkVersion = "2.12.2";
    }

    public String getAppName()
    {
        return mAppName;
    }

    public String getAppVersion()
    {
        return mAppVersion;
    }

    public String getSdkVersion()
    {
        return mSdkVersion;
    }

    /**
     * With isResolver true the object carries the SDK version, AppId and ResolverSDKUser. With
     * false it carries empty Latitude and Longitude and the Language locale. Both forms carry
     * system name and version, manufacturer, model, app name and app version. Example: isResolver
     * true and TalbemexResolver.getUser() returning "" gives a ResolverSDKUser equal to the app
     * label.
     */
    public JSONObject buildDeviceInfo(boolean isResolver)
    {
        JSONObject deviceInfo = new JSONObject();

        Resources resources = mContext.getResources();
        getAppInfo();
        String deviceType = "Android";
        String packageName = mContext.getPackageName();
        if (packageName == null || packageName.isEmpty())
        {
            packageName = DEVICEID_HASHKEY;
        }

        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;

        String deviceManu = android.os.Build.MANUFACTURER;
        // Build fields can be null, and JSONObject.put with a null value removes the key, so
        // "None" keeps the Manufacturer and Model keys present.
        if (deviceManu == null) deviceManu = "None";
        String deviceModel = android.os.Build.MODEL;
        if (deviceModel == null) deviceModel = "None";
        String deviceVersion = Integer.toString(android.os.Build.VERSION.SDK_INT);

        // A JSONException stops the remaining puts. Keys already added stay, and the partial
        // object is still returned.
        try
        {
            deviceInfo.put("SystemName", deviceType);
            deviceInfo.put("SystemVersion", deviceVersion);
            deviceInfo.put("Manufacturer", deviceManu);
            deviceInfo.put("Model", deviceModel);
            if (isResolver)
            {
                deviceInfo.put("MobileSDKVersion", getSdkVersion());
                deviceInfo.put("AppId", packageName);

                String resolverUser = TalbemexResolver.getUser();
                if (resolverUser == null || resolverUser.equals(""))
                {
                    deviceInfo.put("ResolverSDKUser", getAppName());
                }
                else
                {
                    deviceInfo.put("ResolverSDKUser", resolverUser);
                }
            }
            else
            {
                deviceInfo.put("Latitude", "");
                deviceInfo.put("Longitude", "");
                // The Locale object itself is stored, and it is written as its toString text when
                // the JSON is serialized.
                deviceInfo.put("Language", locale);
            }

            deviceInfo.put("AppName", mAppName);
            deviceInfo.put("AppVersion", mAppVersion);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return deviceInfo;
    }

}
