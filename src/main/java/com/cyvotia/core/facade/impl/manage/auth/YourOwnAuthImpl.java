/*
 * Holds the current user id and, when the configured manage type is YourOwn, wraps the host's
 * CopilotTokenProvider in an ExternalTokenProviderAdapter. The adapter is registered with the
 * TokenProviderContainer. setUserId and clearData update both the cached id and any adapter. The
 * provider and the id can therefore arrive in either order.
 */
package com.cyvotia.core.facade.impl.manage.auth;

import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.configuration.CopilotConfigurationProvider;
import com.cyvotia.core.configuration.ManageType;

import timber.log.Timber;

public class YourOwnAuthImpl implements YourOwnAuth, YourOwnAuthInternal {
    private final CopilotConfigurationProvider mConfigurationProvider;
    private final TokenProviderContainer mTokenProviderContainer;
    private ExternalTokenProviderAdapter mExternalTokenProviderAdapter;
    private String mUserId;

    public YourOwnAuthImpl(CopilotConfigurationProvider configurationProvider,
                           TokenProviderContainer tokenProviderContainer) {
        mConfigurationProvider = configurationProvider;
        mTokenProviderContainer = tokenProviderContainer;
    }

    @Override
    public void setCopilotTokenProvider(CopilotTokenProvider copilotTokenProvider) {
        // For any other manage type a warning is logged and nothing is registered.
        if (mConfigurationProvider.getManageType().equals(ManageType.YourOwn)) {
            if (copilotTokenProvider != null) {
                mExternalTokenProviderAdapter = new ExternalTokenProviderAdapter(copilotTokenProvider);
                // The id cached by an earlier setUserId is handed to the new adapter, so a
                // provider set after the session starts can still refresh.
                mExternalTokenProviderAdapter.setUserId(mUserId);
                mTokenProviderContainer.setTokenProvider(mExternalTokenProviderAdapter);
            } else {
                // A null provider leaves any earlier adapter registered.
                Timber.w("CopilotTokenProvider is null");
            }
        } else {
            Timber.w("SDK configured to work with CopilotConnect manage type. " +
                    "Unable to set external token provider. ");
        }
    }

    @Override
    public void setUserId(String userId) {
        mUserId = userId;
        if (mExternalTokenProviderAdapter != null) {
            // Without an adapter the id is only cached until setCopilotTokenProvider creates one.
            mExternalTokenProviderAdapter.setUserId(userId);
        }
    }

    @Override
    public void clearData() {
        if (mExternalTokenProviderAdapter != null) {
            mExternalTokenProviderAdapter.clearData();
        }
        mUserId = null;
    }
}
