/*
 * Shows the printers that Bluetooth discovery reports and lets the user make one of them the
 * active printer. When the base activity reports the service connected, a discovery listener is
 * registered, and each device list it delivers replaces the first list's rows on the UI thread.
 * Tapping a row shows the loading overlay and runs SelectActiveClientAction, whose listener hides
 * the overlay and then either goes back on success or shows a Snackbar on error. onResume requests
 * the Bluetooth and location permissions that the running Android version needs, at most once per
 * activity instance, while a second list grows one BleDevice at a time.
 */
package com.hp.impulse.sprocket.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clj.fastble.data.BleDevice;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.google.android.material.snackbar.Snackbar;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.AddPrinterDialog;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.SelectActiveClientAction;
import com.hp.impulselib.actions.listeners.SelectActiveClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.listener.DiscoveryListener;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;
import com.hp.impulselib.model.SprocketDeviceState;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ManagePrintersActivity extends BaseActivity {

    /**
     * Requested together on API 31 (S) and above, where scanning and connecting need their own
     * runtime permissions; fine location is asked for in the same request.
     */
    private static final String[] ANDROID_12_BLE_PERMISSIONS = new String[]{
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @BindView(R.id.add_new_printer_btn)
    View addNewPrinter;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.device_list)
    ListView deviceListView;

    @BindView(R.id.hp600_device_list)
    ListView hp600deviceListView;

    @BindView(R.id.loading_container)
    View loadingContainer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Starts empty so the list view has an adapter before discovery reports anything; each update
     * replaces this list rather than merging into it.
     */
    DeviceListAdapter deviceListAdapter = new DeviceListAdapter(this, new ArrayList<>());
    /**
     * Needs its own mutable list because updateDeviceList appends to it; a fixed-size list would
     * throw on add.
     */
    HP600DeviceListAdapter mHP600DeviceListAdapter = new HP600DeviceListAdapter(this, new ArrayList<>());

    Context context;
    private BleDevice bleDevice;
    /**
     * Set when the first permission request is fired, so later onResume calls, including the one
     * after the permission dialog closes, do not ask again; it stays true for this instance, so a
     * denial is not re-asked until the activity is recreated.
     */
    private boolean permissionsRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_printers);
        ButterKnife.bind(this);

        // Fullscreen; on Android 15 the system bars are hidden as well
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Uses an exact match on API 35, so later versions keep their system bars; on 35 both bars
        // are hidden and a swipe shows them only briefly.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            android.view.WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(android.view.WindowInsets.Type.systemBars());
                controller.setSystemBarsBehavior(android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

            }

        }

        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            android.view.WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(android.view.WindowInsets.Type.systemBars());
                controller.setSystemBarsBehavior(android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }

        }
        context = this;
        FontTextUtil.setToolbarFont(this.toolbar, FontTextUtil.FontType.HPSimplified_Lt,this);
        setSupportActionBar(toolbar);
        // Reports the screen-load analytics event on every onCreate, which includes recreation
        // after a configuration change.
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("manage_printers"));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.manage_printers);
        }

        // Opens AddPrinterDialog through the support fragment manager under the tag
        // "AddPrinterDialog".
        addNewPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("jordan", "onClick:  addNewPrinter");
                AddPrinterDialog dialog = AddPrinterDialog.newInstance();
                dialog.show(getSupportFragmentManager(), "AddPrinterDialog");

            }
        });

        deviceListView.setAdapter(deviceListAdapter);
        hp600deviceListView.setAdapter(mHP600DeviceListAdapter);
        // Only rows in deviceListView start printer selection; hp600deviceListView gets an adapter
        // but no click handler.
        deviceListView.setOnItemClickListener(onItemClickListener);


        // Hide the loading screen initially
        loadingContainer.setVisibility(View.INVISIBLE);

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Android 12+ needs Bluetooth permissions as well
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // The flag is checked together with the permission state, so a missing permission
            // triggers at most one request per instance.
            if (!PermissionUtil.isBluetoothAndLocationAllowed(this) && !permissionsRequested) {
                permissionsRequested = true;
                PermissionUtil.requestPermissions(this, ANDROID_12_BLE_PERMISSIONS, 271);
            }
        } else {
            // Android 11 or below
            if (!PermissionUtil.isLocationAllowed(this) && !permissionsRequested) {
                permissionsRequested = true;
                PermissionUtil.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 266);
            }
        }


    }


    /**
     * Discovery callbacks are posted with runOnUiThread before touching views, and both callbacks
     * do nothing while getSprocketService() returns null.
     */
    DiscoveryListener discoveryListener = new DiscoveryListener() {
        @Override
        public void onDevices(List<SprocketDevice> devices) {
            if (getSprocketService() == null) {
                return;
            }
            // The delivered list becomes the adapter's backing list as-is; for example, a report
            // of 3 devices followed by one of 1 device shows 1 row, not 4.
            runOnUiThread(() -> deviceListAdapter.updateDeviceList(devices));
        }

        @Override
        public void onError(SprocketException e) {
            if (getSprocketService() == null) {
                return;
            }
            runOnUiThread(()-> Snackbar.make(coordinatorLayout, e.getLocalizedMessage(), Snackbar.LENGTH_LONG).show());
        }
    };

    /**
     * These callbacks update views without runOnUiThread, so they rely on being delivered on the
     * main thread.
     */
    SelectActiveClientListener selectActiveClientListener = new SelectActiveClientListener() {
        @Override
        public void onClientSelected(SprocketClient sprocketClient) {
            if (getSprocketService() == null) {
                return;
            }

            // On success the screen closes through onBackPressed; the selection itself is done by
            // the action, and the overlay is hidden afterwards.
            onBackPressed();
            //Hiding loading screen
            loadingContainer.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onError(SprocketException e) {
            if (getSprocketService() == null) {
                return;
            }

            // On error the screen stays open with the overlay hidden, so the user can tap another
            // row.
            Snackbar.make(coordinatorLayout, e.getLocalizedMessage(), Snackbar.LENGTH_LONG).show();
            //Hiding loading screen
            loadingContainer.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * The toolbar's up arrow, enabled in onCreate, behaves like Back; every other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one text-only row per SprocketDevice from its display name plus markers taken from
     * the device and its extended info.
     */
    class DeviceListAdapter extends BaseAdapter {
        private final Context context;
        private List<SprocketDevice> devices;

        DeviceListAdapter(Context context, List<SprocketDevice> devices) {
            this.context = context;
            this.devices = devices;
        }

        /**
         * Keeps the caller's list reference instead of copying it, and notifyDataSetChanged makes
         * the list view redraw from it.
         */
        void updateDeviceList(List<SprocketDevice> devices) {
            this.devices = devices;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            com.hp.impulse.sprocket.util.Log.e("HPsprocket jordan", "onMeDeviceListAdapterasure  DeviceList getCount  =  " + devices.size());
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is the id, so ids are not stable when the list is replaced.
            return i;
        }

        /**
         * Reuses the recycled row when one is given and inflates item_manage_printers only when it
         * is null. Example: a device named "X" that is found and bonded, with submodel 18 and rssi
         * -60, shows "X (Found) (Bonded) sm:0x0012 rssi:-60".
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                com.hp.impulse.sprocket.util.Log.e("HPsprocket jordan", "DeviceListAdapter  getView  convertView == null ");
                view = LayoutInflater.from(context).inflate(R.layout.item_manage_printers, viewGroup, false);
            }
            SprocketDevice item = (SprocketDevice) getItem(i);
            StringBuilder value = new StringBuilder(item.getDisplayName());
            com.hp.impulse.sprocket.util.Log.e("HPsprocket jordan", "DeviceListAdapter  getView DeviceListAdapter = " + value);

            if (item.getFound()) {
                value.append(" (Found)");
            }

            if (item.getBonded()) {
                value.append(" (Bonded)");
            }

            SprocketDeviceExtendedInfo info = item.getExtendedInfo();
            if (info != null) {
                com.hp.impulse.sprocket.util.Log.e("HPsprocket jordan", "DeviceListAdapter  getview info = " + info);

                Short submodel = info.get(SprocketDeviceExtendedInfo.SUBMODEL);
                if (submodel != null) {
                    value.append(String.format(" sm:0x%04X", submodel));
                }
                Integer rssi = info.get(SprocketDeviceExtendedInfo.RSSI);
                if (rssi != null) {
                    // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
                    value.append(String.format(Locale.ENGLISH, " rssi:%d", rssi));
                }
            }

            TextView text = view.findViewById(R.id.device_identifier);
            text.setText(value.toString());

            return view;
        }
    }

    /**
     * Shows the overlay before starting selection; selectActiveClientListener hides it again on
     * either outcome. This field is initialised before onCreate, which attaches it to
     * deviceListView.
     */
    AdapterView.OnItemClickListener onItemClickListener = (adapterView, view, position, id) -> {
        //Showing loading screen
        loadingContainer.setVisibility(View.VISIBLE);

        SprocketDevice device = (SprocketDevice) adapterView.getItemAtPosition(position);
        new SelectActiveClientAction(getSprocketService(), selectActiveClientListener).run(device, false);
    };

    /**
     * Unlike DeviceListAdapter, this one appends and does not deduplicate, so a device passed in
     * twice shows as two rows.
     */
    class HP600DeviceListAdapter extends BaseAdapter {
        private final Context context;
        private final List<BleDevice> devices;

        HP600DeviceListAdapter(Context context, List<BleDevice> devices) {
            this.context = context;
            this.devices = devices;
        }

        /**
         * Adds one device to the end of the list per call and refreshes the view.
         */
        void updateDeviceList(BleDevice devices) {
            this.devices.add(devices);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            com.hp.impulse.sprocket.util.Log.e("HPsprocket jordan", "onMeDeviceListAdapterasure  DeviceList getCount  =  " + devices.size());

            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_manage_printers, viewGroup, false);
            }
            BleDevice item = (BleDevice) getItem(i);
            StringBuilder value = new StringBuilder(item.getName());

            // The "(Found)" marker depends only on whether getKey() returns an empty string.
            if (item.getKey().isEmpty()) {
                value.append(" (Found)");
            }

            Integer rssi = item.getRssi();
            if (rssi != null) {
                value.append(String.format(Locale.ENGLISH, " rssi:%d", rssi));
            }


            TextView text = view.findViewById(R.id.device_identifier);
            text.setText(value.toString());

            return view;
        }
    }

    /**
     * Wraps the base context with ViewPump so views inflated by this activity go through its
     * inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }

    /**
     * Registered on every connect and removed in onSprocketServiceDisconnecting, so the service
     * does not keep this listener after the activity lets go of it.
     */
    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {

        sprocketService.addDiscoveryListener(discoveryListener);
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        sprocketService.removeDiscoveryListener(discoveryListener);
    }

    public static SprocketDeviceState statedevice;

}
