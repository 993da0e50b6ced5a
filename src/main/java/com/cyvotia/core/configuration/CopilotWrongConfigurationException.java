/*
 * Unchecked, package-private error carrying a message that names the setting to correct.
 */
package com.cyvotia.core.configuration;

class CopilotWrongConfigurationException extends RuntimeException {
    CopilotWrongConfigurationException(String message) {
        super(message);
    }
}
