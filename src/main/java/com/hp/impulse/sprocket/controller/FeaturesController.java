/*
 * Holds the app's developer feature toggles. Each Features constant describes one setting: its
 * section, label, edit type and default, plus an optional validator, option list and change
 * listener. The singleton FeaturesController reads and writes these values in shared preferences
 * under a key built from the constant's name. When a constant is not available on release, reads
 * return its default and writes are dropped. Each write that does go through fires the constant's
 * listener, and the connectivity and mock listeners push the new value into LibrarySettings at
 * once. applyLibrarySettings copies all stored connectivity and mock values into LibrarySettings a
 * single time.
 */
package com.hp.impulse.sprocket.controller;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.hp.impulse.sprocket.activity.MetricsDisplayActivity;
import com.hp.impulse.sprocket.activity.TestFeatureModalActivity;
import com.hp.impulse.sprocket.activity.TestSupplyBundleActivity;
import com.hp.impulse.sprocket.activity.TestToastActivity;
import com.hp.impulse.sprocket.binding.SprocketServiceBinder;
import com.hp.impulse.sprocket.network.authz.TokenAPIGenerator.Environment;
import com.hp.impulse.sprocket.services.DownloadCloudAssetsService.AssetsEnvironment;
import com.hp.impulse.sprocket.services.metar.MetadataUploadService;
import com.hp.impulse.sprocket.util.MedalliaUtil.MedalliaForms;
import com.hp.impulse.sprocket.util.PreferenceUtil;
import com.hp.impulse.sprocket.util.WebFirmwareUtil.FirmwareServer;
import com.hp.impulse.sprocket.util.payload.PayloadRepository;
import com.hp.impulselib.LibrarySettings;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.action.ServiceRunner;
import com.hp.impulselib.action.SwitchClientAction;
import com.hp.impulselib.action.listener.SwitchClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.mock.MockedDevice;
import com.hp.impulselib.bt.mock.MockedSprocketDevicePrefabRuleFactory.Set;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Created eagerly in a static field, so every caller of getInstance or get shares one feature-set
 * map and one initialized flag.
 */
public class FeaturesController {
	/**
	 * Change listener attached to MEDALLIA_SURVEY_OPTION, MOCK_DEVICES, MOCK_DEVICE_TYPE and
	 * MOCK_RULE_SET. Every change re-applies the stored mock settings to LibrarySettings. A change
	 * of MOCK_DEVICES also binds the service and switches it to the library's mocked device when
	 * one exists.
	 */
	private static class MockDeviceListener implements FeatureChangeListener {
		/**
		 * applyMockSettings runs before getMockedDevice is read, so the library has already
		 * received the new flag, device type and rule set. When getMockedDevice returns null,
		 * nothing is bound.
		 */
		@Override
		public void OnFeatureChanged(Features feature, final Context context, final Object value) {
			FeaturesController.getInstance().applyMockSettings(context);
			if (feature == Features.MOCK_DEVICES) {
				MockedDevice mockDevice = LibrarySettings.getInstance().getMockedDevice();
				if (mockDevice != null) {
					// Anonymous binder that supplies the listener's context and its application
					// context. The lambda given to bind hands the bound service to
					// switchToMockedClient.
					new SprocketServiceBinder() {
						@Override
						public Context getContext() {
							return context;
						}
		
						@Override
						public Context getAppContext() {
							return context.getApplicationContext();
						}
					}.bind(
							(service) ->
							    switchToMockedClient(context, mockDevice, service)
							);
				}
			}
		}

		// Switches the service to the mocked device's client and reports the outcome in a toast.
		private void switchToMockedClient(final Context context, MockedDevice mockDevice, SprocketService service) {
			// Both callbacks only show a short toast on the captured context. An error is reported
			// to the user, and nothing else is changed or retried here.
			new SwitchClientAction(
				service,
				new SwitchClientListener() {
					@Override
					public void onClientSwitched(SprocketClient client) {
						Toast.makeText(context, "Switched to Mocked Client", Toast.LENGTH_SHORT).show();
					}
		
					@Override
					public void onError(SprocketException ex) {
						Toast.makeText(context, "Error switching to mocked client", Toast.LENGTH_SHORT).show();
					}
				},
				false
			).switchTo(mockDevice);
		}
	}

	/**
	 * Groups features on the editing screen. The one-argument constructor makes a section
	 * collapsed by default, so only GENERAL, built with false, starts expanded.
	 */
	public enum FeatureEditSection {
		GENERAL("General", false),
		FIRMWARE("Firmware"),
		CONNECTIVITY("Connectivity"),
		PRINTING("Printing"),
		RECOMMEND_FOR_PRINT("Recommend for Print"),
		SUPPLY_BUNDLE("Supply Bundle"),
		CLOUD_ASSETS("Cloud assets"),
		DPL("DPL"),
		SHARED_QUEUE("Shared Queue"),
		NOTIFICATIONS("Notifications"),
		METRICS("Metrics"),
		MOCK("Mocked Devices"),
		GLANCEABLE_TEST("Glanceable Demo Mode"),
		APP_REVIEW("App Review"),
		COMPONENT_TESTS("Component Tests");

		private String mDisplayName;
		private boolean mDefaultCollapsed;

		FeatureEditSection(String sectionDisplayName, boolean defaultCollapsed) {
			this.mDisplayName = sectionDisplayName;
			this.mDefaultCollapsed = defaultCollapsed;
		}

		FeatureEditSection(String sectionDisplayName) {
			this(sectionDisplayName, true);
		}

		public boolean isDefaultCollapsed() {
			return this.mDefaultCollapsed;
		}

		public String getDisplayName() {
			return this.mDisplayName;
		}
	}

	/**
	 * The editor kind must agree with the default's type. getBoolean unboxes BOOL defaults, getInt
	 * unboxes NUMERIC defaults and getOption casts ENUM defaults to Option. ACTION entries carry a
	 * false default and do their work in their listener.
	 */
	public enum FeatureEditType {
		BOOL,
		TEXT,
		NUMERIC,
		ENUM,
		ACTION
	}

	/**
	 * Called from Features.fireValueChanged after a setter has stored the value. The value is the
	 * boxed Boolean or Integer, or the chosen Option, exactly as passed to setBoolean, setInt or
	 * setOption.
	 */
	public interface FeatureChangeListener {
		void OnFeatureChanged(Features feature, Context context, Object value);
	}

	/**
	 * Selectable entry of an ENUM feature. The index is what setOption stores in preferences and
	 * what getOption matches on, not the entry itself.
	 */
	public interface Option {
		int getIndex();
	}

	/**
	 * Pairs an enum constant with its position. createOptions uses the loop index, which equals
	 * the ordinal, and ENUM defaults are built with ordinal(), so a default and its list entry
	 * share an index. toString delegates to the wrapped value, so that value must not be null.
	 */
	private static class OptionEntry<T> implements Option {
		public OptionEntry(T value, int index) {
			this.value = value;
			this.index = index;
		}

		public int getIndex() {
			return this.index;
		}

		public String toString() {
			return this.value.toString();
		}

		T value;
		int index;
	}

	/**
	 * Maps a raw value to the value to keep. Features.transformValue applies it when a feature has
	 * one.
	 */
	public interface Validator {
		Object validate(Object value);
	}

	/**
	 * Clamps Integer values into the range from min to max, and any other type passes through
	 * unchanged. With 0 and 100, an input of 150 gives min(150, 100) = 100, then max(100, 0) =
	 * 100. An input of -5 gives max(-5, 0) = 0.
	 */
	private static class RangeValidator implements Validator {
		private int min;
		private int max;

		RangeValidator(int min, int max) {
			this.min = min;
			this.max = max;
		}

