/*
 * Supplies the three-page setup wizard for SPROCKET_400 printers to SetupActivity.
 * getSetupPageItems builds the charge, load-paper and connect pages in display order. getPopup
 * maps a zero-based index into that list to the page's info popup fragment. The two methods stay
 * aligned by index: pages 1 and 2 are the ones marked InfoState.ENABLED, and they are the only
 * ones for which getPopup returns a fragment.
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

public class Sprocket400SetupActivity extends SetupActivity {
    /**
     * Each step name is this base plus a space and the step number; for example, step 2 becomes
     * "Setup Wizard - HP400 Step 2".
     */
    private static final String SCREEN_NAME_SPROCKET_400_BASE = "Setup Wizard - HP400 Step";
    private static final String SCREEN_NAME_SPROCKET_400_1 = SCREEN_NAME_SPROCKET_400_BASE + " 1";
    private static final String SCREEN_NAME_SPROCKET_400_2 = SCREEN_NAME_SPROCKET_400_BASE + " 2";
    private static final String SCREEN_NAME_SPROCKET_400_3 = SCREEN_NAME_SPROCKET_400_BASE + " 3";

    private static final String POPUP_SCREEN_NAME_CHARGE = "HP400 Charge Info";
    private static final String POPUP_SCREEN_NAME_LOAD_PAPER = "HP400 Load Paper Info";
    private static final String POPUP_SCREEN_NAME_GET_CONNECTED = "HP400 GetConnected Info";

    @Override
    List<SetupPageItem> getSetupPageItems(SetupFragment.NavigationType requestedNavigationType) {
        // A fresh list is built on every call, holding the charge page at index 0, load paper at
        // index 1 and connect at index 2.
        List<SetupPageItem> setupPageItems = new ArrayList<>();

        // The charge page ignores the requested navigation type and uses NONE. Its DISABLED info
        // state matches getPopup returning null for index 0.
        setupPageItems.add(new SetupPageItem(SetupFragment.NavigationType.NONE, SetupFragment.InfoState.DISABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_400_charge,
                R.string.charge_power_on, R.string.to_charge_sprocket_200, R.string.empty,
                SCREEN_NAME_SPROCKET_400_1, POPUP_SCREEN_NAME_CHARGE, false));

        // Only this second page carries the caller's requested navigation type.
        setupPageItems.add(new SetupPageItem(requestedNavigationType, SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_400_load_paper,
                R.string.load_paper, R.string.load_paper_sprocket_200, R.string.empty,
                SCREEN_NAME_SPROCKET_400_2, POPUP_SCREEN_NAME_LOAD_PAPER, false));

        // The last page is the only one built with the final flag set to true.
        setupPageItems.add(new SetupPageItem(SetupFragment.NavigationType.NONE, SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_400_connect,
                R.string.get_connected, R.string.connect_mobile_to_printer, R.string.empty,
                SCREEN_NAME_SPROCKET_400_3, POPUP_SCREEN_NAME_GET_CONNECTED, true));
        return setupPageItems;
    }

    @Nullable
    @Override
    Fragment getPopup(int setupPageNumber) {
        // Indices follow the order of getSetupPageItems. Any index other than 1 or 2, including
        // negative or out-of-range values, ends in null.
        switch (setupPageNumber) {
            case 0:
                return null;
            case 1:
                return PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET_400);
            case 2:
                return PopupGetConnectedFragment.newInstance(Constants.DeviceType.SPROCKET_400);
        }
        return null;
    }

    /**
     * Scan retry, device list size changes and setup completion are accepted but have no effect in
     * this wizard.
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
