/*
 * Manages the session of an externally identified user and the analytics consent that goes with
 * it. Starting a session ends any open session for a different id, passes the id to the auth
 * object, stores consent, and swaps in a per-user general-parameters repository registered with
 * the AnalyticsEventsManager singleton. It then persists the id and notifies the lifecycle
 * listener. The constructor restores a cached id and consent from shared prefs and starts that
 * session without logging a start event. sessionEnded undoes each step and resets consent to
 * approved. mUserId holds the current id across these calls.
 */
package com.cyvotia.core.facade.impl.manage;

import com.cyvotia.analytics.AnalyticsEventsManager;
import com.cyvotia.authentication.interfaces.SessionLifeTimeListener;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.configuration.CopilotConfigurationProvider;
import com.cyvotia.core.facade.impl.manage.auth.YourOwnAuth;
import com.cyvotia.core.facade.impl.manage.auth.YourOwnAuthImpl;
import com.cyvotia.core.facade.impl.manage.auth.YourOwnAuthInternal;
import com.cyvotia.core.facade.interfaces.ReportAccess;
import com.cyvotia.core.storage.CopilotSharedPrefs;
import com.cyvotia.inapp.events.SessionEndedAnalyticsEvent;
import com.cyvotia.inapp.events.SessionStartedAnalyticsEvent;
import com.cyvotia.user.analytics.ExternalUserGeneralParamsRepository;

import timber.log.Timber;

final public class YourOwnImpl extends YourOwn {
    private final CopilotSharedPrefs mSharedPref;
    private final SessionLifeTimeListener mSessionLifeTimeListener;
    private ReportAccess reportAccess;
    private ExternalUserGeneralParamsRepository mExternalUserGeneralParametersRepository;
    private String mUserId = null;

    YourOwnImpl(CopilotSharedPrefs copilotSharedPrefs,
                CopilotConfigurationProvider configurationProvider,
                TokenProviderContainer tokenProviderContainer,
                ReportAccess reportAccess,
                SessionLifeTimeListener sessionLifeTimeListener) {
        super(new YourOwnDependencyFactoryImpl(configurationProvider, tokenProviderContainer));
        this.reportAccess = reportAccess;
        mSharedPref = copilotSharedPrefs;
        mSessionLifeTimeListener = sessionLifeTimeListener;

        // initiate session start for cached user on SDK init
        if (mSharedPref.containsExternalUserId()) {
            // mUserId is set to the cached id before externalSessionStarted runs, so its mismatch
            // check fails and sessionEnded, which would wipe these cached prefs, is not called.
            mUserId = mSharedPref.getExternalUserId();
            boolean approved = mSharedPref.isExternalCopilotAnalysisConsentApproved();
            Timber.d("External cached session started for userId = %s", mUserId);
            externalSessionStarted(mUserId, approved);
        }
    }

    @Override
    public void sessionStarted(String externalUserID, boolean isCopilotAnalysisApproved) {
        Timber.d("External manual session started with userId = %s", externalUserID);
        externalSessionStarted(externalUserID, isCopilotAnalysisApproved);
        // The start event is logged only here, after the session state and consent are in place,
        // so restoring a cached session in the constructor logs no start event.
        reportAccess.logEvent(new SessionStartedAnalyticsEvent());
    }

    private void externalSessionStarted(String externalUserID, boolean isCopilotAnalysisApproved) {
        // Example: current "a", new "b" ends the old session first, which logs an end event and
        // clears prefs. "a" again, or no current user, skips this, and only the repository is
        // rebuilt.
        if (mUserId != null && !mUserId.equals(externalUserID)) {
            sessionEnded();
        }

        ((YourOwnAuthInternal) Auth).setUserId(externalUserID);
        // This must follow the sessionEnded call above, which resets consent to true; otherwise
        // the caller's value would be overwritten.
        updateConsent(isCopilotAnalysisApproved);
        // Each start builds a new repository; any previous one for the same user is removed first.
        if (mExternalUserGeneralParametersRepository != null) {
            clearAndRemoveParamsRepository();
        }
        createAndAddParamsRepository(externalUserID);
        // Persisting the id lets the next construction of this class restore the session.
        mSharedPref.setExternalUserId(externalUserID);
        mSessionLifeTimeListener.onLoggedInSessionStarted(externalUserID);
        mUserId = externalUserID;
    }

    @Override
    public void sessionEnded() {
        // The end event is logged before any session state is cleared.
        reportAccess.logEvent(new SessionEndedAnalyticsEvent());
        Timber.d("External session ended");
        //Clear relevant data here.
        if (mExternalUserGeneralParametersRepository != null) {
            // The repository's user id is nulled before it is unregistered.
            mExternalUserGeneralParametersRepository.setUserId(null);
            clearAndRemoveParamsRepository();
        }

        // Both keys are removed so the constructor finds no cached user and does not restart this
        // session.
        mSharedPref.removeExternalUserId();
        mSharedPref.removeExternalCopilotAnalysisConsentApproved();
        // With no session open, consent is stored as approved and event logging is switched on.
        updateConsent(true);
        ((YourOwnAuthInternal) Auth).clearData();
        // mUserId is cleared here, so a later start with a different id does not end again.
        mUserId = null;
        // The listener is told last, once prefs, consent and auth data are already cleared.
        mSessionLifeTimeListener.onLoggedInSessionEnded();
    }

    @Override
    public void setCopilotAnalysisConsent(boolean isApproved) {
        // Works with or without an open session: it rewrites the stored consent and the manager's
        // logging flag.
        updateConsent(isApproved);
    }

    private void createAndAddParamsRepository(String externalUserID) {
        mExternalUserGeneralParametersRepository = new ExternalUserGeneralParamsRepository(externalUserID);
        AnalyticsEventsManager manager = AnalyticsEventsManager.getInstance();
        // The repository is added to the shared singleton, so it stays registered until
        // clearAndRemoveParamsRepository runs. Callers remove any earlier one first.
        manager.getAnalyticsEventsGeneralParametersRepository().addGeneralParametersRepository(mExternalUserGeneralParametersRepository);
    }

    private void clearAndRemoveParamsRepository() {
        AnalyticsEventsManager manager = AnalyticsEventsManager.getInstance();
        // Callers check that the field is non-null before calling, and the field is nulled here so
        // a second end does not remove it again.
        manager.getAnalyticsEventsGeneralParametersRepository().removeGeneralParametersRepository(mExternalUserGeneralParametersRepository);
        mExternalUserGeneralParametersRepository = null;
    }

    /**
     * Consent is written to prefs and to the manager's flag together, so a restored session starts
     * with the same logging state.
     */
    private void updateConsent(boolean isCopilotAnalysisApproved) {
        mSharedPref.setExternalCopilotAnalysisConsentApproved(isCopilotAnalysisApproved);
        AnalyticsEventsManager.getInstance().setShouldLogEvents(isCopilotAnalysisApproved);
    }

    private static class YourOwnDependencyFactoryImpl implements YourOwnDependencyFactory {
        private final CopilotConfigurationProvider mConfigurationProvider;
        private final TokenProviderContainer mTokenProviderContainer;

        public YourOwnDependencyFactoryImpl(CopilotConfigurationProvider configurationProvider,
                                            TokenProviderContainer tokenProviderContainer) {
            mConfigurationProvider = configurationProvider;
            mTokenProviderContainer = tokenProviderContainer;
        }

        @Override
        public YourOwnAuth getAuthImpl() {
            // Each call builds a fresh YourOwnAuthImpl from the same configuration and token
            // container.
            return new YourOwnAuthImpl(mConfigurationProvider, mTokenProviderContainer);
        }
    }
}
