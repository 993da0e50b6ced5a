/*
 * Builds SystemConfigurationAPI implementations: either a networked manager configured from the
 * provider's base URL and application ID, or an implementation that sends no request.
 */
package com.cyvotia.system.managers;

import android.content.Context;

import com.cyvotia.core.configuration.CopilotConfigurationProvider;
import com.cyvotia.system.interfaces.SystemConfigurationAPI;

public class SystemConfigurationAPIFactory
{
	public static SystemConfigurationAPI createAPI(CopilotConfigurationProvider configurationProvider, Context context)
	{
		// Only the application context is passed on, so the manager holds that instead of the
		// caller's own Context.
		return new SystemConfigurationManager(configurationProvider.getBaseUrl(), configurationProvider.getApplicationID(),context.getApplicationContext());
	}

	public static SystemConfigurationAPI createNullApi()
	{
		return new SystemConfigurationManagerNull();
	}
}
