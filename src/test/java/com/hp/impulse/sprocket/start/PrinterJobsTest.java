package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evbelor.cp4lib.CP4Helper;
import com.evbelor.cp4lib.standin.CP4PrinterStandIn;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.activity.HPDeviceDetailActivity;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulse.sprocket.util.standin.FirmwareServerStandIn;
import com.hp.impulselib.BluetoothPrinterRig;
import com.hp.impulselib.SprocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The printer jobs of the nav drawer, each from the launcher as a returning user who has paired
 * the Bluetooth printer stand-in and saved the Wi-Fi printer stand-in, by taps on what the screens
 * show. Each screen passed is saved under target/printer-jobs/.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrinterJobsTest {

    private static final File SHOTS = new File("target/printer-jobs");
    private BluetoothPrinterRig bluetooth;
    private final CP4PrinterStandIn wifi = new CP4PrinterStandIn();
    private StartRig rig;
    private Activity printers;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        bluetooth = new BluetoothPrinterRig(true); // paired before the app starts
        wifi.start();
        wifi.pointLibraryHere();
        rig = new StartRig().startStandIns();
        shadowOf(rig.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);
        StartJobsTest.seedReturningUser(rig.app);
        saveHotspotPrinter(rig.app, wifi);
    }

    /** The Wi-Fi printer as the app saved it when the user last connected to it (hotspot mode). */
    static void saveHotspotPrinter(android.content.Context app, CP4PrinterStandIn wifi) {
        PrinterDetails saved = new PrinterDetails();
        saved.setName(wifi.name);
        saved.setSn(wifi.serial);
        saved.setIp(wifi.address());
        saved.setSsid(wifi.ssid);
        saved.setPrinterType("AP");
        saved.setConnectedStatus("true");
        AppDatabase.getDatabase(app).printerSave().insert(saved);
    }

    @After
    public void tearDown() {
        CP4Helper.INSTANCE.disconnect();
        wifi.stop();
        bluetooth.close();
        rig.stopStandIns();
        freshProcess();
    }

    /** The app's process starts (and ends) with no firmware update under way: other tests share these statics. */
    private static void freshProcess() {
        BaseActivity.mFWUpdationIsRunning = false;
        BaseActivity.mFWUpdationSnackbarVisible = false;
        BaseActivity.mFWUpdationIsDialogOpen = false;
        BaseActivity.isFwUpdateDialogNeedToShow = true;
    }

    @Test
    public void managePrinters_listsBothPrinters_selectsOne_removesOne() throws Exception {
        printers = managePrinters(rig.follow(rig.launcherIntent(), new ArrayList<>()));
        RecyclerView paired = (RecyclerView) view(printers, "device_list");
        RecyclerView saved = (RecyclerView) view(printers, "hp_device_list");
        assertEquals(bluetooth.printer.getName(), rowName(paired, 0));
        assertEquals(wifi.name, rowName(saved, 0));

        SprocketService service = selectBluetoothPrinter(printers);
        assertEquals(BluetoothPrinterRig.ADDRESS, service.getCurrentActiveDevice().getAddress());
        assertTrue("the printer heard nothing", until(bluetooth.printer::clockSetThisYear));
        shown(printers, "selected");

        // a discovery report refreshes the list, and the user taps the row's Open settings in the frame that follows
        paired.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                paired.getAdapter().unregisterAdapterDataObserver(this);
                paired.post(() -> press(printers, paired.getChildAt(0).findViewById(id("device_list_open_settings")), 0.5f));
            }
        });
        bluetooth.advertise();
        assertTrue("Open settings tapped right after a refresh opened nothing",
                until(() -> shadowOf(rig.app).peekNextStartedActivity() != null));
        assertEquals("com.hp.impulse.sprocket.activity.DeviceActivity", rig.nextStarted().getComponent().getClassName());

        swipeLeft(printers, paired.getChildAt(0));
        assertTrue("not removed", until(() -> paired.getAdapter().getItemCount() == 0));
        assertEquals(BluetoothDevice.BOND_NONE, bluetooth.device.getBondState());
        assertTrue(service.getBondedDevices().isEmpty());
        assertEquals(wifi.name, rowName(saved, 0));
        shown(printers, "removed");
    }

    @Test
    public void managePrinters_afterRemovingOne_aTapSelectsThePrinterTapped() throws Exception {
        printers = managePrinters(rig.follow(rig.launcherIntent(), new ArrayList<>()));
        // a second printer is paired while the list shows
        BluetoothDevice second = bluetooth.adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(second).setName(bluetooth.printer.getName() + " 2");
        shadowOf(second).setBluetoothClass(bluetooth.device.getBluetoothClass());
        shadowOf(second).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(bluetooth.adapter).setBondedDevices(new HashSet<>(Arrays.asList(bluetooth.device, second)));
        rig.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, second)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        RecyclerView paired = (RecyclerView) view(printers, "device_list");
        assertTrue(until(() -> paired.getChildCount() == 2));
        String below = rowName(paired, 1);

        swipeLeft(printers, paired.getChildAt(0));
        assertTrue("not removed", until(() -> paired.getAdapter().getItemCount() == 1));
        tap(printers, paired.getChildAt(0));
        SprocketService service = ((BaseActivity) printers).getSprocketService();
        assertTrue("the printer tapped is not the one selected", until(() -> service.getCurrentActiveDevice() != null
                && below.equals(service.getCurrentActiveDevice().getDisplayName())));
    }

    @Test
    public void bluetoothPrinterSettings_eachValueReachesThePrinterAndComesBack() throws Exception {
        bluetooth.printer.setMemoryCard(6200, 8000); // MB free, MB in all
        Activity settings = bluetoothPrinterSettings();
        shown(settings, "details");
        assertEquals(rig.app.getString(R.string.sd_remaining_gb, 6, 8), value(settings, "sd_status"));
        // this printer (2-in-1 protocol) reports no custom name or colour: the page leaves those rows out
        assertFalse(view(settings, "custom_name_container").isShown());
        assertFalse(view(settings, "user_color_container").isShown());

        tap(settings, view(settings, "auto_off_container"));
        tap(settings, option(settings, "ten_minutes"));
        back(settings); // the settings page sends what was picked once it is back
        assertTrue("auto-off", until(() -> bluetooth.printer.getAutoOff() == 2));
        assertTrue(until(() -> string("ten_minutes").equals(value(settings, "auto_off_value"))));

        tap(settings, view(settings, "flash_container"));
        tap(settings, option(settings, "flash_off"));
        back(settings);
        assertTrue("flash", until(() -> bluetooth.printer.getFlashMode() == 2));
        assertTrue(until(() -> string("flash_off").equals(value(settings, "flash_value"))));

        tap(settings, view(settings, "sound_container"));
        tapAt(settings, view(settings, "sound_seekbar"), 0.8f);
        back(settings);
        assertTrue("sound", until(() -> bluetooth.printer.getSoundLevel() == 16)); // 80 % of the printer's 0..20
        assertTrue(until(() -> "80 %".equals(value(settings, "sound_value"))));
        shown(settings, "changed");

        scrollDown(settings);
        tap(settings, view(settings, "tech_info_container"));
        assertTrue(StartRig.texts(settings).contains(rig.app.getString(
                R.string.technical_information_serial_number, bluetooth.printer.getSerialNumber())));
        shown(settings, "technical-information");

        // the printer is switched off before the next change: the page says the value could not be set
        back(settings);
        assertTrue(until(() -> view(settings, "info_container").isShown())); // the page has read the printer again
        bluetooth.close();
        tap(settings, view(settings, "flash_container"));
        tap(settings, option(settings, "flash_auto"));
        back(settings);
        assertTrue("no error shown", until(() -> dialogSays(settings, "error_updating_values")));
        assertEquals(2, bluetooth.printer.getFlashMode()); // still off
        shown(settings, "printer-off");
    }

    @Test
    public void wifiPrinterDetails_offlineHelp_network_delete() throws Exception {
        // the phone reaches the printer's hotspot with no network object of Android's, so the library opens plain sockets
        shadowOf(rig.app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
        wifi.stop(); // the saved printer is switched off
        printers = managePrinters(rig.follow(rig.launcherIntent(), new ArrayList<>()));
        RecyclerView saved = (RecyclerView) view(printers, "hp_device_list");
        tap(printers, saved.getChildAt(0).findViewById(id("device_list_indicator_icon")));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue("no offline help", help.isShowing());
        assertTrue(texts(help.getWindow().getDecorView()).toString().contains(string("hotspot_mode")));
        tap(help, help.findViewById(id("mTryAgain")));
        View indicator = saved.getChildAt(0).findViewById(id("device_list_indicator_icon"));
        assertTrue("no answer to the retry", until(indicator::isShown)); // the spinner gives way to the offline state
        assertFalse(CP4Helper.INSTANCE.isConnect());
        shown(printers, "offline-retry");

        wifi.start(); // switched on
        wifi.pointLibraryHere();
        tap(printers, saved.getChildAt(0).findViewById(id("device_list_indicator_icon")));
        help = ShadowDialog.getLatestDialog();
        tap(help, help.findViewById(id("mTryAgain")));
        assertTrue("not reconnected", until(() -> CP4Helper.INSTANCE.isConnect()
                && saved.getChildAt(0).findViewById(id("device_list_open_settings")).isShown()));
        shown(printers, "wifi-connected");
        tap(printers, saved.getChildAt(0).findViewById(id("device_list_open_settings")));
        Intent next = rig.nextStarted();
        assertEquals("com.hp.impulse.sprocket.activity.HPDeviceDetailActivity", next.getComponent().getClassName());
        Activity details = rig.open(next);
        assertTrue(until(() -> StartRig.texts(details).contains(wifi.serial)));
        assertTrue(StartRig.texts(details).contains(string("hotspot_mode")));
        shown(details, "details");

        // network: the printer is in hotspot mode, so another network means setting it up again
        tap(details, view(details, "device_list_open_settings"));
        Dialog network = dialogOf(details, "Hp600_10");
        tap(network, network.findViewById(id("mYesKeepHotSpotMode")));
        Dialog delete = dialogOf(details, "Hp600_25A");
        tap(delete, delete.findViewById(id("mDeletePrinter")));
        assertTrue("not deleted", until(details::isFinishing));
        assertFalse(CP4Helper.INSTANCE.isConnect());
        assertTrue(until(() -> !wifi.hasClient()));
        assertEquals(0, saved.getAdapter().getItemCount());
        shown(printers, "wifi-deleted");
    }

    @Test
    public void wifiPrinterDetails_leftByHome_holdsNoServiceBindingUntilBack() throws Exception {
        // as Manage printers' Open settings starts it
        Activity details = rig.open(new Intent(rig.app, HPDeviceDetailActivity.class));
        BooleanSupplier bound = () -> shadowOf(rig.app).getBoundServiceConnections().stream()
                .anyMatch(c -> c.getClass().getEnclosingClass() == HPDeviceDetailActivity.class);
        assertTrue(bound.getAsBoolean());
        rig.lifecycle(details).pause().stop(); // the home button
        assertFalse("still bound while away", bound.getAsBoolean());
        rig.lifecycle(details).restart().start().resume(); // back to the app
        assertTrue(bound.getAsBoolean());
    }

    @Test
    public void wifiPrinterDetails_withNoPrinterSaved_networkChangeDeleteClosesTheScreen() throws Exception {
        AppDatabase.getDatabase(rig.app).printerSave().delete();
        Activity details = rig.open(new Intent(rig.app, HPDeviceDetailActivity.class));
        tap(details, view(details, "device_list_open_settings"));
        Dialog network = dialogOf(details, "Hp600_25");
        tap(network, network.findViewById(id("mChangeNetwork")));
        Dialog delete = dialogOf(details, "Hp600_25A");
        tap(delete, delete.findViewById(id("mDeletePrinter")));
        assertTrue("not closed", until(details::isFinishing));
    }

    @Test
    public void firmware_aNewerReleaseIsDownloadedAndSentToThePrinter() throws Exception {
        FirmwareServerStandIn server = new FirmwareServerStandIn();
        server.start();
        server.pointAppHere();
        byte[] image = new byte[5000];
        image[0] = 1; // version 1.3.0 in the image's first bytes, as the printer reads it
        image[1] = 3;
        String url = server.release("Maui", "fw", "1.3.0", image);
        server.release("Maui", "cnx", "13", Arrays.copyOf(new byte[]{1, 3}, 64)); // newer than the printer's CNX 11 and TMD 12
        server.release("Maui", "tmd", "14", Arrays.copyOf(new byte[]{1, 4}, 64));
        try {
            Activity settings = bluetoothPrinterSettings();
            assertTrue("no newer firmware offered", until(() -> view(settings, "firmware_update_container").isShown()));
            shown(settings, "firmware-offered");

            // the phone's network doesn't reach the internet: "Update now" downloads nothing
            ConnectivityManager network = rig.app.getSystemService(ConnectivityManager.class);
            shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
            updateNow(settings);
            settle(3);
            assertEquals(0, server.downloads(url));
            assertEquals(0x010203, bluetooth.printer.getFirmwareVersion());

            NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
            shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
            updateNow(settings);
            assertTrue("not sent", until(() -> bluetooth.printer.getFirmwareVersion() == 0x010300));
            assertEquals(1, server.downloads(url));
            shown(settings, "firmware-sent");
            back(settings); // the printer's settings, opened again, read its new version
            Activity reopened = printerSettings();
            assertTrue("new version not read", until(() -> "1.30.13.14".equals(value(reopened, "firmware_version"))));
            assertFalse(view(reopened, "firmware_update_container").isShown());
            shown(reopened, "new-version");
        } finally {
            server.shutdown();
        }
    }

    /** A tap on the firmware row, then on "Update now" in the prompt that follows. */
    private void updateNow(Activity settings) {
        tap(settings, view(settings, "firmware_update_container"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        tap(prompt, prompt.findViewById(id("btn_upgrade_now")));
    }

    // ---- the way there ----

    /** Opens the gallery's drawer, checks the print queue waits for a printer, and opens Manage printers. */
    private Activity managePrinters(Activity gallery) throws Exception {
        shown(gallery, "gallery");
        tap(gallery, view(gallery, "toolbar_icon"));
        shown(gallery, "drawer"); // drawing the frame lets the drawer settle, as a phone's screen does
        ListView menu = (ListView) view(gallery, "app_and_printer");
        tap(gallery, row(menu, "print_queue")); // no printer in use yet: the row is disabled
        assertNull(rig.nextStarted());
        tap(gallery, row(menu, "manage_printers"));
        Intent next = rig.nextStarted();
        assertEquals("com.hp.impulse.sprocket.activity.SettingsAndPrintersActivity", next.getComponent().getClassName());
        Activity list = rig.open(next);
        assertTrue("no printers listed", until(() -> ((RecyclerView) view(list, "device_list")).getChildCount() > 0));
        shown(list, "printers");
        assertEquals("the saved Wi-Fi printer listed once", 1, ((RecyclerView) view(list, "hp_device_list")).getAdapter().getItemCount());
        return list;
    }

    /** Taps the paired Bluetooth printer in the list and waits until it is connected and its settings show. */
    private SprocketService selectBluetoothPrinter(Activity printers) throws Exception {
        RecyclerView paired = (RecyclerView) view(printers, "device_list");
        tap(printers, paired.getChildAt(0));
        SprocketService service = ((BaseActivity) printers).getSprocketService();
        assertTrue("not connected", until(() -> service.getCurrentActiveDevice() != null
                && paired.getChildAt(0).findViewById(id("device_list_open_settings")).isShown()));
        return service;
    }

    /** From the launcher to the paired Bluetooth printer's settings, through the drawer's printer list. */
    private Activity bluetoothPrinterSettings() throws Exception {
        printers = managePrinters(rig.follow(rig.launcherIntent(), new ArrayList<>()));
        selectBluetoothPrinter(printers);
        return printerSettings();
    }

    /** A tap on the settings of the active Bluetooth printer's row. */
    private Activity printerSettings() throws Exception {
        tap(printers, ((RecyclerView) view(printers, "device_list")).getChildAt(0).findViewById(id("device_list_open_settings")));
        Intent next = rig.nextStarted();
        assertEquals("com.hp.impulse.sprocket.activity.DeviceActivity", next.getComponent().getClassName());
        Activity settings = rig.open(next);
        assertTrue("no details", until(() -> view(settings, "info_container").isShown()));
        return settings;
    }

    // ---- helpers ----

    private int id(String name) {
        return rig.app.getResources().getIdentifier(name, "id", rig.app.getPackageName());
    }

    private View view(Activity activity, String idName) {
        View view = activity.findViewById(id(idName));
        assertNotNull(idName, view);
        return view;
    }

    /** The drawer's row that shows the named string. */
    private View row(ListView list, String stringName) {
        String text = string(stringName);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(id("menu_txt_item"));
            if (text.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private String string(String name) {
        return rig.app.getString(rig.app.getResources().getIdentifier(name, "string", rig.app.getPackageName()));
    }

    private String value(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    /** The row of the option page whose text is the named string. */
    private View option(Activity activity, String stringName) {
        RecyclerView options = (RecyclerView) view(activity, "device_option_list");
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (string(stringName).contentEquals(((TextView) row.findViewById(id("device_option_text"))).getText())) {
                return row;
            }
        }
        throw new AssertionError("no option " + string(stringName));
    }

    /** The dialog of the screen's dialog fragment with that tag, once it shows. */
    private static Dialog dialogOf(Activity activity, String tag) throws Exception {
        FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
        assertTrue("no dialog " + tag, until(() -> fragments.findFragmentByTag(tag) != null
                && ((DialogFragment) fragments.findFragmentByTag(tag)).getDialog() != null));
        return ((DialogFragment) fragments.findFragmentByTag(tag)).getDialog();
    }

    /** Whether a dialog of the screen shows the named string. */
    private boolean dialogSays(Activity activity, String stringName) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
            if (dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(string(stringName))) {
                return true;
            }
        }
        return false;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The phone's back key. */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private String rowName(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(id("device_list_name"))).getText().toString();
    }

    /** A finger's tap on the middle of the view, through its screen's (or dialog's) window. */
    private static void tap(Window.Callback screen, View view) {
        tapAt(screen, view, 0.5f);
    }

    /** A finger's tap at the given fraction of the view's width, halfway down. */
    private static void tapAt(Window.Callback screen, View view, float across) {
        press(screen, view, across);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a list's tap lands after its press
    }

    /** A finger's touch and lift at the given fraction of the view's width, halfway down; its click is still to come. */
    private static void press(Window.Callback screen, View view, float across) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * across;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger's swipe from the middle of the view to the left edge of the screen. */
    private static void swipeLeft(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        drag(activity, at[0] + view.getWidth() / 2f, y, 0, y);
    }

    /** A finger's drag up the middle of the screen, as the user scrolls down a page. */
    private static void scrollDown(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        drag(activity, screen.getWidth() / 2f, screen.getHeight() * 0.8f, screen.getWidth() / 2f, screen.getHeight() * 0.2f);
    }

    private static void drag(Activity activity, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int step = 1; step <= 10; step++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * step / 10, y0 + (y1 - y0) * step / 10, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Saves what the screen shows (drawing a frame, as the phone's screen does), then lets it settle. */
    private static void shown(Activity activity, String name) throws Exception {
        StartRig.save(activity, SHOTS, activity.getClass().getSimpleName() + "-" + name);
        StartRig.idle();
    }

    /** Lets the app run on for a few seconds of its clock (threads included). */
    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper, its clock going on, until the condition holds (20 s of host time at most). */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
