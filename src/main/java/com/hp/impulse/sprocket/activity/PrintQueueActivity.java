/*
 * Runs the print-queue screen for one printer, hosting list, history-drawer, footer, item-preview
 * and device-selection fragments around a header that shows the chosen printer's name, connection
 * spinner, battery icon and job colour dot. onStart binds QueueService and onStop unbinds it, and
 * each connect or disconnect event goes to the presenter and the drawer, footer and list fragments
 * in that order. A FetchInfoAgent feeds connection state and accessory info to mInfoListener,
 * which drives the header status and the paused or printing state of the footer. Two device fields
 * are kept apart: currentDevice is the printer the user is viewing, and activeDevice is the one
 * the SprocketService reports as active. When they differ, printing, the shared queue and the
 * history drawer are disabled and a make-active button is shown. Static helpers open this screen
 * from other activities and count queued items.
 */
package com.hp.impulse.sprocket.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.AddPrinterDialog;
import com.hp.impulse.sprocket.fragment.CustomDialogFragment;
import com.hp.impulse.sprocket.fragment.DeviceSelectionFragment;
import com.hp.impulse.sprocket.fragment.PrintQueueDrawerFragment;
import com.hp.impulse.sprocket.fragment.PrintQueueFooterFragment;
import com.hp.impulse.sprocket.fragment.PrintQueueItemPreviewFragment;
import com.hp.impulse.sprocket.fragment.PrintQueueListFragment;
import com.hp.impulse.sprocket.interfaces.QueueConnectedActivity;
import com.hp.impulse.sprocket.model.PrinterError;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.presenter.PrintQueuePresenter;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulse.sprocket.services.agents.FetchInfoAgent;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.DeviceUtil;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.SharedQueueUtil;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.SelectActiveClientAction;
import com.hp.impulselib.actions.listeners.SelectActiveClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketActiveDeviceLock;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.model.keys.SprocketFeatureKey;
import com.hp.impulselib.util.SprocketError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;
import java.util.Objects;

/**
 * Receives item clicks from the list and drawer fragments, footer actions and device-selection
 * events, and passes most of them on to the presenter.
 */
