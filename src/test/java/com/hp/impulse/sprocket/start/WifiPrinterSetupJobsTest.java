/*
 * Runs the add-printer flow on Robolectric, from launcher to saved printer. setUp starts
 * CP4PrinterStandIn, points the library at it, starts the rig, seeds a returning user and links
 * the printer to a Bluetooth device. Each test opens Manage printers through the drawer and opens
 * add printer. It advertises until the scan lists the printer, then follows the dialog down the
 * branch that phoneOnWifi's Wi-Fi state selects. The test then checks the printer's mode, SSID and
 * password, and that Manage printers lists the printer with that mode. tearDown disconnects and
 * stops everything, and it resets CP4ServiceClass's static selection so that no printer carries
 * over into the next test.
 */
package com.hp.impulse.sprocket.start;

import static com.hp.impulse.sprocket.start.Taps.tap;
import static com.hp.impulse.sprocket.start.Taps.until;
import static com.hp.impulse.sprocket.start.Taps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evbelor.cp4lib.CP4Helper;
import com.evbelor.cp4lib.standin.CP4PrinterStandIn;
import com.hp.impulse.sprocket.services.hpservice.CP4PrinterBleLink;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

import pl.droidsonroids.gif.ShadowGifInfoHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Adding the Wi-Fi printer from the launcher, by taps: Manage printers' add printer finds the CP4 printer stand-in
 * over Robolectric's BLE (linked by CP4PrinterBleLink), and the dialog goes on as the phone's Wi-Fi is.
 * Each step is saved under target/jobs/.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowGifInfoHandle.class)
public class WifiPrinterSetupJobsTest {

    /**
     * The path is relative to the working directory, and each run overwrites the shots of the same
     * step names.
     */
    private static final File SHOTS = new File("target/jobs");
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh printer whose fields it
     * sets before the flow starts.
     */
    private final CP4PrinterStandIn printer = new CP4PrinterStandIn();
    private StartRig rig;
    private CP4PrinterBleLink ble;