		public Object validate(Object value) {
			if (value instanceof Integer) {
				return Math.max(Math.min((Integer) value, max), min);
			}
			return value;
		}
	}

	/**
	 * Each constant's store key is its name, so renaming a constant orphans the value already
	 * saved under the old name. The constants are created when the enum is first used, and that is
	 * when getArchitecture, createOption and createOptions of the outer class run.
	 */
	public enum Features {
		/**
		 * The description is fixed once, at enum initialisation, with the result of
		 * getArchitecture. Its null default must never reach getBoolean or getInt, because
		 * unboxing it would throw.
		 */
		ARCHITECTURE(
			    FeatureEditSection.GENERAL,
			    "Device architecture :    " + getArchitecture(),
			    FeatureEditType.TEXT,
			    null
			),

		LANCZOS_ALGORITHM(
		    FeatureEditSection.GENERAL,
		    "Enable Lanczos resize",
		    FeatureEditType.BOOL,
		    true
		    ),
		
		/**
		 * The default index comes from ordinal(), which matches the entry createOptions builds at
		 * that position. Because this entry carries MockDeviceListener, choosing a form also
		 * re-applies the mock settings to LibrarySettings.
		 */
		MEDALLIA_SURVEY_OPTION(
	            FeatureEditSection.GENERAL,
	            "Medallia Survey Form",
	            FeatureEditType.ENUM,
	            createOption(MedalliaForms.PRODUCTION, MedalliaForms.PRODUCTION.ordinal()),
	            null,
	            createOptions(MedalliaForms.class),
	            new MockDeviceListener(),
	            true,
	            null
	            ),		

		PRINT_TO_FILE(
		    FeatureEditSection.PRINTING,
		    "Print to file",
		    FeatureEditType.BOOL,
		    false
		    ),

		TILE_PRINTING(
		        FeatureEditSection.PRINTING,
		        "Enable Tile Printing",
		        FeatureEditType.BOOL,
		        false
		        ),

		CLASSIC_CAMERA(
		        FeatureEditSection.GENERAL,
		        "Force the classic camera engine",
		        FeatureEditType.BOOL,
		        false
		        ),

		UA_CHANNEL_ID(
		        FeatureEditSection.NOTIFICATIONS,
		        "UA Channel ID",
		        FeatureEditType.TEXT,
		        null
		        ),

		/**
		 * Passes false for availableOnRelease. The constructor's feature set therefore leaves it
		 * out, getInt always returns 25 and setInt stores nothing. Through transformValue, edits
		 * are clamped to the range 0 to 100.
		 */
		BATTERY_THRESHOLD(
		    FeatureEditSection.FIRMWARE,
		    "Firmware upgrade battery threshold",
		    FeatureEditType.NUMERIC,
		    25,
		    new RangeValidator(0, 100),
		    false
		    ),

		HAS_FIRMWARE_UPGRADE(
		    FeatureEditSection.FIRMWARE,
		    "Has firmware upgrade",
		    FeatureEditType.BOOL,
		    false
		    ),

		SHOW_FIRMWARE_UPGRADE_STATUS(
		        FeatureEditSection.FIRMWARE,
		        "Show background firmware upgrade status",
		        FeatureEditType.BOOL,
		        false
		        ),

		SHARED_QUEUE_SAVE_ENABLED(
			FeatureEditSection.SHARED_QUEUE,
			"Save Shared Queue Photos",
		    FeatureEditType.BOOL,
		    false
		    ),

		SHARED_QUEUE_PRINT_DISABLED(
		        FeatureEditSection.SHARED_QUEUE,
		        "Don't Print Shared Queue Photos",
		        FeatureEditType.BOOL,
		        false
		        ),

		SHARED_QUEUE_PROD(
			FeatureEditSection.SHARED_QUEUE,
			"Force Shared Queue Prod Environment",
		    FeatureEditType.BOOL,
		    false
		    ),

		SHARED_QUEUE_ALLOWED(
		        FeatureEditSection.SHARED_QUEUE,
		        "Allow Shared Queue",
		        FeatureEditType.BOOL,
		        false
		        ),

		DPL_DIAGNOSTICS(
			FeatureEditSection.DPL,
			"DPL Diagnostics",
		    FeatureEditType.BOOL,
		    false
		    ),

		ORB_FEATURE(
			FeatureEditSection.DPL,
			"Check video frames for AR (ORB)",
		    FeatureEditType.BOOL,
		    true
		    ),

		LOCAL_WATERMARK(
				FeatureEditSection.DPL,
				"Local Watermark",
			    FeatureEditType.BOOL,
			    true
			    ),

		/**
		 * 0 lies inside the validator range of 0 to 10, so the printer-default value survives
		 * clamping, while 11 would be cut to 10.
		 */
		WATERMARK_STRENGTH(
			FeatureEditSection.DPL,
			"Watermark strength (1-10), 0 for printer-default",
		    FeatureEditType.NUMERIC,
		    0,
		    new RangeValidator(0, 10)
			),

		DELETE_ALL_PAYLOADS(
			FeatureEditSection.DPL,
			"Delete Payloads",
		    FeatureEditType.TEXT,
		    null
		    ),

		SHOW_CURRENT_PAYLOADS(
			FeatureEditSection.DPL,
			"Show current Payloads",
		    FeatureEditType.TEXT,
		    null
		    ),

		SCAN_FLASH_DELAY(
			FeatureEditSection.DPL,
			"Scan flash delay (ms)",
		    FeatureEditType.NUMERIC,
		    10000,
		    new RangeValidator(0, 100000)
			),

		ENABLE_GLANCEABLE_FILTER(
			FeatureEditSection.DPL,
			"Enable glanceable AR model/submodel filter",
		    FeatureEditType.BOOL,
		    true
		    ),

		ENABLE_GLANCEABLE_AR_PRINTER_STATUS(
			FeatureEditSection.DPL,
			"Enable glanceable AR Printer Status",
		    FeatureEditType.BOOL,
		    false
		    ),

		AR_VIDEO_SHOW_PROGRESS(
			FeatureEditSection.DPL,
			"Show AR progress bar",
		    FeatureEditType.BOOL,
		    false
		    ),

		MAGIC_FRAMES_OREO(
		        FeatureEditSection.DPL,
		        "Show Magic Frames in Oreo",
		    FeatureEditType.BOOL,
		    true
		    ),

		/**
		 * The listener runs after the new flag is stored. It schedules a metadata upload check and
		 * empties the payload repository, and it does nothing when context is null.
		 */
		METAR_PROD(
		        FeatureEditSection.DPL,
				"METAR production",
			    FeatureEditType.BOOL,
			    true,
            (feature, context, value) -> {
                if (context != null) {
                    MetadataUploadService.scheduleCheck(context);
                    PayloadRepository.getInstance(context).clearPayloads();
                }
            },
            true
            ),

		FORCE_CHINA(
		        FeatureEditSection.SHARED_QUEUE,
			"Force china features",
		    FeatureEditType.BOOL,
		    false
		    ),

		PHOTO_FIX_LOW(
		        FeatureEditSection.PRINTING,
				"Enable Low PhotoFix",
			    FeatureEditType.BOOL,
			    false
			    ),

		/**
		 * ENUM entry with no listener, so changing the selection has no immediate effect here. It
		 * is only read back through getCloudAssetsServer.
		 */
		CLOUD_ASSETS_SERVER(
		        FeatureEditSection.CLOUD_ASSETS,
				"Cloud assets server",
			    FeatureEditType.ENUM,
			    createOption(AssetsEnvironment.PRD, AssetsEnvironment.PRD.ordinal()),
	            null,
	            createOptions(AssetsEnvironment.class),
	            null,
	            true,
	            null
			    ),

		SHOW_BUY_MORE_PAPER(
		        FeatureEditSection.NOTIFICATIONS,
				"Show buy more paper InApp Message",
			    FeatureEditType.TEXT,
			    null
			    ),

