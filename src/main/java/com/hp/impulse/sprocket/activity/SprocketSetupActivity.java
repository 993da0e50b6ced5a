/*
 * Provides the three-page setup wizard for the original SPROCKET device type. getSetupPageItems
 * lists the charge, load-paper and connect pages, and getPopup returns a popup fragment for a page
 * by its index in that list. Index 1 opens the load-paper popup and index 2 the get-connected
 * popup, matching the two ENABLED pages. The charge page at index 0 has neither a popup nor an
 * enabled info state.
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

public class SprocketSetupActivity extends SetupActivity {
    /**
     * Step names are this base plus the step number; for example, page index 1 uses "Setup Wizard
     * - Sprocket Step 2".
     */
    private static final String SCREEN_NAME_SPROCKET_BASE = "Setup Wizard - Sprocket Step";
    private static final String SCREEN_NAME_SPROCKET_1 = SCREEN_NAME_SPROCKET_BASE + " 1";
    private static final String SCREEN_NAME_SPROCKET_2 = SCREEN_NAME_SPROCKET_BASE + " 2";
    private static final String SCREEN_NAME_SPROCKET_3 = SCREEN_NAME_SPROCKET_BASE + " 3";

    private static final String POPUP_SCREEN_NAME_CHARGE = "";
    private static final String POPUP_SCREEN_NAME_LOAD_PAPER = "Sprocket Load Paper Info";
    private static final String POPUP_SCREEN_NAME_GET_CONNECTED = "Sprocket GetConnected Info";

    @Override
    List<SetupPageItem> getSetupPageItems(SetupFragment.NavigationType requestedNavigationType) {
        // A new list on each call, in display order; the index of each page is what getPopup
        // receives.
        List<SetupPageItem> setupPageItems = new ArrayList<>();

        // The charge page always uses NONE navigation, regardless of the requested type.
        setupPageItems.add(new SetupPageItem(SetupFragment.NavigationType.NONE, SetupFragment.InfoState.DISABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_charge,
                R.string.charge_power_on, R.string.to_charge_connect_usb_press_hold_power_button_led_white, R.string.empty,
                SCREEN_NAME_SPROCKET_1, POPUP_SCREEN_NAME_CHARGE, false));

        // The caller's requested navigation type is placed on the second page only.
        setupPageItems.add(new SetupPageItem(requestedNavigationType, SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_load_paper,
                R.string.load_paper, R.string.load_smartsheet_barcode_hp_logos_down, R.string.empty,
                SCREEN_NAME_SPROCKET_2, POPUP_SCREEN_NAME_LOAD_PAPER, false));

        // The final flag is true only on this last page.
        setupPageItems.add(new SetupPageItem(SetupFragment.NavigationType.NONE, SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_connect,
                R.string.get_connected, R.string.make_sure_bluetooth_active_and_device_powered, R.string.empty,
                SCREEN_NAME_SPROCKET_3, POPUP_SCREEN_NAME_GET_CONNECTED, true));
        return setupPageItems;
    }

    @Nullable
    @Override
    Fragment getPopup(int setupPageNumber) {
        // Cases mirror the list built above. Index 0 and anything past 2 return null.
        switch (setupPageNumber) {
            case 0:
                return null;
            case 1:
                return PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET);
            case 2:
                return PopupGetConnectedFragment.newInstance(Constants.DeviceType.SPROCKET);
        }
        return null;
    }

    /**
     * These callbacks are empty overrides, so scanning and completion events do not change this
     * wizard.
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
