/*
 * Defines a six-page setup wizard for SetupActivity, with popups created for the SPROCKET_HP600
 * device type. The pages run in order: intro, load paper, install ink cartridge, power on, check
 * behind the printer, and get connected. getPopup resolves a page index from that order to a
 * fragment, and only indices 1 and 5 (the two pages marked InfoState.ENABLED) yield one. Moving a
 * page in getSetupPageItems shifts its index, so the cases in getPopup have to move with it.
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

public class SprocketStudioPlusSetupActivity extends SetupActivity {

    /**
     * Step names append " 1", " 2" or " 3" to this base, giving for example "Setup Wizard - Grand
     * Bahama Step 2" for the load-paper page.
     */
    private static final String SCREEN_NAME_SPROCKET_SELECT_BASE = "Setup Wizard - Grand Bahama Step";
    private static final String SCREEN_NAME_SPROCKET_SELECT_1 = SCREEN_NAME_SPROCKET_SELECT_BASE + " 1";
    private static final String SCREEN_NAME_SPROCKET_SELECT_2 = SCREEN_NAME_SPROCKET_SELECT_BASE + " 2";
    private static final String SCREEN_NAME_SPROCKET_SELECT_3 = SCREEN_NAME_SPROCKET_SELECT_BASE + " 3";

    /**
     * Popup screen names given to the pages. Each page takes one, from the intro page at index 0
     * to the get-connected page at index 5.
     */
    private static final String POPUP_SCREEN_NAME_INTRO = "HP Sprocket Intro";
    private static final String POPUP_SCREEN_NAME_LOAD_PAPER = "Grand Bahama Load Paper Info";
    private static final String POPUP_SCREEN_NAME_INSTALL_INK_CARTRIDGE = "Grand Bahama Install Ink Cartridge";
    private static final String POPUP_SCREEN_NAME_CHARGE = "Grand Bahama Charge Info";
    private static final String POPUP_SCREEN_NAME_CHECK_BEHIND_THE_PRINTER = "Grand Bahama Check Behind The Printer";
    private static final String POPUP_SCREEN_NAME_DETECT_YOUR_PRINTER = "Grand Bahama Detect Your Printer";
    private static final String POPUP_SCREEN_NAME_DETECTED_YOUR_PRINTER = "Grand Bahama Detected Your Printer";
    private static final String POPUP_SCREEN_NAME_GET_CONNECTED = "Grand Bahama GetConnected Info";

    @Override
    List<SetupPageItem> getSetupPageItems(SetupFragment.NavigationType requestedNavigationType) {
        // Each call builds a new list; list position equals the setupPageNumber later passed to
        // getPopup.
        List<SetupPageItem> setupPageItems = new ArrayList<>();

        // Intro Page
        setupPageItems.add(new SetupPageItem(requestedNavigationType,
                SetupFragment.InfoState.DISABLED,
                SetupFragment.ButtonClickNavigation.NONE,
                R.drawable.ic_sprocket_studio_plus_step_1_name,
                R.string.name_sprocket_studio_plus,
                R.string.name_description_sprocket_studio_plus,
                R.string.empty,
                SCREEN_NAME_SPROCKET_SELECT_1,
                POPUP_SCREEN_NAME_INTRO,
                false));

        // Load Sprocket Paper
        setupPageItems.add(new SetupPageItem(SetupFragment.NavigationType.NONE,
                SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE,
                R.drawable.ic_sprocket_studio_plus_step_2_load_paper,
                R.string.load_paper,
                R.string.load_paper_sprocket_studio_plus,
                R.string.empty,
                SCREEN_NAME_SPROCKET_SELECT_2,
                POPUP_SCREEN_NAME_LOAD_PAPER,
                false));

        // Install Ink Cartridge
        setupPageItems.add(new SetupPageItem(SetupFragment.NavigationType.NONE,
                SetupFragment.InfoState.DISABLED,
                SetupFragment.ButtonClickNavigation.NONE,
                R.drawable.ic_sprocket_studio_plus_step_3_install_cartridge,
                R.string.install_ink_cartridge_sprocket_studio_plus,
                R.string.install_ink_cartridge_sprocket_studio_plus_text,
                R.string.empty,
                SCREEN_NAME_SPROCKET_SELECT_1,
                POPUP_SCREEN_NAME_INSTALL_INK_CARTRIDGE,
                false));

        // Power On Sprocket Studio Plus
        setupPageItems.add(new SetupPageItem(requestedNavigationType,
                SetupFragment.InfoState.DISABLED,
                SetupFragment.ButtonClickNavigation.NONE,
                R.drawable.ic_sprocket_studio_plus_step_6_factory_reset,
                R.string.power_on,
                R.string.to_charge_sprocket_600,
                R.string.empty,
                SCREEN_NAME_SPROCKET_SELECT_1,
                POPUP_SCREEN_NAME_CHARGE,
                false));

        // Check Behind The Printer
        setupPageItems.add(new SetupPageItem(SetupFragment.NavigationType.NONE,
                SetupFragment.InfoState.DISABLED,
                SetupFragment.ButtonClickNavigation.NONE,
                R.drawable.ic_sprocket_studio_plus_step_4_check_behind,
                R.string.luzon_check_behind_printer,
                R.string.check_behind_the_printer_sprocket_studio_plus_text,
                R.string.check_behind_the_printer_sprocket_studio_plus_text_two,
                SCREEN_NAME_SPROCKET_SELECT_1,
                POPUP_SCREEN_NAME_CHECK_BEHIND_THE_PRINTER,
                false));

        // Get Connected
        setupPageItems.add(new SetupPageItem(SetupFragment.NavigationType.NONE,
                SetupFragment.InfoState.ENABLED,
                SetupFragment.ButtonClickNavigation.NONE,
                R.drawable.hp_sprocket_new_sprocket_connection,
                R.string.ready_for_bluetooth_sprocket_studio_plus,
                R.string.ready_for_bluetooth_sprocket_studio_plus_text,
                R.string.empty,
                SCREEN_NAME_SPROCKET_SELECT_3,
                POPUP_SCREEN_NAME_GET_CONNECTED,
                true));

        // The list holds six items, so valid page numbers run from 0 to 5.
        return setupPageItems;
    }

    @Nullable
    @Override
    Fragment getPopup(int setupPageNumber) {
        // There is no case for 0, 2, 3 or 4, so those pages, and any out-of-range index, fall
        // through to null. That matches their DISABLED info state.
        switch (setupPageNumber) {
            // Load-paper popup for the page at index 1.
            case 1:
                return PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET_HP600);
            // Get-connected popup for the last page, at index 5.
            case 5:
                return PopupGetConnectedFragment.newInstance(Constants.DeviceType.SPROCKET_HP600);
        }
        return null;
    }

    /**
     * Scan retry, device list size changes and setup completion are received but do nothing in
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
