package com.cyvotia.core;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.cyvotia.analytics.EventLogProvider;
import com.cyvotia.authentication.interfaces.SessionLifeTimeListener;
import com.cyvotia.core.configuration.ConfigurationValidator;
import com.cyvotia.core.configuration.CopilotConfigurationProvider;
import com.cyvotia.core.configuration.ManifestConfigurationProvider;
import com.cyvotia.core.facade.impl.docstorage.DocumentStorageAccessImpl;
import com.cyvotia.core.facade.impl.manage.ManageAccess;
import com.cyvotia.core.facade.impl.report.ReportAccessImpl;
import com.cyvotia.core.facade.interfaces.DocumentStorageAccess;
import com.cyvotia.core.facade.interfaces.ReportAccess;
import com.cyvotia.core.storage.CopilotSharedPrefs;
import com.cyvotia.core.storage.CopilotSharedPrefsImpl;
import com.cyvotia.core.utils.TimberReportingTree;
import com.cyvotia.docstorage.communication.DocumentStorageManager;
import com.cyvotia.inapp.InappManager;
import com.cyvotia.inapp.InappManagerImpl;
import com.cyvotia.inapp.InappManagerPrivateApi;
import com.cyvotia.inapp.appNavigation.AppNavigationHandler;

import java.util.List;

import timber.log.Timber;

/**
 * Process-wide singleton built once by setup; the public fields are the SDK entry points.
 */
public class Copilot {

	public final ReportAccess Report;
	public final ManageAccess Manage;
	public final InappManager InAppMessages;
	public final DocumentStorageAccess DocumentStorage;
	private final CopilotSharedPrefs sharedPrefs;
	private static Copilot msInstance;
	private static final Object LOCK = new Object();

	private Copilot(Application application, List<EventLogProvider> logProviders) {
		Context applicationContext = application.getApplicationContext();
		sharedPrefs = new CopilotSharedPrefsImpl(applicationContext);
		CopilotConfigurationProvider configProvider = new ManifestConfigurationProvider(applicationContext);
		// Configuration is read from the manifest and validated before any component is created.
		new ConfigurationValidator(configProvider).validate();

		// Shared by the components below; holds the token provider once it is set
		TokenProviderContainer tokenProviderContainer = new TokenProviderContainer();

		// Runs before the components below are built.
		FlavorInitialization.flavorInitialization(applicationContext);

		// Report is created first because InAppMessages and Manage take it as a dependency.
		Report = new ReportAccessImpl(configProvider.isGdprCompliant(), logProviders);
		InAppMessages = new InappManagerImpl(application, Report, configProvider.getBaseUrl(), tokenProviderContainer, sharedPrefs);
		DocumentStorage = new DocumentStorageAccessImpl(new DocumentStorageManager(configProvider.getBaseUrl(), tokenProviderContainer));
		// Manage receives the session listener, which forwards to InAppMessages, so InAppMessages
		// must already be assigned.
		Manage = new ManageAccess(applicationContext, configProvider, sharedPrefs, tokenProviderContainer, Report, sessionListenerMapper());
	}

	@NonNull
	private SessionLifeTimeListener sessionListenerMapper() {
		// Casts to InappManagerPrivateApi, which holds because InAppMessages is always an
		// InappManagerImpl built in the constructor.
		return new SessionLifeTimeListener() {
			@Override
			public void onLoggedInSessionStarted(String sessionId) {
				((InappManagerPrivateApi) InAppMessages).onLoggedInSessionStarted(sessionId);
			}

			@Override
			public void onLoggedInSessionEnded() {
				((InappManagerPrivateApi) InAppMessages).onLoggedInSessionEnded();
			}
		};
	}

	/**
	 * Registers the app navigation callbacks that inapp messages can use to trigger relevant events.
	 * It should be called before any inapp message can be shown.
	 */
	public Copilot registerAppNavigationHandler(AppNavigationHandler appNavigationHandler) {
		((InappManagerPrivateApi) InAppMessages).registerAppNavigationHandler(appNavigationHandler);
		// Returns the singleton for chaining, not necessarily this object.
		return msInstance;
	}

	/**
	 * Enables debug logs by planting a {@link TimberReportingTree}.
	 * <p>
	 * This can be done in runtime, logs will be enabled from the point when this command is issued.
	 **/
	public Copilot enableDebugLogs() {
		// Each call plants another tree, so calling twice duplicates log output.
		Timber.plant(new TimberReportingTree());
		return msInstance;
	}

	/**
	 * Creates the instance of {@link Copilot} and initializes all components on the first call.
	 * Later calls return the existing instance.
	 *
	 * @return an instance of {@link Copilot}
	 */
	@NonNull
	public static Copilot setup(Application application, List<EventLogProvider> eventLogProviders) {

		// The lock makes only the first concurrent call build the instance; later arguments are
		// ignored.
		synchronized (LOCK) {
			if (msInstance == null) {
				msInstance = new Copilot(application, eventLogProviders);
			}
			return msInstance;
		}
	}

	/**
	 * @return the instance created by {@link #setup}
	 * @throws IllegalStateException if {@link #setup} was not called before
	 */
	public static Copilot getInstance() {
		// Read without the lock, so only a call after setup on this or another thread that has
		// seen it succeeds.
		if (msInstance == null) {
			throw new IllegalStateException("You must 'Copilot.setup()' Copilot before using it.");
		}
		return msInstance;
	}

	/**
	 * generated constant {@link BuildConfig#COPILOT_SDK_VERSION} containing the version name of the sdk.
	 */
	public String getCopilotVersion() {
		return BuildConfig.COPILOT_SDK_VERSION;
	}
}
