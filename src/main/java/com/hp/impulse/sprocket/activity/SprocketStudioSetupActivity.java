/*
 * Defines the five onboarding pages for setting up the studio printer and the info popup for each
 * page, as overrides for the SetupActivity base it extends. getSetupPageItems returns the pages in
 * display order, and a page's index in that list is the position getPopup receives. Only the first
 * page takes the caller's navigation type, and only the last is built with a final true flag. The
 * scan-retry, list-size and setup-complete callbacks do nothing here.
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
 * This activity is for the on boarding setup of the sprocket studio printer
 */
public class SprocketStudioSetupActivity extends SetupActivity {
    /**
     * Screen names passed to the pages below, step 1 through step 5 in page order.
     */
    private final static String SCREEN_NAME_SPROCKET_STUDIO_BASE = "Setup Wizard - Luzon Step";
    private final static String SCREEN_NAME_SPROCKET_STUDIO_1 = "Setup Wizard - Luzon Step 1";
    private final static String SCREEN_NAME_SPROCKET_STUDIO_2 = "Setup Wizard - Luzon Step 2";
    private final static String SCREEN_NAME_SPROCKET_STUDIO_3 = "Setup Wizard - Luzon Step 3";
    private final static String SCREEN_NAME_SPROCKET_STUDIO_4 = "Setup Wizard - Luzon Step 4";
    private final static String SCREEN_NAME_SPROCKET_STUDIO_5 = "Setup Wizard - Luzon Step 5";

    /**
     * Popup screen names paired with the pages below; the load-paper and install-cartridge pages
     * share one name.
     */
    private final static String POPUP_SCREEN_NAME_CHECK_PRINTER = "";
    private final static String POPUP_SCREEN_NAME_CHARGE = "";
    private final static String POPUP_SCREEN_NAME_LOAD_PAPER = "Luzon Load Paper Info";
    private final static String POPUP_SCREEN_NAME_INSTALL_CARTRIDGE = "Luzon Load Paper Info";
    private final static String POPUP_SCREEN_NAME_GET_CONNECTED = "Luzon GetConnected Info";

    @Override
    List<SetupPageItem> getSetupPageItems(SetupFragment.NavigationType requestedNavigationType) {
        List<SetupPageItem> pages = new ArrayList<>();
        // Page 0 is the only page that uses requestedNavigationType and
        // ButtonClickNavigation.MORE. Its info state is DISABLED, which matches the null that
        // getPopup returns for position 0.
        pages.add(new SetupPageItem(requestedNavigationType, SetupFragment.InfoState.DISABLED, SetupFragment.ButtonClickNavigation.MORE, R.drawable.setup_sprocket_studio_charge, R.string.plugin_power_on, R.string.luzon_connect_the_power_cord, R.string.luzon_do_you_have_a_sprocket_studio, SCREEN_NAME_SPROCKET_STUDIO_1, POPUP_SCREEN_NAME_CHARGE, false));
        pages.add(new SetupPageItem(SetupFragment.NavigationType.NONE, SetupFragment.InfoState.ENABLED, SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_studio_load_paper, R.string.load_paper, R.string.luzon_lift_the_paper_tray, R.string.luzon_be_careful_not_to_touch, SCREEN_NAME_SPROCKET_STUDIO_2, POPUP_SCREEN_NAME_LOAD_PAPER, false));
        pages.add(new SetupPageItem(SetupFragment.NavigationType.NONE, SetupFragment.InfoState.ENABLED, SetupFragment.ButtonClickNavigation.NONE, R.drawable.luzon_install_cartridge, R.string.luzon_install_cartridge, R.string.luzon_open_the_printer_side_door, R.string.luzon_do_not_touch_the_film_on_cartridge, SCREEN_NAME_SPROCKET_STUDIO_3, POPUP_SCREEN_NAME_INSTALL_CARTRIDGE, false));
        // Page 3 uses a different constructor order: the three string resources come first, then
        // the screen name, then a raw animation resource instead of a drawable.
        pages.add(new SetupPageItem(SetupFragment.NavigationType.NONE, SetupFragment.InfoState.DISABLED, SetupFragment.ButtonClickNavigation.NONE, R.string.luzon_check_behind_printer, R.string.luzon_make_sure_that_power_cord_battery, R.string.luzon_allow_at_least_5_inches, SCREEN_NAME_SPROCKET_STUDIO_4, R.raw.anim_luzon_onboarding, POPUP_SCREEN_NAME_CHECK_PRINTER, false));
        // Page 4 is the only page whose last argument is true, and its third text is the empty
        // string resource.
        pages.add(new SetupPageItem(SetupFragment.NavigationType.NONE, SetupFragment.InfoState.ENABLED, SetupFragment.ButtonClickNavigation.NONE, R.drawable.setup_sprocket_studio_connect, R.string.get_connected, R.string.connect_mobile_to_printer, R.string.empty, SCREEN_NAME_SPROCKET_STUDIO_5, POPUP_SCREEN_NAME_GET_CONNECTED, true));
        return pages;
    }

    @Override
    Fragment getPopup(int currentPos) {
        // currentPos is the index into the page list above. Pages 1 and 2 (paper and cartridge)
        // both show the load-paper popup, and page 4 shows the get-connected popup. Pages 0 and 3,
        // whose info state is DISABLED, get null.
        switch (currentPos) {
            case 1:
                return PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET_STUDIO);
            case 2:
                return PopupLoadPaperFragment.newInstance(Constants.DeviceType.SPROCKET_STUDIO);
            case 4:
                return PopupGetConnectedFragment.newInstance(Constants.DeviceType.SPROCKET_STUDIO);
            default:
                return null;
        }
    }

    @Override
    public void onScanRetry() {
        //currently not in use
    }

    @Override
    public void onDeviceListSizeChanged(int size) {
        //currently not in use
    }

    @Override
    public void onSetupComplete(String mPrinterType, BleDevice bleDevice, CP4Printer cp4Printer) {
        //currently not in use
    }
}