		SHOW_USE_SMARTSHEET(
		        FeatureEditSection.NOTIFICATIONS,
				"Show use SmartSheet InApp Message",
			    FeatureEditType.TEXT,
			    null
			    ),

		SHOW_IMAGE_RECEIVED(
		        FeatureEditSection.NOTIFICATIONS,
			    "Show Image Received InApp Message",
			    FeatureEditType.TEXT,
			    null
			    ),

		SHOW_NO_SPACE(
		        FeatureEditSection.NOTIFICATIONS,
			    "Show No Space InApp Message",
			    FeatureEditType.TEXT,
			    null
			    ),

		SMARTSHEET_NOTIFICATION(
			FeatureEditSection.NOTIFICATIONS,
			"Show SmartSheet scan count and total pages printed",
		    FeatureEditType.BOOL,
		    false
			),

		SHOW_SMARTSHEET_PRINT(
		        FeatureEditSection.NOTIFICATIONS,
				"Show SmartSheet InApp Message after printing",
			    FeatureEditType.BOOL,
			    false
			    ),

		CLOUD_ASSET_USE_V2_JSON(
		        FeatureEditSection.CLOUD_ASSETS,
				"Cloud assets - use v2 json",
			    FeatureEditType.BOOL,
			    true
			    ),

		CLOUD_ASSET_USE_APP_VERSION(
		        FeatureEditSection.CLOUD_ASSETS,
				"Cloud assets - use real app version",
			    FeatureEditType.BOOL,
			    true
			    ),

		/**
		 * With the defaults 1, 0 and 0 for major, minor and micro, getCloudAssetVersion returns
		 * "1.0.0".
		 */
		CLOUD_ASSET_MAJOR_VERSION(
		        FeatureEditSection.CLOUD_ASSETS,
			    "Mocked app version - major",
			    FeatureEditType.NUMERIC,
			    1
			    ),
    	
		CLOUD_ASSET_MINOR_VERSION(
		        FeatureEditSection.CLOUD_ASSETS,
			    "Mocked app version - minor",
			    FeatureEditType.NUMERIC,
			    0
			    ),   	
    	
		CLOUD_ASSET_MICRO_VERSION(
		        FeatureEditSection.CLOUD_ASSETS,
			    "Mocked app version - micro",
			    FeatureEditType.NUMERIC,
			    0
			    ),   	

		ENABLE_CLOUD_ASSETS(
		        FeatureEditSection.CLOUD_ASSETS,
			    "Enable Cloud Assets",
			    FeatureEditType.BOOL,
			    true
			    ),

		USE_LOCAL_TEMPLATES(
		        FeatureEditSection.CLOUD_ASSETS,
			    "Use Local Templates",
			    FeatureEditType.BOOL,
			    false
			    ),

		SAVE_LOCAL_TEMPLATES(
		        FeatureEditSection.CLOUD_ASSETS,
			    "Save Local Templates",
			    FeatureEditType.BOOL,
			    false
			    ),

		/**
		 * Like the other CONNECTIVITY toggles, its listener copies the new value into
		 * LibrarySettings at once. The (Boolean) cast holds because setBoolean passes a boxed
		 * boolean.
		 */
		FORGET_ALL_DEVICES(
		        FeatureEditSection.CONNECTIVITY,
                "Forget all devices",
                FeatureEditType.BOOL,
                false,
                (feature, context, value) -> LibrarySettings.getInstance().setForgetAllDevices((Boolean) value),
                true
                ),


		HPLPP_FULL_COMPLIANCE(
		        FeatureEditSection.CONNECTIVITY,
			    "HPLPP full compliance",
			    FeatureEditType.BOOL,
			    false,
                (feature, context, value) -> LibrarySettings.getInstance().setHplppFullCompliance((Boolean) value),
                true
			    ),
		HPLPP_FORCE_REVERSE_CONNECT(
		        FeatureEditSection.CONNECTIVITY,
			    "HPLPP force reverse connect",
			    FeatureEditType.BOOL,
			    false,
                (feature, context, value) -> LibrarySettings.getInstance().setHplppForceReverseConnect((Boolean) value),
                true
			    ),

		HPLPP_STAY_ON_BLE(
		        FeatureEditSection.CONNECTIVITY,
			    "HPLPP force stay on BLE",
			    FeatureEditType.BOOL,
			    false,
                (feature, context, value) -> LibrarySettings.getInstance().setHplppStayOnBle((Boolean) value),
                true
			    ),
		SHOW_BANDWIDTH_TOAST(
		        FeatureEditSection.CONNECTIVITY,
			    "Show bandwidth toast on print",
			    FeatureEditType.BOOL,
			    false,
                (feature, context, value) -> LibrarySettings.getInstance().setShowBandwidthToast((Boolean) value),
                true
			    ),
		PREVENT_AUTO_RECONNECT(
		        FeatureEditSection.CONNECTIVITY,
			    "Don't auto-reconnect",
			    FeatureEditType.BOOL,
			    false,
                (feature, context, value) -> LibrarySettings.getInstance().setPreventAutoReconnect((Boolean) value),
                true
			    ),
		PREVENT_LAST_USED_CLIENT(
		        FeatureEditSection.CONNECTIVITY,
			    "Don't auto-load last used client",
			    FeatureEditType.BOOL,
			    false,
                (feature, context, value) -> LibrarySettings.getInstance().setPreventLastUsedClient((Boolean) value),
                true
			    ),
		DISABLE_PROTOCOL_TIMEOUTS(
		        FeatureEditSection.CONNECTIVITY,
			    "Disable protocol timeouts",
			    FeatureEditType.BOOL,
			    false,
                (feature, context, value) -> LibrarySettings.getInstance().setDisableProtocolTimeouts((Boolean) value),
                true
			    ),

		/**
		 * ACTION entry whose work happens in the listener. The listener runs a ServiceRunner whose
		 * callback clears the service cache and shows a toast. A null context skips all of it.
		 */
		CLEAR_SERVICE_CACHE(
		        FeatureEditSection.CONNECTIVITY,
			    "Clear sprocket service cache",
			    FeatureEditType.ACTION,
			    false,
                (feature, context, value) -> {
					if (context != null) {
						new ServiceRunner(
							context,
							(service) -> {
								service.clearCache();
								Toast.makeText(context, "Cache cleared", Toast.LENGTH_SHORT).show();
							}
						).run();
					}
				},
                true
			    ),

		/**
		 * Switching this goes through MockDeviceListener, which re-applies the mock settings. When
		 * the library then reports a mocked device, the listener also switches the bound service
		 * to it.
		 */
		MOCK_DEVICES(
		        FeatureEditSection.MOCK,
			    "Mocking Control",
			    FeatureEditType.BOOL,
			    false,
            new MockDeviceListener(),
            true
                ),

		/**
		 * The default is the IMPULSE device type at its ordinal index. A change re-applies the
		 * mock settings, but the listener switches clients only for MOCK_DEVICES.
		 */
		MOCK_DEVICE_TYPE(
		        FeatureEditSection.MOCK,
			    "Mocked Device",
			    FeatureEditType.ENUM,
			    createOption(SprocketDeviceType.IMPULSE, SprocketDeviceType.IMPULSE.ordinal()),
	            null,
	            createOptions(SprocketDeviceType.class),
	            new MockDeviceListener(),
	            true,
	            null
	            ),

		MOCK_RULE_SET(
		        FeatureEditSection.MOCK,
			    "Rule set",
			    FeatureEditType.ENUM,
			    createOption(Set.DEFAULT, Set.DEFAULT.ordinal()),
	            null,
	            createOptions(Set.class),
	            new MockDeviceListener(),
	            true,
	            null
	            ),