public class PrintQueueActivity extends BaseActivity implements
        PrintQueueListFragment.PrintQueueListFragmentListener,
        PrintQueueDrawerFragment.PrintQueueLastSentFragmentListener,
        QueueConnectedActivity,
        PrintQueueFooterFragment.PrintQueueFooterListener,
        DeviceSelectionFragment.DeviceSelectionListener {

    public static final String TAG = "PrintQueueActivity";
    /**
     * Passed to DeviceSelectionFragment under PRINTER_LIMIT_KEY when the device drawer opens.
     */
    public static final int PRINTER_LIMIT = 5;
    public static final int BATTERY_LEVEL_NOT_AVAILABLE = -1;

    /**
     * Each tag names a fragment in the fragment manager and is also its key in the saved-instance
     * Bundle, so onSaveInstanceState and onCreate must use the same constant for each fragment.
     */
    public final static String PRINT_QUEUE_FOOTER_FRAGMENT = "print_queue_footer_fragment";
    public final static String PRINT_QUEUE_HISTORY_FRAGMENT = "print_queue_history_fragment";
    public final static String PRINT_QUEUE_LIST_FRAGMENT = "print_queue_list_fragment";
    public final static String PRINT_QUEUE_ITEM_PREVIEW_FRAGMENT = "print_queue_item_preview_fragment";

    public static final String PRINT_QUEUE_DEVICE_SELECTION_FRAGMENT = "print_queue_device_selection_fragment";

    /**
     * currentDevice is what the header shows, and activeDevice is the service's active printer.
     * Objects.equals on the two decides whether the status container is visible, so a null on both
     * sides also counts as equal.
     */
    private SprocketDevice currentDevice, activeDevice;
    /**
     * Set while the selector arrow rotates, so the device drawer can't be opened or closed again
     * until the 250 ms animation's end action clears it.
     */
    private boolean isAnimating;
    /**
     * Created in onCreate with mInfoListener; until then the update helpers that read its device
     * state can't run.
     */
    private FetchInfoAgent fetchInfoAgent;

    public PrintQueuePresenter presenter;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so readers must check
     * it.
     */
    QueueService mQueueService;
    PrintQueueListFragment printQueueListFragment;
    PrintQueueDrawerFragment printQueueDrawerFragment;
    PrintQueueFooterFragment printQueueFooterFragment;
    DeviceSelectionFragment deviceSelectionFragment;

    @BindView(R.id.current_device_text)
    TextView currentDeviceText;
    @BindView(R.id.current_device_select_arrow)
    View currentDeviceSelectArrow;
    @BindView(R.id.device_battery_status)
    ImageView deviceBatteryStatus;
    @BindView(R.id.current_device_job_color)
    ImageView currentDeviceJobColor;
    @BindView(R.id.device_selection_click_box)
    View currentDeviceSelector;
    @BindView(R.id.connection_spinner)
    ProgressBar connectionSpinner;
    @BindView(R.id.print_queue_toolbar)
    Toolbar toolbar;
    @BindView(R.id.device_connected_circle)
    ImageView deviceConnectedCircle;
    @BindView(R.id.print_queue_body_container)
    RelativeLayout printQueueBodyContainer;
    @BindView(R.id.print_queue_snackbar_container)
    FrameLayout printQueueSnackbarContainer;
    @BindView(R.id.print_queue_history_container)
    View printQueueHistoryContainer;
    @BindView(R.id.make_active_printer_button)
    Button makeActivePrinter;
    @BindView(R.id.device_status_container)
    View deviceStatusContainer;

    /**
     * Applied to the make-active button whenever a device switch lock is held.
     */
    public static final float ACTIVE_PRINTER_DISABLED_ALPHA = 0.4f;


    /**
     * Must run after ButterKnife.bind, because the toolbar field is only filled by that call.
     */
    private void initializeToolbar() {
        setSupportActionBar(toolbar);
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, this);
    }

    /**
     * Wrapping the base context lets ViewPump intercept view inflation for this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Starts the header with no spinner, connected circle or battery icon until a connection state
     * arrives.
     */
    private void initializeViews() {
        removeConnectednessStatus();
    }

    /**
     * Back first closes the device drawer, then the history drawer, and only when neither was open
     * does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (!closeDeviceDrawer()) {
            if (!printQueueDrawerFragment.closeDrawer()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager already holds the fragments, so they are looked up
        // by their saved keys instead of being rebuilt. Creating new ones here would leave
        // duplicates.
        if (savedInstanceState != null && getSupportFragmentManager() != null) {
            printQueueListFragment = (PrintQueueListFragment) getSupportFragmentManager().getFragment(savedInstanceState, PRINT_QUEUE_LIST_FRAGMENT);
            printQueueDrawerFragment = (PrintQueueDrawerFragment) getSupportFragmentManager().getFragment(savedInstanceState, PRINT_QUEUE_HISTORY_FRAGMENT);
            printQueueFooterFragment = (PrintQueueFooterFragment) getSupportFragmentManager().getFragment(savedInstanceState, PRINT_QUEUE_FOOTER_FRAGMENT);
        } else {
            // On a fresh start only the footer is attached at once. The list and drawer are
            // attached later through addPrintQueueListFragment and addPrintQueueHistoryFragment.
            printQueueListFragment = new PrintQueueListFragment();
            printQueueDrawerFragment = new PrintQueueDrawerFragment();
            printQueueFooterFragment = new PrintQueueFooterFragment();
            // The commit is asynchronous, so the footer container inflated by setContentView below
            // exists by the time the transaction runs.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.print_queue_footer_container, printQueueFooterFragment, PRINT_QUEUE_FOOTER_FRAGMENT)
                    .commit();
        }

        setContentView(R.layout.activity_print_queue);
        // Must follow setContentView, because the @BindView fields are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // Hide system bars.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Apply immersive mode only for Android 15 (API level 35).
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // The equality check also makes sure that getInsetsController, which needs API 30,
            // only runs on a version that has it.
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.systemBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        // Snackbars for this screen appear inside this container rather than at the window root.
        setSnackBarContainer(printQueueSnackbarContainer);

        // The presenter must exist before onStart, which calls it before binding the queue
        // service.
        presenter = new PrintQueuePresenter(this);
        presenter.init();

        fetchInfoAgent = new FetchInfoAgent(mInfoListener, false);

        initializeToolbar();
        initializeViews();

        currentDeviceSelector.setOnClickListener(v -> currentDeviceSelectorClicked());

        // Asks the service to make the viewed printer active, then updates the UI right away
        // without waiting for the result. It hides the button, shows the connecting spinner and
        // re-enables printing. A failure only surfaces as a toast from selectActiveClientListener.
        makeActivePrinter.setOnClickListener(view -> {
            SelectActiveClientAction selectActiveClientAction = new SelectActiveClientAction(getSprocketService(), selectActiveClientListener, true);
            selectActiveClientAction.run(currentDevice, false);
            makeActivePrinter.setVisibility(View.GONE);
            // Passing true as the last argument shows the connecting spinner whatever the
            // visibility argument says.
            updateDeviceReadyVisibility(View.VISIBLE,null,true);
            printQueueFooterFragment.setPrintButtonDisabled(false);
            presenter.setPrintButton();
        });
    }

    public ViewGroup getSnackBarContainer() {
        return printQueueSnackbarContainer;
    }

    /**
     * A successful selection needs no work here. An error is shown as a long toast only while the
     * sprocket service is still available.
     */
    SelectActiveClientListener selectActiveClientListener = new SelectActiveClientListener() {

        @Override
        public void onClientSelected(SprocketClient client) {
        }

        @Override
        public void onError(SprocketException e) {
            if (getSprocketService() == null) {
                return;
            }
            Toast.makeText(PrintQueueActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the three fragments under the same keys that onCreate reads back.
        getSupportFragmentManager().putFragment(outState, PRINT_QUEUE_FOOTER_FRAGMENT, printQueueFooterFragment);
        getSupportFragmentManager().putFragment(outState, PRINT_QUEUE_HISTORY_FRAGMENT, printQueueDrawerFragment);
        getSupportFragmentManager().putFragment(outState, PRINT_QUEUE_LIST_FRAGMENT, printQueueListFragment);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The presenter and fragments are told a connection is starting before bindService, so
        // they can show a waiting state. Print stays disabled until the presenter sets the button
        // after the service connects.
        presenter.onQueueServiceConnecting();
        printQueueDrawerFragment.onQueueServiceConnecting();
        printQueueFooterFragment.onQueueServiceConnecting();
        printQueueListFragment.onQueueServiceConnecting();

        Intent intent = new Intent(this, QueueService.class);
        bindService(intent, mQueueServiceConnection, BIND_AUTO_CREATE);

        setPrintButtonDisabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The service is passed as currently held, which is null if the binding never connected,
        // and the fragments are notified before the unbind.
        presenter.onQueueServiceDisconnecting(mQueueService);
        printQueueDrawerFragment.onQueueServiceDisconnecting(mQueueService);
        printQueueFooterFragment.onQueueServiceDisconnecting(mQueueService);
        printQueueListFragment.onQueueServiceDisconnecting(mQueueService);

        unbindService(mQueueServiceConnection);
    }

    @Override
    public QueueService getQueueService() {
        return mQueueService;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    /**
     * Casts the binder to QueueServiceBinder to reach the in-process service. setPrintButton runs
     * last so the presenter sees a service that every listener already knows about.
     */
    ServiceConnection mQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            QueueService.QueueServiceBinder binder = (QueueService.QueueServiceBinder) service;
            mQueueService = binder.getService();

            presenter.onQueueServiceConnected(mQueueService);
            printQueueDrawerFragment.onQueueServiceConnected(mQueueService);
            printQueueFooterFragment.onQueueServiceConnected(mQueueService);
            printQueueListFragment.onQueueServiceConnected(mQueueService);
            presenter.setPrintButton();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The field is cleared before the listeners are told, so any of them that calls
            // getQueueService gets null.
            mQueueService = null;
            presenter.onQueueServiceDisconnected();
            printQueueDrawerFragment.onQueueServiceDisconnected();
            printQueueFooterFragment.onQueueServiceDisconnected();
            printQueueListFragment.onQueueServiceDisconnected();
        }
    };

    /**
     * Adds the list only when no fragment with its tag exists, so repeated calls don't stack
     * copies. commitAllowingStateLoss lets this run even after the state has been saved.
     */
    public void addPrintQueueListFragment() {
        if (getSupportFragmentManager().findFragmentByTag(PRINT_QUEUE_LIST_FRAGMENT) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.print_queue_body_container, printQueueListFragment, PRINT_QUEUE_LIST_FRAGMENT)
                    .commitAllowingStateLoss();
        }
    }
    public void addPrintQueueHistoryFragment() {
        // Same tag check as the list fragment, but with a plain commit, which throws if it is
        // called after the state has been saved.
        if (getSupportFragmentManager().findFragmentByTag(PRINT_QUEUE_HISTORY_FRAGMENT) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.print_queue_history_container, printQueueDrawerFragment, PRINT_QUEUE_HISTORY_FRAGMENT)
                    .commit();
        }
    }

    /**
     * Only one preview at a time: while one is shown, later clicks are ignored. The item goes in
     * as a parcelable argument, and the back stack entry lets Back remove the preview.
     */
    public void addPreviewFragment(QueueItem queueItem) {
        PrintQueueItemPreviewFragment printQueueItemPreviewFragment = (PrintQueueItemPreviewFragment)
                getSupportFragmentManager().findFragmentByTag(PRINT_QUEUE_ITEM_PREVIEW_FRAGMENT);
        if (printQueueItemPreviewFragment == null) {
            printQueueItemPreviewFragment = new PrintQueueItemPreviewFragment();

            Bundle args = new Bundle();
            args.putParcelable("PREVIEW_QUEUE_ITEM_KEY", queueItem);
            printQueueItemPreviewFragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.print_queue_item_preview_container,
                            printQueueItemPreviewFragment,
                            PRINT_QUEUE_ITEM_PREVIEW_FRAGMENT)
                    .addToBackStack(null)
                    .commit();

        }
    }

    public void setPrinting(){
        printQueueFooterFragment.setPrinting();
    }

    public void setPaused(){
        printQueueFooterFragment.setPaused();
    }

    /**
     * CLEAR_TOP returns to the existing gallery and finishes the activities above it, this one
     * included. Settings then opens on top with its manage-printers flag set.
     */
    private void launchManagePrinters() {
        Intent intentGallery = new Intent(this, GalleryActivity.class);
        intentGallery.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentGallery);

        Intent intentSettings = new Intent(this, SettingsAndPrintersActivity.class);
        intentSettings.putExtra("start_with_manage_printers", true);
        startActivity(intentSettings);
    }

    @Override
    public void finish() {
        super.finish();
        // The backward slide is added after super.finish so it replaces the default exit
        // transition.
        AnimatorUtil.addSlideOverReadingBackwardAnimation(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.handleRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onImageClick(QueueItem queueItem) {
        presenter.imageClicked(queueItem);
    }

    @Override
    public void onLastSentImageClick(QueueItem queueItem) {
        presenter.imageClicked(queueItem);
    }

    /**
     * With the history drawer open, the body is anchored above the footer, and the device drawer
     * is closed so that only one drawer is open at a time.
     */
    @Override
    public void onHistoryDrawerOpened() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)printQueueBodyContainer.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.print_queue_footer_container);
        closeDeviceDrawer();
    }

    /**
     * With the drawer closed, the body is anchored above the history container again.
     */
    @Override
    public void onHistoryDrawerClosed() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)printQueueBodyContainer.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.print_queue_history_container);
    }

    public void showErrorDialog(ErrorState error) {
        SprocketError sprocketError = error.getSprocketError();

        if (mQueueService != null) {
            mQueueService.getSize();
        }

        // PrinterError decides from the error whether the dialog offers resume. Only then does it
        // get an action that clears the presenter's current error and restarts printing.
        boolean showResumeButtonOnModal = PrinterError.showResumeButtonOnModal(sprocketError);

        final CustomDialogFragment customDialogFragment;
        if (showResumeButtonOnModal) {
            customDialogFragment = DialogUtils.buildDialogResumeError(this, () -> {
                        presenter.resetCurrentSprocketError();
                        getQueueService().startPrint();
                    }
                    , sprocketError
            );
        } else {
            customDialogFragment = DialogUtils.buildDialogResumeError(this, null, sprocketError);
        }
        // The dialog is shown through runOnUiThread, so this method can be called from any thread.
        runOnUiThread( () -> customDialogFragment.show(getSupportFragmentManager()));
    }

    @Override
    public void snackbarOnResume() {
        // A resume from the snackbar is handled the same way as a press on the print button.
        presenter.printButtonClick();
    }

    @Override
    public void onPrintActionToggled() {
        presenter.onPrintActionToggled();
    }

    @Override
    public void onSharedQueueToggled() {
        presenter.toggleSharedQueue();
    }

    /**
     * Reads the agent's last known device state. When there is no state or no accessory info, the
     * footer is left as it is.
     */
    private void updatePlayPauseButton() {
        SprocketAccessoryInfo sprocketAccessoryInfo = null;

        if (fetchInfoAgent.getDeviceState() != null) {
            sprocketAccessoryInfo = fetchInfoAgent.getDeviceState().getInfo();
        }

        if (sprocketAccessoryInfo != null) {
            updatePlayPauseButton(sprocketAccessoryInfo);
        }
    }

    private void updatePlayPauseButton(SprocketAccessoryInfo sprocketAccessoryInfo) {
        // Printers that don't report PAUSE_PRINTING leave the footer unchanged. When the printer
        // reports itself paused, the local queue is paused too, so no jobs are sent while the
        // footer shows paused.
        if (sprocketAccessoryInfo.supportsKey(SprocketAccessoryKey.PAUSE_PRINTING)) {
            if (sprocketAccessoryInfo.get(SprocketAccessoryKey.PAUSE_PRINTING)) {
                QueueService queueService = getQueueService();
                if (queueService != null) {
                    queueService.pausePrinting();
                }
                setPaused();
            } else {
                setPrinting();
            }
        }
    }

    /**
     * Passes null info through when the agent has no state, which hides the dot.
     */
    private void updateJobColor() {
        SprocketAccessoryInfo sprocketAccessoryInfo = null;

        if (fetchInfoAgent.getDeviceState() != null) {
            sprocketAccessoryInfo = fetchInfoAgent.getDeviceState().getInfo();
        }

        updateJobColor(sprocketAccessoryInfo);
    }

    private void updateJobColor(SprocketAccessoryInfo sprocketAccessoryInfo) {
        RgbColor color = null;
        // With no info, or no JOB_COLOR key, color stays null and the dot is hidden. When
        // COLOR_MAPS is supported, the printer's colour is converted to its on-screen colour
        // before being shown.
        if (sprocketAccessoryInfo == null || !sprocketAccessoryInfo.supportsKey(SprocketAccessoryKey.JOB_COLOR)) {
            // no job color data
        } else {
            color = (sprocketAccessoryInfo.get(SprocketAccessoryKey.JOB_COLOR));
            if (sprocketAccessoryInfo.supportsKey(SprocketAccessoryKey.COLOR_MAPS)) {
                color = sprocketAccessoryInfo.get(SprocketAccessoryKey.COLOR_MAPS).mapToUi(color);
            }
        }

        if (color != null) {
            // toInt packs the colour into a single int for the colour filter.
            int rgb = color.toInt();
            showJobColorDot(rgb);
        } else {
            hideJobColorDot();
        }
    }

    /**
     * Both connection callbacks go to setupUIWithConnectedState, while accessory info updates the
     * battery, the job colour and the pause state.
     */
    private final FetchInfoAgent.Listener mInfoListener = new FetchInfoAgent.Listener() {
        @Override
        public void onConnectedStateChanged(SprocketDevice device, SprocketClientListener.ConnectedState connectedState) {
            Log.e("alex", "onConnectedStateChanged:  428");

            setupUIWithConnectedState(connectedState);
        }

        @Override
        public void onSelectedDeviceChanged(SprocketDevice device, SprocketClientListener.ConnectedState connectedState) {
            Log.e("alex", "onConnectedStateChanged:  410");
            setupUIWithConnectedState(connectedState);
        }

        // CONNECTED enables printing and syncs pause state, but it still shows the spinner,
        // because the connected circle and battery only appear once onDeviceState brings accessory
        // info. Any state other than CONNECTED or CONNECTING hides all status and disables
        // printing.
        private void setupUIWithConnectedState(SprocketClientListener.ConnectedState connectedState) {
            if (connectedState == SprocketClientListener.ConnectedState.CONNECTED) {
                Log.e("alex", "setupUIWithConnectedState:  connectedState  == conected");
                updateDeviceReadyVisibility(View.VISIBLE, null, true);
                setPrintButtonDisabled(false);
                updatePlayPauseButton();
            } else if (connectedState == SprocketClientListener.ConnectedState.CONNECTING) {
                Log.e("alex", "setupUIWithConnectedState:  connectedState  == connecting");
                showConnectingStatus();
            } else {
                Log.e("alex", "setupUIWithConnectedState:  connectedState  == else");
                updateDeviceReadyVisibility(View.GONE, null, false);
                setPrintButtonDisabled(true);
            }
        }

        @Override
        public void onDeviceState(SprocketDeviceState sprocketDeviceState) {
            SprocketAccessoryInfo sprocketAccessoryInfo = sprocketDeviceState.getInfo();

            // A state without accessory info is ignored, so the header keeps whatever it showed
            // last.
            if (sprocketAccessoryInfo != null) {
                updateDeviceReadyVisibility(View.VISIBLE, sprocketAccessoryInfo, false);
                updateJobColor(sprocketAccessoryInfo);
                updatePlayPauseButton(sprocketAccessoryInfo);
            }
        }
    };

    public void showJobColorDot(Integer color) {
        currentDeviceJobColor.setVisibility(View.VISIBLE);
        // mutate gives this view its own copy of the drawable, so the tint doesn't spread to other
        // users of the shared resource. SRC_IN keeps the circle's shape and replaces its colour.
        Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.user_color_circle);
        if (drawable != null) {
            drawable = drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        currentDeviceJobColor.setImageDrawable(drawable);
    }

    public void hideJobColorDot() {
        currentDeviceJobColor.setVisibility(View.GONE);
    }

    // sprocketAccessoryInfo can be null
    private void updateDeviceReadyVisibility(int visibility,
                                             SprocketAccessoryInfo sprocketAccessoryInfo, boolean isFetchInfoView) {
        // The battery icon is chosen by DeviceUtil even when the info is null. The status
        // container shows only while the viewed printer is the active one.
        int resId = DeviceUtil.getCurrentBatteryLevel(getSprocketService(),sprocketAccessoryInfo,false);
        deviceBatteryStatus.setImageResource(resId);
        if (Objects.equals(currentDevice,activeDevice)) {
            deviceStatusContainer.setVisibility(View.VISIBLE);
        } else {
            deviceStatusContainer.setVisibility(View.GONE);
        }
        // True means a connection is still being confirmed, so the spinner wins over the
        // visibility argument. Otherwise VISIBLE shows the circle and battery in place of the
        // spinner, and any other value hides all status.
        if (isFetchInfoView)
        {
            showConnectingStatus();
            Log.e("alex", "updateDeviceReadyVisibility: connecting status 509");

        }else {
            if (visibility == View.VISIBLE) {
                Log.e("alex", "updateDeviceReadyVisibility: else view visible");

                deviceConnectedCircle.setVisibility(View.VISIBLE);
                deviceBatteryStatus.setVisibility(View.VISIBLE);
                connectionSpinner.setVisibility(View.GONE);
            } else {
                Log.e("alex", "updateDeviceReadyVisibility: else view notVisible");

                removeConnectednessStatus();
            }
        }



    }

    private void setPrintButtonDisabled(final boolean disabled) {
        printQueueFooterFragment.setPrintButtonDisabled(disabled);
    }

    private void removeConnectednessStatus() {
        deviceConnectedCircle.setVisibility(View.GONE);
        connectionSpinner.setVisibility(View.GONE);
        removeBatteryStatus();
    }

    private void removeBatteryStatus() {
        deviceBatteryStatus.setVisibility(View.GONE);
    }

    /**
     * Clears every indicator first, so the spinner is the only thing shown.
     */
    private void showConnectingStatus() {
        removeConnectednessStatus();
        connectionSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSprocketServiceConnected(@NonNull SprocketService sprocketService) {
        // A switch lock held at connect time keeps the make-active button disabled. The agent is
        // attached before updateActiveDevice reads the active device.
        if (sprocketService.getSwitchLock() != null) {
            setMakeActivePrinterDisabled();
        } else {
            setMakeActivePrinterEnabled();
        }
        fetchInfoAgent.onSprocketServiceConnected(sprocketService);
        updateActiveDevice();
    }

    @Override
    public void onSprocketServiceDisconnecting(@NonNull SprocketService sprocketService) {
        fetchInfoAgent.onSprocketServiceDisconnecting();
    }

    @Override
    public void onSprocketServiceActiveDeviceChanged(@Nullable SprocketDevice oldDevice, @Nullable SprocketDevice newDevice) {
        // The agent is re-pointed at the service so its info follows the new active printer, and
        // then the header and fragments are updated.
        super.onSprocketServiceActiveDeviceChanged(oldDevice, newDevice);
        fetchInfoAgent.onSprocketServiceActiveDeviceChanged(getSprocketService());
        presenter.onActiveDeviceChanged();
        updateActiveDevice();
    }

    @Override
    public void onSprocketServiceDeviceLockChanged(@Nullable SprocketActiveDeviceLock deviceLock) {
        // A non-null lock disables the make-active button, and clearing it re-enables the button
        // unless host mode is on.
        if (deviceLock != null) {
            setMakeActivePrinterDisabled();
        } else {
            setMakeActivePrinterEnabled();
        }
    }

    private void setMakeActivePrinterDisabled() {
        makeActivePrinter.setEnabled(false);
        makeActivePrinter.setAlpha(ACTIVE_PRINTER_DISABLED_ALPHA);
    }

    private void setMakeActivePrinterEnabled() {
        // In shared-queue host mode the button is not re-enabled, so it keeps its disabled look
        // after a lock clears.
        if (!SharedQueueUtil.isHostModeActive(this)) {
            makeActivePrinter.setEnabled(true);
            makeActivePrinter.setAlpha(1);
        }
    }
    private void updateActiveDevice() {
        // Compares by reference, so a different object for the same printer still refreshes the
        // header name, the list's active device and the drawer.
        SprocketDevice newActiveDevice = getSprocketService().getCurrentActiveDevice();
        if (newActiveDevice != null && activeDevice != newActiveDevice) {
            activeDevice = newActiveDevice;
            currentDeviceText.setText(activeDevice.getDisplayName());
            if (printQueueListFragment != null) {
                printQueueListFragment.setActiveDevice(activeDevice);
            }
            if (printQueueDrawerFragment != null) {
                printQueueDrawerFragment.setForceDrawerDisabled(false);
                printQueueDrawerFragment.refreshQueueItems();
            }
        }

        // The first time, the viewed printer defaults to the active one. After that, only
        // onDeviceSelected changes it.
        if(currentDevice == null)
            currentDevice = newActiveDevice;

        if (Objects.equals(currentDevice,activeDevice)) {
            deviceStatusContainer.setVisibility(View.VISIBLE);
        }

        boolean disableSharedQueueButton;

        // Shared queue is enabled only when an active device exists, supports SW_SHARED_QUEUE and
        // reports it as true. For example, a null active device or a missing key disables it.
        disableSharedQueueButton = newActiveDevice == null
                || !newActiveDevice.getFeatures().supportsKey(SprocketFeatureKey.SW_SHARED_QUEUE)
                || !newActiveDevice.getFeatures().get(SprocketFeatureKey.SW_SHARED_QUEUE);

        printQueueFooterFragment.setSharedButtonDisabled(disableSharedQueueButton);
    }

    @Override
    public void onDeviceSelectionButtonClicked() {
        launchManagePrinters();
    }

    @Override
    public void onDeviceListUpdated(List<SprocketDevice> newList) {
        // Keeps the header name up to date when the device list changes. With no viewed printer,
        // nothing happens.
        try {
            if (currentDevice == null) return;

            // When the viewed printer is the active one, the service's active-device name is used,
            // and only if it is non-empty. Otherwise the viewed printer is matched in the new
            // list. Both paths post to the UI thread, since the list update may arrive from
            // another thread.
            if (currentDevice.equals(activeDevice) && getSprocketService() != null
                    && getSprocketService().getCurrentActiveDevice() != null) {
                runOnUiThread(() -> {
                    try {
                        if (!TextUtils.isEmpty(getSprocketService().getCurrentActiveDevice().getDisplayName()))
                            currentDeviceText.setText(getSprocketService().getCurrentActiveDevice().getDisplayName());

                    } catch (Exception e) {
                        // Intentionally ignoring the exception
                    }
                });
            } else {
                for (SprocketDevice sprocketDevice : newList) {
                    if (currentDevice.equals(sprocketDevice)) {
                        runOnUiThread(() -> currentDeviceText.setText(sprocketDevice.getDisplayName()));
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSprocketServiceDeviceConnectionFull() {
        // The service reports that no more connections can be made, and this is shown as a status
        // snackbar.
        showDeviceStatusSnackbar(SprocketError.ErrorConnectionFull);
    }

    @Override
    public void onDeviceSelected(SprocketDevice sprocketDevice) {

        // Choosing a printer closes the drawer and points the list and header at it.
        closeDeviceDrawer();
        printQueueListFragment.setCurrentDevice(sprocketDevice);
        currentDevice = sprocketDevice;
        currentDeviceText.setText(currentDevice.getDisplayName());

        // Viewing a printer that isn't active turns off printing, the shared queue, the drawer and
        // the status, and hides the job colour, leaving only the make-active button. Choosing the
        // active printer restores all of these and recomputes the job colour.
        if(!currentDevice.equals(activeDevice)){
            printQueueDrawerFragment.setForceSharedQueueBannerHidden(true);
            printQueueFooterFragment.setPrintButtonDisabled(true);
            printQueueFooterFragment.setSharedButtonDisabled(true);
            deviceStatusContainer.setVisibility(View.GONE);
            makeActivePrinter.setVisibility(View.VISIBLE);
            printQueueDrawerFragment.setForceDrawerDisabled(true);
            hideJobColorDot();

        }
        else{
            printQueueDrawerFragment.setForceSharedQueueBannerHidden(false);
            printQueueFooterFragment.setPrintButtonDisabled(false);
            printQueueFooterFragment.setSharedButtonDisabled(false);
            presenter.setPrintButton();
            makeActivePrinter.setVisibility(View.GONE);
            deviceStatusContainer.setVisibility(View.VISIBLE);
            printQueueDrawerFragment.setForceDrawerDisabled(false);
            updateJobColor();
        }
        // Assumes the sprocket service is connected; the make-active button follows the current
        // switch lock.
        if (getSprocketService().getSwitchLock() == null) {
            setMakeActivePrinterEnabled();
        } else {
            setMakeActivePrinterDisabled();
        }
    }

    @Override
    public void onDeviceListRequestClose() {
        closeDeviceDrawer();
    }

    /**
     * Returns true only when an open drawer was closed. During an animation it returns false, so
     * Back falls through to the history drawer or the activity. The arrow is reset to 180 degrees
     * and turned another 180 over 250 ms.
     */
    private boolean closeDeviceDrawer() {
        if (deviceSelectionFragment != null && !isAnimating) {
            isAnimating = true;
            getSupportFragmentManager().beginTransaction().remove(deviceSelectionFragment).commit();
            deviceSelectionFragment = null;

            currentDeviceSelectArrow.setRotation(180);
            currentDeviceSelectArrow.animate()
                    .setDuration(250)
                    .rotationBy(180)
                    .withEndAction(() -> isAnimating=false);

            return true;
        }
        return false;
    }

    private void openDeviceDrawer() {
        // Arguments set the drawer layout, the PRINTER_LIMIT cap and the overlay and drawer mode
        // flags. The arrow turns from 0 to 180 degrees, and the history drawer is closed so the
        // two don't overlap.
        if (deviceSelectionFragment == null && !isAnimating) {
            isAnimating = true;
            deviceSelectionFragment = new DeviceSelectionFragment();
            Bundle args = new Bundle();
            args.putInt("PRINTER_SELECT_BUTTON_KEY", R.layout.view_print_queue_manage_printers_button);
            args.putInt("PRINTER_LIMIT_KEY", PRINTER_LIMIT);
            args.putBoolean("DRAWER_MODE", true);
            args.putBoolean("OVERLAY", true);
            args.putBoolean("wide_margin", true);

            deviceSelectionFragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.print_queue_device_list_container, deviceSelectionFragment, PRINT_QUEUE_DEVICE_SELECTION_FRAGMENT).commit();

            currentDeviceSelectArrow.setRotation(0);
            currentDeviceSelectArrow.animate()
                    .setDuration(250)
                    .rotationBy(180)
                    .withEndAction(() -> isAnimating=false);
            printQueueDrawerFragment.closeDrawer();
        }
    }

    /**
     * The header selector toggles the device drawer according to whether its fragment currently
     * exists.
     */
    private void currentDeviceSelectorClicked() {
        if (deviceSelectionFragment == null) {
            openDeviceDrawer();
        } else {
            closeDeviceDrawer();
        }
    }

    /**
     * Records the screen the user came from as a metrics event before opening the queue with a
     * forward slide.
     */
    public static void startPrintQueueActivity(final BaseActivity baseActivity,
                                                final GoogleAnalyticsUtil.ActionName currentScreen){
        MetricsManager.getInstance(baseActivity).sendEvent(GoogleAnalyticsUtil.CategoryName.PRINT_QUEUE_ACCESS,
                currentScreen,
                GoogleAnalyticsUtil.LabelName.BLANK);
        Intent intent = new Intent(baseActivity, PrintQueueActivity.class);
        baseActivity.startActivity(intent);
        AnimatorUtil.addSlideOverReadingForwardAnimation(baseActivity);

    }

    /**
     * Runs only after Bluetooth and permissions are granted; otherwise it does nothing. With a
     * client, the queue opens. Without one, an add-printer dialog is offered, but only if the
     * service is present and no switch lock is held.
     */
    public static void goToPrintQueue(final BaseActivity baseActivity, final SprocketClient sprocketClient,
                                      final GoogleAnalyticsUtil.ActionName currentScreen){
        baseActivity.launchBluetoothAndPermissionsRequest(hasPermissions -> {
            if (hasPermissions) {
                if (sprocketClient != null) {
                    startPrintQueueActivity(baseActivity, currentScreen);
                } else {
                    SprocketService sprocketService = baseActivity.getSprocketService();
                    if (sprocketService != null && sprocketService.getSwitchLock() == null) {
                        AddPrinterDialog.newInstance().show(baseActivity.getSupportFragmentManager(), "AddPrinterDialog");
                    }
                }
            }
        });

    }

    /**
     * Counts the items queued for the client's device type. A connected client adds local and
     * remote items, for example 3 local and 2 remote gives 5. A client that isn't connected counts
     * local items only, and no client or no service gives 0.
     */
    public static  int getPrintQueueCount( final SprocketClient sprocketClient, final QueueService mQueueService) {

        if (sprocketClient != null) {
            final SprocketClientListener.ConnectedState connectedState = sprocketClient.getConnectedState();

            final SprocketDevice sprocketDevice = sprocketClient.getDevice();

            if ( mQueueService != null && connectedState == SprocketClientListener.ConnectedState.CONNECTED) {
                return mQueueService.getLocalItemsFromDevice(sprocketDevice.getDeviceType()).size()
                        + mQueueService.getRemoteItemsFromDevice(sprocketDevice.getDeviceType()).size();
            } else if ( mQueueService != null) {
                return mQueueService.getLocalItemsFromDevice(sprocketDevice.getDeviceType()).size();
            }

        }
        return 0;

    }

    @Override
    public void onPrinterOffline() {

    }
}
