/*
 * Supplies the setup wizard with the Sprocket 200's pages and info popups. getSetupPageItems
 * builds three pages in order (charge, load paper, connect), and getPopup returns the popup
 * fragment for a page by that same zero-based position. Only the second page takes the caller's
 * navigation type; the other two use NONE. The first page has its info disabled and getPopup
 * returns null for it, even though the page still carries a charge popup screen name. The
 * device-list, scan-retry and setup-complete callbacks are empty here.
 */
package com.hp.impulse.sprocket.activity;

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

/**
 * The activity for setting up a Sprocket 200.
 */
public class Sprocket200SetupActivity extends SetupActivity {
    /**
     * Screen-name strings passed into each page item, one per wizard step, plus one name per
     * popup.
     */
    private static final String SCREEN_NAME_SPROCKET_200_1 = "Setup Wizard - Ibiza Step 1";
    private static final String SCREEN_NAME_SPROCKET_200_2 = "Setup Wizard - Ibiza Step 2";
    private static final String SCREEN_NAME_SPROCKET_200_3 = "Setup Wizard - Ibiza Step 3";
    private static final String POPUP_SCREEN_NAME_CHARGE = "Ibiza Charge Info";
    private static final String POPUP_SCREEN_NAME_LOAD_PAPER = "Ibiza Load Paper Info";
    private static final String POPUP_SCREEN_NAME_GET_CONNECTED = "Ibiza GetConnected Info";
    private static final String SCREEN_NAME_SPROCKET_200_BASE = "Setup Wizard - Ibiza Step";

    @Override
    List<SetupPageItem> getSetupPageItems(SetupFragment.NavigationType defaultNavigationType) {
        List<SetupPageItem> pages = new ArrayList<>();

        // The only page with info DISABLED, matching getPopup's null at position 0.
        pages.add(new SetupPageItem(SetupFragment.NavigationType.NONE, SetupFragment.InfoState.DISABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_200_charge, R.string.charge_power_on,
                R.string.to_charge_sprocket_200, R.string.empty,
                SCREEN_NAME_SPROCKET_200_1, POPUP_SCREEN_NAME_CHARGE, false));

        // The only page whose navigation type comes from the caller.
        pages.add(new SetupPageItem(defaultNavigationType, SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_200_load_paper, R.string.load_paper,
                R.string.load_paper_sprocket_200, R.string.empty, SCREEN_NAME_SPROCKET_200_2,
                POPUP_SCREEN_NAME_LOAD_PAPER, false));

        // The final page is the only one passed true as the last argument.
        pages.add(new SetupPageItem(SetupFragment.NavigationType.NONE, SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_200_connect, R.string.get_connected,
                R.string.connect_mobile_to_printer, R.string.empty,
                SCREEN_NAME_SPROCKET_200_3, POPUP_SCREEN_NAME_GET_CONNECTED, true));

        return pages;
    }

    @Override
    Fragment getPopup(int position) {
        Fragment fragment = null;
        // Positions must match the page list indexes; position 0 and anything above 2 fall through
        // and return null.
        switch (position) {
            case 0:
                // no popup
                break;
            case 1:
                fragment = PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET_200);
                break;
            case 2:
                fragment = PopupGetConnectedFragment.newInstance(Constants.DeviceType.SPROCKET_200);
                break;
        }
        return fragment;
    }

    /**
     * These overrides are empty, so the three events change nothing on this screen.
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
