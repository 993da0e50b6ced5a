/*
 * Supplies the inactive CopilotConnect variant used when another manage type is configured. It
 * builds the same access classes as the live variant, but over each factory's null API. Only the
 * token container is real, so callers can still reach it. No context, configuration or listener is
 * needed, and no session lifetime listener is registered.
 */
package com.cyvotia.core.facade.impl.manage;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.managers.AuthenticationAPIFactory;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.facade.impl.app.AppAccessImpl;
import com.cyvotia.core.facade.impl.auth.AuthAccessImpl;
import com.cyvotia.core.facade.impl.thing.ThingAccessImpl;
import com.cyvotia.core.facade.impl.user.UserAccessImpl;
import com.cyvotia.core.facade.interfaces.AppAccess;
import com.cyvotia.core.facade.interfaces.AuthAccess;
import com.cyvotia.core.facade.interfaces.ThingAccess;
import com.cyvotia.core.facade.interfaces.UserAccess;
import com.cyvotia.system.interfaces.SystemConfigurationAPI;
import com.cyvotia.system.managers.SystemConfigurationAPIFactory;
import com.cyvotia.thing.interfaces.ThingsAPI;
import com.cyvotia.thing.managers.ThingsAPIFactory;
import com.cyvotia.user.interfaces.UserAPI;
import com.cyvotia.user.managers.UserAPIFactory;

final class CopilotConnectNull extends CopilotConnect {
    CopilotConnectNull(TokenProviderContainer tokenProviderContainer) {
        super(new ConnectAccessFactoryNull(tokenProviderContainer));
    }

    private static class ConnectAccessFactoryNull implements ConnectAccessFactory {
        private final AuthenticationAPI mAuthenticationApi;
        private final SystemConfigurationAPI mSystemConfigurationApi;
        private final UserAPI mUserApi;
        private final ThingsAPI mThingsApi;

        /**
         * The one real dependency: the same container instance ManageAccess gives to every
         * variant.
         */
        private final TokenProviderContainer mTokenProviderContainer;

        ConnectAccessFactoryNull(TokenProviderContainer tokenProviderContainer) {
            mTokenProviderContainer = tokenProviderContainer;

            // The same access classes as the live variant wrap these, so only the APIs differ
            // between the two.
            mAuthenticationApi = AuthenticationAPIFactory.createNullApi();
            mSystemConfigurationApi = SystemConfigurationAPIFactory.createNullApi();
            mUserApi = UserAPIFactory.createNullApi();
            mThingsApi = ThingsAPIFactory.createNullApi();
        }

        @Override
        public AppAccess getAppAccess() {
            // A new access object on each call, as in the live variant.
            return new AppAccessImpl(mAuthenticationApi, mSystemConfigurationApi);
        }

        @Override
        public ThingAccess getThingAccess() {
            return new ThingAccessImpl(mThingsApi);
        }

        @Override
        public AuthAccess getAuthAccess() {
            return new AuthAccessImpl(mAuthenticationApi);
        }

        @Override
        public UserAccess getUserAccess() {
            return new UserAccessImpl(mUserApi, mAuthenticationApi);
        }

        @Override
        public TokenProviderContainer getTokenProviderContainer() {
            return mTokenProviderContainer;
        }
    }
}
