/*
 * Drives a returning user from the launcher to a paired HPLPP printer's settings page, then checks
 * that a custom name and a colour chosen there reach the printer held by HPLPPPrinterRig and show
 * again on the page. setUp builds the Bluetooth rig before StartRig starts, and tearDown closes
 * both. printerSettings walks the screens to the settings activity, and the test then alternates
 * taps and back presses, since back is what commits each edit. Every check polls with until, so a
 * write that lands a little after the tap still passes, and shown saves a screenshot of each stage
 * under SHOTS.
 */
package com.hp.impulse.sprocket.start;

import static com.hp.impulse.sprocket.start.Taps.tap;
import static com.hp.impulse.sprocket.start.Taps.type;
import static com.hp.impulse.sprocket.start.Taps.until;
import static com.hp.impulse.sprocket.start.Taps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulselib.HPLPPPrinterRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The settings of a printer that speaks the HPLPP protocol, from the launcher as a returning user
 * who has paired the HPLPP printer stand-in, by taps on what the screens show. Each screen passed
 * is saved under target/printer-jobs/.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HPLPPPrinterJobsTest {

    /**
     * Screenshot folder, relative to the working directory; shown names each file after the
     * activity's simple class name, a dash and the stage label.
     */
    private static final File SHOTS = new File("target/printer-jobs");
    /**
     * Its printer field exposes what the app last wrote (custom name, user colour) and the fixed
     * immutable name that the checks compare against.
     */
    private HPLPPPrinterRig bluetooth;
    private StartRig rig;

    @Before
    public void setUp() throws Exception {
        // The field is static and so outlives a single test in the same JVM; it is reset here so
        // an earlier test cannot leave it set.
        BaseActivity.mFWUpdationIsRunning = false; // a fresh process: no firmware update under way
        bluetooth = new HPLPPPrinterRig(); // paired before the app starts
        // startStandIns returns the rig itself, so rig is ready when this line ends; tearDown
        // undoes it with stopStandIns.
        rig = new StartRig().startStandIns();
        // Both permissions are granted before anything opens, so no screen on the way to the
        // settings meets them missing.
        shadowOf(rig.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);
        // Every path in this class starts from the stored state of a user who has used the app
        // before.
        StartJobsTest.seedReturningUser(rig.app);
    }

    @After
    public void tearDown() {
        // Closed before the rig stops, the reverse of the setUp order.
        bluetooth.close();
        rig.stopStandIns();
    }

    @Test
    public void hplppPrinterSettings_nameAndColourReachThePrinterAndComeBack() throws Exception {
        Activity settings = printerSettings();
        shown(settings, "hplpp-details");

        // The printer is checked before the label, and both checks poll, so neither depends on how
        // fast the write or the page refresh lands.
        tap(settings, view(settings, "custom_name_container"));
        type(settings, view(settings, "custom_name_edit_text"), "Kitchen printer");
        back(settings); // the name is sent as the field loses its focus
        assertTrue("name", until(() -> "Kitchen printer".equals(bluetooth.printer.getCustomName())));
        assertTrue(until(() -> "Kitchen printer".equals(text(settings, "custom_name_value"))));

        tap(settings, view(settings, "user_color_container"));
        tap(settings, option(settings, "purple_color"));
        back(settings);
        assertTrue("colour", until(() -> "1A0025".equals(bluetooth.printer.getUserColor()))); // the printer's purple
        // The label is compared with the same string resource as the option tapped, read through
        // string(), so the check holds in any locale.
        assertTrue(until(() -> string("purple_color").equals(text(settings, "user_color_selected_label"))));
        shown(settings, "hplpp-changed");

        // the name cleared by its clear button: the page sends the printer's own name instead
        tap(settings, view(settings, "custom_name_container"));
        // The name is cleared with the button rather than typed empty; after back, the printer
        // must hold its immutable name, not an empty string, as its custom name.
        tap(settings, view(settings, "clear_text_button"));
        back(settings);
        // Read once into an effectively final local so the lambdas below can use it.
        String own = bluetooth.printer.getImmutableName();
        assertTrue("empty name", until(() -> own.equals(bluetooth.printer.getCustomName())));
        assertTrue(until(() -> own.equals(text(settings, "custom_name_value"))));
        shown(settings, "hplpp-empty-name");
    }

    /** From the launcher, through the drawer's printer list, to the paired printer's settings once it is connected. */
    private Activity printerSettings() throws Exception {
        // follow starts from the launcher intent and returns the activity the launch ends on, the
        // gallery here.
        Activity gallery = rig.follow(rig.launcherIntent(), new ArrayList<>());
        // drawerRow taps row 1 of the drawer's app_and_printer list and checks that
        // SettingsAndPrintersActivity was started; rig.open then brings that activity up.
        Activity printers = rig.open(Taps.drawerRow(rig, gallery, "app_and_printer", 1,
                "com.hp.impulse.sprocket.activity.SettingsAndPrintersActivity")); // Manage printers
        RecyclerView paired = (RecyclerView) view(printers, "device_list");
        // The list fills in after the screen opens, so this waits for at least one row before row
        // 0 is read.
        assertTrue("not listed", until(() -> paired.getChildCount() > 0));
        // Row 0 must be the paired printer, identified by its immutable name.
        assertEquals(bluetooth.printer.getImmutableName(), ((TextView) paired.getChildAt(0).findViewById(id("device_list_name"))).getText().toString());
        // The open-settings control of the row is shown only once the printer is connected, which
        // is what the next poll waits for.
        tap(printers, paired.getChildAt(0));
        View open = paired.getChildAt(0).findViewById(id("device_list_open_settings"));
        assertTrue("not connected", until(open::isShown));
        shown(printers, "hplpp-connected");
        tap(printers, open);
        // The tap starts DeviceActivity and rig.open takes it over; info_container showing means
        // the printer's details are on the page.
        Activity settings = rig.open(Taps.started(rig, "com.hp.impulse.sprocket.activity.DeviceActivity"));
        assertTrue("no details", until(() -> view(settings, "info_container").isShown()));
        return settings;
    }

    /** The row of the option page whose text is the named string. */
    private View option(Activity activity, String stringName) {
        // Only rows the RecyclerView has laid out are searched, so the wanted option must be on
        // screen; otherwise the AssertionError names its text.
        RecyclerView options = (RecyclerView) view(activity, "device_option_list");
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            // contentEquals compares the string with the CharSequence character by character, so
            // styled text still matches.
            if (string(stringName).contentEquals(((TextView) row.findViewById(id("device_option_text"))).getText())) {
                return row;
            }
        }
        throw new AssertionError("no option " + string(stringName));
    }

    private int id(String name) {
        // getIdentifier returns 0 for an unknown name, so a misspelled id fails at the
        // findViewById or cast that uses it, not here.
        return rig.app.getResources().getIdentifier(name, "id", rig.app.getPackageName());
    }

    private String string(String name) {
        // getString throws Resources.NotFoundException for id 0, so a misspelled string name fails
        // on this line.
        return rig.app.getString(rig.app.getResources().getIdentifier(name, "string", rig.app.getPackageName()));
    }

    private static String text(Activity activity, String idName) {
        // Throws ClassCastException if the named view is not a TextView.
        return ((TextView) view(activity, idName)).getText().toString();
    }

    /** The phone's back key. */
    private static void back(Activity activity) {
        // A full press and release, as a real key sends; then half a second of main-looper time
        // lets the field lose its focus and the write to the printer run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Saves what the screen shows (drawing a frame, as the phone's screen does), then lets it settle. */
    private static void shown(Activity activity, String name) throws Exception {
        StartRig.save(activity, SHOTS, activity.getClass().getSimpleName() + "-" + name);
        StartRig.idle();
    }
}
