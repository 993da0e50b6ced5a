/*
 * Builds the picker's view tree in code, binds it with Butter Knife and fills two lists. Bluetooth
 * printers come from SprocketService, sorted by sortDeviceList; Wi-Fi printers come from a
 * database LiveData. The SprocketService callbacks inherited from the superclass drive the
 * Bluetooth side: connecting adds the discovery listener and watches the active printer, an
 * active-device change watches it anew, and disconnecting drops the client and the listener. The
 * Wi-Fi service is bound in onStart and unbound in onStop, and it lends its object to the Wi-Fi
 * adapter. Every outward event goes through listener(), so a host without DeviceSelectionListener
 * receives nothing.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.adapter.DeviceHPListAdapter;
import com.hp.impulse.sprocket.adapter.DeviceListItemAdapter;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.livedata.PrinterViewModal;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.listener.DiscoveryListener;
import com.evbelor.print.cp4demo.Service.STAModeFunctionClass;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The printer picker that Preview, the print queue and Settings & Printers open: the Bluetooth
 * printers the phone knows (the active one first, at most PRINTER_LIMIT_KEY of them) and the
 * connected Wi-Fi printers. A tap selects a printer; the optional button (PRINTER_SELECT_BUTTON_KEY,
 * a layout) and the overlay (OVERLAY) report to the host activity, which implements
 * DeviceSelectionListener.
 */
