/*
 * Shows two lists of nearby printers, each filled by its own scan, and passes picks and list sizes
 * to a parent fragment. Devices from the SprocketService discovery listener are filtered and shown
 * in mRecyclerView. A FastBle scan limited to the CP4Helper service UUID fills hpPrinterList,
 * which is de-duplicated by name or equality before it is shown in mRecyclerViewHP. Both paths
 * switch to the UI thread before they touch views, and an empty result brings back the loading
 * view. A timer on handler swaps the loading view for a not-found message after six seconds and
 * asks the parent to retry; a parent gets callbacks only if it implements Listener.
 */
package com.hp.impulse.sprocket.fragment.add_printer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.cyvotia.analytics.predifined.ThingDiscoveredAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulse.sprocket.fragment.AddPrinterDialog;
import com.hp.impulse.sprocket.fragment.BaseConnectedFragment;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.LanguageUtils;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PrinterModelUtil;
import com.hp.impulse.sprocket.util.StyleUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.listener.DiscoveryListener;
import com.evbelor.cp4lib.CP4Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class AddPrinterScanFragment extends BaseConnectedFragment {

    /**
     * Used only for discovery errors; the BLE scan callbacks log under a literal tag.
     */
    private static final String LOG_TAG = AddPrinterDialog.class.getName();

    private static final String PREFIX_HP600_DEVICE_NAME = "PRT-";
    private static final String PREFIX_HP600_DEVICE_NAME_2 = "LP-";
    public static final String PREFIX_HP600_DEVICE_NAME_3 = "HP-";

    /**
     * onDevices keeps any device whose display name contains this string out of the discovery
     * list.
     */
    public static final String PREFIX_HP600_DEVICE_NAME_4= "HP Sprocket Studio Plus";

    /**
     * Delay before the not-found step in startDiscoveryTimer runs: 6 * 1000 = 6000 ms.
     */
    private static final int SCAN_TIMEOUT_MILLISECONDS = 6 * 1000;

    /**
     * Batching delay that onDevices uses when the device count has not changed.
     */
    private static final int PRINTER_LIST_UPDATE_INTERVAL = 1000;

    /**
     * Runs only the delayed list refresh from onDevices; its queue is cleared in onPause and
     * whenever the count changes.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a delayed refresh is queued, so at most one is pending; compareAndSet checks and
     * sets in one step.
     */
    AtomicBoolean awaitingTimeout = new AtomicBoolean(false);

    @BindView(R.id.add_printer_list)
    public RecyclerView mRecyclerView;
    @BindView(R.id.add_hp_printer_list)
    public RecyclerView mRecyclerViewHP;
    @BindView(R.id.loading)
    public View mLoadingContainer;
    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;
    @BindView(R.id.cant_find_sprocket_container)
    public View cantFindSprocketContainer;
    @BindView(R.id.cant_find_sprocket_text)
    public TextView cantFindSprocketText;

    private Unbinder mUnbinder;
    private PrintersAdapter mPrintersAdapter;
    private HPPrintersAdapter mHPPrintersAdapter;
    private AppDatabase mDb;
    /**
     * Latest connected printer from the database observer; onScanning skips a scan hit with this
     * name while CP4Helper reports a connection.
     */
    private PrinterDetails addPrinterScanningObject;
    /**
     * Every discovery device that has passed the filter, kept so that each is reported to
     * analytics only once.
     */
    ArrayList<SprocketDevice> printerList = new ArrayList<>();
    /**
     * Raw BLE hits that grow in onScanning and are replaced by the full result list when a scan
     * ends; it may hold repeats, which removeDuplicates drops before display.
     */
    ArrayList<BleDevice> hpPrinterList = new ArrayList<>();
    /**
     * Not-found timer; a non-null value means a step is pending, and setting it to null lets
     * startDiscoveryTimer arm a new one.
     */
    Handler handler;


    /**
     * Reads the flag stored by newInstance, so the fragment must be built through newInstance
     * before onDevices runs.
     */
    private boolean shouldDisplayBonded() {
        return getArguments().getBoolean("SHOW_PAIRED_DEVICES", false);
    }

    public AddPrinterScanFragment() {

    }

    /**
     * Stores showPairedDevices in the arguments bundle, so the flag survives re-creation of the
     * fragment.
     */
    public static AddPrinterScanFragment newInstance(boolean showPairedDevices) {
        AddPrinterScanFragment fragment = new AddPrinterScanFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOW_PAIRED_DEVICES", showPairedDevices);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Each resume stops any BLE scan started through DialogUtils and starts a fresh one that uses
     * the service-UUID rule.
     */
    @Override
    public void onResume() {
        super.onResume();
        DialogUtils.onDestroyBleScanning();
        initBluetooth();
        startCp4Scanning();
    }

    /**
     * Observes with this fragment's view as lifecycle owner, so the observer goes with the view.
     */
    private void getConnectedPrinterObserver() {
        // Keeps only the first row of the connected-printer query. A null or empty list leaves the
        // previous value in place, and any exception in the callback is swallowed.
        AppDatabase.getDatabase(getActivity()).printerSave().getPrinterConnected().observe(getViewLifecycleOwner(), printerDetailsLiveData -> {
            try {
                if (printerDetailsLiveData != null && printerDetailsLiveData.size() > 0){
                    addPrinterScanningObject = printerDetailsLiveData.get(0);
                }
            }catch (Exception e){}
        });
    }

    /**
     * Turns Bluetooth on if it is off, then limits scans to devices that advertise
     * CP4Helper.ServiceUUID, with a 60 * 1000 = 60000 ms timeout. The rule is set before
     * startCp4Scanning so that the scan uses it.
     */
    public void initBluetooth(){
        DialogUtils.onDestroyBleScanning();
            if (!BleManager.getInstance().isBlueEnable()) {
                BleManager.getInstance().enableBluetooth();
            }

            UUID[] uuid = new UUID[]{UUID.fromString(CP4Helper.ServiceUUID)};

            BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                    .setServiceUuids(uuid)
                    .setScanTimeOut(60 * 1000)
                    .build();

            BleManager.getInstance().initScanRule(scanRuleConfig);
            startCp4Scanning();


    }


    /**
     * Starts a FastBle scan. Each hit goes through onScanning, which updates the BLE list on
     * screen, and onScanFinished swaps in the library's full result list.
     */
    public void startCp4Scanning(){



        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {


                // Replaces the accumulated list without redrawing; the screen picks up this list
                // only at the next onScanning call.
                hpPrinterList = (ArrayList<BleDevice>) scanResultList;

                if (scanResultList != null){
                    Log.e("AddPrinterScanFragment","scanBluetooth_onScanFinished-"+scanResultList.toString());
                }

            }

            @Override
            public void onScanStarted(boolean success) {

                Log.e("AddPrinterScanFragment","scanBluetooth_onScanStarted-"+String.valueOf(success));
            }

            @Override
            public void onScanning(BleDevice result) {


                Log.e("AddPrinterScanFragment","scanBluetooth_onScanning-"+result.getName());

                // Skips the device the database observer recorded as connected, matched by name,
                // but only while CP4Helper reports a live connection; a result with no name never
                // matches.
                if ((CP4Helper.INSTANCE.isConnect() && addPrinterScanningObject != null) && (result.getName() != null && result.getName().equals(addPrinterScanningObject.getName()))){
                    return;
                }

                Log.e("AddPrinterScanFragment","scanBluetooth_onScanning_Not_return-"+result.getName());

                // contains uses BleDevice equality, so a repeat hit of the same device takes the
                // else branch, which redraws and queries the model. A new device reports the size
                // before it is added, for example 2 when the third device arrives;
                // HPPrintersAdapter.updateDevices then reports the size after de-duplication.
                if (!hpPrinterList.contains(result)){
                    onDevicesFound(hpPrinterList.size());
                    hpPrinterList.add(result);
                    updateHPPrinters(removeDuplicates(hpPrinterList));
                }else{
                    updateHPPrinters(removeDuplicates(hpPrinterList));
                    CP4Helper.INSTANCE.getModel(response -> {
                        Log.e("AddPrinterScanFragment","scanBluetooth_updateHPPrinters_onScanning" + response);
                    });
                }



            }
        });

    }

    /**
     * Keeps the first device for each name and drops any device equal to one already kept; a kept
     * device with a null name never matches on name. For example, [A:'P1', B:'P1', C:null] gives
     * [A, C]. An analytics event with the MAC is logged for every input device, repeats included,
     * on every call.
     */
    public ArrayList<BleDevice> removeDuplicates(ArrayList<BleDevice> input_list)
    {

        ArrayList<BleDevice> hpPrinterListFilteredDuplicate = new ArrayList<>();

        for (BleDevice device : input_list) {

            boolean isDuplicate = false;

            for (BleDevice printers : hpPrinterListFilteredDuplicate) {

                if ((printers.getName() != null && printers.getName().equals(device.getName())) || printers.equals(device)) {
                    isDuplicate = true;
                    break;
                }
            }

            if (!isDuplicate) {
                hpPrinterListFilteredDuplicate.add(device);
            }

            Copilot.getInstance().Report.logEvent(new ThingDiscoveredAnalyticsEvent(device.getMac()));

        }


        return hpPrinterListFilteredDuplicate;
    }



    /**
     * Filters each device batch from the discovery service and refreshes mRecyclerView, holding
     * back refreshes while the count stays the same.
     */
    private final DiscoveryListener mDiscoveryListener = new DiscoveryListener() {
        @Override
        public void onDevices(List<SprocketDevice> devices) {
            ArrayList<SprocketDevice> passList = new ArrayList<>();

            for (SprocketDevice device : devices) {
                // A device passes when it is found, is unbonded (or bonded devices were asked for
                // through SHOW_PAIRED_DEVICES), and its display name does not contain
                // PREFIX_HP600_DEVICE_NAME_4.
                if (device.getFound() &&
                        (!device.getBonded() || shouldDisplayBonded()) &&
                        !device.getDisplayName().contains(PREFIX_HP600_DEVICE_NAME_4)) {
                    passList.add(device);

                    // printerList lasts across callbacks, so the analytics event fires once per
                    // device, judged by SprocketDevice equality, for as long as the fragment
                    // lives.
                    if(! printerList.contains(device)){
                        printerList.add(device);
                        Copilot.getInstance().Report.logEvent(new ThingDiscoveredAnalyticsEvent(device.getAddress()));
                    }
                }
            }

            try {
                for (SprocketDevice printer : passList) {
                    if (printer.getDisplayName().startsWith(PREFIX_HP600_DEVICE_NAME_4)) {
                        passList.remove(printer);

                        if (printerList != null){
                            printerList.remove(printer);
                        }
                    }
                }
            }catch (Exception e){}

            // The parent gets the filtered count on every callback, before any batching.
            onDevicesFound(passList.size());

            // Unchanged count: refresh the list once after a short delay instead of on every callback
            if (mPrintersAdapter.getItemCount() == passList.size()) {
                // Only the first same-count callback queues a refresh, and later ones within the
                // 1000 ms window are dropped. For example, three callbacks with 3 devices in one
                // second give one redraw, and it uses the list from the first callback.
                if (awaitingTimeout.compareAndSet(false, true)) {
                    mainHandler.postDelayed(() -> {
                        updatePrinters(passList);
                        awaitingTimeout.set(false);
                    }, PRINTER_LIST_UPDATE_INTERVAL);
                }
            } else {
                // A change in count redraws at once and cancels any queued refresh, so an older
                // list cannot overwrite this one later.
                updatePrinters(passList);
                mainHandler.removeCallbacksAndMessages(null);
                awaitingTimeout.set(false);
            }
        }

        @Override
        public void onError(SprocketException error) {
            Log.e(LOG_TAG, "discovery error", error);
        }


    };

    /**
     * On the UI thread, an empty list swaps the device list for the loading view and arms the
     * not-found timer, unless the not-found message is already showing. A non-empty list cancels
     * that timer, shows the list and gives it to the adapter.
     */
    private void updatePrinters(final List<SprocketDevice> passList) {
        runOnUiThread(() -> {
            if (passList.isEmpty()) {
                // mRecyclerView becomes null once onDestroyView unbinds the views, so callbacks
                // that arrive after that leave the layout alone.
                if (mRecyclerView != null && cantFindSprocketContainer.getVisibility() != View.VISIBLE) {
                    mRecyclerView.setVisibility(View.GONE);
                    mLoadingContainer.setVisibility(View.VISIBLE);
                    cantFindSprocketContainer.setVisibility(View.GONE);
                    startDiscoveryTimer();
                }
            } else {
                if (mRecyclerView != null){
                    // Cancelling the timer here keeps the not-found message from replacing a list
                    // that now has entries.
                    if (handler != null){
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mLoadingContainer.setVisibility(View.GONE);
                    cantFindSprocketContainer.setVisibility(View.GONE);
                }
                // The adapter keeps this list object as it is, not a copy of it.
                mPrintersAdapter.updateDevices(passList);
            }

        });
    }

    /**
     * Switches views the same way as updatePrinters but for the BLE list, except that an empty
     * list restarts the BLE scan instead of arming the timer.
     */
    private void updateHPPrinters(final ArrayList<BleDevice> passList) {
        runOnUiThread(() -> {
            if (passList.isEmpty()) {
                if (mRecyclerViewHP != null && cantFindSprocketContainer.getVisibility() != View.VISIBLE) {
                    mRecyclerViewHP.setVisibility(View.GONE);
                    mLoadingContainer.setVisibility(View.VISIBLE);
                    cantFindSprocketContainer.setVisibility(View.GONE);
                    DialogUtils.onDestroyBleScanning();
                    initBluetooth();
                    startCp4Scanning();

                }
            } else {
                if (mRecyclerViewHP != null){
                    if (handler != null){
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                    mRecyclerViewHP.setVisibility(View.VISIBLE);
                    mLoadingContainer.setVisibility(View.GONE);
                    cantFindSprocketContainer.setVisibility(View.GONE);
                }
                mHPPrintersAdapter.updateDevices(passList);
            }

        });
    }

    /**
     * Queues one not-found step after SCAN_TIMEOUT_MILLISECONDS; if a step is already pending,
     * repeated calls do not add another.
     */
    private void startDiscoveryTimer() {

        if (handler != null) {
            return;
        }
        // new Handler() binds to the looper of the calling thread; each shown caller runs on the
        // UI thread.
        handler = new Handler();
        handler.postDelayed(() -> runOnUiThread(() -> {
            Context context = getContext();
            // The fragment may be detached when the delay ends; with no context the step is
            // skipped and no new timer is armed.
            if(context == null) {
                return;
            }
            Listener listener = getListener();
            // With a Listener parent, the parent is asked to retry and a fresh 6000 ms timer is
            // armed, so the step repeats every six seconds while the lists stay empty. Without
            // one, handler stays set and the timer does not come back until something clears it.
            if (listener != null) {
                listener.onScanRetry();
                handler.removeCallbacks(null);
                handler = null;
                startDiscoveryTimer();
            }
            // The location-off wording is used only for English or Chinese app languages; other
            // languages get the general message even when location is off.
            boolean warningVisible = !isLocationServiceEnabled() && isUsingAllowedLanguages(context);
            cantFindSprocketText.setText(warningVisible ? R.string.looking_for_printers_location_off : R.string.looking_for_printers);
            cantFindSprocketContainer.setVisibility(View.VISIBLE);
            mLoadingContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            // Each not-found step also restarts the BLE scan.
            DialogUtils.onDestroyBleScanning();
            initBluetooth();
            startCp4Scanning();

        }), SCAN_TIMEOUT_MILLISECONDS);


    }

    private boolean isUsingAllowedLanguages(Context ctx) {
        return LanguageUtils.isAppUsingEnglishLanguage(ctx.getResources())
                || LanguageUtils.isAppUsingChinaLanguage(ctx.getResources());
    }

    private boolean isLocationServiceEnabled() {
        return ApplicationController.isLocationServiceEnabled();
    }

    /**
     * Binds the views, gives each list a vertical layout and its adapter, then starts in the
     * loading state with the timer, a fresh BLE scan and the connected-printer observer running.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_printer_scan, container, false);

        mUnbinder = ButterKnife.bind(this, view);
        mDb = AppDatabase.getDatabase(getActivity());
        mPrintersAdapter = new PrintersAdapter();
        mHPPrintersAdapter = new HPPrintersAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mPrintersAdapter);

        LinearLayoutManager linearLayoutManagerHP = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerViewHP.setLayoutManager(linearLayoutManagerHP);
        mRecyclerViewHP.setAdapter(mHPPrintersAdapter);


        Context context = getContext();
        if(context == null) {
            return null;
        }
        StyleUtil.styleDarkProgressBar(context, mProgressBar);

        mLoadingContainer.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        cantFindSprocketContainer.setVisibility(View.GONE);

        // Armed before scanning, so the not-found message appears after 6000 ms unless either list
        // gets a device first.
        startDiscoveryTimer();

        DialogUtils.onDestroyBleScanning();
        initBluetooth();
        startCp4Scanning();
        getConnectedPrinterObserver();

        return view;
    }

    /**
     * Cancels the timer and any queued refresh so that neither runs while paused; onResume
     * restarts only the BLE scan, not the timer.
     */
    @Override
    public void onPause() {
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        awaitingTimeout.set(false);

        super.onPause();
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        sprocketService.addDiscoveryListener(mDiscoveryListener);

    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        if (sprocketService != null) {
            sprocketService.removeDiscoveryListener(mDiscoveryListener);
        }
    }

    /**
     * Unbinding sets the bound views to null, which the null checks in updatePrinters and
     * updateHPPrinters rely on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Only a parent fragment that implements Listener gets callbacks; the hosting activity is
     * never asked.
     */
    private Listener getListener() {
        if (getParentFragment() instanceof Listener) {
            return (Listener) getParentFragment();
        }

        return null;
    }

    private void onSelectPrinter(SprocketDevice device) {
        Listener listener = getListener();
        if (listener != null) {
            listener.onDeviceSelected(device);
        }
    }

    private void onSelectHPPrinter(BleDevice device) {
        Listener listener = getListener();
        if (listener != null) {
            listener.onHPDeviceSelected(device);
        }
    }

    private void onDevicesFound(int size) {
        Listener listener = getListener();
        if (listener != null) {
            listener.onDeviceListSizeChanged(size);
        }
    }

    /**
     * Without an activity the runnable is dropped, so UI updates from late callbacks are lost
     * rather than run.
     */
    private void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * onDevices also reads this adapter's item count to decide whether to batch refreshes.
     */
    private class PrintersAdapter extends RecyclerView.Adapter<PrinterViewHolder> {

        private List<SprocketDevice> mDevices = new ArrayList<>();

        public void updateDevices(List<SprocketDevice> devices) {
            mDevices = devices;
            notifyDataSetChanged();
        }

        @Override
        public PrinterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.fragment_add_printer_item, parent, false);
            return new PrinterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PrinterViewHolder holder, int position) {
            if (!mDevices.isEmpty()) {
                SprocketDevice device = mDevices.get(position);
                holder.bind(device);
            }
        }

        @Override
        public int getItemCount() {
            return mDevices.size();
        }
    }

    private class HPPrintersAdapter extends RecyclerView.Adapter<HPPrinterViewHolder> {

        private ArrayList<BleDevice> mHPDevices = new ArrayList<>();

        /**
         * Reports the size to the parent on every update, then shows the given list object
         * directly.
         */
        public void updateDevices(ArrayList<BleDevice> devices) {

            onDevicesFound(devices.size());
            mHPDevices.clear();
            mHPDevices = devices;
            notifyDataSetChanged();
        }

        @Override
        public HPPrinterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.fragment_add_printer_item, parent, false);
            return new HPPrinterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HPPrinterViewHolder holder, int position) {

            BleDevice device = mHPDevices.get(position);
            holder.bind(device);
        }

        @Override
        public int getItemCount() {
            return mHPDevices.size();
        }
    }

    public class PrinterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.printer_icon)
        public ImageView mPrinterIcon;
        @BindView(R.id.printer_name)
        public TextView mTitle;
        @BindView(R.id.printer_add)
        public View mPrinterAdd;

        public PrinterViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        /**
         * A tap passes the device to the parent through onSelectPrinter; the icon comes from
         * PrinterModelUtil.
         */
        public void bind(SprocketDevice device) {
            mTitle.setText(device.getDisplayName());
             Drawable drawable = PrinterModelUtil.getModelDrawable(itemView.getContext(), device);
            mPrinterIcon.setImageDrawable(drawable);

            itemView.setOnClickListener(view -> onSelectPrinter(device));

        }
    }

    public class HPPrinterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.printer_icon)
        public ImageView mPrinterIcon;
        @BindView(R.id.printer_name)
        public TextView mTitle;
        @BindView(R.id.printer_add)
        public View mPrinterAdd;

        public HPPrinterViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        /**
         * BLE rows set only the advertised name; no icon is set here.
         */
        public void bind(BleDevice device) {
            mTitle.setText(device.getName());

            itemView.setOnClickListener(view -> onSelectHPPrinter(device));

        }
    }

    /**
     * Implemented by the parent fragment to receive picks, list sizes and retry requests.
     */
    public interface Listener {

        void onDeviceSelected(SprocketDevice device);

        void onHPDeviceSelected(BleDevice device);

        /**
         * Receives the filtered discovery counts and BLE list sizes both before and after
         * de-duplication, so calls in a row may mix the two lists.
         */
        void onDeviceListSizeChanged(int size);

        /**
         * Called each time the not-found step runs with a Listener parent present.
         */
        void onScanRetry();
    }


}
