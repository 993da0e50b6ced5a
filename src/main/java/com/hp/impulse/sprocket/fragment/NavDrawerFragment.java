/*
 * Runs a side navigation drawer with two menus of destinations and a printer connection indicator.
 * onCreateView inflates and binds the layout and fills two ListViews through
 * NavigationListAdapter. Those rows are rebuilt on resume, on local broadcasts about the queue and
 * inbox, and when the queue service connects. Row taps map list positions to screens, so the title
 * arrays, icon arrays and launch switches must keep the same order. The indicator is driven from
 * two sides: sprocket client and FetchInfoAgent callbacks go through setupUIWithConnectedState,
 * while a database LiveData of connected printers checked against CP4Helper drives
 * setHP600UIStatus. The host activity must call setup before options or configuration callbacks
 * arrive, and must implement ToolbarImage and QueueConnectedActivity for the casts used here.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.analytics.predifined.TapMenuItemAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.AccountSettingActivity;
import com.hp.impulse.sprocket.activity.AppSettingsActivity;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.activity.HowToActivity;
import com.hp.impulse.sprocket.activity.LegalAndPrivacyActivity;
import com.hp.impulse.sprocket.activity.PrintQueueActivity;
import com.hp.impulse.sprocket.activity.SettingsAndPrintersActivity;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulse.sprocket.interfaces.QueueConnectedActivity;
import com.hp.impulse.sprocket.interfaces.QueueConnectedComponent;
import com.hp.impulse.sprocket.interfaces.ToolbarImage;
import com.hp.impulse.sprocket.model.ClientMetricsData;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulse.sprocket.services.agents.FetchInfoAgent;
import com.hp.impulse.sprocket.util.DeviceUtil;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.LanguageUtils;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.util.VersionUtil;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.SprocketClientListenerThreadedDispatcher;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceState;
import com.evbelor.cp4lib.CP4Helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Drawer fragment that listens to the sprocket service through BaseConnectedFragment and to the
 * print queue through QueueConnectedComponent.
 */
public class NavDrawerFragment extends BaseConnectedFragment implements QueueConnectedComponent {

    public static final String TAKE_SURVEY_SCREEN_NAME = "Take Survey";
    public static final String BUY_PAPER_SCREEN_NAME = "Buy Paper";
    public static final String ACCOUNT_SETTINGS = "Account Settings";
    public static final String INBOX = "Inbox";
    public static final String PRINT_QUEUE = "Print Queue";
    public static final String HOW_TO_AND_HELP_SCREEN_NAME = "How To & Help";
    /**
     * Alpha values for the print queue row: full when an active device exists, half when it is
     * dimmed and not tappable.
     */
    private static final float DRAWER_ITEM_ENABLED_ALPHA = 1.0f;
    private static final float DRAWER_ITEM_DISABLED_ALPHA = 0.5f;

    private static final String TAG = NavDrawerFragment.class.toString();

    public static final int BATTERY_LEVEL_NOT_AVAILABLE = -1;

    private ActionBarDrawerToggle drawerToggle;
    private View containerView;
    private ListView appAndPrinterList;
    private ListView settingsList;
    private View root;
    private DrawerLayout drawerLayout;

    /**
     * Bound by ButterKnife in onCreateView, so these are null before the view exists.
     */
    @BindView(R.id.nav_social_accounts)
    LinearLayout socialAccountLayout;
    @BindString(R.string.print_queue)
    String printQueue;
    @BindString(R.string.manage_printers)
    String managePrinterName;
    @BindString(R.string.app_settings)
    String deviceOptionName;
    @BindString(R.string.account_setting_text)
    String accountSettingsName;
    @BindString(R.string.get_help_option_text)
    String getHelpOptionName;
    @BindString(R.string.buy_paper_option_text)
    String buyPaperOptionName;
    @BindString(R.string.take_survey_option_text)
    String takeSurveyOptionName;
    @BindString(R.string.legal)
    String legal;

