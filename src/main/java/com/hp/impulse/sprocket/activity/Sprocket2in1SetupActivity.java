/*
 * Supplies the setup wizard with the Sprocket 2in1's pages and info popups. getSetupPageItems
 * builds four pages in order (charge, load paper, camera and printer modes, connect), and getPopup
 * maps each zero-based page position to its popup fragment. Unlike the Sprocket 200 wizard, the
 * charge page has its info enabled and its own popup. The modes page is the only one with info
 * disabled, an empty popup screen name and no popup. Only the load-paper page takes the caller's
 * navigation type, and the device-list, scan-retry and setup-complete callbacks are empty.
 */
package com.hp.impulse.sprocket.activity;

import androidx.fragment.app.Fragment;

import com.clj.fastble.data.BleDevice;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.PopupChargeFragment;
import com.hp.impulse.sprocket.fragment.PopupGetConnectedFragment;
import com.hp.impulse.sprocket.fragment.PopupLoadPaperFragment;
import com.hp.impulse.sprocket.fragment.SetupFragment;
import com.hp.impulse.sprocket.util.Constants;
import com.evbelor.cp4lib.CP4Printer;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity for setting up a Sprocket 2in1.
 */
public class Sprocket2in1SetupActivity extends SetupActivity {
    /**
     * One screen-name string per wizard step and per popup, passed into the matching page item.
     */
    private static final String SCREEN_NAME_SPROCKET_2IN1_1 = "Setup Wizard - Maui Step 1";
    private static final String SCREEN_NAME_SPROCKET_2IN1_2 = "Setup Wizard - Maui Step 2";
    private static final String SCREEN_NAME_SPROCKET_2IN1_3 = "Setup Wizard - Maui Step 3";
    private static final String SCREEN_NAME_SPROCKET_2IN1_4 = "Setup Wizard - Maui Step 4";
    private static final String POPUP_SCREEN_NAME_CHARGE = "Maui Charge Info";
    private static final String POPUP_SCREEN_NAME_LOAD_PAPER = "Maui Load Paper Info";
    /**
     * The modes page has no popup, and this empty name goes with it.
     */
    private static final String POPUP_SCREEN_NAME_CAMERA_MODE = "";
    private static final String POPUP_SCREEN_NAME_GET_CONNECTED = "Maui GetConnected Info";
    private static final String SCREEN_NAME_SPROCKET_2IN1_BASE = "Setup Wizard - Maui Step";

    @Override
    List<SetupPageItem> getSetupPageItems(SetupFragment.NavigationType defaultNavigationType) {
        List<SetupPageItem> pages = new ArrayList<>();

        // Info is enabled here, matching the charge popup that getPopup returns for position 0.
        pages.add(new SetupPageItem(SetupFragment.NavigationType.NONE, SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_2in1_charge, R.string.charge_power_on,
                R.string.to_charge_connect_usb_device_automatically_power_plugged, R.string.empty,
                SCREEN_NAME_SPROCKET_2IN1_1, POPUP_SCREEN_NAME_CHARGE, false));

        // The only page whose navigation type comes from the caller; the others use NONE.
        pages.add(new SetupPageItem(defaultNavigationType, SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_2in1_load_paper,
                R.string.load_paper, R.string.load_smartsheet_barcode_hp_logos_down, R.string.empty,
                SCREEN_NAME_SPROCKET_2IN1_2, POPUP_SCREEN_NAME_LOAD_PAPER, false));

        // The only page with info DISABLED, which lines up with getPopup returning null for
        // position 2.
        pages.add(new SetupPageItem(SetupFragment.NavigationType.NONE, SetupFragment.InfoState.DISABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_2in1_modes, R.string.printer_camera_modes,
                    R.string.camera_mode_printer_mode, R.string.empty, SCREEN_NAME_SPROCKET_2IN1_3,
                    POPUP_SCREEN_NAME_CAMERA_MODE, false));

        // The final page is the only one passed true as the last argument.
        pages.add(new SetupPageItem(SetupFragment.NavigationType.NONE, SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_2in1_connect, R.string.get_connected,
                R.string.make_sure_bluetooth_active_and_device_powered, R.string.empty,
                SCREEN_NAME_SPROCKET_2IN1_4, POPUP_SCREEN_NAME_GET_CONNECTED, true));
        return pages;
    }

    @Override
    Fragment getPopup(int position) {
        Fragment fragment = null;
        // Positions follow the page list order; position 2 and anything above 3 return null.
        switch (position) {
            case 0:
                // The charge popup takes no device type, unlike the load-paper and get-connected
                // popups below, which are given SPROCKET_2_IN_1.
                fragment = PopupChargeFragment.newInstance();
                break;
            case 1:
                fragment = PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET_2_IN_1);
                break;
            case 2:
                // no popup
                break;
            case 3:
                fragment = PopupGetConnectedFragment.newInstance(Constants.DeviceType.SPROCKET_2_IN_1);
                break;
        }
        return fragment;
    }

    /**
     * These overrides are empty, so the three events do nothing on this screen.
     */
    @Override
    public void onDeviceListSizeChanged(int newSize) {

    }

    @Override
    public void onScanRetry() {

    }

    @Override
    public void onSetupComplete(String mPrinterType, BleDevice default_item, CP4Printer cp4Printer) {

    }
}
