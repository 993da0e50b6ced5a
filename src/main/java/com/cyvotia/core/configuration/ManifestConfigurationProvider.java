/*
 * Reads the application's manifest meta-data once, in the constructor, and stores each setting in
 * a field that its getter returns unchanged. The results are meant to be checked by
 * ConfigurationValidator. When loading fails, the error is logged and the settings not yet read
 * stay null.
 */
package com.cyvotia.core.configuration;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import timber.log.Timber;

public class ManifestConfigurationProvider implements CopilotConfigurationProvider {

    public static final String CONFIGURATION_BASE_URL_KEY = "com.cyvotia.ENVIRONMENT_URL";
    public static final String CONFIGURATION_MANAGE_TYPE = "com.cyvotia.MANAGE_TYPE";
    public static final String CONFIGURATION_APPLICATION_ID = "com.cyvotia.APPLICATION_ID";
    public static final String CONFIGURATION_IS_GDPR_COMPLIANT = "com.cyvotia.IS_GDPR_COMPLIANT";

    private String mBaseUrl;
    /**
     * A boxed Boolean so that null can stand for an absent GDPR key when the manage type is not
     * YourOwn.
     */
    private Boolean mIsGdprCompliant;
    private String mApplicationID;
    private ManageType mManageType;

    public ManifestConfigurationProvider(Context context){
        parseMetaData(context);
    }

    private void parseMetaData(Context context){
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle applicationMetaData = appInfo.metaData;
            mBaseUrl = applicationMetaData.getString(CONFIGURATION_BASE_URL_KEY);
            mApplicationID = applicationMetaData.getString(CONFIGURATION_APPLICATION_ID);

            // Missing or unrecognised text leaves the manage type null, which the validator
            // rejects.
            mManageType = ManageType.fromString(applicationMetaData.getString(CONFIGURATION_MANAGE_TYPE));
            // For YourOwn, any GDPR value in the manifest is ignored and the flag is fixed to
            // false.
            if (mManageType == ManageType.YourOwn) {
                mIsGdprCompliant = false;
            } else {
                // Presence is tested first because Bundle.getBoolean returns false for a missing
                // key, and that would hide the key's absence from the validator.
                if (applicationMetaData.get(CONFIGURATION_IS_GDPR_COMPLIANT) != null) {
                    mIsGdprCompliant = applicationMetaData.getBoolean(CONFIGURATION_IS_GDPR_COMPLIANT);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e("Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Timber.e("Failed to load meta-data, NullPointer: " + e.getMessage());
        }
    }

    @Override
    public String getBaseUrl() {
        return mBaseUrl;
    }

    @Override
    public String getApplicationID() {
        return mApplicationID;
    }

    @Override
    public Boolean isGdprCompliant() {
        return mIsGdprCompliant;
    }

    @Override
    public ManageType getManageType() {
        return mManageType;
    }
}
