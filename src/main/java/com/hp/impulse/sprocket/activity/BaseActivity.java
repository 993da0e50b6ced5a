/*
 * Base screen for the app. It binds the shared print queue service and the CP4 service, and on
 * every resume it registers local broadcast receivers chosen by the activity's simple class name;
 * on pause it removes them again. Printer error and status broadcasts become toasts or a single
 * shared status snackbar. It also drives the runtime permission and Bluetooth enabling flow. It
 * runs two firmware upgrade paths: one through the sprocket service for Bluetooth printers and one
 * through the CP4 service for HP600 printers. Both paths coordinate through static flags, so an
 * upgrade started on one screen stays visible on the next screen.
 */
package com.hp.impulse.sprocket.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvotia.analytics.predifined.FirmwareUpgradeCompletedAnalyticsEvent;
import com.cyvotia.analytics.predifined.FirmwareUpgradeStartedAnalyticsEvent;
import com.cyvotia.analytics.predifined.OnBoardingEndedAnalyticsEvent;
import com.cyvotia.analytics.predifined.ThingConnectedAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.system.model.AppVersionStatusModel;
import com.cyvotia.system.model.enums.CheckAppVersionStatusError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.controller.copilotAnalytics.ConsumableUsage;
import com.hp.impulse.sprocket.controller.copilotAnalytics.ErrorReportEvent;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulse.sprocket.fragment.CustomDialogFragment;
import com.hp.impulse.sprocket.fragment.PermissionsFragmentDialog;
import com.hp.impulse.sprocket.interfaces.CheckLatestFirmwareCallback;
import com.hp.impulse.sprocket.interfaces.FileDownloadCallbackMulti;
import com.hp.impulse.sprocket.interfaces.HPSprocketFirmwareErrorPopUpListener;
import com.hp.impulse.sprocket.model.CheckFirmwareUpdateEvent;
import com.hp.impulse.sprocket.model.PrinterError;
import com.hp.impulse.sprocket.model.Progress;
import com.hp.impulse.sprocket.model.WebFirmwareInfo;
import com.hp.impulse.sprocket.network.softwareupdate.SoftwareUpdateController;
import com.hp.impulse.sprocket.presenter.PreviewPresenter;
import com.hp.impulse.sprocket.presenter.manager.SnackbarManager;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.FileDownloadService;
import com.hp.impulse.sprocket.services.FirmwareToPrinter;
import com.hp.impulse.sprocket.services.SharedQueueService;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulse.sprocket.urbanAirship.UAEvents;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.AppUtil;
import com.hp.impulse.sprocket.util.Cache;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.CrashUtil;
import com.hp.impulse.sprocket.util.DeviceUtil;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.FileUtil;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.util.SharedQueueUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.util.WebFirmwareUtil;
import com.hp.impulse.sprocket.view.SnackBarView;
import com.hp.impulse.sprocket.view.dialog.VersionAlertDialog;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.ApplyUpdateAction;
import com.hp.impulselib.actions.FetchInformationAction;
import com.hp.impulselib.actions.listeners.ApplyUpdateListener;
import com.hp.impulselib.actions.listeners.FetchInformationListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.model.keys.SprocketFeatureKey;
import com.hp.impulselib.util.SprocketError;
import com.evbelor.cp4lib.CP4Helper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class that all other Activities.class should inherit from in order to hava a common way to validate if activity needs registration of events (opposite of tiles)
 */

public abstract class BaseActivity extends BaseConnectedActivity implements VersionAlertDialog.VersionAlertDialogActionListener {

	/**
	 * Simple class names compared case-insensitively in isActivityMustRegisterEvents. A listed
	 * activity never registers the printing error, start-printing, job-finished and
	 * printing-progress receivers, so it shows none of their toasts or metrics.
	 */
	private static final String[] activitiesNotRegister = new String[]{
			"PreviewActivity",
			"ImageShareHandlerActivity",
			"PrintQueueActivity",
	};

	/**
	 * Simple class names that register both the upgrade progress and upgrade error receivers.
	 * callFirmwareApplyModal also reads this list: a screen that is not listed only sets
	 * isProcessUpgradeFinishedInOtherScreen and never opens the apply flow itself.
	 */
	private static final String[] activitiesToRegisterUpgradeMessages = new String[]{
			"GalleryActivity",
			"DeviceDetailActivity",
	};

	/**
	 * Static, so every activity instance shares one value. It starts at DONE and changes only
	 * through setSupplyBundleAction.
	 */
	private static Constants.SupplyBundleAction supplyBundleAction = Constants.SupplyBundleAction.DONE;
	/**
	 * Set through showHP600FirmwareDownloadSnackbar and showHPFirmwareProgressSnackbar. This class
	 * passes HP600 from the CP4 flow and NONE from the Bluetooth flow.
	 */
	private static SprocketDeviceType sprocketDeviceSelectedType;
	/**
	 * Static text for the firmware snackbar. It is set to the downloading or installing string
	 * whenever a firmware snackbar is shown, so another screen can show the same text again.
	 */
	private static String firmwareSnackbarText;
	/**
	 * When non-null, the print-started snackbar gets a delete action that can cancel the remaining
	 * prints. onCancelPrintFunction sets it back to null.
	 */
	private static String multiplePrintText;
	/**
	 * Read in startHP600DeviceDetailActivity. While it is true, the CP4 firmware transfer is not
	 * started, even when the printer error code allows installation.
	 */
	public static boolean hasHPSentFirmware = false;
	/**
	 * Boxed Boolean, so it is null until setIsCollapseClicked is first called. Callers of
	 * getIsCollapseClicked must handle null.
	 */
	private static Boolean isCollapseClicked;
	public static boolean isSplash = false;
	/**
	 * Guards the connected-printer observer so the thing-connected report is sent once. It is set
	 * true only after a report succeeds, and nothing in this class sets it back to false.
	 */
	public static boolean isPrinterConnectedEventReported;
	/**
	 * Set true by onCancelPrintFunction when the user cancels the remaining prints from the
	 * print-started snackbar.
	 */
	public static boolean isPrintingCancelled;
	/**
	 * Read by showHPDeviceStatusSnackbarPrintStarted. A null message returns early only while this
	 * is false.
	 */
	public static boolean isPrintingDone;

	/**
	 * Set true when the background upgrade complete broadcast arrives. Set back to false after
	 * ApplyUpdateAction finishes, through setHasSentFirmware.
	 */
	private static boolean hasSentFirmware = false;

	public static boolean mErrorSnackBarDismiss = false;
	/**
	 * Supplied by subclasses through setSnackBarContainer. While it is null, updateStatusSnackBar
	 * does nothing and the printing error receiver falls back to a toast.
	 */
	private ViewGroup snackBarContainer;
	/**
	 * Static, so the static updateText can change whichever status snackbar is current. Every show
	 * method dismisses the previous snackbar before it assigns a new one here.
	 */
	private static SnackBarView deviceStatusSnackBar;
	/**
	 * Created in onCreate. dismissDeviceStatusSnackbar checks it for null because it can be called
	 * before onCreate has run.
	 */
	private SnackbarManager snackbarManager;
	/**
	 * While non-null, callFirmwareApplyModal will not start another apply flow.
	 * resetFirmwareApplyModal and closeResetPrinterDialog set it back to null.
	 */
	private CustomDialogFragment resetPrinterDialog;
	/**
	 * Interface containing listeners for permission requests
	 */
	public interface PermissionsRequestListener {
		/**
		 * called when permissions request completes (either user gave them or not - check method parameter)
		 *
		 * @param hasPermissions true if user gave permissions
		 */
		void onPermissionRequestResult(final boolean hasPermissions);
	}

	/**
	 * current sprocket error
	 */
	private SprocketError currentSprocketError = null;
	/**
	 * Last ErrorState accepted by updateStatusSnackBar. onResume replays it with force set, so a
	 * screen that is resumed again shows the same printer status without waiting for a new
	 * broadcast.
	 */
	private ErrorState currentSprocketState = null;

	/**
	 * listener waiting for the result of a permissions / bluetooth request
	 */
	private PermissionsRequestListener permissionsRequestListener;
		/**
		 * if we have a connection to shared queue service or not
		 */
		boolean sharedQueueServiceBound = false;

	/**
	 * Shared queue service
	 */
	public SharedQueueService sharedQueueService;


	/**
	 * True between onResume and onPause. Read through isActivityInForeground.
	 */
	private boolean isActivityForeground = false;
	/**
	 * Current status firmware
	 */
	private static Constants.CheckFirmwareStatus checkFirmwareStatus;
	/**
	 * Apps context
	 */
	private ApplicationController applicationController;
	private AppDatabase mDb;

	/**
	 * App's dialog for errors that do not belong to Sprocket Api
	 */
	private CustomDialogFragment mErrorDialog;


	/**
	 * Network reciever used to track network state.
	 */
	private NetworkStateReceiver mNetworkReceiver;
	private FirebaseAnalytics firebaseAnalytics;

	/**
	 * Public static flag shared by all screens. It starts true.
	 */
	public static boolean isConsumeeventhit = true;
	/**
	 * True while ApplyUpdateAction or a firmware download is running. While it is true,
	 * broadcastReceiverDeviceStatus leaves the status snackbar alone, so the firmware snackbar is
	 * not replaced.
	 */
	public static boolean mFWUpdationIsRunning = false;
	/**
	 * Set as soon as a firmware offer popup is scheduled. While it is true,
	 * checkFirmwareUpgradeNew and checkSprocketStudioPlusFirmwareUpgradeNewFlow offer no second
	 * popup.
	 */
	public static boolean mFWUpdationIsDialogOpen = false;
	/**
	 * True while the downloading or installing firmware snackbar is shown. It blocks device status
	 * snackbar updates and new firmware offers.
	 */
	public static boolean mFWUpdationSnackbarVisible = false;
	/**
	 * Set when the apply step is due but the current screen is not in
	 * activitiesToRegisterUpgradeMessages, so another screen can take it up.
	 */
	static boolean isProcessUpgradeFinishedInOtherScreen = false;
	/**
	 * Cleared when the user accepts or dismisses a firmware offer, which stops it being offered
	 * again. resetFirmwareLogicVariables restores it to true.
	 */
	public static boolean isFwUpdateDialogNeedToShow = true;
	/**
	 * Set when a firmware popup is dismissed. resetFirmwareLogicVariables and the error paths
	 * clear it.
	 */
	public static boolean isFwNotRightNowClicked = false;

	/**
	 * Value of SystemClock.elapsedRealtime, in milliseconds, when onStartFirmwareSendingToPrinter
	 * last showed its printer error popup. It is used to drop repeats that come within 2500 ms.
	 */
	private long mLastClickTime = 0L;


	/**
	 * Returns the current state for the firmware check
	 * @return firmware check  status set by {@link #setCheckFirmwareStatus(Constants.CheckFirmwareStatus)}
	 */
	public static Constants.CheckFirmwareStatus getCheckFirmwareStatus() {
		// Returns null until a status has been set, because the field has no initial value.
		return checkFirmwareStatus;
	}

	/**
	 * Sets the current state for the firmware check.
	 *
	 * @param status Check Firmware Status
	 */
	public static void setCheckFirmwareStatus(final Constants.CheckFirmwareStatus status) {
		// Within this class the status becomes EXECUTING when a fetch, download or send starts,
		// READY after an error, and DONE when firmware is up to date or has been applied.
		checkFirmwareStatus = status;
	}


	/**
	 * Whether the active printer takes its firmware in the background.
	 * @return UNAVAILABLE with no service or printer, else ENABLED when the printer has the background update feature
	 */
	public Constants.StatusFirmwareBackground getStatusFirmwareBackground() {
		// A missing service and a service with no active device both give UNAVAILABLE.
		SprocketDevice device = getSprocketService() != null ? getSprocketService().getCurrentActiveDevice() : null;
		if (device == null) {
			return Constants.StatusFirmwareBackground.UNAVAILABLE;
		}
		// The feature's support is checked before its value is read. A printer that supports the
		// key but reports false gives NOT_ENABLED.
		return device.getFeatures().supportsKey(SprocketFeatureKey.BACKGROUND_FW_UPDATE) && device.getFeatures().get(SprocketFeatureKey.BACKGROUND_FW_UPDATE)
				? Constants.StatusFirmwareBackground.ENABLED : Constants.StatusFirmwareBackground.NOT_ENABLED;
	}
	/**
	 * Returns the current action supply bundle action executed
	 * @return
	 */
	public static Constants.SupplyBundleAction getSupplyBundleAction( ) {
		return supplyBundleAction ;
	}

	/**
	 * Saves the current supply bundle action executed. When the action is done should use {@link com.hp.impulse.sprocket.util.Constants.SupplyBundleAction#DONE}
	 * @param status
	 */
	public static void setSupplyBundleAction(final Constants.SupplyBundleAction status ) {
		// Each change is logged with its new value, which makes the order of supply bundle steps
		// traceable.
		Log.d("SPROCKET_LOG", "BaseActivity::setSupplyBundleAction:" + status);
		supplyBundleAction =  status;
	}

	/**
	 * Passed to the HP600 firmware error popups. When it fires with a firmware map and file, it
	 * runs checkIfPrinterInErrorState again after 1000 ms on the main looper. Error code 12 then
	 * starts installation, and any other code with a CP4 connection shows the popup again.
	 */
	HPSprocketFirmwareErrorPopUpListener hpSprocketFirmwareErrorPopUpListener = (file, mWebFirmwareInfo) -> {
		try {
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(() -> checkIfPrinterInErrorState(handler, mWebFirmwareInfo, file), 1000);
		} catch (Exception e) {
			Log.e("SPROCKET_LOG", "FW_UPGRADE " + e.getMessage());
		}
		Log.e("onDownloadFirmwareFile", "hpSprocketFirmwareErrorPopUpListener" + getBaseActivityPrinterDetails().getPrinterErrorCode());

	};


	/**
	 * Set when the CP4 service connects and cleared when it disconnects. The firmware paths check
	 * it for null before they use it.
	 */
	private CP4ServiceClass cp4ServiceClass;
	/**
	 * Shared queue service connection
	 */
	private final ServiceConnection sharedQueueServiceConnection = new ServiceConnection() {

		/*
		 * (non-Javadoc)
		 * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
		 */
		@Override
		public void onServiceDisconnected(final ComponentName className) {
			// Clearing the service and the flag means unbindSharedQueueService will not unbind a
			// connection the system has already dropped.
			Log.d("SPROCKET_LOG", "PrintQueueActivity:onServiceDisconnected");
			sharedQueueService = null;
			sharedQueueServiceBound = false;
		}

		/*
		 * (non-Javadoc)
		 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
		 */
		@Override
		public void onServiceConnected(final ComponentName className, final IBinder service) {
			Log.d("SPROCKET_LOG", "PrintQueueActivity:onServiceConnected");
			// We've bound to LocalService, cast the IBinder and get LocalService instance
			final SharedQueueService.LocalBinder binder = (SharedQueueService.LocalBinder) service;
			sharedQueueService = binder.getService();
			// Read by unbindSharedQueueService. It is only true after a connection has actually
			// arrived.
			sharedQueueServiceBound = true;
		}
	};

