/*
 * Builds a UserAPI. createAPI returns a network-backed manager configured from the configuration
 * provider. createNullApi returns an implementation that makes no request and answers every call
 * with a GeneralError.
 */
package com.cyvotia.user.managers;

import android.content.Context;

import com.cyvotia.authentication.interfaces.SessionLifeTime;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.configuration.CopilotConfigurationProvider;
import com.cyvotia.user.interfaces.UserAPI;

public class UserAPIFactory {

  public static UserAPI createAPI(CopilotConfigurationProvider configurationProvider, Context context, SessionLifeTime sessionLifeTime, TokenProviderContainer tokenProvider) {
    // The application context is passed rather than the given one, so the long-lived manager does
    // not hold on to a shorter-lived context such as an Activity.
    return new UserManager(configurationProvider.getBaseUrl(), configurationProvider.isGdprCompliant(), context.getApplicationContext(), sessionLifeTime, tokenProvider);
  }

  public static UserAPI createNullApi() {
    return new UserManagerNull();
  }
}
