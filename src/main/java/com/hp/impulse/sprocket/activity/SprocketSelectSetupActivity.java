/*
 * Builds the SPROCKET_SELECT setup wizard for SetupActivity. The wizard has three pages (charge,
 * load paper, connect), and a matching getPopup turns a page index into an info popup fragment for
 * SPROCKET_SELECT. Unlike the other three-page wizards, the requested navigation type is attached
 * to the first page rather than the second. Page order in the list and the cases in getPopup must
 * agree for popups to open on the right page.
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

public class SprocketSelectSetupActivity extends SetupActivity {

    /**
     * Combined with " 1" to " 3" to form the per-page step names, such as "Setup Wizard - Grand
     * Bahama Step 1".
     */
    private static final String SCREEN_NAME_SPROCKET_SELECT_BASE = "Setup Wizard - Grand Bahama Step";
    private static final String SCREEN_NAME_SPROCKET_SELECT_1 = SCREEN_NAME_SPROCKET_SELECT_BASE + " 1";
    private static final String SCREEN_NAME_SPROCKET_SELECT_2 = SCREEN_NAME_SPROCKET_SELECT_BASE + " 2";
    private static final String SCREEN_NAME_SPROCKET_SELECT_3 = SCREEN_NAME_SPROCKET_SELECT_BASE + " 3";

    /**
     * A charge popup name is supplied to page 0 even though getPopup yields no fragment for that
     * index.
     */
    private static final String POPUP_SCREEN_NAME_CHARGE = "Grand Bahama Charge Info";
    private static final String POPUP_SCREEN_NAME_LOAD_PAPER = "Grand Bahama Load Paper Info";
    private static final String POPUP_SCREEN_NAME_GET_CONNECTED = "Grand Bahama GetConnected Info";

    @Override
    List<SetupPageItem> getSetupPageItems(SetupFragment.NavigationType requestedNavigationType) {
        // Positions in this list are the setupPageNumber values later passed to getPopup.
        List<SetupPageItem> setupPageItems = new ArrayList<>();

        // The first page takes the requested navigation type, while pages 1 and 2 use NONE.
        setupPageItems.add(new SetupPageItem(requestedNavigationType, SetupFragment.InfoState.DISABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_select_charge,
                R.string.charge_power_on, R.string.to_charge_sprocket_200, R.string.empty,
                SCREEN_NAME_SPROCKET_SELECT_1, POPUP_SCREEN_NAME_CHARGE, false));

        // The load-paper page is ENABLED and pairs with case 1 in getPopup.
        setupPageItems.add(new SetupPageItem(SetupFragment.NavigationType.NONE, SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_select_load_paper,
                R.string.load_paper, R.string.load_paper_sprocket_select, R.string.empty,
                SCREEN_NAME_SPROCKET_SELECT_2, POPUP_SCREEN_NAME_LOAD_PAPER, false));

        // Only this last page passes true for the final flag; it pairs with case 2 in getPopup.
        setupPageItems.add(new SetupPageItem(SetupFragment.NavigationType.NONE, SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_select_connect,
                R.string.get_connected, R.string.connect_mobile_to_printer, R.string.empty,
                SCREEN_NAME_SPROCKET_SELECT_3, POPUP_SCREEN_NAME_GET_CONNECTED, true));

        return setupPageItems;
    }

    @Nullable
    @Override
    Fragment getPopup(int setupPageNumber) {
        // Any number other than 1 or 2 returns null, covering the charge page and out-of-range
        // values.
        switch (setupPageNumber) {
            case 0:
                return null;
            case 1:
                return PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET_SELECT);
            case 2:
                return PopupGetConnectedFragment.newInstance(Constants.DeviceType.SPROCKET_SELECT);
        }
        return null;
    }

    /**
     * No action is taken on scan retry, device list changes or setup completion here.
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
