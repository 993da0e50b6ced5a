/*
 * Builds the live backend APIs for the Sphere manage type and exposes them through access objects,
 * in the same construction order as the CopilotConnect variant. The authentication API comes first
 * because the user API takes it, then the system configuration, user and things APIs. Last, the
 * session lifetime listener is added to the authentication API's provider. Unlike the
 * CopilotConnect variant, user access here is a SphereUserAccess. The APIs are made once per
 * factory and shared, while each getter returns a new access object.
 */
package com.cyvotia.core.facade.impl.manage;

import android.content.Context;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.interfaces.SessionLifeTimeListener;
import com.cyvotia.authentication.managers.AuthenticationAPIFactory;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.configuration.CopilotConfigurationProvider;
import com.cyvotia.core.facade.impl.app.AppAccessImpl;
import com.cyvotia.core.facade.impl.auth.AuthAccessImpl;
import com.cyvotia.core.facade.impl.thing.ThingAccessImpl;
import com.cyvotia.core.facade.impl.user.SphereUserAccessImpl;
import com.cyvotia.core.facade.interfaces.AppAccess;
import com.cyvotia.core.facade.interfaces.AuthAccess;
import com.cyvotia.core.facade.interfaces.ReportAccess;
import com.cyvotia.core.facade.interfaces.SphereUserAccess;
import com.cyvotia.core.facade.interfaces.ThingAccess;
import com.cyvotia.system.interfaces.SystemConfigurationAPI;
import com.cyvotia.system.managers.SystemConfigurationAPIFactory;
import com.cyvotia.thing.interfaces.ThingsAPI;
import com.cyvotia.thing.managers.ThingsAPIFactory;
import com.cyvotia.user.interfaces.UserAPI;
import com.cyvotia.user.managers.UserAPIFactory;

final class SphereImpl extends Sphere {
    SphereImpl(
            Context context,
            CopilotConfigurationProvider configurationProvider,
            TokenProviderContainer tokenProviderContainer,
            ReportAccess reportAccess,
            SessionLifeTimeListener sessionLifeTimeListener) {
        // Parameter order shifts between this constructor and the factory's (report access comes
        // before the token container), so keep the calls matched.
        super(
                new SphereFactoryImpl(
                        context,
                        configurationProvider,
                        reportAccess,
                        tokenProviderContainer,
                        sessionLifeTimeListener));
    }

    private static class SphereFactoryImpl implements SphereFactory {
        private final AuthenticationAPI mAuthenticationApi;
        private final SystemConfigurationAPI mSystemConfigurationApi;
        private final UserAPI mUserApi;
        private final ThingsAPI mThingsApi;

        /**
         * Handed back unchanged by getTokenProviderContainer.
         */
        private final TokenProviderContainer mTokenProviderContainer;

        SphereFactoryImpl(
                Context context,
                CopilotConfigurationProvider configurationProvider,
                ReportAccess reportAccess,
                TokenProviderContainer tokenProviderContainer,
                SessionLifeTimeListener sessionLifeTimeListener) {
            mTokenProviderContainer = tokenProviderContainer;
            mAuthenticationApi =
                    AuthenticationAPIFactory.createAPI(
                            configurationProvider,
                            context,
                            tokenProviderContainer,
                            reportAccess);
            mSystemConfigurationApi =
                    SystemConfigurationAPIFactory.createAPI(configurationProvider, context);
            // Built with the authentication API created just above, so both share one instance.
            mUserApi =
                    UserAPIFactory.createAPI(configurationProvider, context, mAuthenticationApi, tokenProviderContainer);
            // Needs only the configuration and the token container, not the context or the
            // authentication API.
            mThingsApi = ThingsAPIFactory.createAPI(configurationProvider, tokenProviderContainer);
            // Runs after every API exists. Nothing in this class removes the listener, and a null
            // listener is passed through unchecked.
            mAuthenticationApi
                    .getSessionLifeTimeProvider()
                    .addListener(sessionLifeTimeListener);
        }

        @Override
        public AppAccess getAppAccess() {
            return new AppAccessImpl(mAuthenticationApi, mSystemConfigurationApi);
        }

        @Override
        public ThingAccess getThingAccess() {
            // A new access object on each call, over the shared things API.
            return new ThingAccessImpl(mThingsApi);
        }

        @Override
        public AuthAccess getAuthAccess() {
            return new AuthAccessImpl(mAuthenticationApi);
        }

        @Override
        public SphereUserAccess getUserAccess() {
            // Returns the Sphere-specific user access, built from the shared user and
            // authentication APIs.
            return new SphereUserAccessImpl(mUserApi, mAuthenticationApi);
        }

        @Override
        public TokenProviderContainer getTokenProviderContainer() {
            return mTokenProviderContainer;
        }
    }
}
