/*
 * Static entry points that pick a ThingsAPI: either a network-backed ThingsManager pointed at the
 * configuration's base URL, or ThingsManagerNull, which routes every call to
 * IllegalManageAccessHelper with a GeneralError.
 */
package com.cyvotia.thing.managers;

import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.configuration.CopilotConfigurationProvider;
import com.cyvotia.thing.interfaces.ThingsAPI;

public class ThingsAPIFactory {
    public static ThingsAPI createAPI(CopilotConfigurationProvider configuration, TokenProviderContainer tokenProviderContainer) {
        return new ThingsManager(configuration.getBaseUrl(), tokenProviderContainer);
    }

    public static ThingsAPI createNullApi()
    {
        return new ThingsManagerNull();
    }

}
