/*
 * Chooses one of the three manage variants to be live, based on the configured manage type, and
 * fills the other two with null versions so every field is set. The branches compare the
 * configured type against each enum value in turn. Any other value gets all three null versions.
 * All variants share the same token container.
 */
package com.cyvotia.core.facade.impl.manage;

import android.content.Context;

import com.cyvotia.authentication.interfaces.SessionLifeTimeListener;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.configuration.CopilotConfigurationProvider;
import com.cyvotia.core.configuration.ManageType;
import com.cyvotia.core.facade.interfaces.ReportAccess;
import com.cyvotia.core.storage.CopilotSharedPrefs;

public class ManageAccess {

    /**
     * Public final fields named after their types. At most one holds a live implementation, chosen
     * in the constructor.
     */
    public final Sphere Sphere;
    @Deprecated
    public final CopilotConnect CopilotConnect;
    public final YourOwn YourOwn;

    public ManageAccess(
            Context context,
            CopilotConfigurationProvider configurationProvider,
            CopilotSharedPrefs sharedPrefs,
            TokenProviderContainer tokenProviderContainer,
            ReportAccess reportAccess,
            SessionLifeTimeListener sessionLifeTimeListener) {

        // getManageType is called once per branch and must not return null, since equals is called
        // on its result.
        if (configurationProvider.getManageType().equals(ManageType.Sphere)) {
            Sphere =
                    new SphereImpl(
                            context,
                            configurationProvider,
                            tokenProviderContainer,
                            reportAccess,
                            sessionLifeTimeListener);
            CopilotConnect = new CopilotConnectNull(tokenProviderContainer);
            YourOwn = new YourOwnNull();

        } else if (configurationProvider.getManageType().equals(ManageType.CopilotConnect)) {
            Sphere = new SphereNull(tokenProviderContainer);
            CopilotConnect =
                    new CopilotConnectImpl(
                            context,
                            configurationProvider,
                            tokenProviderContainer,
                            reportAccess,
                            sessionLifeTimeListener);
            YourOwn = new YourOwnNull();

        } else if (configurationProvider.getManageType().equals(ManageType.YourOwn)) {
            Sphere = new SphereNull(tokenProviderContainer);
            CopilotConnect = new CopilotConnectNull(tokenProviderContainer);
            // Only this variant takes the shared preferences, and it does not take the context.
            YourOwn =
                    new YourOwnImpl(sharedPrefs, configurationProvider, tokenProviderContainer, reportAccess, sessionLifeTimeListener);

        } else {
            // fallback
            Sphere = new SphereNull(tokenProviderContainer);
            CopilotConnect = new CopilotConnectNull(tokenProviderContainer);
            YourOwn = new YourOwnNull();
        }
    }
}
