package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbelor.cp4lib.CP4Helper;
import com.evbelor.cp4lib.standin.CP4PrinterStandIn;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulselib.BluetoothPrinterRig;
import com.hp.impulselib.SprocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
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

    @Before
    public void setUp() throws Exception {
        bluetooth = new BluetoothPrinterRig(true); // paired before the app starts
        wifi.start();
        wifi.pointLibraryHere();
        rig = new StartRig().startStandIns();
        shadowOf(rig.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);
        StartJobsTest.seedReturningUser(rig.app);
        // the Wi-Fi printer as the app saved it when the user last connected to it (hotspot mode)
        PrinterDetails saved = new PrinterDetails();
        saved.setName(wifi.name);
        saved.setSn(wifi.serial);
        saved.setIp(wifi.address());
        saved.setSsid(wifi.ssid);
        saved.setPrinterType("AP");
        saved.setConnectedStatus("true");
        AppDatabase.getDatabase(rig.app).printerSave().insert(saved);
    }

    @After
    public void tearDown() {
        CP4Helper.INSTANCE.disconnect();
        wifi.stop();
        bluetooth.close();
        rig.stopStandIns();
    }

    @Test
    public void managePrinters_listsBothPrinters_selectsOne_removesOne() throws Exception {
        Activity gallery = rig.follow(rig.launcherIntent(), new ArrayList<>());
        Activity printers = managePrinters(gallery);
        RecyclerView paired = (RecyclerView) view(printers, "device_list");
        RecyclerView saved = (RecyclerView) view(printers, "hp_device_list");
        assertEquals(bluetooth.printer.getName(), rowName(paired, 0));
        assertEquals(wifi.name, rowName(saved, 0));

        tap(printers, paired.getChildAt(0));
        SprocketService service = ((BaseActivity) printers).getSprocketService();
        assertTrue("not connected", until(() -> service.getCurrentActiveDevice() != null
                && paired.getChildAt(0).findViewById(id("device_list_open_settings")).isShown()));
        assertEquals(BluetoothPrinterRig.ADDRESS, service.getCurrentActiveDevice().getAddress());
        assertTrue("the printer heard nothing", until(bluetooth.printer::clockSetThisYear));
        shown(printers, "selected");

        swipeLeft(printers, paired.getChildAt(0));
        assertTrue("not removed", until(() -> paired.getAdapter().getItemCount() == 0));
        assertEquals(BluetoothDevice.BOND_NONE, bluetooth.device.getBondState());
        assertTrue(service.getBondedDevices().isEmpty());
        assertEquals(wifi.name, rowName(saved, 0));
        shown(printers, "removed");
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
        assertEquals(SettingsAndPrinters(), next.getComponent().getClassName());
        Activity printers = rig.open(next);
        until(() -> ((RecyclerView) view(printers, "device_list")).getChildCount() > 0);
        shown(printers, "printers");
        return printers;
    }

    private static String SettingsAndPrinters() {
        return "com.hp.impulse.sprocket.activity.SettingsAndPrintersActivity";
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

    private View row(ListView list, String stringName) {
        String text = rig.app.getString(rig.app.getResources().getIdentifier(stringName, "string", rig.app.getPackageName()));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(id("menu_txt_item"));
            if (text.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private String rowName(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(id("device_list_name"))).getText().toString();
    }

    private static void tap(Activity activity, View view) {
        StartJobsTest.tap(activity, view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a list's tap lands after its press
    }

    /** A finger's swipe from the middle of the view to the left edge of the screen. */
    private static void swipeLeft(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x - step * x / 10, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 0, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Saves what the screen shows (drawing a frame, as the phone's screen does), then lets it settle. */
    private static void shown(Activity activity, String name) throws Exception {
        StartRig.save(activity, SHOTS, activity.getClass().getSimpleName() + "-" + name);
        StartRig.idle();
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
