package com.hp.impulse.sprocket.start;

import static com.hp.impulse.sprocket.start.Taps.tap;
import static com.hp.impulse.sprocket.start.Taps.type;
import static com.hp.impulse.sprocket.start.Taps.until;
import static com.hp.impulse.sprocket.start.Taps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.activity.SupplyBundleActivity;
import com.hp.impulse.sprocket.fragment.IntroSupplyBundleFragment;
import com.hp.impulse.sprocket.network.supplybundle.standin.SupplyBundleServerStandIn;
import com.hp.impulse.sprocket.presenter.IntroSupplyBundlePresenter;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulselib.HPLPPPrinterRig;
import com.hp.impulselib.SprocketService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The paper subscription (supply bundle) from the launcher as a returning user whose Luzon printer (the HPLPP
 * stand-in, made a month ago, 75 pages printed) is paired: picked in Manage printers, back on the gallery, and once
 * the phone joins a network the app asks the supply-bundle stand-in about it; a registered printer gets the offer,
 * whose pages lead to the contact form, and the subscription's resupply reaches the server with the form's values.
 * Screens are saved under target/jobs/supply-bundle-*.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "retrofit2", shadows = ShadowRetrofitPlatform.class)
public class SupplyBundleJobsTest {

    private static final File SHOTS = new File("target/jobs");
    private static final String PKG = "com.hp.impulse.sprocket.activity.";
    private HPLPPPrinterRig bluetooth;
    private SupplyBundleServerStandIn server;
    private StartRig rig;
    private Activity gallery;

    @Before
    public void setUp() throws Exception {
        BaseActivity.mFWUpdationIsRunning = false; // a fresh process: no firmware update, no supply-bundle action under way
        BaseActivity.setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
        bluetooth = new HPLPPPrinterRig();
        bluetooth.printer.setHistory(System.currentTimeMillis() / 1000 - 30 * 86400L, 75);
        server = new SupplyBundleServerStandIn();
        server.start();
        server.pointAppHere();
        rig = new StartRig().startStandIns();
        StartJobsTest.seedReturningUser(rig.app);
        Prefs.put("USER_TYPE", "NON_REG_USER", rig.app);
    }

    @After
    public void tearDown() throws Exception {
        if (gallery != null) { // it goes as the process does: no longer listening for the next test's printer
            if (((LifecycleOwner) gallery).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                rig.lifecycle(gallery).pause().stop();
            }
            rig.lifecycle(gallery).destroy();
        }
        bluetooth.close();
        server.shutdown();
        rig.stopStandIns();
    }

    @Test
    public void registeredPrinter_offerFromTheGallery_subscriptionSendsTheResupplyWithTheFormsValues() throws Exception {
        String serial = bluetooth.printer.getSerialNumber();
        server.register(serial, "ACTIVE");
        galleryWithThePrinterPicked();
        View offer = view(gallery, "bundle_button");
        assertTrue("no offer", until(offer::isShown));
        StartRig.save(gallery, SHOTS, "supply-bundle-1-gallery-offer");
        tap(gallery, offer);
        Activity bundle = over(gallery, Taps.started(rig, PKG + "SupplyBundleActivity"));
        assertTrue("no intro", until(() -> bundle.findViewById(id("button_enroll_now")) != null));
        String terms = ((TextView) view(bundle, "terms_and_conditions_text")).getText().toString();
        assertEquals(rig.app.getString(id("accept_terms_and_conditions", "string"), string("terms_and_conditions")), terms);
        assertFalse(view(bundle, "button_enroll_now").isEnabled());
        StartRig.save(bundle, SHOTS, "supply-bundle-2-intro");
        // a print queue broadcast with the screen in front: its drawer redraws the screen's toolbar icon
        LocalBroadcastManager.getInstance(rig.app).sendBroadcast(new Intent("queue_size_changed"));
        StartRig.idle();

        tap(bundle, view(bundle, "how_it_works_button"));
        assertTrue("no how it works", until(() -> bundle.findViewById(id("need_help_text")) != null));
        StartRig.save(bundle, SHOTS, "supply-bundle-3-how-it-works");
        tap(bundle, view(bundle, "title_back"));
        assertTrue(until(() -> bundle.findViewById(id("accept_terms_and_conditions")) != null));

        tap(bundle, view(bundle, "accept_terms_and_conditions"));
        assertTrue(((CheckBox) view(bundle, "accept_terms_and_conditions")).isChecked());
        // the intro page's presenter reads the stored acceptance back
        Fragment intro = ((FragmentActivity) bundle).getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof IntroSupplyBundleFragment).findFirst().get();
        assertTrue(new IntroSupplyBundlePresenter((IntroSupplyBundleFragment) intro,
                ((SupplyBundleActivity) bundle).getController()).isAcceptTermsChecked());
        tap(bundle, view(bundle, "button_enroll_now"));
        assertTrue("no contact form", until(() -> bundle.findViewById(id("submit")) != null));
        type(bundle, view(bundle, "full_name"), "Ana Lima");
        type(bundle, view(bundle, "contact_email"), "ana.lima@example.com");
        type(bundle, view(bundle, "primary_address"), "12 Rua Augusta");
        type(bundle, view(bundle, "postal_code"), "10100");
        StartRig.save(bundle, SHOTS, "supply-bundle-4-contact-form");