		/**
		 * Starts the metrics screen with the given context. Unlike CLEAR_SERVICE_CACHE there is no
		 * null check, so context must be non-null here.
		 */
		LAUNCH_DEVICE_METRICS(
				FeatureEditSection.METRICS,
			    "Launch device metrics",
			    FeatureEditType.ACTION,
			    false,
                (feature, context, value) -> context.startActivity(new Intent(context, MetricsDisplayActivity.class)),
                true
			    ),

		ENABLE_GLANCEABLE_DEMO(
				FeatureEditSection.GLANCEABLE_TEST,
			    "Enable glanceable AR test",
			    FeatureEditType.BOOL,
			    false
			    ),

		GLANCEABLE_BATTERY_LEVEL(
				FeatureEditSection.GLANCEABLE_TEST,
			    "Battery Level (1-100)",
			    FeatureEditType.NUMERIC,
			    1,
			    new RangeValidator(1, 100)
			    ),

		GLANCEABLE_USERS_NUMBER(
				FeatureEditSection.GLANCEABLE_TEST,
			    "Number of users (1-3)",
			    FeatureEditType.NUMERIC,
			    1,
			    new RangeValidator(1, 3)
			    ),

		GLANCEABLE_JOBS_NUMBER(
				FeatureEditSection.GLANCEABLE_TEST,
			    "Number of jobs in the queue (0-10)",
			    FeatureEditType.NUMERIC,
			    1,
			    new RangeValidator(0, 10)
			    ),

		GLANCEABLE_INJECTION_DELAY(
				FeatureEditSection.GLANCEABLE_TEST,
			    "Delay between content injection (1-10000)",
			    FeatureEditType.NUMERIC,
			    1,
			    new RangeValidator(1, 10000)
			    ),

		GLANCEABLE_SCAN_ANIMATION(
				FeatureEditSection.GLANCEABLE_TEST,
			    "Enable scan animation overlay",
			    FeatureEditType.BOOL,
			    true
			    ),

		APP_REVIEW_PRINTS_BEFORE_ASK(
				FeatureEditSection.APP_REVIEW,
				"Prints",
				FeatureEditType.NUMERIC,
				3,
				new RangeValidator(0, 10)
		),

		/**
		 * Resets the review print counter by writing the key amount_prints_for_app_review
		 * directly. That key does not use the feature- prefix that getStoreKey adds.
		 */
		APP_REVIEW_CLEAR_PRINTS_FOR_REVIEW(
				FeatureEditSection.APP_REVIEW,
				"Clear Prints For Review",
				FeatureEditType.ACTION,
				false,
				(feature, context, value) -> PreferenceUtil.putInt("amount_prints_for_app_review", 0, context),
				true
		),

		APP_REVIEW_CLEAR_ERRORS(
				FeatureEditSection.APP_REVIEW,
				"Clear Errors",
				FeatureEditType.ACTION,
				false,
				(feature, context, value) -> PreferenceUtil.putBoolean("app_review_invalidate_error", false, context),
				true
		),

		APP_REVIEW_RESET_NEVER_ASKED_FOR_REVIEW(
				FeatureEditSection.APP_REVIEW,
				"Reset Never Asked For Review",
				FeatureEditType.ACTION,
				false,
				(feature, context, value) -> PreferenceUtil.putBoolean("never_asked_for_review", true, context),
				true
		),

		DOWNGRADE_FIRMWARE(
		        FeatureEditSection.FIRMWARE,
			    "Downgrade Firmware",
			    FeatureEditType.TEXT,
			    null
			    ),

		CHANGE_FW_API(
		        FeatureEditSection.FIRMWARE,
			    "Change to new FW API",
			    FeatureEditType.BOOL,
			    false
			    ),
    	
		APPLY_FW_DOWNGRADE_BACKGROUND(
		        FeatureEditSection.FIRMWARE,
			    "Apply Firmware Downgrade Background",
			    FeatureEditType.TEXT,
			    null
			    ),

		FIRMWARE_SERVER(
		        FeatureEditSection.FIRMWARE,
				"Firmware Server",
			    FeatureEditType.ENUM,
			    createOption(FirmwareServer.PRD, FirmwareServer.PRD.ordinal()),
	            null,
	            createOptions(FirmwareServer.class),
	            null,
	            true,
	            null
			    ),


		/**
		 * Passes false for availableOnRelease, so this entry is dropped from the feature set and
		 * setBoolean never fires its listener.
		 */
		LAUNCH_TOOLTIP_TEST(
				FeatureEditSection.COMPONENT_TESTS,
			    "Launch tooltip test",
			    FeatureEditType.ACTION,
			    false,
                (feature, context, value) -> context.startActivity(new Intent(context, TestToastActivity.class)),
                false
			    ),

    // RECOMMEND FOR PRINT
    ENABLE_RECOMMEND_FOR_PRINT(
        FeatureEditSection.RECOMMEND_FOR_PRINT,
        "Enable Recommend for Print",
        FeatureEditType.BOOL,
        false
    ),

    /**
     * The default of 3 sits at the top of the allowed range of 1 to 3.
     */
    NUMBER_OF_PHOTOS_TO_PRINT(
        FeatureEditSection.RECOMMEND_FOR_PRINT,
        "Number of Photos to Recommend",
        FeatureEditType.NUMERIC,
        3,
        new RangeValidator(1, 3)
    ),

    MIN_PHOTOS_REQUIRED(
        FeatureEditSection.RECOMMEND_FOR_PRINT,
        "Min Photos Required",
        FeatureEditType.NUMERIC,
        100,
        new RangeValidator(1, 1000)
    ),

    ENABLE_GEOCODER_ALGORITHM(
        FeatureEditSection.RECOMMEND_FOR_PRINT,
        "Enable Geocoder Algorithm",
        FeatureEditType.BOOL,
        true
    ),

    TRIGGER_RECOMMEND_ERROR(
        FeatureEditSection.RECOMMEND_FOR_PRINT,
        "Trigger error",
        FeatureEditType.BOOL,
        false
    ),

    // SUPPLY BUNDLE

    LAUNCH_SUPPLY_BUNDLE_TEST(
        FeatureEditSection.COMPONENT_TESTS,
        "Launch supply bundle test",
        FeatureEditType.ACTION,
        false,
        (feature, context, value) -> context.startActivity(new Intent(context, TestSupplyBundleActivity.class)),
        false
    ),

    /**
     * Like LAUNCH_SUPPLY_BUNDLE_TEST, it is not available on release, so it is filtered out and
     * its listener never fires through setBoolean.
     */
    LAUNCH_FEATURE_MODAL_TEST(
        FeatureEditSection.COMPONENT_TESTS,
        "Launch feature modal test",
        FeatureEditType.ACTION,
        false,
        (feature, context, value) -> context.startActivity(new Intent(context, TestFeatureModalActivity.class)),
        false
    ),


		/**
		 * The default is PROD at its ordinal index. With no listener, the choice is only read back
		 * through getSupplyBundleEnvironment.
		 */
		SUPPLY_BUNDLE_ENVIRONMENT(
		        FeatureEditSection.SUPPLY_BUNDLE,
				"Supply bundle environment",
			    FeatureEditType.ENUM,
			    createOption(Environment.PROD, Environment.PROD.ordinal()),
	            null,
	            createOptions(Environment.class),
	            null,
	            true,
	            null
			    ),

		ENABLE_SUPPLY_BUNDLE(
				FeatureEditSection.SUPPLY_BUNDLE,
				"Supply Bundle Enabled",
			    FeatureEditType.BOOL,
			    true
			    ),

		SUPPLY_BUNDLE_ACTIVE_STATUS(
				FeatureEditSection.SUPPLY_BUNDLE,
				"Mock Active Status",
			    FeatureEditType.BOOL,
			    false
			    ),

