/*
 * Supplies the inactive Sphere variant. It builds the same access classes as the live one,
 * including the Sphere user access, but over each factory's null API. Only the token container is
 * real. Nothing here needs a context or configuration, and no session lifetime listener is
 * registered, so building it depends on nothing but the container.
 */
package com.cyvotia.core.facade.impl.manage;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.managers.AuthenticationAPIFactory;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.facade.impl.app.AppAccessImpl;
import com.cyvotia.core.facade.impl.auth.AuthAccessImpl;
import com.cyvotia.core.facade.impl.thing.ThingAccessImpl;
import com.cyvotia.core.facade.impl.user.SphereUserAccessImpl;
import com.cyvotia.core.facade.interfaces.AppAccess;
import com.cyvotia.core.facade.interfaces.AuthAccess;
import com.cyvotia.core.facade.interfaces.SphereUserAccess;
import com.cyvotia.core.facade.interfaces.ThingAccess;
import com.cyvotia.system.interfaces.SystemConfigurationAPI;
import com.cyvotia.system.managers.SystemConfigurationAPIFactory;
import com.cyvotia.thing.interfaces.ThingsAPI;
import com.cyvotia.thing.managers.ThingsAPIFactory;
import com.cyvotia.user.interfaces.UserAPI;
import com.cyvotia.user.managers.UserAPIFactory;

final class SphereNull extends Sphere {
    SphereNull(TokenProviderContainer tokenProviderContainer) {
        super(new SphereFactoryNull(tokenProviderContainer));
    }

    private static class SphereFactoryNull implements SphereFactory {
        private final AuthenticationAPI mAuthenticationApi;
        private final SystemConfigurationAPI mSystemConfigurationApi;
        private final UserAPI mUserApi;
        private final ThingsAPI mThingsApi;

        /**
         * The same container instance ManageAccess passes to every variant.
         */
        private final TokenProviderContainer mTokenProviderContainer;

        SphereFactoryNull(TokenProviderContainer tokenProviderContainer) {
            mTokenProviderContainer = tokenProviderContainer;

            // The null APIs fill the same fields the live factory uses, so the getters below match
            // it line for line.
            mAuthenticationApi = AuthenticationAPIFactory.createNullApi();
            mSystemConfigurationApi = SystemConfigurationAPIFactory.createNullApi();
            mUserApi = UserAPIFactory.createNullApi();
            mThingsApi = ThingsAPIFactory.createNullApi();
        }

        @Override
        public AppAccess getAppAccess() {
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
        public SphereUserAccess getUserAccess() {
            // Still a Sphere user access, so callers get the same type whichever Sphere variant is
            // active.
            return new SphereUserAccessImpl(mUserApi, mAuthenticationApi);
        }

        @Override
        public TokenProviderContainer getTokenProviderContainer() {
            return mTokenProviderContainer;
        }
    }
}
