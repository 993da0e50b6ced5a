/*
 * Checks the values a configuration provider reports and throws an unchecked exception at the
 * first problem, with a message naming the manifest key to correct. The manage type decides which
 * checks run. YourOwn needs only a parseable base URL. CopilotConnect and Sphere also need a GDPR
 * flag and a non-empty application ID. Any other manage type, including null, fails at once.
 */
package com.cyvotia.core.configuration;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class ConfigurationValidator {

    private final CopilotConfigurationProvider mConfigurationProvider;

    public ConfigurationValidator(CopilotConfigurationProvider configurationProvider) {
        mConfigurationProvider = configurationProvider;
    }

    /**
     * The checks run in a fixed order, so when several settings are wrong only the first one is
     * reported.
     */
    public void validate() throws CopilotWrongConfigurationException {
        ManageType currentManageType = mConfigurationProvider.getManageType();
        if (mConfigurationProvider.getManageType() == ManageType.YourOwn) {
            if (!isUrlValid(mConfigurationProvider.getBaseUrl())) {
                throw new CopilotWrongConfigurationException("Please make sure that you have valid com.cyvotia.ENVIRONMENT_URL key in your AndroidManifest.xml");
            }
        } else if (currentManageType == ManageType.CopilotConnect || currentManageType == ManageType.Sphere) {
            // Null here means the provider never set the flag, and either true or false passes.
            if (mConfigurationProvider.isGdprCompliant() == null) {
                throw new CopilotWrongConfigurationException("Please make sure that you have com.cyvotia.IS_GDPR_COMPLIANT key in your AndroidManifest.xml. Applicable values: `true` or `false`");
            }
            if (!isUrlValid(mConfigurationProvider.getBaseUrl())) {
                throw new CopilotWrongConfigurationException("Please make sure that you have valid com.cyvotia.ENVIRONMENT_URL key in your AndroidManifest.xml");
            }
            if (TextUtils.isEmpty(mConfigurationProvider.getApplicationID())) {
                throw new CopilotWrongConfigurationException("Please make sure that you have com.cyvotia.APPLICATION_ID key in your AndroidManifest.xml");
            }
        } else {
            throw new CopilotWrongConfigurationException("Please make sure that you have com.cyvotia.MANAGE_TYPE key in your AndroidManifest.xml. Applicable values: `YourOwn` or `CopilotConnect/Sphere`");
        }
    }

    private boolean isUrlValid(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
