/*
 * Get and set pairs for the locale, region, language, minimum and maximum app version, and
 * device-type strings that category and asset filtering reads.
 */
package com.hp.impulse.sprocket.cloudAssets;

public interface AssetFilterInterface {

    String getLocaleList();

    void setLocaleList(String localeList);

    String getRegionList();

    void setRegionList(String regionList);

    String getLanguageList();

    void setLanguageList(String languageList);

    String getMinAppVersion();

    void setMinAppVersion(String appVersion);

    String getMaxAppVersion();

    void setMaxAppVersion(String appVersion);

    String getDeviceTypeList();

    void setDeviceTypeList(String deviceTypeList);
}