    @Before
    public void setUp() throws Exception {
        printer.start();
        printer.pointLibraryHere();
        rig = new StartRig().startStandIns();
        // A returning user matches what Taps.launch asserts, which is that the launcher leads to
        // the gallery.
        StartJobsTest.seedReturningUser(rig.app);
        // the library opens plain sockets to the printer when Android lists no network object
        shadowOf(rig.app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
        // The link ties the printer to a remote device with this address; addPrinter calls
        // advertise() on it.
        ble = new CP4PrinterBleLink(printer, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:11:22:33:44:CA"));
    }

    @After
    public void tearDown() {
        // The library is disconnected before the printer stops, so no library connection is left
        // to a printer that is gone.
        CP4Helper.INSTANCE.disconnect();
        printer.stop();
        rig.stopStandIns();
        // These companion fields are static and outlive the test; clearing them means the next
        // test starts with no printer selected.
        CP4ServiceClass.Companion.setMSelectedbleDevice(null);
        CP4ServiceClass.Companion.setMPrinterDetails(new PrinterDetails());
    }

    @Test
    public void hotspotMode_onThePrintersNetwork_thePrinterIsAddedInHotspotMode() throws Exception {
        // The phone is on the printer's own SSID, which is the case that takes the dialog down the
        // hotspot branch.
        printer.ssid = "DIRECT-1A2B-HP Studio Plus"; // its own network, which the phone has joined
        phoneOnWifi(printer.ssid);
        Activity printers = managePrinters();
        Dialog dialog = addPrinter(printers);
        // The title is compared with the text of the oobe_connected string, looked up by name.
        assertTrue("not connected", until(() -> title(dialog).equals(string("oobe_connected"))));
        shown(dialog, "hotspot-connected");
        assertTrue("the dialog stays", until(() -> !dialog.isShowing()));
        // The printer stayed in access-point mode and kept its own SSID; the details screen must
        // then show the hotspot_mode text.
        assertEquals(CP4PrinterStandIn.MODE_AP, printer.mode);
        assertEquals("DIRECT-1A2B-HP Studio Plus", printer.ssid);
        listedAndActive(printers, "hotspot", string("hotspot_mode"));
    }

    @Test
    public void homeNetworkMode_theNetworksNameAndPasswordReachThePrinter_aWrongPasswordSavesNothing() throws Exception {
        // The printer knows the network HomeNet with the password "secret"; the attempt with
        // "wrong" below must fail.
        printer.networks.put("HomeNet", "secret");
        rig.app.getSystemService(WifiManager.class).setWifiEnabled(false);
        Activity printers = managePrinters();
        Dialog dialog = addPrinter(printers);
        // the phone's Wi-Fi is off: the dialog asks for it, and the system's Wi-Fi panel turns it on and joins the network
        assertTrue("no step to turn Wi-Fi on", until(() -> dialog.findViewById(id("mEnableToggleWifi")) != null));
        shown(dialog, "home-wifi-off");
        tap(dialog, view(dialog, "mEnableToggleWifi"));
        Intent panel = rig.nextStarted(); // the system's panel, over the app: not left among the screens the app started
        assertEquals(Settings.Panel.ACTION_WIFI, panel.getAction());
        // The phone joins HomeNet before the panel's result is delivered, so the dialog reads
        // Wi-Fi as on and joined when it handles RESULT_OK.
        phoneOnWifi("HomeNet");
        shadowOf(printers).receiveResult(panel, Activity.RESULT_OK, null);
        assertTrue("no Wi-Fi step", until(() -> dialog.findViewById(id("mEnableWifiNextButton")) != null));
        assertEquals(string("enable_full_sprocket"), title(dialog));
        shown(dialog, "home-uses-wifi");
        tap(dialog, view(dialog, "mEnableWifiNextButton"));
        // The name field comes filled with the SSID the phone is joined to.
        assertEquals("HomeNet", ((TextView) view(dialog, "mEnterWifiNameEdit")).getText().toString());

        connect(dialog, "wrong");
        assertTrue("no error step", until(() -> dialog.findViewById(id("mTryAgain")) != null));
        assertEquals(string("connect_error_title"), title(dialog));
        shown(dialog, "home-wrong-password");
        // After the failed attempt the printer is still in access-point mode and Manage printers
        // lists nothing: nothing was saved.
        assertEquals(CP4PrinterStandIn.MODE_AP, printer.mode);
        assertEquals(0, ((RecyclerView) view(printers, "hp_device_list")).getAdapter().getItemCount());

        // Try again leads back to the password step, whose field and Connect button connect uses
        // again.
        tap(dialog, view(dialog, "mTryAgain"));
        connect(dialog, "secret");
        assertTrue("not connected", until(() -> !dialog.isShowing()));
        // Only the right password moves the printer to station mode with the network's name and
        // password.
        assertEquals(CP4PrinterStandIn.MODE_STA, printer.mode);
        assertEquals("HomeNet", printer.ssid);
        assertEquals("secret", printer.password);
        listedAndActive(printers, "home", "HomeNet");
    }

    // ---- the way there ----

    /** The phone's Wi-Fi on and joined to the network, as the system reports it (its sticky broadcast too). */
    private void phoneOnWifi(String ssid) {
        // The order is: Wi-Fi enabled, then connection info with the SSID and a completed
        // supplicant state, then the broadcast. Because the broadcast is sticky, a receiver
        // registered later still gets the enabled state.
        WifiManager wifi = rig.app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        rig.app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
    }

    /** The Wi-Fi step's password typed, then Connect. */
    private void connect(Dialog dialog, String password) throws IOException {
        // The field is tapped, then its text set, much like Taps.type but through the dialog's
        // window.
        tap(dialog, view(dialog, "editTextPassword"));
        ((EditText) view(dialog, "editTextPassword")).setText(password);
        // The shot is named after the password, for example home-password-wrong.
        shown(dialog, "home-password-" + password);
        tap(dialog, view(dialog, "mConnectButton"));
    }

    /** The printer is connected and active, Manage printers lists it, and its details show the mode it was saved in. */
    private void listedAndActive(Activity printers, String name, String mode) throws IOException {
        // The library's connection is checked at once, while the printer's active flag is waited
        // for.
        assertTrue(CP4Helper.INSTANCE.isConnect());
        assertTrue("not active", until(() -> printer.active));
        RecyclerView saved = (RecyclerView) view(printers, "hp_device_list");
        // The wait is for exactly one saved row, so a second listed printer makes it time out.
        assertTrue("not listed", until(() -> saved.getChildCount() == 1));
        assertEquals(printer.name, ((TextView) saved.getChildAt(0).findViewById(id("device_list_name"))).getText().toString());
        shown(printers, name + "-listed");
        // The settings icon on the row opens the details screen; Taps.started asserts its class.
        tap(printers, saved.getChildAt(0).findViewById(id("device_list_open_settings")));
        Activity details = rig.open(Taps.started(rig, "com.hp.impulse.sprocket.activity.HPDeviceDetailActivity"));
        // The details screen's texts are polled until the mode text appears among them.
        assertTrue("not in " + mode, until(() -> StartRig.texts(details).contains(mode)));
        shown(details, name + "-details");
    }

    /** From the launcher, the drawer's Manage printers. */
    private Activity managePrinters() {
        Activity gallery = Taps.launch(rig);
        // Row 1 is the second visible row of the drawer's app_and_printer list.
        return rig.open(Taps.drawerRow(rig, gallery, "app_and_printer", 1, "com.hp.impulse.sprocket.activity.SettingsAndPrintersActivity"));
    }

    /** Manage printers' add printer, then the printer the dialog's scan finds. */
    private Dialog addPrinter(Activity printers) throws Exception {
        tap(printers, view(printers, "manage_printers_container"));
        // The dialog fragment is found by its tag once the tap's looper time has let it show.
        DialogFragment add = (DialogFragment) ((FragmentActivity) printers).getSupportFragmentManager().findFragmentByTag("AddPrinterDialog");
        Dialog dialog = add.getDialog();
        RecyclerView found = (RecyclerView) view(dialog, "add_hp_printer_list");
        assertTrue("the printer is not listed", until(() -> {
            // Each round of until advertises once more, and the loop ends at the first round in
            // which a row exists.
            ble.advertise(); // as the printer does, again and again
            return found.getChildCount() > 0;
        }));
        assertEquals(printer.name, ((TextView) found.getChildAt(0).findViewById(id("printer_name"))).getText().toString());
        shown(dialog, "found");
        // Tapping the row moves the dialog on; its steps then change in the same window, which the
        // tests tell apart by the ids present.
        tap(dialog, found.getChildAt(0));
        return dialog;
    }

    private static String title(Dialog dialog) {
        return ((TextView) view(dialog, "dialog_title")).getText().toString();
    }

    private String string(String name) {
        // An unknown name gives id 0, and getString(0) throws Resources.NotFoundException.
        return rig.app.getString(rig.app.getResources().getIdentifier(name, "string", rig.app.getPackageName()));
    }

    private int id(String name) {
        // Gives 0 when no id has the name, so a findViewById condition on it never holds.
        return rig.app.getResources().getIdentifier(name, "id", rig.app.getPackageName());
    }

    private static void shown(Activity activity, String name) throws IOException {
        StartRig.save(activity, SHOTS, "WifiPrinterSetup-" + name);
    }

    private static void shown(Dialog dialog, String name) throws IOException {
        // A dialog has its own window, so its decor is drawn here rather than through
        // StartRig.save. mkdirs runs each time, and the PNG quality argument has no effect on the
        // lossless format.
        SHOTS.mkdirs();
        View decor = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(SHOTS, "WifiPrinterSetup-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