    @BindView(R.id.battery_status)
    ImageView batteryStatus;
    @BindView(R.id.connection_info)
    TextView connectionLabel;
    @BindView(R.id.connection_spinner)
    View connectionSpinner;
    @BindView(R.id.printer_connection_status)
    ImageView printerConnectionStatus;
    private NavigationListAdapter appAndPrinterAdapter;
    private NavigationListAdapter settingsAdapter;
    private SprocketClient sprocketClient;
    private FetchInfoAgent fetchInfoAgent;
    private AppDatabase mDb;
    /**
     * Last connected printer row seen by the observer; null means no such printer, and
     * returnPrinterDeviceStatus then reports false.
     */
    private PrinterDetails mPrinterDetails = null;
    /**
     * Kept so the next getConnectedPrinterObserver call can detach the observers it registered
     * before.
     */
    private LiveData<List<PrinterDetails>> mPrinterConnected;

    /**
     * Logo taps needed within the reset window to open the admin password prompt.
     */
    private static final int TAP_COUNT = 5;
    private final Handler mHandler = new Handler();
    int mLogoClickCount = 0;

    /**
     * Clears the tap count once 1000 ms pass without another logo tap.
     */
    private final Runnable mResetRunnable = () -> mLogoClickCount = 0;

    @Override
    public void onQueueServiceConnected(QueueService queueService) {
        // Rebuilds the rows so the print queue icon can reflect the queue size now that the
        // service is reachable.
        updateAppAndPrinterList();
    }

