/*
 * Builds the live backend APIs for the CopilotConnect manage type and exposes them through access
 * objects. The constructor hands a new factory to the base class. The factory creates the
 * authentication API first, because the user API takes it as a dependency, then the system
 * configuration, user and things APIs. Last, it registers the session lifetime listener with the
 * authentication API's provider. The four APIs are made once per factory and shared by every
 * access object it returns, while each getter builds a new access object.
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
import com.cyvotia.core.facade.impl.user.UserAccessImpl;
import com.cyvotia.core.facade.interfaces.AppAccess;
import com.cyvotia.core.facade.interfaces.AuthAccess;
import com.cyvotia.core.facade.interfaces.ReportAccess;
import com.cyvotia.core.facade.interfaces.ThingAccess;
import com.cyvotia.core.facade.interfaces.UserAccess;
import com.cyvotia.system.interfaces.SystemConfigurationAPI;
import com.cyvotia.system.managers.SystemConfigurationAPIFactory;
import com.cyvotia.thing.interfaces.ThingsAPI;
import com.cyvotia.thing.managers.ThingsAPIFactory;
import com.cyvotia.user.interfaces.UserAPI;
import com.cyvotia.user.managers.UserAPIFactory;

final class CopilotConnectImpl extends CopilotConnect {
    /**
     * The argument order differs between this constructor and the factory's (report access moves
     * ahead of the token container), so keep the two matched when adding parameters.
     */
    CopilotConnectImpl(
            Context context,
            CopilotConfigurationProvider configurationProvider,
            TokenProviderContainer tokenProviderContainer,
            ReportAccess reportAccess,
            SessionLifeTimeListener sessionLifeTimeListener) {
        super(
                new ConnectAccessFactoryImpl(
                        context,
                        configurationProvider,
                        reportAccess,
                        tokenProviderContainer,
                        sessionLifeTimeListener));
    }

    /**
     * Owns the APIs for this manage type and is handed to the base class at construction.
     */
    private static class ConnectAccessFactoryImpl implements ConnectAccessFactory {
        private final AuthenticationAPI mAuthenticationApi;
        private final SystemConfigurationAPI mSystemConfigurationApi;
        private final UserAPI mUserApi;
        private final ThingsAPI mThingsApi;

        /**
         * Returned as is, so callers see the same container instance the APIs were built with.
         */
        private final TokenProviderContainer mTokenProviderContainer;

        ConnectAccessFactoryImpl(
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
            // Receives this factory's authentication API, the same instance that app, auth and
            // user access are given below.
            mUserApi =
                    UserAPIFactory.createAPI(
                            configurationProvider,
                            context,
                            mAuthenticationApi,
                            tokenProviderContainer);
            // Needs only the configuration and the token container, not the context or the
            // authentication API.
            mThingsApi = ThingsAPIFactory.createAPI(configurationProvider, tokenProviderContainer);
            // Runs after every API exists, so the listener is attached to a fully built
            // authentication API. The listener is passed through without a null check, and nothing
            // in this class removes it.
            mAuthenticationApi
                    .getSessionLifeTimeProvider()
                    .addListener(sessionLifeTimeListener);
        }

        @Override
        public AppAccess getAppAccess() {
            // Each call returns a different access object backed by the same shared APIs.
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
            // Pairs the user API with the authentication API it was built on.
            return new UserAccessImpl(mUserApi, mAuthenticationApi);
        }

        @Override
        public TokenProviderContainer getTokenProviderContainer() {
            return mTokenProviderContainer;
        }
    }
}
