/*
 * Builds the AuthenticationAPI in one of two ways: createAPI wires an OAuth manager from the
 * configuration's base URL and application ID, and createNullApi returns an implementation whose
 * every request reports a general error.
 */
package com.cyvotia.authentication.managers;

import android.content.Context;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.configuration.CopilotConfigurationProvider;
import com.cyvotia.core.facade.interfaces.ReportAccess;

/**
 * Factory for creating AuthenticationAPI based on Configuration
 *
 */

public class AuthenticationAPIFactory {
    /**
     * Creates AuthenticationAPI based on Configuration
     */
    public static AuthenticationAPI createAPI(CopilotConfigurationProvider configurationProvider, Context applicationContext,TokenProviderContainer authenticationContainer, ReportAccess reportAccess) {
        // applicationContext.getApplicationContext() is passed instead of the given Context, so
        // the manager keeps the application-wide context rather than a shorter-lived one.
        return new OAuthAuthenticationManager( configurationProvider.getBaseUrl(),
                configurationProvider.getApplicationID(), applicationContext.getApplicationContext(), authenticationContainer,reportAccess);
    }

    /**
     * Needs no configuration, token container or report access, because the returned object
     * performs no requests.
     */
    public static AuthenticationAPI createNullApi() {
        return new OAuthAuthenticationManagerNull();
    }
}
