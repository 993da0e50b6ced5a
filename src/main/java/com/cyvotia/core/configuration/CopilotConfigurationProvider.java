/*
 * Read-only source of the settings that ConfigurationValidator checks.
 */
package com.cyvotia.core.configuration;

public interface CopilotConfigurationProvider {
    String getBaseUrl();
    String getApplicationID();
    Boolean isGdprCompliant();

    ManageType getManageType();
}