	/**
	 * HP600 (CP4) service connection
	 */
	private final ServiceConnection serviceConnectionHP600 = new ServiceConnection() {

		/*
		 * (non-Javadoc)
		 * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
		 */
		@Override
		public void onServiceDisconnected(final ComponentName className) {
			// Drops the CP4 service and reports a disconnection through the inherited
			// onSprocketServiceDisconnected.
			cp4ServiceClass = null;
			onSprocketServiceDisconnected();
		}

		/*
		 * (non-Javadoc)
		 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
		 */
		@Override
		public void onServiceConnected(final ComponentName className, final IBinder service) {
			// The reconnect attempt starts before onCP4ServiceConnected is called, so subclasses
			// receive the service after auto-connection has already begun.
			cp4ServiceClass = ((CP4ServiceClass.HPDiscoveryServiceBinder) service).getService();
			autoConnectionForHP600Printers();
			onCP4ServiceConnected(cp4ServiceClass);
		}

	};

	/**
	 * Does nothing without the sprocket service. Otherwise it asks the service for the current
	 * device. A client that is neither connecting nor connected, with stored printer details and
	 * no CP4 connection, leads to an automatic reconnect. Type "AP" starts AP-mode scanning by
	 * printer name; every other type opens the connect-by-IP dialog. If the device lookup fails,
	 * the error path connects an "AP" printer directly by its stored IP instead of scanning.
	 */
	public void autoConnectionForHP600Printers() {

		if (getSprocketService() == null) {
			return;
		}
		getSprocketService().getCurrentDevice(new SprocketService.DeviceAccessListener() {
			@Override
			public void onSelectedDevice(SprocketClient client) {
				// Stores the client in the inherited sprocketClient field. The permission dialogs
				// later pass it on to the print queue.
				sprocketClient = client;
				if (client.getConnectedState() != SprocketClientListener.ConnectedState.CONNECTING &&
						client.getConnectedState() != SprocketClientListener.ConnectedState.CONNECTED &&
						getBaseActivityPrinterDetails() != null && !CP4Helper.INSTANCE.isConnect()) {
					// Exact, case-sensitive comparison with "AP". Any other printer type goes to
					// the connect-by-IP dialog.
					if (getBaseActivityPrinterDetails().getPrinterType().equals("AP")) {
						cp4ServiceClass.onAPModeScanning(BaseActivity.this, getBaseActivityPrinterDetails().getName(), getBaseActivityPrinterDetails());
					} else {
						cp4ServiceClass.showConnectByIpDialog(getBaseActivityPrinterDetails().getIp(), BaseActivity.this, getBaseActivityPrinterDetails());
					}
				}
			}

			@Override
			public void onError(SprocketException error) {
				if (getBaseActivityPrinterDetails() != null && !CP4Helper.INSTANCE.isConnect()) {

					// Same "AP" rule as the success path, but here the printer is connected by its
					// stored IP rather than found by a scan.
					if (getBaseActivityPrinterDetails().getPrinterType().equals("AP")) {
						cp4ServiceClass.connectDeviceUsingAddress(getBaseActivityPrinterDetails().getIp(), getBaseActivityPrinterDetails());
					} else {
						cp4ServiceClass.showConnectByIpDialog(getBaseActivityPrinterDetails().getIp(), BaseActivity.this, getBaseActivityPrinterDetails());
					}
				}
			}
		});
	}

	/**
	 * The shared queue service and the CP4 service are bound only when SharedQueueUtil reports the
	 * feature as supported. Otherwise neither is bound and hp600ServiceBound stays false.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (SharedQueueUtil.isFeatureSupported(this)) {
			bindSharedQueueService();
		}
		{
			Context context = getApplicationContext();
			// Starts as an empty array, so the loop below runs zero times if the package lookup
			// throws.
			Signature[] sigs = new Signature[0];
			try {
				// Reads the signing signatures of the app's own package. Only their hash codes are
				// logged.
				sigs = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			for (Signature sig : sigs) {
				Log.d("MyApp", "Signature hashcode : " + sig.hashCode());
			}
		}
	}

	@Override
	protected void onStop() {
		// Each connection is unbound only when its flag is set, because unbindService throws
		// IllegalArgumentException for a connection that is not bound.
		unbindSharedQueueService();
		if (hp600ServiceBound) {
			unbindService(serviceConnectionHP600);
			hp600ServiceBound = false;
		}
		super.onStop();
	}

	/**
	 * Set true as soon as the bind is requested, not when the connection arrives, so onStop
	 * unbinds even a connection that never came up.
	 */
	private boolean hp600ServiceBound = false;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// applicationController is assigned first because onResume, clearReferences and the
		// version popup all read it.
		super.onCreate(savedInstanceState);
		applicationController = ((ApplicationController) getApplicationContext());
		CrashUtil.initializeFabric(this);
		// This receiver is registered here and removed in onDestroy, so it lives as long as the
		// activity. The receivers in registerEvents live only from resume to pause.
		registerReceiver(bluetoothBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		// Created before any snackbar can be requested. Every show and dismiss path goes through
		// it.
		snackbarManager = new SnackbarManager(this);
		firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mDb = AppDatabase.getDatabase(BaseActivity.this);
		// Starts observing the stored connected printer. The observer keeps the shared printer
		// details up to date for the whole activity life.
		getConnectedPrinterObserver();
	}

	/**
	 * Observes the connected-printer query with this activity as lifecycle owner, so LiveData
	 * delivers rows only while the activity is started and removes the observer on destroy. The
	 * first row becomes the shared printer details. The one-time connected report is sent only
	 * when name, firmware version and MAC are all present and CP4 is connected. An exception is
	 * caught and ignored, which leaves the reported flag false so the next emission tries again.
	 */
	private void getConnectedPrinterObserver() {
		AppDatabase.getDatabase(this)
				.printerSave()
				.getPrinterConnected()
				.observe(this, printerSaves -> {
					try {
						if (printerSaves != null && printerSaves.size() > 0) {
							updateSprocketStudioPlusPrinterDetails(printerSaves.get(0));
							if (getBaseActivityPrinterDetails().getName() != null && getBaseActivityPrinterDetails().getFwVersion() != null
									&& getBaseActivityPrinterDetails().getMac() != null && !isPrinterConnectedEventReported
									&& CP4Helper.INSTANCE.isConnect()) {
								cp4ServiceClass.reportCopilotThingInfoEvent(getBaseActivityPrinterDetails().getName(),
										getBaseActivityPrinterDetails().getFwVersion(), getBaseActivityPrinterDetails().getMac());
								// The thing name is the text after the last space of the printer
								// name: "Printer X100" gives "X100". A name with no space gives
								// lastIndexOf of -1, so the substring starts at 0 and the whole
								// name is used.
								Copilot.getInstance().Report.logEvent(new ThingConnectedAnalyticsEvent(getBaseActivityPrinterDetails().getName().substring(getBaseActivityPrinterDetails().getName().lastIndexOf(" ") + 1), "thing_connected"));
								// Sends the onboarding-ended event only if onboarding was marked
								// as started, then clears that mark so the event goes out once.
								if (StoreUtil.getValue("IS_ONBOARDING_STARTED",false,ApplicationController.context)) {
									OnBoardingEndedAnalyticsEvent event = new OnBoardingEndedAnalyticsEvent("registration", "thing_connected");
									Copilot.getInstance().Report.logEvent(event);
									StoreUtil.savePair("IS_ONBOARDING_STARTED",false,ApplicationController.context);
								}
								// Set only after the reports above, so a row missing a field or
								// arriving before CP4 connects does not block a later report.
								isPrinterConnectedEventReported = true;
							}
						}
					} catch (Exception e) {
					}

				});

	}

