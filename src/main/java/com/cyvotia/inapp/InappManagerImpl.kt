/*
 * Coordinates in-app messaging across a logged-in session: starting a session starts the
 * configuration manager, and its callback swaps the inbox, fetcher, reporter and rendering manager
 * between inactive placeholders and live implementations. While active, the fetcher polls the
 * server and hands filtered messages to the inbox, and app analytics events reach the inbox on a
 * single background thread. The inbox calls back when a message should fire. That message must
 * then pass the user switch, the touch policy and the foreground-activity checks before it is
 * rendered, reported and marked displayed on the server. Ending the session clears the
 * configuration and restores the placeholders.
 */
package com.cyvotia.inapp

import android.app.Application
import com.cyvotia.analytics.AbstractAnalyticsEvent
import com.cyvotia.analytics.AnalyticsEventsManager
import com.cyvotia.authentication.model.BasicAuthModel
import com.cyvotia.core.TokenProviderContainer
import com.cyvotia.core.facade.interfaces.ReportAccess
import com.cyvotia.core.storage.CopilotSharedPrefs
import com.cyvotia.core.utils.DeviceInfoUtil
import com.cyvotia.inapp.appNavigation.AppNavigationHandler
import com.cyvotia.inapp.appNavigation.AppNavigationReporter
import com.cyvotia.inapp.events.CopilotSystemEvent
import com.cyvotia.inapp.events.InAppBlockedAnalyticsEvent
import com.cyvotia.inapp.network.mappers.AuthorizationType
import com.cyvotia.inapp.network.mappers.BasicAuthorizationType
import com.cyvotia.inapp.network.mappers.InAppConfiguration
import com.cyvotia.inapp.utils.InappLog
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements the public API, the session lifecycle listener and the analytics listener; baseUrl
 * and tokenProviderContainer are used only to build the server handler.
 */