        // the city left empty: the form refuses it
        tap(bundle, view(bundle, "submit"));
        assertEquals(View.GONE, view(bundle, "enrollment_complete").getVisibility());
        assertFalse(bundle.isFinishing());

        type(bundle, view(bundle, "city"), "Lisboa");
        tap(bundle, view(bundle, "submit"));
        assertEquals(View.VISIBLE, view(bundle, "enrollment_complete").getVisibility());
        assertTrue("not closed", until(bundle::isFinishing));
        back(bundle, gallery);

        assertTrue("no resupply", until(() -> !server.resupplies(serial).isEmpty()));
        List<JSONObject> sent = server.resupplies(serial);
        assertEquals(1, sent.size());
        JSONObject resupply = sent.get(0);
        assertEquals(serial, resupply.getString("serial"));
        assertEquals("75", resupply.getString("page_count"));
        assertEquals("1", resupply.getString("resupply_trigger"));
        assertEquals("Ana Lima", resupply.getJSONObject("contact").getString("name"));
        assertEquals("ana.lima@example.com", resupply.getJSONObject("contact").getString("email"));
        JSONObject address = resupply.getJSONObject("address");
        assertEquals("12 Rua Augusta", address.getString("street_one"));
        assertEquals("", address.getString("street_two"));
        assertEquals("Lisboa", address.getString("city"));
        assertEquals("10100", address.getString("zip_code"));
    }

    @Test
    public void printerTheServerDoesNotKnow_noOffer() throws Exception {
        galleryWithThePrinterPicked();
        String serial = bluetooth.printer.getSerialNumber();
        assertTrue("not asked", until(() -> server.statusRequests().contains(serial)));
        Taps.idle(1000);
        assertEquals(View.INVISIBLE, view(gallery, "bundle_button").getVisibility());
    }

    /**
     * The gallery from the launcher; the paired printer picked in Manage printers, back on the gallery until the
     * printer's details are in; then the phone joins a network.
     */
    private void galleryWithThePrinterPicked() {
        gallery = Taps.launch(rig);
        Activity printers = over(gallery, Taps.drawerRow(rig, gallery, "app_and_printer", 1, PKG + "SettingsAndPrintersActivity"));
        RecyclerView paired = (RecyclerView) view(printers, "device_list");
        assertTrue("not listed", until(() -> paired.getChildCount() > 0));
        tap(printers, paired.getChildAt(0));
        View open = paired.getChildAt(0).findViewById(id("device_list_open_settings"));
        assertTrue("not connected", until(open::isShown));
        printers.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        printers.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(until(printers::isFinishing));
        back(printers, gallery);
        SprocketService service = ((BaseActivity) gallery).getSprocketService();
        assertTrue("no details", until(() -> service.getCurrentActiveDeviceState() != null
                && service.getCurrentActiveDeviceState().getInfo() != null));
        // the phone joins a network: the app asks the server about what was left pending
        rig.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartRig.idle();
    }

    /** A screen opened over another, as the phone does it: the one under it is paused and stopped. */
    private Activity over(Activity under, Intent intent) {
        rig.lifecycle(under).pause().stop();
        return rig.open(intent);
    }

    /** The finished screen goes, and the one under it comes back to the front. */
    private void back(Activity finished, Activity under) {
        rig.lifecycle(finished).pause().stop().destroy();
        rig.lifecycle(under).restart().resume();
        Taps.frames(under, 1000); // what it left moving (the drawer closing) settles
    }

    private int id(String name) {
        return id(name, "id");
    }

    private int id(String name, String type) {
        return rig.app.getResources().getIdentifier(name, type, rig.app.getPackageName());
    }

    private String string(String name) {
        return rig.app.getString(id(name, "string"));
    }
}