	@Override
	protected void onResume() {
		// An exception thrown by the parent's onResume is only printed, so this screen still
		// registers its receivers and replays its status.
		try {
			super.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
		isActivityForeground = true;

		Log.d("SPROCKET_LOG", "BaseActivity:onResume:18 " + getClass().getSimpleName());
		// Marks this screen as the controller's current activity. showFirmwareUpgradeCompletePopUp
		// and compareDateForAppVersionPopup use that value.
		this.applicationController.setCurrentActivity(this);
		registerEvents();

		if (currentSprocketState != null) {
			// force is true because the stored error equals itself, and updateStatusSnackBar would
			// otherwise skip it as a repeat.
			updateStatusSnackBar(currentSprocketState, true);
		}
	}

	public boolean checkIfLuzonIsCharging(String printerName, DeviceUtil.BatteryState batteryState) {
		// True only for a printer name equal, ignoring case, to the SPROCKET_STUDIO type name and
		// a LUZON_CHARGING battery state. printerName must not be null.
		return printerName.equalsIgnoreCase(Constants.DeviceType.SPROCKET_STUDIO.getName()) && batteryState == DeviceUtil.BatteryState.LUZON_CHARGING;
	}

	public boolean isActivityInForeground() {
		return isActivityForeground;
	}
	/**
	 * Sets the contenier where the snackbar errors will be displayed.
	 *
	 * @param viewGroup
	 */
	public void setSnackBarContainer(ViewGroup viewGroup) {
		// Passing null turns off status snackbars for this screen. Printing errors then appear as
		// toasts instead.
		snackBarContainer = viewGroup;
	}

	/**
	 * Returns the snackbar manager
	 *
	 * @return
	 */
	public SnackbarManager getSnackbarManager() {
		return snackbarManager;
	}

	/**
	 * Method that binds the shared queue service
	 */
	private void bindSharedQueueService() {
		// Bind to SharedQueueService
		bindService(new Intent(this, SharedQueueService.class), sharedQueueServiceConnection, Context.BIND_AUTO_CREATE);
		// Although the method is named for the shared queue, it also binds the CP4 service.
		// BIND_AUTO_CREATE creates either service if it is not running.
		bindService(new Intent(BaseActivity.this, CP4ServiceClass.class), serviceConnectionHP600, Context.BIND_AUTO_CREATE);
		// Set without waiting for onServiceConnected. onStop uses it to decide whether to unbind.
		hp600ServiceBound = true;

	}

	/**
	 * Method that unbinds the shared queue service
	 */
	private void unbindSharedQueueService() {
		// Unbind from SharedQueueService
		if (sharedQueueServiceBound) {
			// Only the shared queue connection is released here. The CP4 connection is released
			// directly in onStop.
			unbindService(sharedQueueServiceConnection);
			sharedQueueServiceBound = false;
		}

	}

	/**
	 * starts activity and starts animation of sliding into the screen (right to left - in case of right to left reading systems; left to right - in case of left to right reading systems
	 *
	 * @param intent intent to be used for launching activiy
	 */
	protected void startActivityWithSlideAnimation(final Intent intent) {
		startActivity(intent);
		AnimatorUtil.addSlideReadingForwardAnimation(this, false);
	}

	/**
	 * starts activity and starts animation of sliding into the screen (left to right - in case of right to left reading systems; right to left - in case of left to right reading systems
	 *
	 * @param intent intent to be used for launching activiy
	 */
	protected void startActivityWithBackSlideAnimation(final Intent intent) {
		startActivity(intent);
		AnimatorUtil.addSlideReadingBackwardAnimation(this, false);
	}

	/**
	 * starts activity and starts animation of sliding into the screen (bottom to top - in case of right to left or left to right reading systems)
	 *
	 * @param intent intent to be used for launching activiy
	 */
	protected void startActivityWithSlideOverAnimation(final Intent intent) {
		startActivity(intent);
		AnimatorUtil.addSlideOverReadingForwardAnimation(this, false);
	}

	/**
	 * overrides finish() animation and replaces it with a bottom to top sliding transition
	 */
	protected void overrideFinishTransitionWithSlideOverAnimation() {
		// Same as the overload with fromRecents set to false.
		overrideFinishTransitionWithSlideOverAnimation(false);
	}

	/**
	 * overrides finish() animation and replaces it with a bottom to top sliding transition
	 */
	protected void overrideFinishTransitionWithSlideOverAnimation(final boolean fromRecents) {
		AnimatorUtil.addSlideOverReadingBackwardAnimation(this, fromRecents);
	}

	/**
	 * overrides finish() animation and replaces it with a right to left sliding transition
	 */
	protected void overrideFinishTransitionWithSlideAnimation() {
		// Same as the overload with fromRecents set to false.
		overrideFinishTransitionWithSlideAnimation(false);
	}

	/**
	 * overrides finish() animation and replaces it with a right to left sliding transition
	 */
	protected void overrideFinishTransitionWithSlideAnimation(final boolean fromRecents) {
		AnimatorUtil.addSlideReadingBackwardAnimation(this, fromRecents);
	}

	/**
	 * Method that registers the broadcast receivers based on validation if the activity needs registration or not.
	 */
	private void registerEvents() {
		// Runs on every onResume and is paired with unRegisterEvents in onPause. A new
		// NetworkStateReceiver is created each time, so the object unregistered on pause is the
		// one registered here. When the application context is null, nothing is registered and
		// only an error is logged.
		final Context context = getApplicationContext();
		if (context != null) {
			// All the classes that are going to listen to network changes will register again.
			mNetworkReceiver = new NetworkStateReceiver();
			// Printing receivers go to every screen except those in activitiesNotRegister.
			if (isActivityMustRegisterEvents()) {
				LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverPrintingError, new IntentFilter("printing_error"));
				LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverStartPrinting, new IntentFilter("queue_start_printing"));
				LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverPrintJobFinished, new IntentFilter("queue_print_job_finished"));
			}
			// Listed screens get both upgrade progress and upgrade error. Other screens get
			// progress only when the firmware-status feature is on, and never get the error
			// receiver.
			if (isActivityMustRegisterUpgradeEvents()) {
				LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverBackgroundUpgrade_Progress, new IntentFilter("broadcast_fileupload_onprogress"));
				LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverBackgroundUpgrade_Error, new IntentFilter("broadcast_fileupload_onerror"));
			} else if (FeaturesController.get().showFirmwareUpgradeStatus(getApplicationContext())) {
				LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverBackgroundUpgrade_Progress, new IntentFilter("broadcast_fileupload_onprogress"));
			}
			// Upgrade complete, device status and queue size are registered on every screen, so
			// the apply flow and status snackbar work everywhere.
			LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverBackgroundUpgrade_Complete, new IntentFilter("broadcast_fileupload_oncomplete"));
			LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverDeviceStatus, new IntentFilter("device_status"));
			LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverQueueSizeChanged, new IntentFilter("queue_size_changed"));

			// CONNECTIVITY_ACTION is a sticky broadcast, so the receiver is normally called right
			// after registering. That means the app version is checked on each resume while the
			// network is up.
			registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} else {
			Log.e("SPROCKET_LOG", "BaseActivity:registerEvents:235 CONTEXT IS NULL");
		}
	}

	private void registerPrintingProgressEvent() {
		// Called from broadcastReceiverStartPrinting. The progress receiver removes itself after
		// its first non-null progress, so each print start gives at most one "sending" toast.
		if (isActivityMustRegisterEvents()) {
			Context context = getApplicationContext();
			if (context != null) {
				LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverPrintingProgress, new IntentFilter("queue_current_sending_progress"));
			} else {
				Log.e("SPROCKET_LOG", "BaseActivity:onResume:52 context is NULL");
			}
		}
	}

	private void unregisterPrintingProgressEvent() {
		// Skipped for screens in activitiesNotRegister, because they never registered the progress
		// receiver.
		if (isActivityMustRegisterEvents()) {
			Context context = getApplicationContext();
			if (context != null) {
				LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverPrintingProgress);
			} else {
				Log.e("SPROCKET_LOG", "BaseActivity:onResume:52 context is NULL");
			}
		}
	}

	/**
	 * Unregisters the broadcast receivers (printing, firmware upgrade, device status and network)
	 */
	private void unRegisterEvents() {
		// Every receiver is removed, whether this screen registered it or not.
		// LocalBroadcastManager ignores receivers it does not hold. mNetworkReceiver was
		// registered with the global context in registerEvents under the same non-null context
		// condition.
		Context context = getApplicationContext();
		if (context != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverPrintingError);
			LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverPrintJobFinished);
			LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverStartPrinting);
			LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverPrintingProgress);
			LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverDeviceStatus);
			LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverBackgroundUpgrade_Progress);
			LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverBackgroundUpgrade_Complete);
			LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverBackgroundUpgrade_Error);
			unregisterReceiver(mNetworkReceiver);
		} else {
			Log.e("SPROCKET_LOG", "BaseActivity:unRegisterEvents:66 context is NULL");
		}
	}

	/**
	 * Returns true if the activity requires tile events. The return works on negative, so we do return true but the class is not listed on activitiesNotRegister
	 *
	 * @return true if activity is not listed on the activitiesNotRegister array.
	 */
	private boolean isActivityMustRegisterEvents() {
		// Compares the runtime subclass name, not the base class. For example "PreviewActivity"
		// matches the list and gives false; "GalleryActivity" does not match and gives true.
		final String activityClass = getClass().getSimpleName();
		boolean isValid = true;
		for (final String activityName : activitiesNotRegister) {
			if (activityClass.equalsIgnoreCase(activityName)) {
				isValid = false;
				break;
			}
		}
		Log.d("SPROCKET_LOG", "BaseActivity:isActivityMustRegisterEvents:71 " + activityClass + " : " + isValid);
		return isValid;
	}

	/**
	 * Checks if the activity must register upgrade events or not.
	 *
	 * @return True if activity is listed on activitiesToRegisterUpgradeMessages array
	 */
	private boolean isActivityMustRegisterUpgradeEvents() {
		// Returns true on the first case-insensitive match. For example "GalleryActivity" or
		// "DeviceDetailActivity" give true; any other screen gives false.
		final String activityClass = getClass().getSimpleName();
		for (final String activityName : activitiesToRegisterUpgradeMessages) {
			if (activityClass.equalsIgnoreCase(activityName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Broadcast reciever used to listen for bluetooth changes in state
	 */
	BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver() {

		// Only the final STATE_ON counts. Intermediate states and a missing extra, which defaults
		// to ERROR, are ignored. The waiting listener is called with true and then cleared, so it
		// fires at most once even if Bluetooth is toggled again.
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent.getAction() != null && intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				if (BluetoothAdapter.STATE_ON == intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
					// if we wait for any permissions to be requested and bluetooth is on, we trigger permission request (which will handle bluetooth
					// validation)
					if (permissionsRequestListener != null) {
						permissionsRequestListener.onPermissionRequestResult(true);
						permissionsRequestListener = null;
					}
				}
			}
		}
	};



	private final BroadcastReceiver broadcastReceiverStartPrinting = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("SPROCKET_LOG", "BaseActivity:onReceive:52 START_PRINTING");
			// While the stored error is "paper empty", it is kept and no "connecting" toast
			// appears. Any other stored error is cleared so the same error can be reported again
			// for this job.
			if (!SprocketError.ErrorPaperEmpty.equals(currentSprocketError)) {
				currentSprocketError = null;
				Toast.makeText(getApplicationContext(), getString(R.string.connecting_to_printer), Toast.LENGTH_LONG).show();
			}
			// Starts listening for progress only now, so the "sending" toast belongs to this job.
			registerPrintingProgressEvent();
		}
	};



	private final BroadcastReceiver broadcastReceiverQueueSizeChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};

	private final BroadcastReceiver broadcastReceiverPrintJobFinished = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each finished job is reported as one consumable used.
			Copilot.getInstance().Report.logEvent(new ConsumableUsage(1));
			Log.d("SPROCKET_LOG", "BaseActivity:onReceive:189 PRINT_FINISHED");
			// Clearing the error lets the next job report the same error again, since the printing
			// error receiver skips repeats.
			currentSprocketError = null;
		}
	};

	/**
	 * Last whole percent shown in a firmware toast. Shared by the Bluetooth progress receiver and
	 * the CP4 progress callbacks, and set back to 0 on complete or error.
	 */
	private int progressInPercentage = 0;
	/**
	 * BroadcastReceiver to listen to fileupload onprogress
	 */
	private Toast mToast = null;
	/**
	 * This flag and needResetFirmwareLogic together make the first progress broadcast reset the
	 * apply modal exactly once per activity instance.
	 */
	private boolean isSendingFirmware = false;
	private boolean needResetFirmwareLogic = true;
	private final BroadcastReceiver broadcastReceiverBackgroundUpgrade_Progress = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				final Bundle extras = intent.getExtras();
				if (extras != null) {
					// The extra is a fraction that is scaled and truncated: 0.456 becomes 45. A
					// toast appears only when the percent changes, so 0.451 and 0.459 give a
					// single toast for 45.
					final int progress = ((int) (extras.getFloat("broadcast_fileupload_onprogress_extra_float", 0) * 100));
					if( progress != progressInPercentage) {
						progressInPercentage = progress;
						Log.d("SPROCKET_LOG", "BaseActivity:onReceive:309 FW_UPGRADE progress: " + progress + " %");
						if (FeaturesController.get().showFirmwareUpgradeStatus(getApplicationContext())) {
							if( mToast != null) {
								mToast.cancel() ;
								mToast = null;
							}
							// The earlier toast is cancelled first so updates do not queue up
							// behind each other.
							mToast = Toast.makeText(getApplicationContext(), "Sending FW to printer: " + progress + " %", Toast.LENGTH_SHORT);
							mToast.show();
						}
						isSendingFirmware = true;
					}

					// needResetFirmwareLogic is set false at once, so this runs once. While
					// firmware is being sent, the apply status is set to DO_NOT_SHOW.
					if(isSendingFirmware && needResetFirmwareLogic) {
						needResetFirmwareLogic = false;
						resetFirmwareApplyModal();
						Constants.FirmwareApplyUpdateStatus.setCurrentStatus(Constants.FirmwareApplyUpdateStatus.DO_NOT_SHOW, getApplicationContext());
					}
				}
			}
		}
	};

	private final BroadcastReceiver broadcastReceiverBackgroundUpgrade_Complete = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("SPROCKET_LOG", "BaseActivity:broadcastReceiverBackgroundUpgrade_Complete:onReceive:644 FW_UPGRADE");
			progressInPercentage = 0;
			// If sending had set the status to DO_NOT_SHOW, it moves on through getNextSate.
			// resetModal then tells callFirmwareApplyModal to start the apply flow as a firmware
			// success. In any other state resetModal stays false, and the usual screen rules
			// decide.
			Constants.FirmwareApplyUpdateStatus currentState = Constants.FirmwareApplyUpdateStatus.getCurrentStatus(getApplicationContext());
			boolean resetModal = false;
			if (currentState == Constants.FirmwareApplyUpdateStatus.DO_NOT_SHOW) {
				Constants.FirmwareApplyUpdateStatus nextState = Constants.FirmwareApplyUpdateStatus.getNextSate(currentState);
				Constants.FirmwareApplyUpdateStatus.setCurrentStatus(nextState, getApplicationContext());
				resetModal = true;
			}
			// Marks the file as sent before the apply flow starts, so getHasSentFirmware reflects
			// it during that flow.
			hasSentFirmware = true;
			callFirmwareApplyModal(false, resetModal, null);
		}
	};

	private final BroadcastReceiver broadcastReceiverBackgroundUpgrade_Error = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("SPROCKET_LOG", "BaseActivity:broadcastReceiverBackgroundUpgrade_Error:onReceive:579 FW_UPGRADE");
			// Progress and the firmware check status are reset before the extras are read, so a
			// new upgrade can start from zero.
			progressInPercentage = 0;
			if (intent != null) {
				setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
				final Bundle extras = intent.getExtras();
				if (extras != null) {
					final SprocketException spe = (SprocketException) extras.getSerializable("broadcast_fileupload_onerror_extra_error");
					Log.d("SPROCKET_LOG", "BaseActivity:broadcastReceiverBackgroundUpgrade_Error:onReceive:336 FW_UPGRADE " + spe);
					dismissDeviceStatusSnackbar();
					// The disconnected popup appears if an apply was running, or if the firmware
					// snackbar was visible and the message contains "Lost connection". Other
					// errors only dismiss the status snackbar.
					if ((mFWUpdationIsRunning) || (mFWUpdationSnackbarVisible && spe.getMessage().contains("Lost connection"))) {
						DialogUtils.buildDialogHP600FirmwareUpgradeErrorPopUp(BaseActivity.this,getString(R.string.sprocket_title_printer_disconnected), getString(R.string.sprocket_error_printer_disconnected),true,null);
						setGetFirmwareUpgradeContainerVisibility(View.GONE);
					}
                    // Restores the same defaults as resetFirmwareLogicVariables, so new firmware
                    // can be offered again.
                    mFWUpdationSnackbarVisible = false;
					mFWUpdationIsRunning = false;
					isFwUpdateDialogNeedToShow = true;
					isFwNotRightNowClicked = false;
				}
			}

		}
	};

	/**
	 * Broadcast reciever for after printing canceled, failed, paused, etc...
	 */
	private final BroadcastReceiver broadcastReceiverPrintingError = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Ignores a missing error, the same error already recorded, or a missing device. For
			// each other error it records the error, shows a toast only when there is no snackbar
			// container, stops waiting for progress on blocking errors, and sends two metrics
			// events.
			Log.d("SPROCKET_LOG", "BaseActivity:onErrorReceive:50");
			// we get extra
			final ErrorState errorState = intent.getParcelableExtra("printing_error_extra_exception");
			final SprocketError sprocketError = errorState.getSprocketError();
			final SprocketDevice sprocketDevice = intent.getParcelableExtra("printing_error_extra_sprocket_device");
			if (sprocketError == null) {
				Log.d("SPROCKET_LOG", "BaseActivity:onErrorReceive:56 NO ERROR FOUND");
				return;
			}
			// Compares enum values by identity. A repeat of the recorded error is dropped until a
			// finished job or a new print start clears it.
			if (sprocketError == currentSprocketError) {
				Log.d("SPROCKET_LOG", "BaseActivity:onErrorReceive:64 SAME ERROR ALREADY SHOWN");
				return;
			}
			if (sprocketDevice == null) {
				Log.d("SPROCKET_LOG", "BaseActivity:broadcastReceiverPrintingError: DEVICE IS NULL");
				return;
			}


			// Recorded before the connection-full check, so a repeat of that error is filtered
			// too, even though it is left to the snackbar.
			currentSprocketError = sprocketError;
			if(sprocketError == SprocketError.ErrorConnectionFull) {
				// Error connection full will be handled by snackbar at bottom of all Tiles activities
				return;
			}
			if (PrinterError.shouldDisplayPrinterError(sprocketError) && snackBarContainer == null) {
					showToastPrinterErrorMessage(sprocketError);
			}


			// A blocking error means no progress will follow, so the progress receiver is removed
			// now.
			if (errorState.isBlocking()) {
				unregisterPrintingProgressEvent();
			}
			// send metrics
			MetricsManager.getInstance(context).sendEvent(GoogleAnalyticsUtil.CategoryName.PRINT_JOB, GoogleAnalyticsUtil.ActionName.ERROR, GoogleAnalyticsUtil.getPrinterLabel(sprocketDevice));
			MetricsManager.getInstance(context).sendEvent(GoogleAnalyticsUtil.CategoryName.PRINT_JOB_ERROR, PrinterError.getPrintErrorHeaderWithoutLocale(getApplicationContext(), sprocketError), GoogleAnalyticsUtil.getPrinterLabel(sprocketDevice));

		}
	};

	/**
	 * Broadcast reciever for device status changes; updates the status snackbar unless a firmware update is running
	 */
	private final BroadcastReceiver broadcastReceiverDeviceStatus = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Skipped while a firmware update or its snackbar is active, so a status change cannot
			// replace the firmware snackbar.
			final ErrorState errorState = intent.getParcelableExtra("device_status_extra_error");
			if (!mFWUpdationIsRunning && !mFWUpdationSnackbarVisible) {
				updateStatusSnackBar(errorState, false);
			}
		}
	};

	/**
	 * Broadcast reciever for the printing progress; shows a toast once sending has started
	 */
	private final BroadcastReceiver broadcastReceiverPrintingProgress = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Toasts once for the first non-null progress, then removes itself. Later progress
			// updates for the same job are not received.
			Log.d("SPROCKET_LOG", "BaseActivity:onReceive:150 Printing Progress");
			final Progress progress = intent.getParcelableExtra("queue_current_sending_progress_extra");
			if (progress == null) {
				return;
			}
			Toast.makeText(getApplicationContext(), getString(R.string.sending_to_printer), Toast.LENGTH_LONG).show();
			unregisterPrintingProgressEvent();
		}
	};

	@Override
	protected void onPause() {
		// Marked as not in the foreground before the receivers are removed. super.onPause runs
		// last.
		isActivityForeground = false;
		clearReferences();
		unRegisterEvents();
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// Removes the Bluetooth receiver that onCreate registered, pairing the two for the
		// activity's life.
		if (bluetoothBroadcastReceiver != null) {
			clearReferences();
			unregisterReceiver(bluetoothBroadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * clears application's activity references
	 */
	private void clearReferences() {
		applicationController.getCurrentActivity();
	}

	/**
	 * checks if app has permission to use device's GPS location
	 *
	 * @return true if app has access to GPS
	 */
	private boolean isLocationServicesAllowed() {
		// Delegates to PermissionUtil.isLocationAllowed for this activity.
		return PermissionUtil.isLocationAllowed(this);
	}

	/**
	 * Checks if app has access to Deivce's bluetooth
	 */
	private boolean isBluetoothServicesAllowed() {
		// Delegates to PermissionUtil.isBluetoothAllowed for this activity.
		return PermissionUtil.isBluetoothAllowed(this);
	}

	/**
	 * The listener is stored first so any later path can answer it. On Android 12 and above the
	 * Bluetooth and location permissions are checked; on older versions only location. A false
	 * result means nothing was missing, so Bluetooth is checked at once. Otherwise the flow
	 * continues in onRequestPermissionsResult. The listener is answered by checkBluetooth or by
	 * the Bluetooth receiver.
	 */
	public void launchBluetoothAndPermissionsRequest(final PermissionsRequestListener listener) {
		permissionsRequestListener = listener;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (!checkBluetoothPermission()) {
				checkBluetooth();
			}
		} else {
			if (!checkLocationPermission()) {
				checkBluetooth();
			}
		}
	}

	/**
	 * Set whenever a permission dialog or request is started. onRequestPermissionsResult acts only
	 * while it is set.
	 */
	private boolean waitingForPermissionResult = false;

	/**
	 * Request the required permission to run bluetooth scan/connect
	 */
	private void startPermissionFragment() {
		// Explanation dialog for location. Pressing next stores ADD_PRINTER_LOCATION_MODAL, so
		// later checks go straight to the system request. The print queue opens only if location
		// is already allowed.
		final PermissionsFragmentDialog permissionsFragment = new PermissionsFragmentDialog.Builder()
				.setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.LOCATION_REQUIRED)
				.setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.PERMISSION_EMPTY)
				.setOnNext((View v) -> {
                    StoreUtil.savePair("ADD_PRINTER_LOCATION_MODAL", true, BaseActivity.this);
                    if(PermissionUtil.isLocationAllowed(BaseActivity.this)){
                        PrintQueueActivity.goToPrintQueue(BaseActivity.this, sprocketClient, GoogleAnalyticsUtil.ActionName.GALLERY);
                    }
                })
				.build(this);
		permissionsFragment.show(getSupportFragmentManager(), "PermissionsFragmentDialog");
	}

	private void startBluetoothPermissionFragment() {
		// Same as startPermissionFragment, but both Bluetooth and location are needed before the
		// print queue opens.
		final PermissionsFragmentDialog modal = new PermissionsFragmentDialog.Builder()
				.setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.LOCATION_AND_BLUETOOTH)
				.setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.LOCATION_AND_BLUETOOTH)
				.setOnNext((View v) -> {
                    StoreUtil.savePair("ADD_PRINTER_LOCATION_MODAL", true, BaseActivity.this);
                    if(PermissionUtil.isBluetoothAllowed(BaseActivity.this)
										&&PermissionUtil.isLocationAllowed(BaseActivity.this)){
                        PrintQueueActivity.goToPrintQueue(BaseActivity.this, sprocketClient, GoogleAnalyticsUtil.ActionName.GALLERY);
                    }
                })
				.build(this);
		modal.show(getSupportFragmentManager(), "PermissionsFragmentDialog");
	}

	/**
	 * checks if permission is granted
	 * if Permission is not allowed for location
	 * @return
	 */
	protected boolean checkLocationPermission() {
		// if permissions have not been granted
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isLocationServicesAllowed()) {
			// Runs only on Android M and above when location is missing. The first time, with no
			// stored modal flag and nothing pending, the explanation dialog is shown; later calls
			// request fine location directly with code 266. It returns true whenever the
			// permission is missing, so the caller waits.
			if(!waitingForPermissionResult && !StoreUtil.getValue("ADD_PRINTER_LOCATION_MODAL", false, BaseActivity.this)){
				startPermissionFragment();
			} else {
				PermissionUtil.checkPermissions(BaseActivity.this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 266);
			}
			waitingForPermissionResult = true;
			return true;
		}
		return false;
	}

	/**
	 * Check if bluetooth permission is granted
	 * @return
	 */

	protected boolean checkBluetoothPermission() {
		// if permissions have not been granted
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (!isBluetoothServicesAllowed() || !isLocationServicesAllowed())) {
			// Runs only on Android 12 and above when Bluetooth or location is missing. The first
			// time, the explanation dialog appears. After that, location together with scan and
			// connect is requested if location is missing; otherwise only scan and connect are
			// requested, all with code 271.
			if (!waitingForPermissionResult && !StoreUtil.getValue("ADD_PRINTER_LOCATION_MODAL",false,BaseActivity.this)) {
				startBluetoothPermissionFragment();
            } else if(!isLocationServicesAllowed()) {
				PermissionUtil.checkPermissions(BaseActivity.this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT},
						271);
            } else {
				PermissionUtil.checkPermissions(BaseActivity.this,
						new String[]{Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT},
						271);
            }
			waitingForPermissionResult = true;
			return true;
		}
		return false;
	}

	/**
	 * Used as the action of the connection-failed and data-error snackbars. It only logs.
	 */
	public void snackbarOnResume() {
		Log.d("SPROCKET_LOG", "Snackbar resumed");
	}

	private void checkBluetooth() {
		// A null adapter means the device has no Bluetooth. The dialog still appears, but
		// accepting cannot send an enable request.
		final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
			DialogUtils.buildDialogTurnBluetoothOn(() -> {
                if (bluetoothAdapter != null) {
                    final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // The answer comes through bluetoothBroadcastReceiver when the adapter reaches
                    // STATE_ON, not through an activity result handled here.
                    startActivityForResult(intent, 1020);
                }
				MetricsManager.getInstance(getApplicationContext()).sendEventBluetoothErrorTurnOn(BaseActivity.this);

            }, () -> {
                // Declining reports false and clears the listener, so it cannot be answered again.
                if (permissionsRequestListener != null) {
                    permissionsRequestListener.onPermissionRequestResult(false);
                    permissionsRequestListener = null;
                }
				MetricsManager.getInstance(getApplicationContext()).sendEventBluetoothErrorDismiss(BaseActivity.this);

            }).show(getSupportFragmentManager());
			MetricsManager.getInstance(getApplicationContext()).sendEventConnectivityError(GoogleAnalyticsUtil.ActionName.BLUETOOTH_OFF, BaseActivity.this);
		} else {
			// Bluetooth is already on, so the listener is answered with true right away.
			if (permissionsRequestListener != null) {
				permissionsRequestListener.onPermissionRequestResult(true);
				permissionsRequestListener = null;
			}
		}
	}

	/**
	 * Request permissions result
	 * @param requestCode Request identifier
	 * @param permissions Permissions required
	 * @param grantResults Permissions list
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// Acts only while a request is pending and the explanation modal has been shown before.
		// Only the first entry is checked. For example, requesting location, scan and connect puts
		// ACCESS_FINE_LOCATION first, so granting location continues to checkBluetooth even if
		// scan was denied. A denial leaves the listener unanswered.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean showedBefore = StoreUtil.getValue("ADD_PRINTER_LOCATION_MODAL", false,BaseActivity.this);
		if (waitingForPermissionResult && showedBefore) {
			waitingForPermissionResult = false;
			// arrays are empty when the request was interrupted
			if (permissions.length > 0 && grantResults.length > 0
					&& (PermissionUtil.hasPermission(permissions[0], Manifest.permission.ACCESS_FINE_LOCATION, grantResults[0])
					|| PermissionUtil.hasPermission(permissions[0], Manifest.permission.BLUETOOTH_SCAN, grantResults[0]))) {
				checkBluetooth();
			}
		}
	}

	/**
	 * Error raised on sprocket library when an error is found on the bluetooth stack
	 */
	@Override
	public void onSprocketServiceBluetoothStackError() {
		// Reuses one dialog and shows it only if it is not already showing. Metrics are sent only
		// when the dialog is first built.
		if (mErrorDialog != null) {
			if (!mErrorDialog.isShowing()) {
				mErrorDialog.show(getSupportFragmentManager());
			}
		} else {
			mErrorDialog = DialogUtils.buildBluetoothStackErrorDialog();
			mErrorDialog.show(getSupportFragmentManager());
			MetricsManager.getInstance(getApplicationContext()).sendEventConnectivityError(GoogleAnalyticsUtil.ActionName.BLUETOOTH_SETTINGS_ERROR, BaseActivity.this);
		}
	}

	/**
	 * Error raised when an error happens during the firmware upgrade process
	 * @param e SProcket firmware upgrade exception
	 */
	protected void onSendFirmwareError(Exception e) {
		Log.d("SPROCKET_LOG", "BaseActivity:onSendFirmwareError:459 FW_UPGRADE_ERROR");

		// Forwards the exception to broadcastReceiverBackgroundUpgrade_Error on whichever screen
		// is registered, using the application context's LocalBroadcastManager.
		Intent intent = new Intent("broadcast_fileupload_onerror");
		intent.putExtra("broadcast_fileupload_onerror_extra_error", e);
		intent.setPackage("com.hp.impulse.sprocket");
		LocalBroadcastManager.getInstance(ApplicationController.getApplicationControlerContext()).sendBroadcast(intent);

		// Set after the broadcast, so a new firmware check can run.
		setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
	}

	/**
	 * Triggered when de firmware upgrade has finished processing the update
	 */
	protected void onSendFirmwareComplete() {
		Log.d("SPROCKET_LOG", "BaseActivity:onSendFirmwareError:459 FW_UPGRADE_COMPLETE");
		// Received by broadcastReceiverBackgroundUpgrade_Complete, which is registered on every
		// screen, so the apply step can start anywhere.
		Intent intent = new Intent("broadcast_fileupload_oncomplete");
		intent.setPackage("com.hp.impulse.sprocket");
		LocalBroadcastManager.getInstance(ApplicationController.getApplicationControlerContext()).sendBroadcast(intent);
	}

	/**
	 * update the status of the firmware updation process progress.
	 * @param status status of the firmware updation
	 */
	protected void onSendFirmwareProgress(float status) {
		Log.d("SPROCKET_LOG", String.format("SEND FIRMWARE PROGRESS: %f", status));

		// The progress receiver multiplies this value by 100 and truncates it to a whole percent.
		Intent intent = new Intent("broadcast_fileupload_onprogress");
		intent.putExtra("broadcast_fileupload_onprogress_extra_float", status);
		intent.setPackage("com.hp.impulse.sprocket");
		LocalBroadcastManager.getInstance(ApplicationController.getApplicationControlerContext()).sendBroadcast(intent);
	}

	//HP600 Firmware Implementation

	public static PrinterDetails BaseActivityPrinterDetails;

	public PrinterDetails getBaseActivityPrinterDetails() {
			return BaseActivityPrinterDetails;
	}

	/**
	 * method to show HP 600 firmware popup
	 *
	 */
	protected void showSuccessFwUpgradeModal(){
		// Builds the dialog on the UI thread, so callbacks on any thread can call this method.
		runOnUiThread(() -> DialogUtils.buildDialogHP600PrinterFirmwareUpgradePopUp(BaseActivity.this));
	}

	@Override
	public void onSprocketServiceActiveDeviceChanged(SprocketDevice oldDevice, SprocketDevice newDevice) {

		// Swaps the push tag from the old device type to the new one. A null device on either side
		// is skipped.
		if (oldDevice != null) {
			UAEvents.removeTag(UAEvents.buildActiveDeviceTag(oldDevice.getDeviceType()));
		}

		if (newDevice != null) {
			UAEvents.setTag(UAEvents.buildActiveDeviceTag(newDevice.getDeviceType()));
		}

		super.onSprocketServiceActiveDeviceChanged(oldDevice, newDevice);
		// Runs after the parent has switched devices, so any pending apply dialog state for the
		// old printer is dropped.
		resetFirmwareApplyModal();
	}

	/**
	 * method to show try again firmware upgrade popup
	 *
	 * @param sprocketException sprocket exception which happened while try doing firmware upgrade
	 */
	protected void showTryAgainFwUpgradeModal(SprocketException sprocketException) {
		// Reports the failure message, then offers a dialog whose retry runs the apply step again
		// and whose dismiss resets the modal state.
		Runnable onDismissCallback = this::resetFirmwareApplyModal;
		Copilot.getInstance().Report.logEvent(new ErrorReportEvent("firmware_upgrade_failed", sprocketException.getMessage()));
		runOnUiThread(() -> resetPrinterDialog = DialogUtils.buildDialogFirmwareUpdateRestartNowError(this::runApplyUpdateAction, onDismissCallback));
		resetPrinterDialog.show(getSupportFragmentManager());
	}

	/**
	 * Method used to dismiss the reset printer dialog ApplyUpdate Firmware
	 */
	public void resetFirmwareApplyModal() {
		// Hides the upgrade container and sets the apply status to WAITING. The dialog reference
		// is dropped without dismissing the dialog; closeResetPrinterDialog is the method that
		// closes it.
		Log.d("SPROCKET_LOG", "BaseActivity:resetFirmwareApplyModal:411 FW_UPGRADE");
		setGetFirmwareUpgradeContainerVisibility(View.GONE);
		Constants.FirmwareApplyUpdateStatus.setCurrentStatus(Constants.FirmwareApplyUpdateStatus.WAITING, getApplicationContext());
        resetPrinterDialog = null;
    }

    public void closeResetPrinterDialog() {
        // Closes the dialog only if it is showing, but always drops the reference.
        if(resetPrinterDialog != null && resetPrinterDialog.isShowing()) {
            resetPrinterDialog.onClose();
        }
        resetPrinterDialog = null;
    }

    public boolean isResetPrinterDialogShowing() {
        // False when no dialog has been created.
        if(resetPrinterDialog != null) {
            return resetPrinterDialog.isShowing();
        }
        return false;
    }

	/**
	 * Method used to call firmware Apply Update modal
	 */
	public void callFirmwareApplyModal(boolean forceShow, boolean fromFirmwareSuccess, SprocketDeviceState sprocketDeviceState) {
		// A screen not in the upgrade list only records that the step is due elsewhere. Otherwise
		// it needs a state other than DO_NOT_SHOW and no open dialog, and returns if the gallery
		// drawer is open. The flow starts when called from a firmware success or with forceShow,
		// or on gallery or preview when the state requires the modal. Without a device state,
		// fresh state is fetched first; with one, the thresholds are checked and the update is
		// applied directly.
		Constants.FirmwareApplyUpdateStatus currentState = Constants.FirmwareApplyUpdateStatus.getCurrentStatus(getApplicationContext());
		if (!isActivityMustRegisterUpgradeEvents() && currentState.mustShowModal()) {
			isProcessUpgradeFinishedInOtherScreen = true;
        } else if ((currentState != Constants.FirmwareApplyUpdateStatus.DO_NOT_SHOW) && (resetPrinterDialog == null)) {
			isProcessUpgradeFinishedInOtherScreen = false;
			boolean isGalleryActivity = this instanceof GalleryActivity;
			boolean isDrawerOpenedInGalleryActivity = isGalleryActivity && ((GalleryActivity)this).isNavigationDrawerVisible();

            if (isDrawerOpenedInGalleryActivity) {
                return;
            }

			boolean callModal = fromFirmwareSuccess || forceShow || ((isGalleryActivity || this instanceof PreviewActivity) && currentState.mustShowModal());
			if (callModal) {
				if (sprocketDeviceState == null) {
					retrieveStateForApplyFirmware(forceShow, currentState);
				} else {
					if (hasThresholdsToShowApplyFirmware(sprocketDeviceState)) {
						runApplyUpdateAction();
					}
				}
			}
		}
	}

	/**
	 * Method used to show firmware Apply Update modal
	 * @param currentState previous state to update
	 */
	private void showFirmwareApplyModal(boolean forceShow, Constants.FirmwareApplyUpdateStatus currentState) {
		// Dismissing counts as "not right now": the upgrade container becomes visible again and
		// the modal state is reset.
		Runnable onDismissCallback = () -> {
			isFwNotRightNowClicked = true;
			setGetFirmwareUpgradeContainerVisibility(View.VISIBLE);
			UAEvents.setTag("fw_modal_dismiss");
			resetFirmwareApplyModal();
		};
		// A success completion event is reported before the restart dialog appears.
		Copilot.getInstance().Report.logEvent(new FirmwareUpgradeCompletedAnalyticsEvent(FirmwareUpgradeCompletedAnalyticsEvent.FirmwareUpgradeCompletedStatus.Success));
		runOnUiThread(() -> {
			resetPrinterDialog = DialogUtils.buildDialogFirmwareUpdateRestartNow(this::runApplyUpdateAction, onDismissCallback);
			resetPrinterDialog.show(getSupportFragmentManager());
		});
	}

	/**
	 * Returns true when the battery level is above the threshold and the printer is ready
	 */
	public boolean hasThresholdsToShowApplyFirmware(SprocketDeviceState state) {
		// The battery must be strictly above the threshold and the printer READY. With a threshold
		// of 30: 30 gives false, 31 and READY gives true, and 31 with any other status gives
		// false.
		final int battery = state.getInfo().get(SprocketAccessoryKey.BATTERY_LEVEL);
		final int batteryThreshold = FeaturesController.get().getBatteryThreshold(getApplicationContext());
		final SprocketDeviceState.PrinterStatus status = state.getPrinterStatus();
		boolean result = battery > batteryThreshold && status == SprocketDeviceState.PrinterStatus.READY;
		Log.d("SPROCKET_LOG", "BaseActivity:hasThresholdsToShowApplyFirmware:489 battery: " + battery +" PrinterStatus: " + status.name() + " result: " + result);
		return result;
	}

	private void retrieveStateForApplyFirmware(final boolean forceShow, final Constants.FirmwareApplyUpdateStatus currentState) {
		// On fresh device state, the update is applied only if the thresholds pass. Exceptions are
		// printed, and fetch errors do nothing.
		FetchInformationListener fetchListener = new FetchInformationListener() {
			@Override
			public void onDeviceState(final SprocketDevice device, SprocketDeviceState state) {
				try {
					if (hasThresholdsToShowApplyFirmware(state)) {
						runApplyUpdateAction();
						android.util.Log.e("devlog hw", "onDeviceState: runApplyUpdateAction  880" );

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(SprocketException error) {
			}
		};

		// Without the sprocket service there is nothing to fetch, so only a log line is written.
		if(getSprocketService() != null) {
			FetchInformationAction fetchInfoAction = new FetchInformationAction(getSprocketService(), fetchListener);
			fetchInfoAction.run();
		} else {
			Log.d("SPROCKET_LOG", "BaseActivity:retrieveStateForApplyFirmware:543 FW_UPGRADE error ");
		}

	}

	void runApplyUpdateAction()	{
		// Set before the action runs, so device status broadcasts stop changing the snackbar for
		// the whole apply step.
		mFWUpdationIsRunning = true;
		Log.d("SPROCKET_LOG", "DeviceListItemAdapter: mFWUpdationIsRunning_ClieckOnUpdate => True");

		ApplyUpdateAction applyUpdateAction = new ApplyUpdateAction(getSprocketService(), new ApplyUpdateListener() {
			@Override
			public void onDone() {

				resetFirmwareApplyModal();
				Log.d("SPROCKET_LOG", "BaseActivity:runApplyUpdateAction:onDone:555 ");

				// On success the cache is cleared, the status becomes DONE, the sent flag is
				// cleared, and broadcast_firmware_updated is sent for other screens.
				Cache.getInstance(BaseActivity.this.getApplicationContext()).deleteAll();
				showSuccessFwUpgradeModal();
				setCheckFirmwareStatus(Constants.CheckFirmwareStatus.DONE);
				setHasSentFirmware(false);

				Intent intent = new Intent("broadcast_firmware_updated");
				intent.setPackage("com.hp.impulse.sprocket");
				LocalBroadcastManager.getInstance(ApplicationController.getApplicationControlerContext()).sendBroadcast(intent);
				Copilot.getInstance().Report.logEvent(new FirmwareUpgradeCompletedAnalyticsEvent(FirmwareUpgradeCompletedAnalyticsEvent.FirmwareUpgradeCompletedStatus.Success));
				Handler handler = new Handler(Looper.getMainLooper());
				// The firmware snackbar is removed 1000 ms later. The flags are reset right away,
				// and the listener receives a null map.
				handler.postDelayed(BaseActivity.this::dismissHP600FirmwareDownloadSnackbar, 1000);
				resetFirmwareLogicVariables();
				FirmwareListener listener = getListener();
				if (listener != null) {
					listener.onFirmwareUpdateComplete(null);
				}
			}

			@Override
			public void onError(SprocketException exception) {
				// A connection failure only shows the error toast and keeps the modal state. Any
				// other error resets the modal and offers a retry. In both cases the running flag
				// is cleared.
				if (exception != null
						&& exception.getError() != null
						&& exception.getError().getSprocketError() == SprocketError.ErrorConnectionFailed) {
					showToastPrinterErrorMessage(exception.getError().getSprocketError());
				} else {
					resetFirmwareApplyModal();
					showTryAgainFwUpgradeModal(exception);
				}
				mFWUpdationIsRunning = false;
				Log.d("SPROCKET_LOG", "DeviceListItemAdapter: mFWUpdationIsRunning_Error => False");
			}
		});
		applyUpdateAction.run();
	}

	/**
	 * Method to show firmware upgradation progress inside app
	 * @param visibility need to show or not
	 */
	protected void setGetFirmwareUpgradeContainerVisibility(int visibility) {
		// Only DeviceDetailActivity has an upgrade container. On every other screen this does
		// nothing.
		if (this instanceof  DeviceDetailActivity) {
			((DeviceDetailActivity)this).setVisibilityFirmwareUpgradeContainerOnFragment(visibility);
		}
	}

	/**
	 * Method used to status if update firmware file success or failure
	 * @return hasSentFirmware
	 */
	public static boolean getHasSentFirmware() {
		// True after the complete broadcast, and false again after the update has been applied.
		return hasSentFirmware;
	}

	/**
	 * Method used to set status if update firmware file success or failure
	 * @param hasSentFirmware
	 */
	public static void setHasSentFirmware(boolean hasSentFirmware) {
		// Static setter, so it changes the value for every screen.
		BaseActivity.hasSentFirmware = hasSentFirmware;
	}
	/**
	 * updates the status bar
	 *
	 * @param errorState sprocket error that triggered this call
	 * @param force boolean flag to indicate if the operation is being forced or not
	 */
	private void updateStatusSnackBar(ErrorState errorState, boolean force) {

		// The state is accepted only with a non-null error, a snackbar container, and either a
		// different error from the current one or force. It is stored before the display choice.
		// The snackbar is shown only if both printer error predicates agree; otherwise it is
		// dismissed. For example, a second "paper empty" broadcast is ignored unless onResume
		// forces it.
		SprocketError sprocketError = errorState.getSprocketError();
		final SprocketError currSprocketError = currentSprocketState != null ? currentSprocketState.getSprocketError() : null;
		if (sprocketError != null
				&& snackBarContainer != null
				&& (sprocketError != currSprocketError || force)) {
			currentSprocketState = errorState;
			if (PrinterError.shouldDisplayPrinterErrorAsSnackbar(sprocketError)
						&& PrinterError.shouldDisplayPrinterError(sprocketError)) {
				showDeviceStatusSnackbar(errorState);
			} else {
				dismissDeviceStatusSnackbar();
			}
		}
	}


	/**
	 * Method that raises the error message toast based on the error given as parameter
	 * @param sprocketError
	 */
	public void showToastPrinterErrorMessage(SprocketError sprocketError) {
		// The text comes from PrinterError for the given error. It uses the application context so
		// it does not depend on this activity's window.
		Toast.makeText(getApplicationContext(),
						PrinterError.getPrintErrorToastMessage(getApplicationContext(),sprocketError),
						Toast.LENGTH_LONG)
				.show();
	}

	public void showFirmwareUpgradeCompletePopUp(){
		// Uses the controller's current activity rather than this one, so the popup appears on
		// whichever screen resumed last.
		DialogUtils.buildDialogHP600PrinterFirmwareUpgradePopUp(applicationController.getCurrentActivity());
	}

	public void startDeviceDetailActivity(boolean isStartFwUpgrade){
		// The caller's choice travels as the start_fw_upgrade extra to DeviceDetailActivity.
		Intent intent = new Intent(getApplicationContext(), DeviceDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("start_fw_upgrade",isStartFwUpgrade);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void dismissFirmwarePopUps(){
		// Tells a subclass that implements FirmwareListener that the download failed, after
		// showing the upgrade container again.
		dismissFirmwarePopUp();
		FirmwareListener listener = getListener();
		if (listener != null) {
			listener.onFirmwareDownloadingError();
		}
	}

	protected void dismissFirmwarePopUp() {
		// On DeviceDetailActivity this shows the upgrade container again; on other screens it does
		// nothing.
		if (this instanceof  DeviceDetailActivity) {
			((DeviceDetailActivity)this).setVisibilityFirmwareUpgradeContainerOnFragment(View.VISIBLE);
		}
	}

	/**
	 * Implemented by subclasses that want firmware progress. getListener returns this activity
	 * only when it implements the interface, so every caller checks for null.
	 */
	public interface FirmwareListener {
		void onFirmwareDownloadingStart();

		void onFirmwareInstallationStart(float progress);

		void onFirmwareUpdateComplete(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> mWebFirmwareInfo);

		void onFirmwareDownloadingError();
	}

	private FirmwareListener getListener() {
		// The activity acts as its own listener. No separate listener is ever stored.
		if (this instanceof FirmwareListener) {
			return (FirmwareListener)this;
		}
		return null;
	}

	public static void setFirmwareSelectedSprocketDevice(SprocketDeviceType sprocketDeviceType) {
		sprocketDeviceSelectedType = sprocketDeviceType;
	}

	public static SprocketDeviceType getFirmwareSelectedSprocketDevice() {
		return sprocketDeviceSelectedType;
	}

	/**
	 * Latest HP600 firmware map, saved by checkSprocketStudioPlusFirmwareUpgradeNewFlow and
	 * returned by getWFirmwareMapObject.
	 */
	private Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> mWebFirmwareInfo;

	public void startHP600DeviceDetailActivity(boolean isStartFwUpgrade, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> mWebFirmwareInfo, PrinterDetails mPrinterDetails, File file, String message) {
		// This method does not launch an activity. With printer error code 12 and a CP4
		// connection, it starts the CP4 firmware install. Otherwise it shows the HP600 error popup
		// whose title and message come from the printer's error code. That popup is wired to
		// hpSprocketFirmwareErrorPopUpListener, so it can try again.
		if (getBaseActivityPrinterDetails().getPrinterErrorCode() == 12 && CP4Helper.INSTANCE.isConnect()) {
			FirmwareListener listener = getListener();
			if (listener != null) {
				listener.onFirmwareInstallationStart(0);
			}
			showHP600FirmwareDownloadSnackbar(getString(R.string.installation_firmware_text),SprocketDeviceType.HP600);
			mFWUpdationSnackbarVisible = true;
			setFirmwareSnackbarText(getString(R.string.installation_firmware_text));
			Copilot.getInstance().Report.logEvent(new FirmwareUpgradeStartedAnalyticsEvent());
			// The transfer is started only when the CP4 service is bound and hasHPSentFirmware is
			// false. The snackbar and analytics above run in either case.
			if (cp4ServiceClass != null && !hasHPSentFirmware) {
				cp4ServiceClass.onStartFirmwareUpgrade(BaseActivity.this, file, new FirmwareToPrinter.FirmwareSendListener() {
					@Override
					public void onProgress(float progress) {
						runOnUiThread(() -> {
							new Handler().postDelayed(() -> {
								// The progress value is truncated: 37.8 becomes 37. A toast
								// appears only when the percent changes and the firmware-status
								// feature is on.
								int fProgress = (int) (progress);
								if (FeaturesController.get().showFirmwareUpgradeStatus(getApplicationContext()) && (progressInPercentage != fProgress)) {
									progressInPercentage = fProgress;
									if (mToast != null) {
										mToast.cancel();
										mToast = null;
									}
									mToast = Toast.makeText(getApplicationContext(), "Sending FW to printer: " + fProgress + " %", Toast.LENGTH_SHORT);
									mToast.show();
								}
							}, 200);
						});
					}

					@Override
					public void onGetProgress(float progress) {
						runOnUiThread(() -> {
							new Handler().postDelayed(() -> {
								int fProgress = (int) (progress);
								if (FeaturesController.get().showFirmwareUpgradeStatus(getApplicationContext()) && (progressInPercentage != fProgress)) {
									progressInPercentage = fProgress;
									if (mToast != null) {
										mToast.cancel();
										mToast = null;
									}
									mToast = Toast.makeText(getApplicationContext(), "Getting FW to printer: " + fProgress + " %", Toast.LENGTH_SHORT);
									mToast.show();
								}
								// At exactly 100 the snackbar is removed 1000 ms later, onComplete
								// shows the success popup, and the firmware flags return to their
								// defaults.
								if (fProgress == 100) {
									Handler handler = new Handler(Looper.getMainLooper());
									handler.postDelayed(() -> {
										dismissHP600FirmwareDownloadSnackbar();
									}, 1000);
									onComplete();
									mFWUpdationSnackbarVisible = false;
									mFWUpdationIsRunning = false;
									isFwUpdateDialogNeedToShow = true;
									isFwNotRightNowClicked = false;
								}
							}, 200);
						});
					}
					@Override
					public void onStartSendToPrinter() {
					}

					@Override
					public void onComplete() {
						runOnUiThread(() -> {
							showFirmwareUpgradeCompletePopUp();
							Copilot.getInstance().Report.logEvent(new FirmwareUpgradeCompletedAnalyticsEvent(FirmwareUpgradeCompletedAnalyticsEvent.FirmwareUpgradeCompletedStatus.Success));
						});
						Log.e("onComplete--->","Complete");
					}

					@Override
					public void onError(Exception e) {
						Log.d("SPROCKET_LOG", "FirmwareToPrinter:send:onError:413 FW_UPGRADE");
					}
					@Override
					public void onFirmwareError(String msg) {
						runOnUiThread(() -> {
							Copilot.getInstance().Report.logEvent(new ErrorReportEvent("firmware_upgrade_failed", msg));
							// The retry popup appears only while CP4 is still connected. Its retry
							// downloads the files again through downloadHP600Files.
							if (CP4Helper.INSTANCE.isConnect()) {
								new Handler().postDelayed(() -> {
									Runnable onDismissCallback = () -> {
										isFwNotRightNowClicked = true;
										setGetFirmwareUpgradeContainerVisibility(View.VISIBLE);
										UAEvents.setTag("fw_modal_dismiss");
										resetFirmwareApplyModal();
									};
									Runnable retryRunnable = () -> {
										mFWUpdationIsRunning = true;
										downloadHP600Files(mWebFirmwareInfo, true, mPrinterDetails, getClass().getSimpleName());
										Log.e("onDownloadFirmwareFile", "onDownloadFirmwareFile");
									};
									DialogUtils.buildDialogHP600FirmwareUpgradePrinterErrorPopUp(BaseActivity.this, retryRunnable, onDismissCallback, SprocketDeviceType.HP600, mWebFirmwareInfo);
								}, 200);
							}
						});
					}
				});
			}

		} else {
			mFWUpdationSnackbarVisible = false;

			DialogUtils.buildDialogHP600FirmwareUpgradeErrorPopUp(mWebFirmwareInfo,hpSprocketFirmwareErrorPopUpListener, file, BaseActivity.this, PrinterError.getDeviceStatusMessageTitle(getBaseActivityPrinterDetails().getPrinterErrorCode()), PrinterError.getDeviceStatusMessageFirmwareFlow(getBaseActivityPrinterDetails().getPrinterErrorCode()),false);
		}
	}



	/**
	 * updates the status bar
	 *
	 * @param errorState sprocket error that triggered this call
	 */
	public void showDeviceStatusSnackbar(ErrorState errorState) {

		// A null state is only logged. A "paper feed" error is matched by its enum name and left
		// alone here, so the paper dialog stays up. Any other error closes the paper dialog and
		// goes to the snackbar overload.
		if (errorState == null) {
			Log.e("SPROCKET_LOG", "BaseActivity:showDeviceStatusSnackbar:831 errorState is NULL");
			return;
		}
		SprocketError sprocketError = errorState.getSprocketError();

		if (!sprocketError.name().equals("ErrorPaperFeed")) {
			dismissPapaererrorDialog();
			showDeviceStatusSnackbar(sprocketError);
		}
	}

	/**
	 * Holds the last dialog created by showPaperFeedDialog, so dismissPapaererrorDialog can close
	 * it.
	 */
	Dialog dialogPaperError;

	public void dismissPapaererrorDialog() {
		// Does nothing if no paper dialog has been created. The reference is kept after dismissal.
		if (dialogPaperError != null) {
			dialogPaperError.dismiss();
		}
	}

	public void showPaperFeedDialog() {
		// The background thread only posts to the UI thread, where the dialog is built and shown.
		// Each call assigns a new dialog, so dismissPapaererrorDialog acts on the most recent one.
		new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialogPaperError = new Dialog(BaseActivity.this);
						dialogPaperError.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogPaperError.setContentView(R.layout.dialog_paper_feed_error);

						Window window = dialogPaperError.getWindow();
						if (window != null) {
							// Full width with a transparent window background, so the layout draws
							// its own card.
							window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							window.setBackgroundDrawableResource(android.R.color.transparent);
						}

						Button dismissButton = dialogPaperError.findViewById(R.id.positiveButton);
						dismissButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogPaperError.dismiss();
							}
						});

						dialogPaperError.show();
					}
				});
			}
		}).start();
	}

	public void showHPDeviceStatusSnackbar(String message, int code) {
		// A null message is only logged and no snackbar appears.
		if (message == null) {
			Log.e("SPROCKET_LOG", "BaseActivity:showDeviceStatusSnackbar:831 errorState is NULL");
			return;
		}
		showHPDeviceStatusSnackBar(message, code);

	}

	public void showHPDeviceStatusSnackbarPrintStarted(String message) {
		// Returns early only for a null message while printing is not done. A null message with
		// isPrintingDone true still goes on to the print-started snackbar.
		if (message == null && !isPrintingDone) {
			Log.e("SPROCKET_LOG", "BaseActivity:showDeviceStatusSnackbar:831 errorState is NULL");
			return;
		}
		showSprocketStudioPlusPrintStartedSnackbar(message);

	}

	public void showTilesDisableSnackbar(String message) {
		if (message == null) {
			Log.e("SPROCKET_LOG", "BaseActivity:showTilesDisableSnackbar:831 errorState is NULL");
			return;
		}
		showHPDevicePrinterOccupiedSnackBar(message);
		// Dismisses after 5000 ms whatever status snackbar is current by then, which may be one
		// shown later.
		new Handler().postDelayed(this::dismissDeviceStatusSnackbar, 5000);
	}

	public void showDeviceStatusSnackbar(SprocketError sprocketError) {
		// The old snackbar is dismissed first. A new one is built only when an active device is
		// known.
		dismissDeviceStatusSnackbar();

		if ((getSprocketService() != null) && (getSprocketService().getCurrentActiveDevice() != null)) {

			SprocketDevice sprocketDevice = getSprocketService().getCurrentActiveDevice();

			if (sprocketError == SprocketError.ErrorConnectionFull) {
				// Formats the device's display name into the "connection full" text.
				String msgInfo = String.format(getApplicationContext().getString(R.string.oobe_setup_error_full_description), sprocketDevice.getDisplayName());
				deviceStatusSnackBar = PrinterError.getSnackBar(this, snackBarContainer, sprocketError, msgInfo);
			} else if (sprocketError == SprocketError.ErrorCooling && sprocketDevice.getDeviceType() == SprocketDeviceType.LUZON) {
				deviceStatusSnackBar = PrinterError.getSnackBar(this, snackBarContainer, sprocketError, getApplicationContext().getString(R.string.sprocket_error_hi_temp_luzon_snackbar), SnackBarView.Severity.ALERT);
			} else if (sprocketError == SprocketError.ErrorConnectionFailed || sprocketError == SprocketError.ErrorDataError) {
				// Connection-failed and data-error snackbars get an action that calls
				// snackbarOnResume.
				deviceStatusSnackBar = PrinterError.getSnackBar(this, snackBarContainer, sprocketError, view -> snackbarOnResume());
			} else {
				deviceStatusSnackBar = PrinterError.getSnackBar(this, snackBarContainer, sprocketError);
			}
		}
		showDeviceStatusSnackbar(sprocketError, deviceStatusSnackBar);
	}


	public void showHPDeviceStatusSnackBar(String message, int code) {
		dismissDeviceStatusSnackbar();

		// Shown only with a container and a CP4 connection. getHPDeviceStatusSnackBar picks the
		// severity from the code.
		if (snackBarContainer != null && CP4Helper.INSTANCE.isConnect()) {
			deviceStatusSnackBar = getHPDeviceStatusSnackBar(this, snackBarContainer, message, code);
			showHPDeviceStatusSnackbar(deviceStatusSnackBar);
		}
	}

	public void showSprocketStudioPlusPrintStartedSnackbar(String message) {
		dismissDeviceStatusSnackbar();

		// Replaces the current snackbar with the print-started style. A cancel action is added
		// when multiple-print text is set.
		if (snackBarContainer != null) {
			deviceStatusSnackBar = getHPDevicePrintStatrtedStatusSnackBar(this, snackBarContainer, message);
			showHPDeviceStatusSnackbar(deviceStatusSnackBar);
		}
	}

	public void showHP600FirmwareDownloadSnackbar(String message, SprocketDeviceType isFromFirmwareUpdate) {
		setFirmwareSelectedSprocketDevice(isFromFirmwareUpdate);
		// The generic installation text is swapped for a device-specific one: the updated text for
		// HP600, the BLE text for NONE. Any other message is shown unchanged.
		if (message.equals(getString(R.string.installation_firmware_text)) && isFromFirmwareUpdate == SprocketDeviceType.HP600) {
			message = getString(R.string.installation_firmware_text_updated);
		}
		if (message.equals(getString(R.string.installation_firmware_text)) && isFromFirmwareUpdate == SprocketDeviceType.NONE) {
			message = getString(R.string.installation_firmware_text_updated_ble);
		}
		// Unlike showHPFirmwareProgressSnackbar, this one dismisses the current snackbar before
		// building the new one.
		dismissDeviceStatusSnackbar();
		if (snackBarContainer != null) {
			deviceStatusSnackBar = getHPDeviceFirmwareDownloadingStatusSnackBar(this, snackBarContainer, message);
			showHPDeviceStatusSnackbar(deviceStatusSnackBar);
		}
	}

	public void showHPFirmwareProgressSnackbar(String message, SprocketDeviceType isFromFirmwareUpdate) {
		// Same text rules as showHP600FirmwareDownloadSnackbar, but the current snackbar is not
		// dismissed first.
		setFirmwareSelectedSprocketDevice(isFromFirmwareUpdate);
		if (message.equals(getString(R.string.installation_firmware_text)) && isFromFirmwareUpdate == SprocketDeviceType.HP600) {
			message = getString(R.string.installation_firmware_text_updated);
		}
		if (message.equals(getString(R.string.installation_firmware_text)) && isFromFirmwareUpdate == SprocketDeviceType.NONE) {
			message = getString(R.string.installation_firmware_text_updated_ble);
		}
		if (snackBarContainer != null) {
			deviceStatusSnackBar = getHPDeviceFirmwareDownloadingStatusSnackBar(this, snackBarContainer, message);
			showHPDeviceStatusSnackbar(deviceStatusSnackBar);
		}
	}

	public void dismissHP600FirmwareDownloadSnackbar() {
		// Removes whatever status snackbar is current, not only a firmware one.
		dismissDeviceStatusSnackbar();
	}

	public static void setMultiplePrintText(String message) {
		multiplePrintText = message;
	}

	public static void setFirmwareSnackbarText(String message) {
		firmwareSnackbarText = message;
	}

	public static String getFirmwareSnackbarText() {
		return firmwareSnackbarText;
	}

	public static String getMultiplePrintText() {
		return multiplePrintText;
	}

	public static void setIsCollapseClicked(Boolean value) {
		isCollapseClicked = value;
	}
	public static Boolean getIsCollapseClicked() {
		return isCollapseClicked;
	}

	public static void updateText(String message) {
		// Static, so any code can change the text of the current status snackbar. It does nothing
		// when none exists.
		if (deviceStatusSnackBar != null) {
			deviceStatusSnackBar.setTextNew(message);
		}
	}

	public void showHPDevicePrinterOccupiedSnackBar(String message) {
		dismissDeviceStatusSnackbar();

		if (snackBarContainer != null) {
			deviceStatusSnackBar = getHPDevicePrinterOccupiedSnackBar(this, snackBarContainer, message);
			showHPDeviceStatusSnackbar(deviceStatusSnackBar);
		}
	}


	public SnackBarView getHPDeviceStatusSnackBar(BaseActivity baseActivity, ViewGroup snackBarContainer, String message, int code) {
		// Severity is chosen only by isCriticalAlert: codes in its set give CRITICAL_ALERT, all
		// others ALERT.
		if (isCriticalAlert(code)) {
			return SnackBarView.make(snackBarContainer).setText(message).setSeverity(SnackBarView.Severity.CRITICAL_ALERT);
		} else {
			return SnackBarView.make(snackBarContainer).setText(message).setSeverity(SnackBarView.Severity.ALERT);
		}
	}
	public SnackBarView getHPDevicePrintStatrtedStatusSnackBar(BaseActivity baseActivity, ViewGroup snackBarContainer, String message) {
		SnackBarView  snackbar = SnackBarView.makeSnackBarNew(snackBarContainer).setTextNew(message);
		// The delete action is added only while multiple-print text is set. It asks for
		// confirmation before onCancelPrintFunction runs.
		if (getMultiplePrintText() != null) {
			snackbar.setAction(R.drawable.dustbin_delete_print_hp600, (v) -> {
				DialogUtils.buildDialogHP600PrinterCancelPopUp(BaseActivity.this, BaseActivity.this::onCancelPrintFunction);
			});
		}
		return snackbar;
	}

	private boolean isCriticalAlert(int code) {
		// A plain set check on the code: 4 gives true, 6 gives false.
		return code == 3 ||
				code == 4 ||
				code == 5 ||
				code == 8 ||
				code == 9;
	}

	public SnackBarView getHPDeviceFirmwareDownloadingStatusSnackBar(BaseActivity baseActivity, ViewGroup snackBarContainer, String message) {
		// Uses the firmware-specific snackbar style with the given text.
		return SnackBarView.makeFirmwareSnackBarNew(snackBarContainer, message);
	}

	public SnackBarView getHPDevicePrinterOccupiedSnackBar(BaseActivity baseActivity, ViewGroup snackBarContainer, String message) {
		// Information icon with NORMAL severity, used for the occupied-printer message.
		return SnackBarView.make(snackBarContainer).setText(message).setStartIconResource(R.drawable.icon_information_resource).setSeverity(SnackBarView.Severity.NORMAL);
	}


	private void showDeviceStatusSnackbar(SprocketError sprocketError, SnackBarView statusSnackbar) {
		// Low supplies, connection full and data error use the overload with the extra 5000L and
		// true arguments. Every status snackbar here shares the 99999 value and the "STATUS" tag.
		if(sprocketError == SprocketError.ErrorLowOnSupplies || sprocketError == SprocketError.ErrorConnectionFull || sprocketError == SprocketError.ErrorDataError ) {
			snackbarManager.showSnackBar(statusSnackbar, 99999, 5000l, true, "STATUS");
		}else {
			snackbarManager.showSnackBar(statusSnackbar, 99999, "STATUS");
		}
	}

	private void showHPDeviceStatusSnackbar(SnackBarView statusSnackbar) {
		// The HP status snackbars always use the plain overload with the same value and tag.
		snackbarManager.showSnackBar(statusSnackbar, 99999, "STATUS");
	}

	private void showHPDevicePrinterOccupiedSnackbar(SnackBarView statusSnackbar) {
		snackbarManager.showSnackBar(statusSnackbar, 99999, "STATUS");
	}

	/**
	 * dismisses snackbar
	 */
	public void dismissDeviceStatusSnackbar() {
		// Does nothing before onCreate has created the manager.
		if (snackbarManager != null) {
			android.util.Log.e("devlog", "dismissDeviceStatusSnackbar: 1537" );
			snackbarManager.dismissSnackBar(deviceStatusSnackBar);
		}
	}

	private void onCancelPrintFunction() {
		// Marks the print as cancelled and empties the selected preview images. It then clears the
		// multiple-print text so the replacement snackbar has no cancel action.
		isPrintingCancelled=true;
		PreviewPresenter.SelectedPreviewImageArraylist.clear();
		dismissDeviceStatusSnackbar();
		setMultiplePrintText(null);
		showSprocketStudioPlusPrintStartedSnackbar(getString(R.string.sending_to_printer1));
		Toast.makeText(applicationController,"Remaining prints cancelled",Toast.LENGTH_SHORT).show();
	}

	/**
	 * Network receiver to manage Network state applying business logic around it
	 */
	public class NetworkStateReceiver extends BroadcastReceiver {

		/**
		 * Inner, non-static receiver, so it can use the activity to check the network and run
		 * checkAppVersion. Exceptions in onReceive are caught and ignored.
		 */
		String TAG = NetworkStateReceiver.class.getSimpleName();

		@Override
		public void onReceive(final Context context, final Intent intent) {
			try {
				// The app version is checked only when a network is available.
				if (NetworkUtil.isNetworkAvailable(BaseActivity.this)) {
					checkAppVersion();
				}
			} catch (final Exception e) {
			}
		}
	}

	/**
	 * Checks if app version is obsolete or not
	 */
	private void checkAppVersion() {
		try {
			// The network is checked again before the request is sent.
			if (NetworkUtil.isNetworkAvailable(this)) {
				Copilot.getInstance().Manage.CopilotConnect.App.checkAppVersionStatus()
						.build().execute(new RequestListener<AppVersionStatusModel, CheckAppVersionStatusError>() {
					@Override
					public void success(AppVersionStatusModel response) {
						// NotSupported shows the mandatory update dialog with index 0.
						// NewVersionRecommended goes to the date-gated optional popup. Other
						// statuses and request errors do nothing.
						switch (response.getVersionStatus()) {
							case NotSupported:
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										versionAlertDialog(getString(R.string.version_string), true, 0,getString(R.string.update_now));
									}
								});
								break;
							case NewVersionRecommended:
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										compareDateForAppVersionPopup();
									}
								});
								break;
							default:
								break;
						}
					}

					@Override
					public void error(CheckAppVersionStatusError error) {
					}
				});
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	private void versionAlertDialog(String msg, final boolean isPositiveButtonClick, int index,String mandatoryString) {
		try {
			new VersionAlertDialog();
			// Uses the framework fragment manager and passes this activity as the button listener.
			VersionAlertDialog.getInstance(this, isPositiveButtonClick, msg,mandatoryString,getString(R.string.later),index).show(getFragmentManager(), "dialog");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/*This method is to show PopUp if version updated is not mandatory*/
	private static boolean isVisiable = false;

	private void compareDateForAppVersionPopup() {
		try {
			// The current activity is read and then cleared on the controller before the check.
			// Only a GalleryActivity goes on.
			final Activity currentActivity = applicationController.getCurrentActivity();
			applicationController.setCurrentActivity(null);
			if (currentActivity.getLocalClassName().contains("GalleryActivity")) {
				if (!isVisiable) {
					isVisiable = true;
					// With no stored date the popup is shown. With a stored date, it is shown only
					// when that text differs from today's date formatted as dd/MM/yyyy, which
					// keeps it to once per day.
					if (null != StoreUtil.getValue("APP_UPDATE_NO_DATE", "", getApplication()) && !StoreUtil.getValue("APP_UPDATE_NO_DATE", "", getApplication()).equals("")) {
						final Date date = Calendar.getInstance().getTime();
						final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
						final String strDate = dateFormat.format(date);
						if (!(strDate.equals(StoreUtil.getValue("APP_UPDATE_NO_DATE", "", getApplication())))) {
							versionAlertDialog(getString(R.string.version_string1), false,1,getString(R.string.update_now));
						}
					} else {
						versionAlertDialog(getString(R.string.version_string1), false,1,getString(R.string.update_now));
					}
				}
			}

		} catch (final Exception e) {
		}
	}

	@Override
	public void onPositiveButtonClick(int type) {

	}

	@Override
	public void onNegativeButtonClick() {

	}


	public Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> getWFirmwareMapObject() {
		// Null until checkSprocketStudioPlusFirmwareUpgradeNewFlow receives a non-empty map.
		return mWebFirmwareInfo;
	}

	public void downloadHP600Files(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo, boolean isStartFwUpgrade, PrinterDetails mPrinterDetails, String string) {
		// Notifies the listener, shows the downloading snackbar and marks it visible before the
		// download starts.
		FirmwareListener listener = getListener();
		if (listener != null) {
			listener.onFirmwareDownloadingStart();
		}
		showHP600FirmwareDownloadSnackbar(getString(R.string.downloading_firmware_text),SprocketDeviceType.HP600);
		mFWUpdationSnackbarVisible = true;
		setFirmwareSnackbarText(getString(R.string.downloading_firmware_text));
		FileDownloadCallbackMulti fileDownloadCallback = new FileDownloadCallbackMulti() {
			@Override
			public void onUpdate(int pos, int total) {
				Handler handler = new Handler(Looper.getMainLooper());
				// Each progress update schedules a snackbar dismissal 3000 ms later.
				handler.postDelayed(() -> {
					dismissHP600FirmwareDownloadSnackbar();
				}, 3000);
			}

			@Override
			public void onSuccess(File[] listUri) {
				Log.d("SPROCKET_LOG", "onSuccess:379 FW_UPGRADE");
				final Map<SprocketUpdateParameters.UpdateType, File> newVersionFileMap = new HashMap<>();
				if (cp4ServiceClass != null) {
					// Asks CP4 for a fresh status before the delayed error-state check, so the
					// error code read 3000 ms later is current.
					CP4Helper.INSTANCE.getDevStatus();
					cp4ServiceClass.getPrinterStatus();
					Log.e("cp4ServiceClass", "onDownloadFirmwareFile");
				}

				final Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(() -> {
					dismissHP600FirmwareDownloadSnackbar();
				}, 3000);

				// Each downloaded file is matched to a manifest entry by file name, ignoring case.
				// Each match schedules checkIfPrinterInErrorState 3000 ms later with that file.
				for (final File uri : listUri) {
					final String newVersionFileName = FileUtil.getFileName(Uri.fromFile(uri).toString());
					for (Map.Entry<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> wFI : webFirmwareInfo.entrySet()) {
						String webFirmwareName = FileUtil.getFileName(FileUtil.getFileName(wFI.getValue().fwUrl));
						if (newVersionFileName.equalsIgnoreCase(webFirmwareName)) {
							newVersionFileMap.put(wFI.getKey(), uri);

							try {
								handler.postDelayed(() -> {
									checkIfPrinterInErrorState(handler, webFirmwareInfo, uri);
								}, 3000);
							} catch (Exception e) {
								Log.e("SPROCKET_LOG", "FW_UPGRADE " + e.getMessage());
							}
							// A file maps to at most one update type. Files with no match are
							// skipped.
							break;
						}
					}
				}

			}

			@Override
			public void onError(String error) {
				Log.d("SPROCKET_LOG", "onError " + error);
				// A failed download sets the check status back to READY and reports the error to
				// the listener.
				setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
				FirmwareListener listener = getListener();
				if (listener != null) {
					listener.onFirmwareDownloadingError();
				}
			}

			@Override
			public void onCurrentFileDownloadUpdate(String firmwareFile, int downloadProgress, int newVersionFilesSize) {
				Log.e("SPROCKET_LOG", "total " + downloadProgress);
			}
		};

		FileDownloadService.downloadFiles(getApplicationContext(), webFirmwareInfo, fileDownloadCallback);
	}

	private void checkIfPrinterInErrorState(Handler handler, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo, File file) {
		// Does nothing without printer details. Code 12 starts installation. Any other code with
		// CP4 connected resets the firmware flags and shows the error popup 100 ms later. A
		// disconnected printer with another code gets nothing.
		if (getBaseActivityPrinterDetails() != null) {
			if (getBaseActivityPrinterDetails().getPrinterErrorCode() == 12) {
				startHP600DeviceDetailActivity(true, webFirmwareInfo, getBaseActivityPrinterDetails(), file, getString(R.string.installation_firmware_text));
			} else if ((getBaseActivityPrinterDetails().getPrinterErrorCode() != 12) && CP4Helper.INSTANCE.isConnect()) {
				mFWUpdationSnackbarVisible = false;
				mFWUpdationIsRunning = false;
				isFwUpdateDialogNeedToShow = true;
				isFwNotRightNowClicked = false;
				handler.postDelayed(() -> {
					printerErrorCodePopUp(getBaseActivityPrinterDetails(), hpSprocketFirmwareErrorPopUpListener, webFirmwareInfo, file);
				}, 100);

			}
		}
	}

	public void printerErrorCodePopUp(PrinterDetails mPrinterDetails, HPSprocketFirmwareErrorPopUpListener hpSprocketFirmwareErrorPopUpListener, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo, File file) {
		// Shown only while CP4 is connected and when the title for the printer's code is not the
		// "connect" string.
		if (CP4Helper.INSTANCE.isConnect() && !PrinterError.getDeviceStatusMessageTitle(mPrinterDetails.getPrinterErrorCode()).equals(getString(R.string.connect))) {
			dismissHP600FirmwareDownloadSnackbar();
			DialogUtils.buildDialogHP600FirmwareUpgradeErrorPopUp(webFirmwareInfo, hpSprocketFirmwareErrorPopUpListener, file, this, PrinterError.getDeviceStatusMessageTitle(mPrinterDetails.getPrinterErrorCode()), PrinterError.getDeviceStatusMessageFirmwareFlow(mPrinterDetails.getPrinterErrorCode()), false);
		}
	}

	/**
	 * Method to check firmware upgrade
	 */
	public void checkFirmwareUpgradeNew() {

		// Sets EXECUTING, fetches device state and stores it in AppUtil.DeviceState1. Only a READY
		// printer continues.
		FetchInformationListener fetchListener = new FetchInformationListener() {
			@Override
			public void onDeviceState(final SprocketDevice device, SprocketDeviceState state) {
				if(state!=null) {
					AppUtil.DeviceState1 = state;
				}
				Log.d("SPROCKET_LOG", "checkFirmwareUpgrade:1399 Printer status- " + state.getPrinterStatus());
				Log.d("devlog hw", "checkFirmwareUpgrade:1399 Printer status- " + state.getPrinterStatus());

				if (state.getPrinterStatus() == SprocketDeviceState.PrinterStatus.READY) {
					// no errors on printer, battery level sufficient
						SprocketAccessoryInfo sprocketAccessoryInfo = state.getInfo();
						if (sprocketAccessoryInfo != null && sprocketAccessoryInfo.supportsKey(SprocketAccessoryKey.BATTERY_LEVEL)) {
							final int batteryThreshold = FeaturesController.get().getBatteryThreshold(getApplicationContext());
							int battery = sprocketAccessoryInfo.get(SprocketAccessoryKey.BATTERY_LEVEL);
							// Stops when the battery is strictly below the threshold. With a
							// threshold of 30, a battery of 30 passes here but would fail
							// hasThresholdsToShowApplyFirmware, which needs more than 30.
							if (battery < batteryThreshold) {
								Log.e("SPROCKET_LOG", "checkFirmwareUpgrade:130099 Printer status- " + state.getPrinterStatus());
								return;
							}
						}

					CheckFirmwareUpdateEvent event = new CheckFirmwareUpdateEvent(device,state);
					WebFirmwareUtil.getLatestFirmware(BaseActivity.this, event.getDevice(), event.getRegisteredState(), new CheckLatestFirmwareCallback() {
						@Override
						public void onSuccess(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> mWebFirmwareInfo) {
							Log.e("SPROCKET_LOG", "onDownloadFirmwareFileonSuccess- :"+ mWebFirmwareInfo.size());
							// online
							if (mWebFirmwareInfo.size() > 0) { // internet -last version is online
								try {
									setGetFirmwareUpgradeContainerVisibility(View.VISIBLE);
									// The offer appears only when no firmware snackbar is shown,
									// offers are allowed, no offer is open, and the DEFAULT
									// version differs from the printer's firmware version.
									if ((!mFWUpdationSnackbarVisible) && isFwUpdateDialogNeedToShow && !mFWUpdationIsDialogOpen && !mWebFirmwareInfo.get(SprocketUpdateParameters.UpdateType.DEFAULT).fwVer.toString().equals(sprocketAccessoryInfo.get(SprocketAccessoryKey.FIRMWARE_VERSION))) {
										showTryAgainFirmwareAvailablePopUp(device, state,mWebFirmwareInfo);
									}
								} catch (Exception e) {
									e.printStackTrace();
									Log.d("SPROCKET_LOG", "onSuccess:1375 FW_UPGRADE returned from internet and HAS");
									// If evaluating the offer condition throws, this catch starts
									// the download directly without an offer.
									downloadFilesNew(device, state,  mWebFirmwareInfo, BaseActivity.this);
									UAEvents.removeTag("firmware_up_to_date");
								}
							} else {
								// no update from manifest - closing connection on HPSPrinter
								// affter firmware update sometimes onBLDone might not be called ... in thiscases
								// clearing cache to start procedure for scan again the next time user connects to Printer
								Log.d("SPROCKET_LOG", "onSuccess:1384 FW_UPGRADE HAS NOT");
								Cache.getInstance(getApplicationContext()).deleteAll();
								// cleaning Intents from objects (firmwareFiles to write) - they need to be cleaned so when next bluethooth comes back
								// firmware is check and downloaded again
								resetFirmwareApplyModal();
								setCheckFirmwareStatus(Constants.CheckFirmwareStatus.DONE);
								UAEvents.setTag("firmware_up_to_date");
							}
						}

						@Override
						public void onError(Exception error) {
							Log.d("SPROCKET_LOG", "onError:1398 FW_UPGRADE ERROR DOWNLOADING FW: " + error.getMessage());
							// A failed firmware lookup sets the status back to READY so a later
							// check can run.
							setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
						}
					});
				}
			}

			@Override
			public void onError(SprocketException error) {
				// A failed state fetch also sets the status back to READY.
				setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
				Log.d("SPROCKET_LOG", "onError:1447 FW_UPGRADE " + error.getMessage());
			}
		};
		SprocketService sprocketService = getSprocketService();
		if(sprocketService != null) {
			// EXECUTING is set only when a service exists to fetch from.
			setCheckFirmwareStatus(Constants.CheckFirmwareStatus.EXECUTING);
			FetchInformationAction fetchInfoAction = new FetchInformationAction(sprocketService, fetchListener);
			fetchInfoAction.run();
		}
	}

	/**
	 * Method to check firmware file is exist or not if exist it will try to write in sprocket printer
	 */
	public void startFirmwareInstallationProcess(SprocketDevice dev, SprocketDeviceState state,
												 final HashMap<SprocketUpdateParameters.UpdateType, File> newVersionFileMap,
												 Map<SprocketUpdateParameters.UpdateType,
														 WebFirmwareInfo> mWebFirmwareInfo) {
		// Posted to the main looper because it updates the snackbar and listener before the send
		// starts. Any exception while starting sets the status to READY.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(() -> {
			try {
				FirmwareListener listener = getListener();
				if (listener != null) {
					listener.onFirmwareInstallationStart(0);
				}
				showHP600FirmwareDownloadSnackbar(getString(R.string.installation_firmware_text), SprocketDeviceType.NONE);
				mFWUpdationSnackbarVisible = true;
				setFirmwareSnackbarText(getString(R.string.installation_firmware_text));
				setCheckFirmwareStatus(Constants.CheckFirmwareStatus.EXECUTING);
				FirmwareToPrinter.send(newVersionFileMap, getSprocketService(), new FirmwareToPrinter.FirmwareSendListener() {
					@Override
					public void onProgress(float progress) {

						// Progress is both broadcast to the progress receiver and passed straight
						// to the listener.
						onSendFirmwareProgress(progress);
						Log.e("SPROCKET_LOG", "onProgress " + progress);
						Log.e("SPROCKET_LOG", "onProgress " + progress);
						FirmwareListener listener = getListener();
						if (listener != null) {
							listener.onFirmwareInstallationStart(progress);
						}
					}

					@Override
					public void onGetProgress(float progress) {
						Log.e("SPROCKET_LOG", "onGetProgress " + progress);
						Log.e("devlog hw", "onGetProgress " + progress);
					}


					@Override
					public void onStartSendToPrinter() {
						Log.e("SPROCKET_LOG", "onStartSendToPrinter e.getMessage()");
					}

					@Override
					public void onComplete() {
						// Completion goes through the broadcast, so the apply flow can start on
						// any registered screen.
						onSendFirmwareComplete();

					}

					@Override
					public void onError(Exception e) {
						Log.d("SPROCKET_LOG", "FirmwareToPrinter:send:onError:413 FW_UPGRADE---" + e.getMessage());
						// The error is broadcast first, then the modal and listener are reset.
						onSendFirmwareError(e);
						resetFirmwareApplyModal();
						FirmwareListener listener = getListener();
						if (listener != null) {
							listener.onFirmwareDownloadingError();
						}
						if (getSprocketService() != null) {
							// The retry popup appears only while the active client is still
							// connected. Its retry downloads the files again.
							if (getSprocketService().getActiveClient().getConnectedState() == SprocketClientListener.ConnectedState.CONNECTED) {
								new Handler().postDelayed(() -> {
									Runnable onDismissCallback = () -> {
										isFwNotRightNowClicked = true;
										UAEvents.setTag("fw_modal_dismiss");
										resetFirmwareApplyModal();
										resetFirmwareLogicVariables();
									};
									Runnable retryRunnable = () -> {
										mFWUpdationIsRunning = true;
										downloadFilesNew(dev, state, mWebFirmwareInfo, BaseActivity.this);
										Log.e("onDownloadFirmwareFile", "onDownloadFirmwareFile");
									};
									DialogUtils.buildDialogHP600FirmwareUpgradePrinterErrorPopUp(BaseActivity.this, retryRunnable, onDismissCallback, dev.getDeviceType(), mWebFirmwareInfo);
								}, 200);
							}
						}
					}

					@Override
					public void onFirmwareError(String msg) {
						Log.e("SPROCKET_LOG", "FirmwareToPrinter:send:onError:4132 FW_UPGRADE");
					}
				});
			} catch (Exception e) {
				setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
				Log.e("SPROCKET_LOG", "FW_UPGRADE " + e.getMessage());
			}
		});
	}

	/**
	 * Shows Dialog to ask user for upgrading software of printer
	 *
	 * @param dev
	 * @param state
	 * @param mWebFirmwareInfo
	 */
	private void showTryAgainFirmwareAvailablePopUp(final SprocketDevice dev, final SprocketDeviceState state,
													Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> mWebFirmwareInfo) {

		// Dismissing the offer stops further offers and shows the upgrade container. Accepting
		// starts a download only when a network connection is present.
		Handler handler = new Handler(Looper.getMainLooper());
		Runnable onDismissCallback = () -> {
			isFwUpdateDialogNeedToShow = false;
			mFWUpdationIsDialogOpen = true;
			isFwNotRightNowClicked = true;
			setGetFirmwareUpgradeContainerVisibility(View.VISIBLE);
			UAEvents.setTag("fw_modal_dismiss");
			resetFirmwareApplyModal();
		};

		Runnable retryRunnable = () -> {
			if (NetworkUtil.checkConnection(this)) {
				isFwUpdateDialogNeedToShow = false;
				mFWUpdationIsDialogOpen = true;
				downloadFilesNew(dev, state, mWebFirmwareInfo, this);
				UAEvents.removeTag("firmware_up_to_date");
				Log.e("onDownloadFirmwareFile", "onDownloadFirmwareFile");
			}
		};

		handler.postDelayed(() -> {
			// The popup appears 50 ms later, but mFWUpdationIsDialogOpen is set at once. A second
			// call in that gap already sees the offer as open.
			DialogUtils.buildDialogHP600ForceFirmwareUpgradePopUp(this, retryRunnable, onDismissCallback, SprocketDeviceType.HP600, mWebFirmwareInfo);

		}, 50);
		mFWUpdationIsDialogOpen = true;

	}

	public void downloadFilesNew (final SprocketDevice dev, final SprocketDeviceState state,
								 final Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> mWebFirmwareInfo, final Context context) {
		// Shows the downloading snackbar and sets the flags and EXECUTING before the download is
		// requested.
		showHP600FirmwareDownloadSnackbar(getString(R.string.downloading_firmware_text), SprocketDeviceType.NONE);
		mFWUpdationSnackbarVisible = true;
		mFWUpdationIsRunning = true;
		setFirmwareSnackbarText(getString(R.string.downloading_firmware_text));
		setCheckFirmwareStatus(Constants.CheckFirmwareStatus.EXECUTING);
		FirmwareListener listener = getListener();
		if (listener != null) {
			listener.onFirmwareDownloadingStart();
		}
		FileDownloadCallbackMulti fileDownloadCallback = new FileDownloadCallbackMulti() {
			@Override
			public void onUpdate(int pos, int total) {
			}

			@Override
			public void onSuccess(File[] listUri) {
				Log.e("SPROCKET_LOG", "onSuccess:379 FW_UPGRADE");
				final HashMap<SprocketUpdateParameters.UpdateType, File> newVersionFileMap = new HashMap<>();
				StringBuilder strFilelist = new StringBuilder();
				// Files are matched to update types by name, ignoring case. Matched names are
				// collected into a space-separated list for the log: "a.bin" and "b.bin" give
				// "a.bin b.bin".
				for (final File uri : listUri) {
					final String newVersionFileName = FileUtil.getFileName(Uri.fromFile(uri).toString());
					for (Map.Entry<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> wFI : mWebFirmwareInfo.entrySet()) {
						String webFirmwareName = FileUtil.getFileName(FileUtil.getFileName(wFI.getValue().fwUrl));
						if (newVersionFileName.equalsIgnoreCase(webFirmwareName)) {
							newVersionFileMap.put(wFI.getKey(), uri);
							strFilelist.append(newVersionFileName).append(" ");
							break;
						}
					}
				}
				Log.e("SPROCKET_LOG", "onSuccess:258 FW_UPGRADE DOWNLOAD FINISHED " + strFilelist.toString().trim());
				onStartFirmwareSendingToPrinter(mWebFirmwareInfo, newVersionFileMap, strFilelist, context);
			}

			@Override
			public void onError(String error) {
				Log.d("SPROCKET_LOG", "onError " + error);
				// A download error sets the status to READY and removes the firmware snackbar.
				setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
				dismissHP600FirmwareDownloadSnackbar();
			}

			@Override
			public void onCurrentFileDownloadUpdate(String firmwareFile, int downloadProgress, int newVersionFilesSize) {
			}
		};

		// When the map is null, nothing is downloaded.
		if (mWebFirmwareInfo != null)
			FileDownloadService.downloadFiles(getApplicationContext(), mWebFirmwareInfo, fileDownloadCallback);
	}

	private void onStartFirmwareSendingToPrinter(Map<SprocketUpdateParameters.UpdateType,WebFirmwareInfo> mWebFirmwareInfo, HashMap<SprocketUpdateParameters.UpdateType, File> newVersionFileMap, StringBuilder strFilelist, Context context) {
		Handler handler = new Handler(Looper.getMainLooper());
		// After 500 ms, fresh state is fetched. A READY printer gets the upgrade dialog. Any other
		// status resets the firmware state and shows an error popup. Both dialogs re-enter this
		// method when dismissed, so the user can retry until the printer is ready.
		handler.postDelayed(() -> {
			FetchInformationListener fetchListener = new FetchInformationListener() {
				@Override
				public void onDeviceState(final SprocketDevice device, SprocketDeviceState state) {
					Runnable onDismissCallback = () -> {
						onStartFirmwareSendingToPrinter(mWebFirmwareInfo, newVersionFileMap, strFilelist, context);
					};
					if (state.getPrinterStatus() == SprocketDeviceState.PrinterStatus.READY) {
						new Handler(Looper.getMainLooper()).postDelayed(() -> {
							SoftwareUpdateController.buildFirmwareUpgradeDialogNewFlow(device, state, device.getDeviceType(), BaseActivity.this, newVersionFileMap, mWebFirmwareInfo, onDismissCallback);
						}, 0);
					} else {
						dismissHP600FirmwareDownloadSnackbar();
						resetFirmwareLogicVariables();
						updateFirmwareUpdateButtonStatus();
						// ignore repeated error popups within a short interval
						if (SystemClock.elapsedRealtime() - mLastClickTime < 2500){
							return;
						}
						mLastClickTime = SystemClock.elapsedRealtime();
						DialogUtils.buildDialogFirmwareProcessDialogDismiss();
						DialogUtils.buildDialogHP600FirmwareUpgradeErrorPopUp(context, PrinterError.getDeviceStatusMessage(BaseActivity.this, state.getPrinterStatus()), String.valueOf(PrinterError.getPrintErrorSnackbarMessageFromPrinterErrorStatus(BaseActivity.this, state.getPrinterStatus())), false,onDismissCallback);
					}
				}

				@Override
				public void onError(SprocketException error) {
					// A failed fetch only sets the status back to READY.
					setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
					Log.e("SPROCKET_LOG", "onError:1447 FW_UPGRADE " + error.getMessage());
				}
			};

			SprocketService sprocketService = getSprocketService();
			if (sprocketService != null) {
				setCheckFirmwareStatus(Constants.CheckFirmwareStatus.EXECUTING);
				FetchInformationAction fetchInfoAction = new FetchInformationAction(sprocketService, fetchListener);
				fetchInfoAction.run();
			}
		}, 500);

	}

	private void resetFirmwareLogicVariables(){
		// Restores the four shared firmware flags to their starting values, which allows a new
		// firmware offer.
		mFWUpdationSnackbarVisible = false;
		mFWUpdationIsRunning = false;
		isFwUpdateDialogNeedToShow = true;
		isFwNotRightNowClicked = false;
	}

	private void updateFirmwareUpdateButtonStatus() {
		// Only DeviceDetailActivity updates its upgrade button; on other screens this does
		// nothing.
		if (this instanceof  DeviceDetailActivity) {
			((DeviceDetailActivity)this).updateFirmwareUpgradeContainerButtonColorOnFragment();
		}
	}

	/**
	 * update mPrinterDetails object
	 */
	public void updateSprocketStudioPlusPrinterDetails(PrinterDetails mPrinterDetails){
		// Static assignment, so every screen sees the new printer details at once.
		BaseActivityPrinterDetails = mPrinterDetails;
	}

	/**
	 * Checks for a newer firmware for the connected HP600 printer and either shows the printer
	 * error popup or offers the user to download the new firmware.
	 */
	public void checkSprocketStudioPlusFirmwareUpgradeNewFlow(PrinterDetails mPrinterDetails, String message) {
		// For a non-empty result, the map is saved. A CP4-connected printer with a code other than
		// 12 gets the error popup 1000 ms later with no file. Otherwise, if offers are allowed, an
		// offer appears 2000 ms later, and accepting it downloads through downloadHP600Files. A
		// null or empty result follows the up-to-date path.
		WebFirmwareUtil.getHP600LatestFirmware(mPrinterDetails, this, new CheckLatestFirmwareCallback() {
			@Override
			public void onSuccess(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo) {

				if (webFirmwareInfo != null  && webFirmwareInfo.size() > 0) {
					// online
					mWebFirmwareInfo = webFirmwareInfo;
					try {

						if (getBaseActivityPrinterDetails().getPrinterErrorCode() != 12 && CP4Helper.INSTANCE.isConnect()) {
							Handler handler = new Handler(Looper.getMainLooper());
							handler.postDelayed(() -> {
								printerErrorCodePopUp(getBaseActivityPrinterDetails(), hpSprocketFirmwareErrorPopUpListener, webFirmwareInfo, null);
							}, 1000);
						} else if ((!mFWUpdationSnackbarVisible) && isFwUpdateDialogNeedToShow && !mFWUpdationIsDialogOpen) {
							Handler handler = new Handler(Looper.getMainLooper());
							Runnable onDismissCallback = () -> {
								isFwUpdateDialogNeedToShow = false;
								mFWUpdationIsDialogOpen = true;
								isFwNotRightNowClicked = true;
								setGetFirmwareUpgradeContainerVisibility(View.VISIBLE);
								UAEvents.setTag("fw_modal_dismiss");
								resetFirmwareApplyModal();
							};
							Runnable retryRunnable = () -> {
								if (NetworkUtil.checkConnection(BaseActivity.this)) {
									isFwUpdateDialogNeedToShow = false;
									mFWUpdationIsDialogOpen = true;
									downloadHP600Files(webFirmwareInfo, true, mPrinterDetails, message);
									Log.e("onDownloadFirmwareFile", "onDownloadFirmwareFile");
								}
							};
							handler.postDelayed(() -> {
								DialogUtils.buildDialogHP600ForceFirmwareUpgradePopUp(BaseActivity.this, retryRunnable, onDismissCallback, SprocketDeviceType.HP600, webFirmwareInfo);

							}, 2000);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("SPROCKET_LOG", "onSuccess:1375 FW_UPGRADE returned from internet and HAS");
						UAEvents.removeTag("firmware_up_to_date");
					}
				} else {
					// no update from manifest - closing connection on HPSPrinter
					// affter firmware update sometimes onBLDone might not be called ... in thiscases
					// clearing cache to start procedure for scan again the next time user connects to Printer
					Log.d("SPROCKET_LOG", "onSuccess:1384 FW_UPGRADE HAS NOT");
					Cache.getInstance(getApplicationContext()).deleteAll();
					// cleaning Intents from objects (firmwareFiles to write) - they need to be cleaned so when next bluethooth comes back
					// firmware is check and downloaded again
					resetFirmwareApplyModal();
					setCheckFirmwareStatus(Constants.CheckFirmwareStatus.DONE);
					UAEvents.setTag("firmware_up_to_date");
				}
			}

			@Override
			public void onError(Exception error) {
				Log.d("SPROCKET_LOG", "onError:1398 FW_UPGRADE ERROR DOWNLOADING FW: " + error.getMessage());
				setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
			}
		});
	}

	private SoftwareUpdateController.FirmwareUpdateProcessListener createFirmwareListener() {
		// Forwards each SoftwareUpdateController event to the same broadcasts as the send methods.
		// The start of sending is reported as an upgrade-started analytics event.
		return new SoftwareUpdateController.FirmwareUpdateProcessListener() {
			@Override
			public void onProgress(float progress) {
				Log.d("SPROCKET_LOG", "BaseActivity FW_UPDATE progress: " + progress);
				onSendFirmwareProgress(progress);
			}

			@Override
			public void onComplete() {
				Log.d("SPROCKET_LOG", "BaseActivity FW_UPDATE Oncomplete");
				onSendFirmwareComplete();
			}

			@Override
			public void onError(Exception e) {
				Log.d("SPROCKET_LOG", "BaseActivity FW_UPDATE OnError");
				onSendFirmwareError(e);
			}

			@Override
			public void onStartSendToPrinter() {
				Copilot.getInstance().Report.logEvent(new FirmwareUpgradeStartedAnalyticsEvent());
				Log.d("SPROCKET_LOG", "BaseActivity FW_UPDATE onStartSendToPrinter");
			}

			@Override
			public void onFilesDownloadedUpdate(int totalFilesNeedToBeDownloaded, int numFilesDownloaded) {
				Log.d("SPROCKET_LOG", "BaseActivity FW_UPDATE  On files downloaded update " + numFilesDownloaded + "/" + totalFilesNeedToBeDownloaded);
			}
		};
	}
}
