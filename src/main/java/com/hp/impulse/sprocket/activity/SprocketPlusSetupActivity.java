/*
 * Defines the three setup pages and their popups for SPROCKET_PLUS printers and hands them to
 * SetupActivity. getSetupPageItems returns the charge, load-paper and connect pages in order.
 * getPopup resolves a page index from that same order to a popup fragment built for SPROCKET_PLUS.
 * Only the two pages marked InfoState.ENABLED, indices 1 and 2, get a popup.
 */
package com.hp.impulse.sprocket.activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.clj.fastble.data.BleDevice;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.PopupGetConnectedFragment;
import com.hp.impulse.sprocket.fragment.PopupLoadPaperFragment;
import com.hp.impulse.sprocket.fragment.SetupFragment;
import com.hp.impulse.sprocket.util.Constants;
import com.evbelor.cp4lib.CP4Printer;

import java.util.ArrayList;
import java.util.List;

public class SprocketPlusSetupActivity extends SetupActivity {
    /**
     * Step names append " 1", " 2" or " 3" to this base; for example, the connect page is reported
     * as "Setup Wizard - Bahama Step 3".
     */
    private static final String SCREEN_NAME_SPROCKET_PLUS_BASE = "Setup Wizard - Bahama Step";
    private static final String SCREEN_NAME_SPROCKET_PLUS_1 = SCREEN_NAME_SPROCKET_PLUS_BASE + " 1";
    private static final String SCREEN_NAME_SPROCKET_PLUS_2 = SCREEN_NAME_SPROCKET_PLUS_BASE + " 2";
    private static final String SCREEN_NAME_SPROCKET_PLUS_3 = SCREEN_NAME_SPROCKET_PLUS_BASE + " 3";

    private static final String POPUP_SCREEN_NAME_CHARGE = "";
    private static final String POPUP_SCREEN_NAME_LOAD_PAPER = "Bahama Load Paper Info";
    private static final String POPUP_SCREEN_NAME_GET_CONNECTED = "Bahama GetConnected Info";

    @Override
    List<SetupPageItem> getSetupPageItems(SetupFragment.NavigationType navigationType) {
        // Each call builds a new list whose positions are the page numbers that getPopup receives.
        List<SetupPageItem> setupPageItems = new ArrayList<>();

        // The charge page uses NONE navigation and DISABLED info, so it has no popup.
        setupPageItems.add(new SetupPageItem(SetupFragment.NavigationType.NONE, SetupFragment.InfoState.DISABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_plus_charge,
                R.string.charge_power_on, R.string.to_charge_connect_usb_press_hold_power_button_led_white, R.string.empty,
                SCREEN_NAME_SPROCKET_PLUS_1, POPUP_SCREEN_NAME_CHARGE, false));

        // The requested navigation type is applied to the load-paper page only.
        setupPageItems.add(new SetupPageItem(navigationType, SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_plus_load_paper,
                R.string.load_paper, R.string.load_smartsheet_barcode_hp_logos_down, R.string.empty,
                SCREEN_NAME_SPROCKET_PLUS_2, POPUP_SCREEN_NAME_LOAD_PAPER, false));

        // Only the final connect page passes true as the last argument.
        setupPageItems.add(new SetupPageItem(SetupFragment.NavigationType.NONE, SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_plus_connect,
                R.string.get_connected, R.string.make_sure_bluetooth_active_and_device_powered, R.string.empty,
                SCREEN_NAME_SPROCKET_PLUS_3, POPUP_SCREEN_NAME_GET_CONNECTED, true));
        return setupPageItems;
    }

    @Nullable
    @Override
    Fragment getPopup(int setupPageNumber) {
        // Index 0 and every index outside 0 to 2 produce null. The popup fragments are created
        // anew on each call.
        switch (setupPageNumber) {
            case 0:
                return null;
            case 1:
                return PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET_PLUS);
            case 2:
                return PopupGetConnectedFragment.newInstance(Constants.DeviceType.SPROCKET_PLUS);
        }
        return null;
    }

    /**
     * These device and setup callbacks are intentionally empty overrides for this wizard.
     */
    @Override
    public void onScanRetry() {

    }

    @Override
    public void onDeviceListSizeChanged(int size) {

    }

    @Override
    public void onSetupComplete(String macAddress, BleDevice bleDevice, CP4Printer cp4Printer) {

    }
}