public class DeviceSelectionFragment extends BaseConnectedFragment
        implements DeviceListItemAdapter.SelectedDeviceChangeListener, DeviceHPListAdapter.SelectedDevicePrinterOffline {

    /** The skin the lists are drawn in; passed as its ordinal under "DEVICE_SELECTOR_LAYOUT". */
    public enum DEVICE_SELECTOR_LAYOUT {
        /**
         * Only the ordinal travels: it is read under LAYOUT_KEY and handed to both adapters as
         * skin, so reordering the constants changes which skin a stored number selects.
         */
        DEFAULT,
        LIGHT,
        DARK
    }

    public interface DeviceSelectionListener {
        void onDeviceSelectionButtonClicked();

        void onDeviceListUpdated(List<SprocketDevice> newList);

        void onSprocketServiceDeviceConnectionFull();

        void onDeviceSelected(SprocketDevice sprocketDevice);

        void onDeviceListRequestClose();

        void onPrinterOffline();
    }

    /**
     * Each key that is missing falls back to a default in onCreateView: DEFAULT skin, no button,
     * no limit, no overlay, no swipe and no margin.
     */
    private static final String LAYOUT_KEY = "DEVICE_SELECTOR_LAYOUT";
    private static final String BUTTON_KEY = "PRINTER_SELECT_BUTTON_KEY";
    private static final String LIMIT_KEY = "PRINTER_LIMIT_KEY";
    private static final String OVERLAY_KEY = "OVERLAY";
    private static final String SWIPE_DELETE_KEY = "SWIPE_DELETE_KEY";
    private static final String WIDE_MARGIN_KEY = "wide_margin";
    /**
     * Converted with the screen density: 16 at density 2.0 gives 32 px, and at 2.625 gives 42 px.
     */
    private static final int WIDE_MARGIN_DP = 16;

    /**
     * These ids are assigned to the views that onCreateView builds, which lets ButterKnife.bind
     * find them in the code-made tree.
     */
    @BindView(R.id.device_list)
    RecyclerView deviceListRecyclerView;
    @BindView(R.id.hp_device_list)
    RecyclerView hpDeviceListRecyclerView;
    @BindView(R.id.device_selection_dropdown)
    LinearLayout deviceSelectionDropDown;
    @BindView(R.id.bottom_divider)
    View bottomDivider;
    @BindView(R.id.selection_drawer_overlay)
    View overlay;
    @BindView(R.id.selection_shadow_top)
    View topShadow;
    @BindView(R.id.selection_shadow_bottom)
    View bottomShadow;
    @BindView(R.id.device_selection_drawer_container)
    View drawerContainer;

    /**
     * Null until onCreateView runs, which is why refreshDevices checks deviceAdapter.
     */
    private DeviceListItemAdapter deviceAdapter;
    private DeviceHPListAdapter hpDeviceAdapter;

    /**
     * Only one client is held at a time; disposeActiveClient releases it before another is taken.
     */
    private SprocketClient activeClient;

    private final AbstractSprocketClientListener connectionListener = new AbstractSprocketClientListener() {
        @Override
        public void onConnectedStateChanged(SprocketClient client, ConnectedState connectedState) {
            if (getActivity() != null) {
                // The adapter update is posted to the UI thread; when the fragment has no
                // activity, the update is dropped.
                getActivity().runOnUiThread(() -> deviceAdapter.updateConnectionState(connectedState));
            }
        }
    };

    /** The Wi-Fi printers' service: their rows reconnect a printer through it. */
    private final ServiceConnection wifiPrinters = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast to CP4ServiceClass's binder type. hpDeviceAdapter exists by this
            // point, because onCreateView runs before onStart binds the service.
            hpDeviceAdapter.setCP4ServiceObject(((CP4ServiceClass.HPDiscoveryServiceBinder) binder).getService());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared on disconnect so the adapter stops using the service.
            hpDeviceAdapter.setCP4ServiceObject(null);
        }
    };

    /** A reconnection's outcome redraws the Wi-Fi rows (their spinner gives way to the printer's state). */
    private final STAModeFunctionClass reconnection = new STAModeFunctionClass() {
        @Override
        public void onScanningDevice() {
        }

        @Override
        public void onBleConnected() {
        }

        @Override
        public void onPrinterConnected() {
            redrawWifiPrinters();
        }

        @Override
        public void onConnectionFailed() {
            redrawWifiPrinters();
        }
    };

    private void redrawWifiPrinters() {
        if (getActivity() != null) {
            // A full redraw rather than a single row, because the callback does not say which
            // printer changed.
            getActivity().runOnUiThread(() -> hpDeviceAdapter.notifyDataSetChanged());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unbindService in onStop, so each start binds once and each stop releases
        // that binding; BIND_AUTO_CREATE starts the service if it is not running.
        requireActivity().bindService(new Intent(getActivity(), CP4ServiceClass.class), wifiPrinters, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        requireActivity().unbindService(wifiPrinters);
    }

    private final DiscoveryListener discoveryListener = new DiscoveryListener() {
        @Override
        public void onDevices(List<SprocketDevice> devices) {
            // The list passed in is not used; refreshDevices reads the bonded devices from the
            // service again, on the UI thread.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> refreshDevices());
            }
        }

        @Override
        public void onError(SprocketException e) {
        }
    };

    /**
     * The active printer first, then the others in the order given; null entries are dropped.
     */
    public static List<SprocketDevice> sortDeviceList(List<SprocketDevice> devices, SprocketDevice activeDevice) {
        // Two passes keep the original order within each group. For example, [A, null, B, C] with
        // active B gives [B, A, C]; a null list gives an empty list; and a null active device
        // leaves the order unchanged, minus the nulls.
        List<SprocketDevice> sorted = new ArrayList<>();
        if (devices == null) {
            return sorted;
        }
        for (SprocketDevice device : devices) {
            if (device != null && device.equals(activeDevice)) {
                sorted.add(device);
            }
        }
        for (SprocketDevice device : devices) {
            if (device != null && !device.equals(activeDevice)) {
                sorted.add(device);
            }
        }
        return sorted;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Missing arguments are treated as an empty bundle, so every key takes its default.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int skin = args.getInt(LAYOUT_KEY, DEVICE_SELECTOR_LAYOUT.DEFAULT.ordinal());
        // The margin is 0 unless wide_margin is set, in which case it is WIDE_MARGIN_DP converted
        // to pixels.
        int margin = args.getBoolean(WIDE_MARGIN_KEY, false)
                ? Math.round(WIDE_MARGIN_DP * getResources().getDisplayMetrics().density) : 0;

        // A FrameLayout with the overlay under the drawer. The drawer stacks the top shadow, then
        // the dropdown holding both lists, then the bottom divider and the bottom shadow.
        FrameLayout root = new FrameLayout(context);
        View overlayView = new View(context);
        overlayView.setId(R.id.selection_drawer_overlay);
        root.addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout drawer = new LinearLayout(context);
        drawer.setId(R.id.device_selection_drawer_container);
        drawer.setOrientation(LinearLayout.VERTICAL);
        root.addView(drawer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        drawer.addView(shadow(context, R.id.selection_shadow_top));
        LinearLayout dropDown = new LinearLayout(context);
        dropDown.setId(R.id.device_selection_dropdown);
        dropDown.setOrientation(LinearLayout.VERTICAL);
        drawer.addView(dropDown);
        RecyclerView devices = new RecyclerView(context);
        devices.setId(R.id.device_list);
        dropDown.addView(devices);
        RecyclerView hpDevices = new RecyclerView(context);
        hpDevices.setId(R.id.hp_device_list);
        dropDown.addView(hpDevices);
        drawer.addView(shadow(context, R.id.bottom_divider));
        drawer.addView(shadow(context, R.id.selection_shadow_bottom));
        // Must run after every view with a bound id is inside root, or the @BindView lookups fail.
        ButterKnife.bind(this, root);

        deviceAdapter = new DeviceListItemAdapter(this, skin, margin);
        // A limit of 0 or less leaves both adapters without a limit.
        int limit = args.getInt(LIMIT_KEY, 0);
        if (limit > 0) {
            deviceAdapter.setPrinterLimit(limit);
        }
        deviceListRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        deviceListRecyclerView.setAdapter(deviceAdapter);

        // Swipe-to-forget is attached only to the Bluetooth list.
        if (args.getBoolean(SWIPE_DELETE_KEY, false)) {
            new ItemTouchHelper(swipeToForget).attachToRecyclerView(deviceListRecyclerView);
        }

        hpDeviceAdapter = new DeviceHPListAdapter(this, skin, margin, new PrinterViewModal(requireActivity().getApplication()));
        if (limit > 0) {
            hpDeviceAdapter.setPrinterLimit(limit);
        }
        hpDeviceAdapter.setSTAListener(reconnection);
        hpDeviceListRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        hpDeviceListRecyclerView.setAdapter(hpDeviceAdapter);
        // Observed with the view's lifecycle, so updates stop when the view is destroyed, and a
        // recreated view registers again.
        AppDatabase.getDatabase(context).printerSave().getPrinterConnected()
                .observe(getViewLifecycleOwner(), printers -> hpDeviceAdapter.updateDeviceList(printers));

        boolean showOverlay = args.getBoolean(OVERLAY_KEY, false);
        // Hidden unless OVERLAY is set; when shown, a tap on it asks the host to close the list.
        overlay.setVisibility(showOverlay ? View.VISIBLE : View.GONE);
        overlay.setOnClickListener(view -> {
            DeviceSelectionListener listener = listener();
            if (listener != null) {
                listener.onDeviceListRequestClose();
            }
        });

        // A layout resource id, where 0 means no button.
        int buttonLayout = args.getInt(BUTTON_KEY, 0);
        if (buttonLayout != 0) {
            // Inflated against the dropdown for its layout params but not attached, then added
            // last so it sits below both lists.
            View button = inflater.inflate(buttonLayout, deviceSelectionDropDown, false);
            button.setOnClickListener(view -> {
                DeviceSelectionListener listener = listener();
                if (listener != null) {
                    listener.onDeviceSelectionButtonClicked();
                }
            });
            deviceSelectionDropDown.addView(button);
        }
        return root;
    }

    /** A Bluetooth printer swiped off the list is unpaired and forgotten (SWIPE_DELETE_KEY). */
    private final ItemTouchHelper.SimpleCallback swipeToForget = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
            int position = holder.getAdapterPosition();
            SprocketService service = getSprocketService();
            // Without the service the swipe is undone: notifying the row redraws it in place, and
            // nothing is forgotten.
            if (service == null) {
                deviceAdapter.notifyItemChanged(position);
                return;
            }
            // The device is read before the row is removed, because removal shifts the positions
            // of the rows after it.
            service.removeDeviceAndForget(deviceAdapter.getDevice(position));
            deviceAdapter.remove(position);
        }
    };

    /**
     * Builds a full-width line one dp tall, rounded to pixels: 3 px at density 3.0.
     */
    private static View shadow(Context context, int id) {
        View view = new View(context);
        view.setId(id);
        // a thin line: a plain View under wrap_content would take all the height the lists need
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(context.getResources().getDisplayMetrics().density)));
        return view;
    }

    @Nullable
    private DeviceSelectionListener listener() {
        // Returns null when the fragment is detached or the host does not implement the interface;
        // every forwarder checks for null.
        return getActivity() instanceof DeviceSelectionListener ? (DeviceSelectionListener) getActivity() : null;
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        // Broadcasts are registered first, then discovery, and then the active printer's row and
        // the list are set up.
        registerForActiveDeviceChangeBroadcasts();
        sprocketService.addDiscoveryListener(discoveryListener);
        watchActivePrinter(sprocketService);
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        // The client is released even when the service is null; only the listener removal needs
        // the service.
        disposeActiveClient();
        if (sprocketService != null) {
            sprocketService.removeDiscoveryListener(discoveryListener);
        }
    }

    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice oldDevice, SprocketDevice newDevice) {
        SprocketService service = getSprocketService();
        if (service != null) {
            // Watches the new active printer; with no service, the change is not followed.
            watchActivePrinter(service);
        }
    }

    /** The active printer's row shows its connection (and its settings once connected). */
    private void watchActivePrinter(SprocketService service) {
        // Releases the old client first, so only the current printer's state reaches its row; the
        // list is refreshed before the asynchronous client lookup.
        disposeActiveClient();
        deviceAdapter.setActiveDevice(service.getCurrentActiveDevice());
        refreshDevices();
        service.getCurrentDevice(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient client) {
                activeClient = client;
                client.addListener(connectionListener);
                // Reports the client's current state at once, so the row does not wait for the
                // next state change.
                connectionListener.onConnectedStateChanged(client, client.getConnectedState());
            }

            @Override
            public void onError(SprocketException e) {
            }
        });
    }

    private void disposeActiveClient() {
        if (activeClient != null) {
            activeClient.removeListener(connectionListener);
            activeClient.dispose();
            activeClient = null;
        }
    }

    @Override
    public void onSprocketServiceDeviceConnectionFull() {
        DeviceSelectionListener listener = listener();
        if (listener != null) {
            listener.onSprocketServiceDeviceConnectionFull();
        }
    }

    private void refreshDevices() {
        SprocketService service = getSprocketService();
        // Discovery and service callbacks can arrive before onCreateView has created the adapter;
        // in that case they are skipped.
        if (service == null || deviceAdapter == null) {
            return;
        }
        List<SprocketDevice> devices = sortDeviceList(service.getBondedDevices(), service.getCurrentActiveDevice());
        deviceAdapter.updateDeviceList(devices);
        DeviceSelectionListener listener = listener();
        if (listener != null) {
            // The host receives the same sorted list that the adapter shows.
            listener.onDeviceListUpdated(devices);
        }
    }

    @Override
    public void onDeviceSelected(SprocketDevice device) {
        // Forwards the adapter's selection to the host, if the host implements
        // DeviceSelectionListener.
        DeviceSelectionListener listener = listener();
        if (listener != null) {
            listener.onDeviceSelected(device);
        }
    }

    @Override
    public void onPrinterOffline() {
        DeviceSelectionListener listener = listener();
        if (listener != null) {
            listener.onPrinterOffline();
        }
    }
}