		TOAST_SUPPLY_BUNDLE_ERROR(
				FeatureEditSection.SUPPLY_BUNDLE,
				"Toast Error",
			    FeatureEditType.BOOL,
			    false
			    ),

		SUPPLY_BUNDLE_FIRST_THRESHOLD(
				FeatureEditSection.SUPPLY_BUNDLE,
			    "First trigger",
			    FeatureEditType.NUMERIC,
			    70,
			    new RangeValidator(1, 1000)
			    ),

		/**
		 * The top of the range, 40, equals the default, so edits can only lower this threshold.
		 */
		SUPPLY_BUNDLE_NEXT_THRESHOLD(
				FeatureEditSection.SUPPLY_BUNDLE,
			    "Next trigger threshold",
			    FeatureEditType.NUMERIC,
			    40,
			    new RangeValidator(1, 40)
			    ),

		MONTHS_TO_EXPIRE(
				FeatureEditSection.SUPPLY_BUNDLE,
			    "Months to expire",
			    FeatureEditType.NUMERIC,
			    3,
			    new RangeValidator(1, 100)
			    ),

		SUPPLY_BUNDLE_MOCK_STATUS_ENABLE(
				FeatureEditSection.SUPPLY_BUNDLE,
				"Status response mocked",
			    FeatureEditType.BOOL,
			    false
			    ),

		/**
		 * The default of 400 lies inside the clamped range of 100 to 599. consumeMockStatusCode
		 * returns this value while the counter allows it.
		 */
		SUPPLY_BUNDLE_MOCK_STATUS_CODE(
				FeatureEditSection.SUPPLY_BUNDLE,
				"Status response code",
			    FeatureEditType.NUMERIC,
			    400,
			    new RangeValidator(100, 599)
			    ),

		/**
		 * -1 means unlimited, because consumeMockStatusCode only decrements positive counters. A
		 * counter of 0 stops mocking.
		 */
		SUPPLY_BUNDLE_MOCK_STATUS_TIMES(
				FeatureEditSection.SUPPLY_BUNDLE,
				"Status response counter (-1 = always)",
			    FeatureEditType.NUMERIC,
			    -1,
			    new RangeValidator(-1, 999)
			    ),

		SUPPLY_BUNDLE_MOCK_ORDER_ENABLE(
				FeatureEditSection.SUPPLY_BUNDLE,
				"Order response mocked",
			    FeatureEditType.BOOL,
			    false
			    ),

		SUPPLY_BUNDLE_MOCK_ORDER_CODE(
				FeatureEditSection.SUPPLY_BUNDLE,
				"Order response code",
			    FeatureEditType.NUMERIC,
			    400,
			    new RangeValidator(100, 599)
			    ),

		SUPPLY_BUNDLE_MOCK_ORDER_TIMES(
				FeatureEditSection.SUPPLY_BUNDLE,
				"Order response counter (-1 = always)",
			    FeatureEditType.NUMERIC,
			    -1,
			    new RangeValidator(-1, 999)
			    )
		;

		/**
		 * Shortest constructor: no validator, options, listener or exclusion group, and available
		 * on release.
		 */
		Features(FeatureEditSection section,
				String description,
				FeatureEditType editType,
				Object defaultValue) {
			this(section, description, editType, defaultValue, null, null, null, true, null);
		}

		/**
		 * Used by toggles and actions that have a listener. Passing false for availableOnRelease
		 * hides the entry and turns its setters into no-ops.
		 */
		Features(FeatureEditSection section,
				String description,
				FeatureEditType editType,
				Object defaultValue,
				FeatureChangeListener listener,
				boolean availableOnRelease
				) {
			this(section, description, editType, defaultValue, null, null, listener, availableOnRelease, null);
		}

		Features(FeatureEditSection section,
				String description,
				FeatureEditType editType,
				Object defaultValue,
				Validator validator) {
			this(section, description, editType, defaultValue, validator, null, null, true, null);
		}

		Features(FeatureEditSection section,
				String description,
				FeatureEditType editType,
				Object defaultValue,
				Validator validator,
				boolean availableOnRelease) {
			this(section, description, editType, defaultValue, validator, null, null, availableOnRelease, null);
		}

		/**
		 * Attaches a MutualExclusionGroup, so applyExclusion can name the features to reset when
		 * this one is applied.
		 */
		Features(FeatureEditSection section,
				String description,
				FeatureEditType editType,
				Object defaultValue,
				MutualExclusionGroup mutualExclusionGroup) {
			this(section, description, editType, defaultValue, null, null, null, true, mutualExclusionGroup);
		}

		/**
		 * Every other constructor delegates here. The fields are set only in this constructor and
		 * have no setters, so each constant's configuration is fixed after enum initialisation.
		 */
		Features(FeatureEditSection section,
				String description,
				FeatureEditType editType,
				Object defaultValue,
				Validator validator,
				Option[] options,
				FeatureChangeListener listener,
				boolean availableOnRelease,
				MutualExclusionGroup mutualExclusionGroup) {
			this.mEditSection = section;
			this.mEditType = editType;
			this.mDefaultValue = defaultValue;
			this.mDescription = description;
			this.mValidator = validator;
			this.mOptions = options;
			this.mListener = listener;
			this.mAvailableOnRelease = availableOnRelease;
			this.mMutualExclusionGroup = mutualExclusionGroup;
		}

		/**
		 * Runs the listener synchronously on the caller's thread, after the setter has stored the
		 * value. A feature without a listener ignores the call.
		 */
		public void fireValueChanged(Context context, Object value) {
			if (mListener != null) {
				mListener.OnFeatureChanged(this, context, value);
			}
		}

		/**
		 * Returns the availableOnRelease flag given to the constructor. When it is false, the
		 * getters skip preferences and the setters do nothing.
		 */
		public boolean isAvailable() {
			return mAvailableOnRelease;
		}

		public Option[] getOptions() {
			return mOptions;
		}

		public FeatureEditType getEditType() {
			return mEditType;
		}

		public FeatureEditSection getEditSection() {
			return mEditSection;
		}

		/**
		 * Unchecked cast, so the caller's target type decides T. Reading a Boolean default as an
		 * int throws ClassCastException at the call site, and a null default throws
		 * NullPointerException when unboxed.
		 */
		@SuppressWarnings("unchecked")
		public<T> T getDefaultValue() {
			return (T) mDefaultValue;
		}

		/**
		 * Clamps through the validator when there is one. With RangeValidator(0, 10), 15 becomes
		 * 10; a feature without a validator returns the value unchanged.
		 */
		@SuppressWarnings("unchecked")
		public<T> T transformValue(T value) {
			if (mValidator != null) {
				return (T) mValidator.validate(value);
			}

			return value;
		}

		public String getDescription() {
			return mDescription;
		}

		/**
		 * Features does not override toString, so the key is the constant's name; ORB_FEATURE is
		 * stored under feature-ORB_FEATURE.
		 */
		public String getStoreKey() {
			return "feature-" + this.toString();
		}

		//given that this setting has been applied,
		//indicate which other ones need to have their default state applied
		public Features[] applyExclusion(Context context) {
			// Returns null rather than an empty array when no group is set, so callers must check
			// for null.
			if (mMutualExclusionGroup != null) {
				return mMutualExclusionGroup.getExcludedFeatures(context, this);
			}
			return null;
		}

		private FeatureEditSection mEditSection;
		private FeatureEditType mEditType;
		private Object mDefaultValue;
		private String mDescription;
		private Validator mValidator;
		private Option[] mOptions;
		private FeatureChangeListener mListener;
		private boolean mAvailableOnRelease;
		private MutualExclusionGroup mMutualExclusionGroup;
	}