    public NavDrawerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_nav_drawer, container, false);
        ButterKnife.bind(this, root);

        setTextViewFont();
        initOptionList(inflater);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("SideBarMenu"));
        // The agent gets no service here; it is handed one in onSprocketServiceConnected and
        // reports back through mInfoListener.
        fetchInfoAgent = new FetchInfoAgent(mInfoListener, false);

        mDb = AppDatabase.getDatabase(getActivity());
        socialAccountLayout.setVisibility(View.GONE);
        // Seeds the indicator from mPrinterDetails; on a new instance that field is null, so the
        // indicator is hidden until the observer or a connection callback says otherwise.
        setHP600UIStatus(returnPrinterDeviceStatus());
        getConnectedPrinterObserver();
        return root;
    }

    /**
     * Registers a LiveData observer tied to the fragment view's lifecycle. It is called from
     * onCreateView, onResume and on opening the drawer; each call replaces the previous observer.
     */
    public void getConnectedPrinterObserver() {
        // removeObservers drops every observer this view owner put on the old LiveData, so
        // repeated calls from onResume do not stack callbacks.
        if (mPrinterConnected != null) {
            mPrinterConnected.removeObservers(getViewLifecycleOwner());
        }
        mPrinterConnected = mDb.printerSave().getPrinterConnected();
        mPrinterConnected.observe(getViewLifecycleOwner(), printerConnectedList -> {
            if (printerConnectedList == null || printerConnectedList.isEmpty()) {
                // An empty result clears the stored printer but leaves the indicator as it is.
                mPrinterDetails = null;
            } else {
                // Only the first row is checked, and its status must be the string "true"; if the
                // check fails, mPrinterDetails keeps its earlier value and the indicator is not
                // touched.
                if (CP4Helper.INSTANCE.isConnect() && printerConnectedList.get(0).getConnectedStatus().equals("true")) {
                    mPrinterDetails = printerConnectedList.get(0);
                    setHP600UIStatus(true);
                }
            }
        });


    }

    @OnClick(R.id.logo)
    public void clickLogo() {
        // Example: four quick taps each push the reset 1000 ms ahead; a fifth tap within that
        // window takes the else branch, while a pause of over a second lets the count fall back to
        // 0.
        mLogoClickCount++;

        if (mLogoClickCount < TAP_COUNT) {
            mHandler.removeCallbacks(mResetRunnable);
            mHandler.postDelayed(mResetRunnable, 1000);
        } else {
            // Reset before showing the prompt, so the next five taps are needed to open it again.
            mLogoClickCount = 0;
            DialogUtils.buildAdminMenuPasswordPrompt(getActivity())
                    .show(getFragmentManager());
        }
    }

    private void setTextViewFont() {
        FontTextUtil.setFont(connectionLabel, FontTextUtil.FontType.HPSimplified_Lt, getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needed so onOptionsItemSelected is called and can pass toolbar presses to drawerToggle.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed directly because broadcasts sent while paused were not received.
        updateAppAndPrinterList();
        updateCommunicationList();

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFiltereNavUpdate = new IntentFilter();
        intentFiltereNavUpdate.addAction("queue_finish_printing");
        intentFiltereNavUpdate.addAction("queue_size_changed");
        intentFiltereNavUpdate.addAction("INBOX_EMPTY");
        intentFiltereNavUpdate.addAction("com.urbanairship.VIEW_RICH_PUSH_INBOX");
        // Registered here and unregistered in onPause, so broadcast updates reach the drawer only
        // while the fragment is resumed.
        localBroadcastManager.registerReceiver(broadcastReceiverNavDrawerUpdate, intentFiltereNavUpdate);
        // Re-registers the observer, replacing the one from onCreateView.
        getConnectedPrinterObserver();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.unregisterReceiver(broadcastReceiverNavDrawerUpdate);
    }

    private final BroadcastReceiver broadcastReceiverNavDrawerUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((ToolbarImage)getActivity()).setToolbarImage();
            // The cast above fails with ClassCastException if the host does not implement
            // ToolbarImage.
            updateAppAndPrinterList();
            updateCommunicationList();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the press when it handles the toolbar home button; any other item
        // falls through to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // drawerToggle exists only after setup has run.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * fragmentId names the drawer's own view in the activity; closeDrawer later closes that view.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.app_title, R.string.app_title) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                MetricsManager.getInstance(getActivity()).changeScreen("Hamburger");

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        // Hides the toggle's toolbar indicator while still letting it track drawer open and close
        // events.
        this.drawerToggle.setDrawerIndicatorEnabled(false);
        // Posted so syncState runs after layout, when the drawer's open or closed state is
        // settled.
        drawerLayout.post(() -> drawerToggle.syncState());
        drawerLayout.addDrawerListener(drawerToggle);
    }

    public void updateHP600ConnectedStatus() {
        setHP600UIStatus(returnPrinterDeviceStatus());
    }

    /**
     * Does nothing until setup has stored the drawer layout.
     */
    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(containerView);
        }
    }

    /**
     * position is the tapped row index in appAndPrinterList; the drawer closes whether or not a
     * screen is launched.
     */
    private void selectAppAndPrinterItem(int position) {
        if (appAndPrinterList != null) {
            appAndPrinterList.setItemChecked(position, true);
            launchNavOptionAppActivity(position);
        }
        closeDrawer();
    }

    /**
     * Both launch switches rely on the survey decision that built the settings rows, since it
     * decides whether the legal row sits at index 1 or 2.
     */
    private void selectSettingsItem(int position) {
        if (settingsList != null) {
            settingsList.setItemChecked(position, true);
            if (shouldShowSurveyMenu()) {
                launchNavOptionCommunicationActivity(position);
            } else {
                launchNavOptionCommunicationActivityWithoutSurvey(position);
            }
        }
        closeDrawer();
    }

    /**
     * Cases follow getNavMenuAppTitles order: 0 print queue, 1 manage printers, 2 app settings, 3
     * account settings, 4 help.
     */
    private void launchNavOptionAppActivity(int position) {
        FragmentActivity fragmentActivity = getActivity();
        switch (position) {
            case 0:
                // Hosts that are not a BaseActivity ignore print queue taps.
                if (getActivity() instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.launchBluetoothAndPermissionsRequest(result -> {
                        // The queue screen opens only when the bluetooth and permission request
                        // reports success; a false result does nothing.
                        if (result) {
                            MetricsManager.getInstance(getActivity()).changeScreen(PRINT_QUEUE);

                            PrintQueueActivity.startPrintQueueActivity(baseActivity, GoogleAnalyticsUtil.ActionName.SIDEBAR_MENU);
                            Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("print_queue", "SideBarMenu"));
                        }
                    });
                }
                break;
            case 1:
                startManagePrinter(fragmentActivity);
                break;
            case 2:
                startAppSettingsActivity(fragmentActivity);
                break;
            case 3:
                startAccountSettingsActivity(fragmentActivity);
                break;
            case 4:
                MetricsManager.getInstance(getActivity()).changeScreen(HOW_TO_AND_HELP_SCREEN_NAME);
                startHowToActivity(fragmentActivity);
                break;
        }

    }

    /**
     * Cases follow the three-row settings order: 0 buy paper, 1 survey, 2 legal.
     */
    private void launchNavOptionCommunicationActivity(int position) {
        FragmentActivity fragmentActivity = getActivity();
        switch (position) {
            case 0:
                MetricsManager.getInstance(getActivity()).changeScreen(BUY_PAPER_SCREEN_NAME);
                startBuyPaperPage(fragmentActivity);
                break;
            case 1:
                MetricsManager.getInstance(getActivity()).changeScreen(TAKE_SURVEY_SCREEN_NAME);
                break;
            case 2:
                startLegalAndPrivacyActivity(fragmentActivity);
                break;
        }

    }

    /**
     * Without the survey row the legal item moves up, so it is case 1 here.
     */
    private void launchNavOptionCommunicationActivityWithoutSurvey(int position) {
        FragmentActivity fragmentActivity = getActivity();
        switch (position) {
            case 0:
                MetricsManager.getInstance(getActivity()).changeScreen(BUY_PAPER_SCREEN_NAME);
                startBuyPaperPage(fragmentActivity);
                break;
            case 1:
                startLegalAndPrivacyActivity(fragmentActivity);
                break;
        }

    }

    /**
     * Each start method logs a tap event under "SideBarMenu" before starting its screen.
     */
    private void startManagePrinter(Context context) {
        Intent printersActivity = new Intent(context, SettingsAndPrintersActivity.class);
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("manage_printers", "SideBarMenu"));
        startActivity(printersActivity);
    }

    private void startAppSettingsActivity(Context context) {
        Intent printersActivity = new Intent(context, AppSettingsActivity.class);
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("app_settings", "SideBarMenu"));
        startActivity(printersActivity);
    }

    private void startAccountSettingsActivity(Context context) {
        Intent printersActivity = new Intent(context, AccountSettingActivity.class);
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("account_settings", "SideBarMenu"));
        startActivity(printersActivity);
    }

    private void startLegalAndPrivacyActivity(Context context) {
        Intent legalAndPrivacyIntent = new Intent(context, LegalAndPrivacyActivity.class);
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("terms", "SideBarMenu"));
        startActivity(legalAndPrivacyIntent);
    }

    /**
     * Clears the stored new-message flag and sends INBOX_EMPTY, which this fragment's own receiver
     * also handles by refreshing its lists while resumed.
     */
    private void startInboxActivity() {
        StoreUtil.savePair("INBOX_NEW_MESSAGES", false, getActivity());

        Intent intent = new Intent("INBOX_EMPTY");
        intent.setPackage("com.hp.impulse.sprocket");
        LocalBroadcastManager.getInstance(ApplicationController.getApplicationControlerContext())
                .sendBroadcast(intent);
    }

    private void startBuyPaperPage(Context context) {
        // Opens the URL from the buy_paper_url resource in whichever app handles ACTION_VIEW; if
        // none does, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.buy_paper_url)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("buy_paper", "SideBarMenu"));
        context.startActivity(intent);
    }

    private void startHowToActivity(Context context) {
        Intent helpActivity = new Intent(context, HowToActivity.class);
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("faq", "SideBarMenu"));
        startActivity(helpActivity);
    }

    /**
     * Builds query values for a survey; empty values are left out, so the map may hold only
     * "os_type".
     */
    public static HashMap<String, Object> getSurveyParameters(Context context) {
        HashMap<String, Object> surveyParameters = new HashMap<>();
        String deviceId = ClientMetricsData.getMd5DeviceId(context);
        // Assumes a non-null id; an empty id just omits the "device_id" key.
        if (deviceId.length() > 0) {
            surveyParameters.put("device_id", deviceId);
        }

        // Three-letter country code of the default locale, such as "USA" for a United States
        // locale.
        String country_code = Locale.getDefault().getISO3Country();

        if (country_code != null && country_code.length() > 0) {
            surveyParameters.put("country_code", country_code);
        }

        surveyParameters.put("os_type", "Android");

        String appVersion = VersionUtil.getAppVersion(context);
        if (appVersion != null && appVersion.length() > 0) {
            try {
                // URL-encoded because the value may hold spaces or symbols: "5.0 beta" becomes
                // "5.0+beta".
                surveyParameters.put("app_version", URLEncoder.encode(appVersion, "UTF8"));
            } catch (UnsupportedEncodingException e) {
                Log.e("SPROCKET_LOG", "NavDrawerFragment:getSurveyParameters:507 " + e.getMessage());
            }
        }

        return surveyParameters;
    }

    /**
     * Connection states that setUIStatus maps onto the indicator.
     */
    public enum DeviceListStatus {
        DEVICE_AVAILABLE,
        NO_DEVICES
    }

    public void setUIStatus(DeviceListStatus status) {
        switch (status) {
            case DEVICE_AVAILABLE:

                try {
                    // Passing null accessory info means the indicator ends on the spinner; a
                    // battery icon needs the info that later arrives through onDeviceState.
                    updateDeviceReadyVisibility(View.VISIBLE, null);

                } catch (NumberFormatException ex) {
                    Log.e(TAG, "Error while converting string to int. Error code: " + ex.getMessage() + " ");
                }

                // An analytics event is sent on each call, so repeated callbacks send repeated
                // events.
                MetricsManager.getInstance(getActivity()).sendEvent(
                        GoogleAnalyticsUtil.CategoryName.PRINTER_CONNECTED,
                        GoogleAnalyticsUtil.ActionName.CONNECTED,
                        String.format("%s %s", NavDrawerFragment.class.getName(), GoogleAnalyticsUtil.LabelName.USER_IS_ON_WHEN_PRINTER_CONNECTS.getValue()));
                break;
            case NO_DEVICES:
                updateDeviceReadyVisibility(View.GONE, null);
                MetricsManager.getInstance(getActivity()).sendEvent(
                        GoogleAnalyticsUtil.CategoryName.PRINTER_NOT_CONNECTED,
                        GoogleAnalyticsUtil.ActionName.DISCONNECTED,
                        String.format("%s %s", NavDrawerFragment.class.getName(), GoogleAnalyticsUtil.LabelName.USER_IS_ON_WHEN_PRINTER_CONNECTS.getValue()));
                break;
        }
    }

    /**
     * True only when CP4Helper reports a connection and the stored printer row says "true".
     */
    public boolean returnPrinterDeviceStatus() {
        if (CP4Helper.INSTANCE.isConnect() && mPrinterDetails != null &&
                mPrinterDetails.getConnectedStatus().equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Connected shows the label, status icon and a plugged-in battery icon; not connected hides
     * the whole indicator.
     */
    public void setHP600UIStatus(boolean isConnected) {
        if (isConnected) {

            try {
                updateHPDeviceReadyVisibility(View.VISIBLE);

            } catch (NumberFormatException ex) {
                Log.e(TAG, "Error while converting string to int. Error code: " + ex.getMessage() + " ");
            }

            MetricsManager.getInstance(getActivity()).sendEvent(
                    GoogleAnalyticsUtil.CategoryName.PRINTER_CONNECTED,
                    GoogleAnalyticsUtil.ActionName.CONNECTED,
                    String.format("%s %s", NavDrawerFragment.class.getName(), GoogleAnalyticsUtil.LabelName.USER_IS_ON_WHEN_PRINTER_CONNECTS.getValue()));
        } else {
            updateDeviceReadyVisibility(View.GONE, null);
            MetricsManager.getInstance(getActivity()).sendEvent(
                    GoogleAnalyticsUtil.CategoryName.PRINTER_NOT_CONNECTED,
                    GoogleAnalyticsUtil.ActionName.DISCONNECTED,
                    String.format("%s %s", NavDrawerFragment.class.getName(), GoogleAnalyticsUtil.LabelName.USER_IS_ON_WHEN_PRINTER_CONNECTS.getValue()));
        }
    }


    /**
     * VISIBLE with info shows label, status icon and a battery icon picked by DeviceUtil; VISIBLE
     * without info ends as the spinner alone; any other value hides everything.
     */
    private void updateDeviceReadyVisibility(int visibility, SprocketAccessoryInfo accessoryInfo) {

        if (visibility == View.VISIBLE) {
            connectionSpinner.setVisibility(View.GONE);
            connectionLabel.setVisibility(visibility);
            printerConnectionStatus.setVisibility(visibility);
            // Battery is hidden first so a stale icon is not left up when no accessory info is
            // given.
            removeBatteryStatus();

            if (accessoryInfo != null) {
                batteryStatus.setImageResource(DeviceUtil.getCurrentBatteryLevel(getSprocketService(), accessoryInfo, true));
                batteryStatus.setVisibility(visibility);
            } else {
                // showConnectingStatus hides the label and status icon made visible just above, so
                // only the spinner remains.
                showConnectingStatus();
            }
        } else {
            removeConnectednessStatus();
        }
    }

    /**
     * Only VISIBLE has an effect; any other value leaves every view as it is.
     */
    private void updateHPDeviceReadyVisibility(int visibility) {

        if (visibility == View.VISIBLE) {
            connectionSpinner.setVisibility(View.GONE);
            connectionLabel.setVisibility(visibility);
            printerConnectionStatus.setVisibility(visibility);
            removeBatteryStatus();
            batteryStatus.setImageResource(R.drawable.ic_battery_plugged_in);
            batteryStatus.setVisibility(visibility);
        }
    }


    /**
     * Clears the indicator first so the spinner is the only part showing.
     */
    private void showConnectingStatus() {
        removeConnectednessStatus();

        connectionSpinner.setVisibility(View.VISIBLE);
    }

    private void removeConnectednessStatus() {
        connectionLabel.setVisibility(View.GONE);
        connectionLabel.setVisibility(View.GONE);
        connectionSpinner.setVisibility(View.GONE);
        printerConnectionStatus.setVisibility(View.GONE);

        removeBatteryStatus();
    }

    private void removeBatteryStatus() {
        batteryStatus.setVisibility(View.GONE);
    }


    /**
     * Needs root to be inflated; the inflater given to each adapter is what lets getCount return
     * more than 0.
     */
    private void initOptionList(LayoutInflater inflater) {
        appAndPrinterList = root.findViewById(R.id.app_and_printer);
        appAndPrinterList.setOnItemClickListener((parent, view, position, id) -> selectAppAndPrinterItem(position));
        appAndPrinterAdapter = new NavigationListAdapter();
        appAndPrinterAdapter.setData(getNavMenuAppTitles(), getNavMenuAppIconIds());
        appAndPrinterAdapter.setInflater(inflater);
        appAndPrinterList.setAdapter(appAndPrinterAdapter);

        settingsList = root.findViewById(R.id.settings);
        settingsList.setOnItemClickListener((parent, view, position, id) -> selectSettingsItem(position));
        settingsAdapter = new NavigationListAdapter();
        settingsAdapter.setData(getNavMenuSettingsTitles(), getNavMenuCommunicationIconIds());
        settingsAdapter.setInflater(inflater);
        settingsList.setAdapter(settingsAdapter);
    }

    public void updateAppAndPrinterList() {
        // Rebuilt rather than patched, since both titles and icons can change between calls.
        appAndPrinterAdapter.setData(getNavMenuAppTitles(), getNavMenuAppIconIds());
        appAndPrinterAdapter.notifyDataSetChanged();
    }

    public void updateCommunicationList() {
        settingsAdapter.setData(getNavMenuSettingsTitles(), getNavMenuCommunicationIconIds());
        settingsAdapter.notifyDataSetChanged();
    }

    /**
     * This order must match getNavMenuAppIconIds and the cases in launchNavOptionAppActivity.
     */
    private String[] getNavMenuAppTitles() {
        return new String[]{
                printQueue,
                managePrinterName,
                deviceOptionName,
                accountSettingsName,
                getHelpOptionName
        };
    }

    private String[] getNavMenuSettingsTitles() {

        // Three rows with the survey, two without; the icon array and launch switch follow the
        // same decision.
        return shouldShowSurveyMenu() ?
                new String[]{
                        buyPaperOptionName,
                        takeSurveyOptionName,
                        legal

                }
                : new String[]{
                buyPaperOptionName,
                legal
        };
    }

    private Integer[] getNavMenuAppIconIds() {
        return new Integer[]{
                getPrintQueueIconId(),
                R.drawable.ic_manageprinter_icon_android,
                R.drawable.sprocket_device,
                R.drawable.ic_icaccountsettings,
                R.drawable.get_help_print};
    }

    // Icons line up one to one with getNavMenuSettingsTitles().
    private Integer[] getNavMenuCommunicationIconIds() {
        return shouldShowSurveyMenu() ?
                new Integer[]{
                        R.drawable.buy_paper_print,
                        R.drawable.take_survey,
                        R.drawable.ic_information_icon
                }
                : new Integer[]{
                R.drawable.buy_paper_print,
                R.drawable.ic_information_icon
        };
    }

    private int getInboxIconId() {
        // Reads the flag that startInboxActivity clears; it defaults to false when unset.
        boolean hasNewMessage = StoreUtil.getValue("INBOX_NEW_MESSAGES", false, getActivity());
        if (hasNewMessage) {
            Log.d("SPROCKET_LOG", "NavDrawerFragment:getInboxIconId: HAS NEW MESSAGE");
            return R.drawable.inbox_active;
        } else {
            Log.d("SPROCKET_LOG", "NavDrawerFragment:getInboxIconId: NO MESSAGE");
            return R.drawable.inbox_inactive;
        }
    }

    /**
     * Falls back to the inactive icon when detached, when the host has no queue service, or when
     * the queue is empty.
     */
    private int getPrintQueueIconId() {
        if (getActivity() != null) {
            // The cast requires the host activity to implement QueueConnectedActivity.
            if (((QueueConnectedActivity) getActivity()).getQueueService() != null && ((QueueConnectedActivity) getActivity()).getQueueService().getSize() > 0) {
                Log.d("SPROCKET_LOG", "NavDrawerFragment:getPrintQueueIconId: JOBS IN QUEUE");
                return R.drawable.queue_active;
            } else {
                Log.d("SPROCKET_LOG", "NavDrawerFragment:getPrintQueueIconId: NO JOBS IN QUEUE");
                return R.drawable.queue_inactive;
            }
        } else {
            Log.d("SPROCKET_LOG", "NavDrawerFragment:getPrintQueueIconId: NO JOBS IN QUEUE");
            return R.drawable.queue_inactive;
        }
    }

    /**
     * Holds parallel title and icon arrays; row position indexes both, so they must be the same
     * length.
     */
    private class NavigationListAdapter extends BaseAdapter {
        private String navMenuTitles[];
        private Integer navMenuIcons[];
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            // Reports no rows until an inflater is set, so getView is never asked for a row it
            // cannot inflate.
            return inflater == null ? 0
                    : navMenuTitles.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the title string for the row.
            return navMenuTitles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the list offers one instead of inflating a new one.
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.view_nav_drawer_item, parent, false);
            }

            final ImageView img_item = (ImageView) convertView.findViewById(R.id.menu_img_item);
            final HPTextView txt_item = (HPTextView) convertView.findViewById(R.id.menu_txt_item);

            img_item.setImageResource(navMenuIcons[position]);
            txt_item.setText(navMenuTitles[position]);

            // The print queue row is found by its title text and dimmed to 0.5 when there is no
            // active device; isEnabled applies the same test so a dimmed row also ignores taps.
            if (navMenuTitles[position].equals(printQueue)) {
                if (getSprocketService() == null || getSprocketService().getCurrentActiveDevice() == null) {
                    txt_item.setAlpha(DRAWER_ITEM_DISABLED_ALPHA);
                    img_item.setAlpha(DRAWER_ITEM_DISABLED_ALPHA);
                } else {
                    txt_item.setAlpha(DRAWER_ITEM_ENABLED_ALPHA);
                    img_item.setAlpha(DRAWER_ITEM_ENABLED_ALPHA);
                }
            }

            return convertView;
        }

        /**
         * Replaces both arrays together and asks the list to redraw.
         */
        private void setData(final String[] navMenuTitles, final Integer[] navMenuIcons) {
            this.navMenuTitles = navMenuTitles;
            this.navMenuIcons = navMenuIcons;
            notifyDataSetChanged();
        }

        public void setInflater(final LayoutInflater inflater) {
            this.inflater = inflater;
            notifyDataSetChanged();
        }

        @Override
        public boolean isEnabled(int position) {
            // Disable a printer queue item if there is no printer connected.
            if (navMenuTitles[position].equals(printQueue) && (getSprocketService() == null
                    || getSprocketService().getCurrentActiveDevice() == null)) {
                return false;
            }
            return super.isEnabled(position);
        }
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        // Order matters: broadcasts are registered and the agent is given the service before the
        // client listener is attached.
        registerForActiveDeviceChangeBroadcasts();

        fetchInfoAgent.onSprocketServiceConnected(sprocketService);

        attachConnectionListener();
    }

    /**
     * Shows the disconnected state first, then asks the service for the current client and listens
     * to it for state changes.
     */
    public void attachConnectionListener() {
        setupUIWithConnectedState(SprocketClientListener.ConnectedState.DISCONNECTED);

        getSprocketService().getCurrentDevice(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient sprocketClient) {
                NavDrawerFragment.this.sprocketClient = sprocketClient;
                // The listener is wrapped in a threaded dispatcher before being added to the
                // client.
                sprocketClient.addListener(new SprocketClientListenerThreadedDispatcher(mSprocketListener));
            }

            @Override
            public void onError(SprocketException e) {
                // A failed lookup keeps the indicator in the disconnected state.
                setupUIWithConnectedState(SprocketClientListener.ConnectedState.DISCONNECTED);
            }
        });
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        fetchInfoAgent.onSprocketServiceDisconnecting();
        disposeClient();
    }

    /**
     * Clearing the field makes later calls do nothing until a new client is attached.
     */
    private void disposeClient() {
        if (sprocketClient != null) {
            sprocketClient.removeListener(mSprocketListener);
            sprocketClient.dispose();
            sprocketClient = null;
        }
    }

    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice oldDevice, SprocketDevice newDevice) {
        // Lets the agent fetch info again for the newly active device.
        fetchInfoAgent.onSprocketServiceActiveDeviceChanged(getSprocketService());
    }

    private final SprocketClientListener mSprocketListener = new AbstractSprocketClientListener() {

        @Override
        public void onConnectedStateChanged(SprocketClient sprocketClient, SprocketClientListener.ConnectedState state) {

            setupUIWithConnectedState(state);
        }
    };

    /**
     * Agent callbacks share the mapping in setupUIWithConnectedState with the client listener.
     */
    private final FetchInfoAgent.Listener mInfoListener = new FetchInfoAgent.Listener() {

        @Override
        public void onSelectedDeviceChanged(SprocketDevice sprocketDevice, SprocketClientListener.ConnectedState state) {
            setupUIWithConnectedState(state);
        }

        @Override
        public void onConnectedStateChanged(SprocketDevice sprocketDevice, SprocketClientListener.ConnectedState state) {
            setupUIWithConnectedState(state);
        }

        @Override
        public void onDeviceState(SprocketDeviceState state) {
            SprocketAccessoryInfo accessoryInfo = state.getInfo();
            // States without accessory info are ignored; this is the only path that supplies info,
            // and so the only one that shows a battery level.
            if (accessoryInfo != null) {
                updateDeviceReadyVisibility(View.VISIBLE, accessoryInfo);
            }
        }
    };

    /**
     * CONNECTED maps to DEVICE_AVAILABLE (spinner until info arrives), CONNECTING to the spinner,
     * and any other state hides the indicator.
     */
    private void setupUIWithConnectedState(SprocketClientListener.ConnectedState state) {
        if (state == SprocketClientListener.ConnectedState.CONNECTED) {
            setUIStatus(NavDrawerFragment.DeviceListStatus.DEVICE_AVAILABLE);
        } else if (state == SprocketClientListener.ConnectedState.CONNECTING) {
            showConnectingStatus();
        } else {
            setUIStatus(NavDrawerFragment.DeviceListStatus.NO_DEVICES);
        }
    }

    /**
     * True only when the app runs in English and the stored boolean is set; that value defaults to
     * false, which leaves the survey row out.
     */
    public boolean shouldShowSurveyMenu() {
        return LanguageUtils.isAppUsingLocaleLanguage(getResources(), Locale.ENGLISH) &&
                StoreUtil.getValue(" ", false, getContext());
    }

}