internal class InappManagerImpl(
    private val application: Application,
    private val reportAccess: ReportAccess,
    baseUrl: String,
    tokenProviderContainer: TokenProviderContainer,
    private val sharedPrefs: CopilotSharedPrefs
) : InappManager, InappManagerPrivateApi, EventsLogListener {

    //Init Inapp as disabled
    private var inAppIsServerActivated = InAppStatus.Disabled

    /**
     * Local switch set by enable and disable; unlike the server flag it is checked only when a
     * message fires, so while disabled messages still trigger and are reported as blocked with
     * InappDeactivated.
     */
    private var inAppUserActivated = InAppStatus.Enabled
    /**
     * Atomic because it is read on the events executor and written from session callbacks;
     * getAndSet in onLoggedInSessionStarted makes a repeated start a no-op.
     */
    private var isInSession = AtomicBoolean(false)

    /**
     * These four start as inactive placeholders, are replaced in applyActiveState and are reset in
     * applyInactiveState.
     */
    private var inbox: IamInbox = IamInboxInactive()
    private var fetcher: InappFetcher = InappFetcherInactive()
    private var renderingManager: IamRenderingManager = IamRenderingManagerInactive()
    private var reporter: InappReporter = InappReporterInactive()
    /**
     * Kept for the manager's whole life; only its callbacks are set on activation and cleared on
     * deactivation.
     */
    private val appEventsNotifier: AppEventsNotifier = AppEventsNotifierImpl(application)
    /**
     * Not reset by applyInactiveState, so whatever interaction state it holds survives a
     * deactivate and reactivate cycle.
     */
    private var touchPolicyValidator: TouchPolicyValidator = InactiveTouchPolicyValidator
    /**
     * One thread, so analytics events reach the inbox in the order they were logged.
     */
    private val eventsLoggingThread: ExecutorService = Executors.newSingleThreadExecutor()
    private var serverHandler: IamServerHandler
    private val configurationManager: InappConfigurationManager

    //Latest logged in user id
    private var userId: String? = null

    /**
     * Captured by the rendering manager only when applyActiveState runs, so a handler registered
     * later reaches rendering only on the next activation.
     */
    private var appNavigationHandler: AppNavigationHandler? = null

    /**
     * The server handler must exist before the configuration manager that uses it;
     * applyInactiveState also detaches this manager as the analytics listener from the start.
     */
    init {
        InappLog.log("Initialized")
        serverHandler =
            IamServerHandler(baseUrl, tokenProviderContainer)
        applyInactiveState()
        configurationManager = InappConfigurationManagerImpl(
            serverHandler,
            DeviceInfoUtil.getApplicationVersionName(application)
        ) { config ->
            onConfigurationRetrieved(config)
        }
    }

    /**
     * The listener is detached first so no new events reach the inbox; the old fetcher is stopped
     * and the old inbox cleared before being replaced. Clearing blocked history means the same
     * blocked reasons are reported again after reactivation.
     */
    private fun applyInactiveState() {
        AnalyticsEventsManager.getInstance().analyticsEventsDispatcher.setEventsLogListener(null)
        inbox.clear()
        inbox = IamInboxInactive()
        fetcher.stop()
        fetcher = InappFetcherInactive()
        appEventsNotifier.clear()
        renderingManager = IamRenderingManagerInactive()
        reporter.clearAllBlocked()
        reporter = InappReporterInactive()
    }

    private fun applyActiveState(
        authorizationType: AuthorizationType,
        newTouchPolicyValidator: TouchPolicyValidator,
        messagesPollingIntervalMillis: Long
    ) {
        // Basic auth gets a model built from the latest user id; with no stored id the
        // authorization type keeps whatever model it already had.
        if (authorizationType is BasicAuthorizationType) {
            userId?.let {
                authorizationType.basicAuthModel = BasicAuthModel(it, null)
            }
        }
        serverHandler.setAuthorizationType(authorizationType)
        // Stops the previous fetcher so a configuration update while active does not leave two
        // pollers running; the new one starts with the new interval.
        fetcher.stop()
        fetcher = InappFetcherImpl(application, serverHandler) { messages ->
            onIamRetrieved(messages)
        }
        fetcher.pollingInterval = messagesPollingIntervalMillis
        fetcher.start()
        // Triggered messages are handled under the companion LOCK, one at a time.
        inbox = IamInboxImpl { message ->
            synchronized(LOCK) {
                onInappMessageTriggered(message)
            }
        }
        appEventsNotifier.onActivityInForeground = {
            onForegroundActivityChanged()
        }

        appEventsNotifier.onAppForegroundEvent = {
            onAppForegroundEvent(it)
        }
        // A new reporter starts with empty blocked history; the rendering manager captures the
        // current navigation handler.
        reporter = InappReporterImpl(reportAccess)
        renderingManager = IamRenderingManagerImpl(appNavigationHandler)

        touchPolicyValidator =
            touchPolicyValidator.resolveUpdatedConfiguration(newTouchPolicyValidator)

        // Registered last, so events arrive only once the live inbox is in place.
        AnalyticsEventsManager.getInstance().analyticsEventsDispatcher.setEventsLogListener(this)
    }

    private fun onForegroundActivityChanged() {
        readyToTrigger()
    }

    /**
     * Coming to the foreground in a session restarts configuration, polling and triggering;
     * otherwise polling stops.
     */
    private fun onAppForegroundEvent(isAppInForeground: Boolean) {
        InappLog.log("App in isAppInForeground = $isAppInForeground")
        if (isAppInForeground && isInSession.get()) {
            configurationManager.start()
            fetcher.start()
            readyToTrigger()
        } else {
            fetcher.stop()
        }
    }

    /**
     * Needs both an active session and server activation; the user switch is checked later, in
     * onInappMessageTriggered.
     */
    private fun readyToTrigger() {
        if (isInSession.get() && inAppIsServerActivated == InAppStatus.Enabled) {
            inbox.onReadyToTrigger()
        } else {
            InappLog.log("Activity in foreground - but there is no active session")
        }
    }

    override fun registerAppNavigationHandler(appNavigationHandler: AppNavigationHandler?) {
        this.appNavigationHandler = appNavigationHandler
        // Supported actions are reported on every registration, including one with a null handler.
        AppNavigationReporter(reportAccess, appNavigationHandler, sharedPrefs).reportSupportedActions()
    }

    override fun onLoggedInSessionStarted(userId: String?) {
        // getAndSet returns the previous value, so only the first start stores the user id; a
        // second start keeps the earlier id.
        if (isInSession.getAndSet(true).not()) {
            InappLog.log("Logged in session started")
            this.userId = userId
            configurationManager.start()
        } else {
            InappLog.w(source = InappLog.Source.Manager, "Already in session")
        }
    }

    override fun onLoggedInSessionEnded() {
        InappLog.log("Logged in session ended")
        // The flag is cleared first so events and foreground callbacks already in flight are
        // rejected while teardown runs.
        isInSession.set(false)
        configurationManager.clear()
        applyInactiveState()
        userId = null
    }

    private fun onIamRetrieved(messages: List<InAppMessage>) {
        // Filtering depends on the registered navigation handler; the log shows sizes before and
        // after.
        val filteredMessages = InAppUnsupportedMessagesFilter().filter(appNavigationHandler, messages)
        InappLog.log("Retrieved in app message list with size = ${messages.size}, after filtering messages list size is ${filteredMessages.size}")
        inbox.populateMessages(filteredMessages)
    }

    /**
     * Triggered is always reported first. Then, in order: user switch off gives InappDeactivated;
     * a failing touch policy gives TouchPointPolicy, unless ignoreTouchpointPolicy is set; no
     * foreground activity only logs; a failed render gives AppConditions.
     */
    private fun onInappMessageTriggered(message: InAppMessage) {
        InappLog.log("In app message was triggered $message")
        reporter.reportMessageTriggered(message.model.report)
        if (inAppUserActivated == InAppStatus.Enabled) {
            // We need to know what are the restrictions for this particular message
            if (message.ignoreTouchpointPolicy.not() && touchPolicyValidator.canInteractWithUser().not()) {
                // User cannot be interacted now
                reporter.reportInAppBlocked(
                    InAppBlockedAnalyticsEvent.InAppBlockedReason.TouchPointPolicy,
                    message.id,
                    message.model.report
                )

                InappLog.w(
                    source = InappLog.Source.Manager,
                    message = "User cannot be interacted now due to touch policy, message with id" +
                            "${message.id} wont be dispatched"
                )

            } else {
                // User can be interacted now, but Inapp can be shown on specific activities, so let's check those conditions
                InappLog.log("Touch point policy validated")

                // When there is no foreground activity, no blocked event is reported; the next
                // foreground callback calls readyToTrigger again.
                appEventsNotifier.activeActivity
                    ?.let { activeActivity -> //We have an active foreground activity

                        // 1. Render Inapp
                        val messageRendered = renderingManager.render(
                            message,
                            activeActivity,
                            appEventsNotifier,
                            reporter
                        )
                        // On success the validator records the interaction, so later messages are
                        // checked against it, and the message is marked evicted in the inbox.
                        if (messageRendered) {
                            // 2. Set user as interacted
                            touchPolicyValidator.setInteracted()

                            // 3. Report displayed
                            reporter.reportMessageDisplayed(message.model.report)
                            inbox.markMessageAsEvicted(message)
                            // 4. Report to the server that the message was displayed
                            CoroutineScope(Dispatchers.IO).launch {
                                // forceFetch runs only after setMessageDisplayed returns, so the
                                // fetch happens after the server has been told the message was
                                // displayed; each display starts a new IO-dispatcher scope.
                                serverHandler.setMessageDisplayed(message.id)
                                // 5. Fetch again, because we may have new messages ready to be displayed
                                fetcher.forceFetch()
                            }
                        } else {
                            // The activity exists but rendering returned false.
                            reporter.reportInAppBlocked(
                                InAppBlockedAnalyticsEvent.InAppBlockedReason.AppConditions,
                                message.id,
                                message.model.report
                            )

                            InappLog.w(
                                InappLog.Source.Manager,
                                "User cannot be interacted now due to activity limitations, message " +
                                        "with id ${message.id} wont be dispatched"
                            )
                        }
                    }
                    ?: run { //We don't have an active foreground activity - wait for next foreground event;
                        InappLog.w(
                            source = InappLog.Source.Manager,
                            message = "User cannot be interacted now. No foreground activity found, message with id" +
                                    "${message.id} wont be dispatched"
                        )
                    }
            }

        } else {
            reporter.reportInAppBlocked(
                InAppBlockedAnalyticsEvent.InAppBlockedReason.InappDeactivated,
                message.id,
                message.model.report
            )
            InappLog.log("In app disabled")
        }
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance.
         */
        private val LOCK = Any()
    }

    override fun enable() {
        InappLog.log("In app enabled")
        inAppUserActivated = InAppStatus.Enabled
        // Retries triggering at once so messages held while disabled can fire; disable needs no
        // such call.
        readyToTrigger()
    }

    override fun disable() {
        InappLog.log("In app disabled")
        inAppUserActivated = InAppStatus.Disabled
    }

    /**
     * The null and system-event checks and the session check run on the executor, so the session
     * is checked when the task runs, not when it is submitted.
     */
    override fun onEventLogged(event: AbstractAnalyticsEvent?) {
        InappLog.log("Analytics event retrieved with name : ${event?.eventName}")
        eventsLoggingThread.submit {
            event?.let {
                if (it is CopilotSystemEvent) {
                    InappLog.log("Analytics event ignored - system event with name ${event.eventName}")
                } else {
                    if (isInSession.get()) {
                        inbox.onAnalyticsEvent(it)
                    } else {
                        InappLog.log("Analytics event logged, but the user is not in session - will be ignored")
                    }
                }
            }
        }
    }

    private fun onConfigurationRetrieved(config: InAppConfiguration) {
        InappLog.log("Updating configuration")
        // The server flag is set before applyActiveState so readyToTrigger sees it as enabled.
        if (config.activated) {
            inAppIsServerActivated = InAppStatus.Enabled
            applyActiveState(
                config.authorizationType,
                config.touchPolicyValidator,
                config.messagesPollingIntervalMillis
            )
        } else {
            inAppIsServerActivated = InAppStatus.Disabled
            applyInactiveState()
        }
    }
}