	/**
	 * The only key registered, in the constructor, is hpway.
	 */
	public boolean hasFeatureSet(String featureSetName) {
		return featureSets.containsKey(featureSetName);
	}

	/**
	 * Null-safe lookup that returns the array held in the map itself, so changing its elements
	 * changes the registered set.
	 */
	public Features[] getFeatureSet(String featureSetName) {
		if ((featureSetName != null) && (featureSets.containsKey(featureSetName))) {
			return featureSets.get(featureSetName);
		}

		return null;
	}

	/**
	 * Eager singleton. After class initialisation has finished, this returns the one shared
	 * controller.
	 */
	public static FeaturesController getInstance() {
		return instance;
	}

	/**
	 * Short alias for getInstance.
	 */
	public static FeaturesController get() {
		return getInstance();
	}

	/**
	 * SHA-256 (hex) of the password that opens the admin menu. This build carries none, so no
	 * password opens it.
	 */
	private static final String ADMIN_PASSWORD_SHA256 = null;

	/**
	 * Hashes the UTF-8 bytes of the password with SHA-256 and compares ByteEncoder's encoding of
	 * the digest to the stored value, ignoring case. A null stored hash or a null password returns
	 * false before any hashing. A missing SHA-256 provider also yields false.
	 */
	public boolean isValidPassword(String password) {
		if (ADMIN_PASSWORD_SHA256 == null || password == null) {
			return false;
		}
		try {
			byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(password.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			return ADMIN_PASSWORD_SHA256.equalsIgnoreCase(com.hp.impulse.sprocket.util.ByteEncoder.encode(digest));
		} catch (java.security.NoSuchAlgorithmException e) {
			return false;
		}
	}

	/**
	 * The default is unboxed before the availability check, so it must be a Boolean. Unavailable
	 * features never touch preferences and always report that default.
	 */
	public boolean getBoolean(Context context, Features feature) {
		boolean defaultValue = feature.getDefaultValue();
		return feature.isAvailable()?
		        PreferenceUtil.getBoolean(feature.getStoreKey(), defaultValue, context) :
				defaultValue;
	}

	/**
	 * Answers only for UA_CHANNEL_ID, using the push manager of the shared UAirship instance.
	 * Every other feature gives null.
	 */
	public String getUaChannelId(Features feature) {
		if (feature == Features.UA_CHANNEL_ID) {
			return UAirship.shared().getPushManager().getChannelId();
		}

		return null;
	}

	/**
	 * Same pattern as getBoolean, but the default must be an Integer.
	 */
	public int getInt(Context context, Features feature) {
		int defaultValue = feature.getDefaultValue();
		return feature.isAvailable()?
				PreferenceUtil.getInt(feature.getStoreKey(), defaultValue, context) :
				defaultValue;
	}

	/**
	 * Looks up the saved index, or the default's index when nothing is saved, and compares it with
	 * each entry's index. A saved index with no match, such as 7 when only 3 entries exist, falls
	 * back to the default, as does an unavailable feature. Only ENUM features may be passed,
	 * because a null option array fails in the loop.
	 */
	public Option getOption(Context context, Features feature) {
		Option defaultValue = feature.getDefaultValue();
		if (feature.isAvailable()) {
			int index = PreferenceUtil.getInt(feature.getStoreKey(), defaultValue.getIndex(), context);

			for (Option option : feature.getOptions()) {
				if (option.getIndex() == index) {
					return option;
				}
			}
		}

		return defaultValue;
	}

	/**
	 * Stores first and then fires the listener, so a listener that reads the feature back, as
	 * applyMockSettings does, sees the new value. Unavailable features neither store nor notify.
	 */
	public void setBoolean(Context context, Features feature, boolean value) {
		if (feature.isAvailable()) {
			PreferenceUtil.putBoolean(feature.getStoreKey(), value, context);
			feature.fireValueChanged(context, value);
		}
	}

	/**
	 * No validator is applied here. The value is stored as given and then handed to the listener.
	 */
	public void setInt(Context context, Features feature, int value) {
		if (feature.isAvailable()) {
			PreferenceUtil.putInt(feature.getStoreKey(), value, context);
			feature.fireValueChanged(context, value);
		}
	}

	/**
	 * Only value.getIndex() is persisted. getOption rebuilds the selection later by searching the
	 * feature's options for that index.
	 */
	public void setOption(Context context, Features feature, Option value) {
		if (feature.isAvailable()) {
			PreferenceUtil.putInt(feature.getStoreKey(), value.getIndex(), context);
			feature.fireValueChanged(context, value);
		}
	}

	/** The video frame picker checks whether a frame has enough features for the AR reveal. */
	public boolean isOrbFeatureEnabled(Context context) {
		return getBoolean(context, Features.ORB_FEATURE);
	}

	public boolean isDplDiagnosticsEnabled(Context context) {
		return getBoolean(context, Features.DPL_DIAGNOSTICS);
	}

	public boolean isPrintToFile(Context context) {
		return getBoolean(context, Features.PRINT_TO_FILE);
	}

	public boolean isClassicCameraEnabled(Context context) {
		return getBoolean(context, Features.CLASSIC_CAMERA);
	}

	/**
	 * BATTERY_THRESHOLD is not available on release, so this always returns its default of 25.
	 */
	public int getBatteryThreshold(Context context) {
		return getInt(context, Features.BATTERY_THRESHOLD);
	}

	public int getWatermarkStrength(Context context) {
		return getInt(context, Features.WATERMARK_STRENGTH);
	}

	public boolean hasFirmwareUpgrade(Context context) {
		return getBoolean(context, Features.HAS_FIRMWARE_UPGRADE);
	}

	public boolean showFirmwareUpgradeStatus(Context context) {
		return getBoolean(context, Features.SHOW_FIRMWARE_UPGRADE_STATUS);
	}

    public boolean isRecommendForPrintEnabled(Context context) {
        return getBoolean(context, Features.ENABLE_RECOMMEND_FOR_PRINT);
    }

    public int getNumberOfPhotosToPrint(Context context) {
        return getInt(context, Features.NUMBER_OF_PHOTOS_TO_PRINT);
    }

    public boolean isGeocoderAlgorithmEnabled(Context context) {
        return getBoolean(context, Features.ENABLE_GEOCODER_ALGORITHM);
    }

    public boolean isTriggerRecommendError(Context context) {
        return getBoolean(context, Features.TRIGGER_RECOMMEND_ERROR);
    }

    public int getMinPhotosRequired(Context context) {
        return getInt(context, Features.MIN_PHOTOS_REQUIRED);
    }

    public boolean isLanczosAlgorithm(Context context) {
        return getBoolean(context, Features.LANCZOS_ALGORITHM);
    }

	public boolean isSharedQueueSaveEnabled(Context context){
		return getBoolean(context, Features.SHARED_QUEUE_SAVE_ENABLED);
	}

	public boolean isSharedQueuePrintDisabled(Context context){
		return getBoolean(context, Features.SHARED_QUEUE_PRINT_DISABLED);
	}

	public boolean isSharedQueueAllowed(Context context){
		return getBoolean(context, Features.SHARED_QUEUE_ALLOWED);
	}

	public boolean isForceChina(Context context){
		return getBoolean(context, Features.FORCE_CHINA);
	}

	public int getScanFlashDelay(Context context) {
		return getInt(context, Features.SCAN_FLASH_DELAY);
	}

	public boolean isGlanceableFilterEnabled(Context context) {
		return getBoolean(context, Features.ENABLE_GLANCEABLE_FILTER);
	}

	public boolean isGlanceableArPrinterStatusEnabled(Context context) {
		return getBoolean(context, Features.ENABLE_GLANCEABLE_AR_PRINTER_STATUS);
	}

	/** AR experiences (magic frames) on Android 8 and later. */
	public boolean isArAllowed(Context context) {
		return getBoolean(context, Features.MAGIC_FRAMES_OREO);
	}

	public boolean isArVideoShowProgress(Context context) {
		return getBoolean(context, Features.AR_VIDEO_SHOW_PROGRESS);
	}

	public boolean isSharedQueueProd(Context context) {
		return getBoolean(context, Features.SHARED_QUEUE_PROD);
	}

	public boolean isMetarProd(Context context) {
		return getBoolean(context, Features.METAR_PROD);
	}

	/**
	 * The cast relies on every option being an OptionEntry, which is what createOption and
	 * createOptions build. The wrapped value is the chosen AssetsEnvironment constant.
	 */
	public AssetsEnvironment getCloudAssetsServer(Context context) {
		return (AssetsEnvironment)((OptionEntry) getOption(context, Features.CLOUD_ASSETS_SERVER)).value;
	}

	public boolean isSmartsheetNotification(Context context) {
		return getBoolean(context, Features.SMARTSHEET_NOTIFICATION);
	}

	public boolean isShowSmartsheetPrint(Context context) {
		return getBoolean(context, Features.SHOW_SMARTSHEET_PRINT);
	}

	public boolean isCloudAssetUseV2Json(Context context) {
		return getBoolean(context, Features.CLOUD_ASSET_USE_V2_JSON);
	}

	public boolean isCloudAssetUseAppVersion(Context context) {
		return getBoolean(context, Features.CLOUD_ASSET_USE_APP_VERSION);
	}

	/**
	 * Joins the three mocked numbers with dots. With 2, 10 and 3 stored, it returns "2.10.3".
	 */
	public String getCloudAssetVersion(Context context) {
		int major = getInt(context, Features.CLOUD_ASSET_MAJOR_VERSION);
		int minor = getInt(context, Features.CLOUD_ASSET_MINOR_VERSION);
		int micro = getInt(context, Features.CLOUD_ASSET_MICRO_VERSION);
		return String.valueOf(major) + "." + String.valueOf(minor) + "." + String.valueOf(micro);
	}

	/**
	 * Reads the same MAGIC_FRAMES_OREO flag as isArAllowed, so both always agree.
	 */
	public boolean isMagicFramesOreo(Context context) {
		return getBoolean(context, Features.MAGIC_FRAMES_OREO);
	}

	public boolean isUseLocalTemplates(Context context) {
		return getBoolean(context, Features.USE_LOCAL_TEMPLATES);
	}

	public boolean isSaveLocalTemplates(Context context) {
		return getBoolean(context, Features.SAVE_LOCAL_TEMPLATES);
	}

	/**
	 * Gives the same answer as isUseLocalTemplates.
	 */
	public boolean isLocalTemplateEnabled(Context context) {
		return isUseLocalTemplates(context);
	}

	/** Called before the SprocketService is bound: the stored connectivity and mock settings reach the library. */
	public void updateSprocketServiceOverride(Context context) {
		// Subject to the one-time guard in applyLibrarySettings, so only the first call on the
		// singleton copies anything.
		applyLibrarySettings(context);
	}

	/**
	 * Private because its only caller here is applyLibrarySettings.
	 */
	private boolean isHplppFullCompliance(Context context) {
		return getBoolean(context, Features.HPLPP_FULL_COMPLIANCE);
	}

	public boolean isPreventAutoReconnect(Context context) {
		return getBoolean(context, Features.PREVENT_AUTO_RECONNECT);
	}

	public boolean isDisableProtocolTimeouts(Context context) {
		return getBoolean(context, Features.DISABLE_PROTOCOL_TIMEOUTS);
	}

	public boolean isPreventLastUsedClient(Context context) {
		return getBoolean(context, Features.PREVENT_LAST_USED_CLIENT);
	}

	public boolean isHplppForceReverseConnect(Context context) {
		return getBoolean(context, Features.HPLPP_FORCE_REVERSE_CONNECT);
	}

	public boolean isHplppStayOnBle(Context context) {
		return getBoolean(context, Features.HPLPP_STAY_ON_BLE);
	}

	public boolean isShowBandwidthToast(Context context) {
		return getBoolean(context, Features.SHOW_BANDWIDTH_TOAST);
	}

	public boolean isForgetAllDevices(Context context) {
		return getBoolean(context, Features.FORGET_ALL_DEVICES);
	}

	public boolean isGlanceableDemoEnabled(Context context) {
		return getBoolean(context, Features.ENABLE_GLANCEABLE_DEMO);
	}

	public boolean isGlanceableScanAnimation(Context context) {
		return getBoolean(context, Features.GLANCEABLE_SCAN_ANIMATION);
	}

	public int getGlanceableUsersNumber(Context context) {
		return getInt(context, Features.GLANCEABLE_USERS_NUMBER);
	}

	public int getGlanceableBatteryLevel(Context context) {
		return getInt(context, Features.GLANCEABLE_BATTERY_LEVEL);
	}

	public int getGlanceableJobsNumber(Context context) {
		return getInt(context, Features.GLANCEABLE_JOBS_NUMBER);
	}

	public int getGlanceableInjectionDelay(Context context) {
		return getInt(context, Features.GLANCEABLE_INJECTION_DELAY);
	}

	/**
	 * Returns the formId field of the selected MedalliaForms constant. getOption falls back to
	 * PRODUCTION when nothing usable is saved.
	 */
	public String getMedalliaFormId(Context context) {
		return ((MedalliaForms)((OptionEntry) getOption(context, Features.MEDALLIA_SURVEY_OPTION)).value).formId;
	}

	/**
	 * Builds one OptionEntry per enum constant, in declaration order. The index i equals each
	 * constant's ordinal, so stored indexes stay meaningful only while that order is unchanged. A
	 * non-enum class would make getEnumConstants return null.
	 */
	private static <T> Option[] createOptions(Class<T> enumClass) {
		T[] enumConstants = enumClass.getEnumConstants();

		Option[] result = new Option[enumConstants.length];
		for (int i = 0; i < enumConstants.length; i++) {
			result[i] = new OptionEntry<>(enumConstants[i], i);
		}

		return result;
	}

	/**
	 * Used for ENUM defaults. Pairing a constant with its ordinal makes the default match, by
	 * index, the entry createOptions builds.
	 */
	private static <T> Option createOption(T object, int index) {
		return new OptionEntry<>(object, index);
	}

	/**
	 * Keeps declaration order and drops entries whose availableOnRelease is false.
	 */
	private Features[] filterAvailable(Features[] tempFeatureSet) {
		List<Features> features = new ArrayList<>();
		for (Features feature : tempFeatureSet) {
			if (feature.isAvailable()) {
				features.add(feature);
			}
		}

		return features.toArray(new Features[features.size()]);
	}

	/**
	 * The casts hold because the mock options come from createOption and createOptions. Reads the
	 * MOCK_DEVICES flag, device type and rule set, or their defaults, and passes all three to
	 * LibrarySettings in one call.
	 */
	@SuppressWarnings("unchecked")
	private void applyMockSettings(Context context) {
		OptionEntry<SprocketDeviceType> deviceTypeOption = (OptionEntry<SprocketDeviceType>) getOption(context, Features.MOCK_DEVICE_TYPE);
		OptionEntry<Set> ruleSetOption = (OptionEntry<Set>) getOption(context, Features.MOCK_RULE_SET);

		LibrarySettings.getInstance().setMockSettings(
			getBoolean(context, Features.MOCK_DEVICES),
			deviceTypeOption.value,
			ruleSetOption.value
		);
	}

	/**
	 * Same cast pattern as getCloudAssetsServer, with PRD returned when no matching index is
	 * stored.
	 */
	public FirmwareServer getFirmwareServer(Context context) {
		return (FirmwareServer)((OptionEntry) getOption(context, Features.FIRMWARE_SERVER)).value;
	}

	public boolean isChangeFwApi(Context context) {
		return getBoolean(context, Features.CHANGE_FW_API);
	}

	public boolean isEnableSupplyBundle(Context context) {
		return getBoolean(context, Features.ENABLE_SUPPLY_BUNDLE);
	}

	public boolean isSupplyBundleActiveStatus(Context context) {
		return getBoolean(context, Features.SUPPLY_BUNDLE_ACTIVE_STATUS);
	}

	public boolean isToastSupplyBundleError(Context context) {
		return getBoolean(context, Features.TOAST_SUPPLY_BUNDLE_ERROR);
	}

	public int getSupplyBundleFirstThreshold(Context context) {
		return getInt(context, Features.SUPPLY_BUNDLE_FIRST_THRESHOLD);
	}

	public int getSupplyBundleNextThreshold(Context context) {
		return getInt(context, Features.SUPPLY_BUNDLE_NEXT_THRESHOLD);
	}

	public int getMonthsToExpire(Context context) {
		return getInt(context, Features.MONTHS_TO_EXPIRE);
	}

	public int getAppReviewPrintsBeforeAsk(Context context) {
		return getInt(context, Features.APP_REVIEW_PRINTS_BEFORE_ASK);
	}

	public void applyLibrarySettings(Context context) {
		// only allow this one time:
		if (!initialized) {
			// The flag is set before the copies and never reset, so later calls, including those
			// from updateSprocketServiceOverride, do nothing. After this point, changes reach
			// LibrarySettings only through the features' listeners.
			initialized = true;
			LibrarySettings.getInstance().setHplppFullCompliance(isHplppFullCompliance(context));
			LibrarySettings.getInstance().setPreventAutoReconnect(isPreventAutoReconnect(context));
			LibrarySettings.getInstance().setDisableProtocolTimeouts(isDisableProtocolTimeouts(context));
			LibrarySettings.getInstance().setPreventLastUsedClient(isPreventLastUsedClient(context));
			LibrarySettings.getInstance().setHplppForceReverseConnect(isHplppForceReverseConnect(context));
			LibrarySettings.getInstance().setHplppStayOnBle(isHplppStayOnBle(context));
			LibrarySettings.getInstance().setShowBandwidthToast(isShowBandwidthToast(context));
			LibrarySettings.getInstance().setForgetAllDevices(isForgetAllDevices(context));
			// Mock settings go last, through the same helper that MockDeviceListener uses on each
			// change.
			applyMockSettings(context);
		}
	}

	/**
	 * Private, so only the static instance field calls this. Registers the hpway set with every
	 * available constant. Calling Features.values() here starts enum initialisation if it has not
	 * happened yet.
	 */
	private FeaturesController() {
		featureSets.put(
			"hpway",
			filterAvailable(Features.values())
			);
	}

	/**
	 * Reads the JVM's os.arch property. Any value containing 64, such as aarch64 or x86_64, counts
	 * as 64-bit, and a missing property counts as 32-bit.
	 */
	private static boolean isOs64Bit() {
		String arch = System.getProperty("os.arch");
		return (arch != null) && (arch.contains("64"));
	}

	private static String getArchitecture() {
		return isOs64Bit()? "64-bit" : "32-bit";
	}

	/**
	 * Maps a set name to its features. Only the constructor fills it.
	 */
	private HashMap<String, Features[]> featureSets = new HashMap<>();

	/**
	 * Guard for applyLibrarySettings. As an instance field of the singleton, it is shared by every
	 * caller.
	 */
	private boolean initialized = false;

	/**
	 * Instance fields such as featureSets are initialised before the constructor body runs, so the
	 * map already exists when the constructor fills it.
	 */
	private static FeaturesController instance = new FeaturesController();

	public boolean isLocalWatermark(Context context) {
		return getBoolean(context, Features.LOCAL_WATERMARK);
	}

	/**
	 * Same cast pattern as getCloudAssetsServer, falling back to PROD.
	 */
	public Environment getSupplyBundleEnvironment(Context context) {
		return (Environment)((OptionEntry) getOption(context, Features.SUPPLY_BUNDLE_ENVIRONMENT)).value;
	}

	/**
	 * Requires both the enable flag and a non-zero counter. With the flag on and the counter at
	 * -1, this stays true on every call.
	 */
	public boolean isSupplyBundleMockStatusActive(Context context) {
		if (getBoolean(context, Features.SUPPLY_BUNDLE_MOCK_STATUS_ENABLE)) {
			return getInt(context, Features.SUPPLY_BUNDLE_MOCK_STATUS_TIMES) != 0;
		} else {
			return false;
		}
	}

	// Returns the status code when mocking is enabled, 0 when not.  When the counter is zero,
	// just returns 0 (meaning no command mocking).  When the counter is positive, it's
	// decremented so that mocking will eventually stop.
	public int consumeMockStatusCode(Context context) {
		// Example with a counter of 2: the first call stores 1 and returns the code, the second
		// stores 0, turns the enable flag off and returns the code, and the third returns 0 at
		// once. With -1, nothing is stored and the code comes back every time. The enable flag
		// itself is not checked here.
		int times = getInt(context, Features.SUPPLY_BUNDLE_MOCK_STATUS_TIMES);
		if (times == 0) {
			return 0;
		}
    		
		if (times > 0) {
			setInt(context, Features.SUPPLY_BUNDLE_MOCK_STATUS_TIMES, times - 1);
		}
		// Tests the value read before the decrement, so the flag is cleared on the same call that
		// stores 0.
		if (times == 1) {
			setBoolean(context, Features.SUPPLY_BUNDLE_MOCK_STATUS_ENABLE, false);
		}
    		
		return getInt(context, Features.SUPPLY_BUNDLE_MOCK_STATUS_CODE);
	}

	/**
	 * Same rule as isSupplyBundleMockStatusActive, applied to the order flag and counter.
	 */
	public boolean isSupplyBundleMockOrderActive(Context context) {
		if (getBoolean(context, Features.SUPPLY_BUNDLE_MOCK_ORDER_ENABLE)) {
			return getInt(context, Features.SUPPLY_BUNDLE_MOCK_ORDER_TIMES) != 0;
		} else {
			return false;
		}
	}

	// Returns the order code when mocking is enabled, 0 when not.  When the counter is zero,
	// just returns 0 (meaning no command mocking).  When the counter is positive, it's
	// decremented so that mocking will eventually stop.
	public int consumeMockOrderCode(Context context) {
		// Mirrors consumeMockStatusCode for orders. A counter of 1 returns the order code (400 by
		// default), stores 0 and clears SUPPLY_BUNDLE_MOCK_ORDER_ENABLE, after which
		// isSupplyBundleMockOrderActive is false.
		int times = getInt(context, Features.SUPPLY_BUNDLE_MOCK_ORDER_TIMES);
		if (times == 0) {
			return 0;
		}
    		
		if (times > 0) {
			setInt(context, Features.SUPPLY_BUNDLE_MOCK_ORDER_TIMES, times - 1);
		}
		if (times == 1) {
			setBoolean(context, Features.SUPPLY_BUNDLE_MOCK_ORDER_ENABLE, false);
		}
    		
		return getInt(context, Features.SUPPLY_BUNDLE_MOCK_ORDER_CODE);
	}

	// Exclusion groups

	private interface MutualExclusionGroup {
		/**
		 * Given the feature just applied and a context, returns the features whose default state
		 * must be restored. Features.applyExclusion passes this result straight through.
		 */
		Features[] getExcludedFeatures(Context context, Features feature);
	}

	/**
	 * Ignores the context and returns true on every call.
	 */
	public boolean isAlwaysEnabled(Context context) {
		return true;
	}

}
