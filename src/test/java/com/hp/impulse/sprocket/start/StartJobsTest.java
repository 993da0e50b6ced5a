/*
 * Walks the app's start-up paths as a user would: first run to the welcome screen, the three
 * welcome options, consent, the device picker and setup wizard, pairing with a
 * BluetoothPrinterRig, returning users and deep links. StartRig records the intents that screens
 * start. rig.nextStarted hands back the next one, and rig.open creates the activity it names so
 * the walk can go on. Helpers supply taps through the window's touch path, view lookup by resource
 * name and a polling loop on the main looper. setUp and tearDown call startStandIns and
 * stopStandIns around every test.
 */
package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulselib.BluetoothPrinterRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The start's jobs, each from the launcher through the app's own screens. */
@RunWith(StartRunner.class)
public class StartJobsTest {

    /**
     * Package prefix of the app's screens; screen classes are compared as strings built from it.
     */
    private static final String PKG = "com.hp.impulse.sprocket.activity.";
    private StartRig rig;

    @Before
    public void setUp() {
        rig = new StartRig().startStandIns();
    }

    @After
    public void tearDown() {
        rig.stopStandIns();
    }

    /** What a user who went through the onboarding under the current policy has stored. */
    static void seedReturningUser(Context context) {
        // The router reads these four keys to skip onboarding; removing update_notice_open is how
        // one test brings up the policy-change notice.
        Prefs.put("IS_ONBOARDING_COMPLETED", true, context);
        Prefs.put("privacy_terms_accepted", true, context);
        Prefs.put("update_notice_open", true, context);
        Prefs.put("USER_TYPE", "REG_USER", context);
    }

    private Activity launch() {
        // Starts from the launcher intent, as a tap on the app icon would, and returns the screen
        // rig.follow ends on.
        return rig.follow(rig.launcherIntent(), new ArrayList<>());
    }

    private View view(Activity activity, String idName) {
        // Ids are looked up by resource name, so a test names views as strings; the assertion
        // fails with that name when no view is found.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        assertNotNull(idName, view);
        return view;
    }

    /** Runs the main looper, its clock going on, until the condition holds (10 s of host time at most). */
    private static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds, each idling 100 ms of looper time and then checking; a condition that
        // holds after 250 ms returns in round 3. The 10 ms sleep gives background threads real
        // time between rounds.
        for (int i = 0; i < 1000; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** A finger's tap on the middle of the view, through the screen's window as a touch arrives. */
    static void tap(Activity activity, View view) {
        // The centre in window coordinates: a view 200 pixels wide at x 40 is tapped at x 140.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up come 50 ms apart and go through dispatchTouchEvent, so the views' own touch
        // handling decides what the tap does.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles so that whatever the tap posted has run before the test goes on.
        StartRig.idle();
    }

    private Activity consentScreenFromWelcome() {
        Activity welcome = launch();
        tap(welcome, view(welcome, "setup_layout"));
        // Setup must start the consent screen with SETUP_BUTTON as its screen extra before that
        // screen is opened.
        Intent next = rig.nextStarted();
        assertEquals(PKG + "OnboardingDataCollectionActivity", next.getComponent().getClassName());
        assertEquals("SETUP_BUTTON", next.getStringExtra("screen"));
        return rig.open(next);
    }

    @Test
    public void firstRun_reachesWelcome() {
        Activity screen = launch();
        assertEquals(PKG + "welcome.WelcomeActivity", screen.getClass().getName());
        // The default true on the second read means the key must be stored as false, not just
        // absent.
        assertTrue(Prefs.getBoolean("first_time_open_app", false, rig.app));
        assertFalse(Prefs.getBoolean("IS_ONBOARDING_COMPLETED", true, rig.app));
    }

    @Test
    public void welcome_eachOptionIsReachedByATapOnItsArea() {
        Activity welcome = launch();
        // Each pair is a welcome area and the screen extra the consent screen must receive; the
        // same welcome activity takes all three taps in turn.
        String[][] options = {{"create_layout", "SHARE_BUTTON"}, {"explore_layout", "EXPLORE_BUTTON"}, {"setup_layout", "SETUP_BUTTON"}};
        for (String[] option : options) {
            tap(welcome, view(welcome, option[0]));
            Intent next = rig.nextStarted();
            assertNotNull(option[0] + " started nothing", next);
            assertEquals(PKG + "OnboardingDataCollectionActivity", next.getComponent().getClassName());
            assertEquals(option[1], next.getStringExtra("screen"));
        }
    }

    @Test
    public void consent_storesTheChoice_andGoesOnToTheDevicePicker() {
        // Granted up front so no permission request comes between consent and the device picker.
        shadowOf(rig.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);
        Activity consent = consentScreenFromWelcome();
        ((CheckBox) view(consent, "cb_privacy_agree")).setChecked(true);
        ((CheckBox) view(consent, "cb_analytics_agree")).setChecked(false);
        view(consent, "bt_privacy_lets_go").performClick();

        // Each default is the opposite of the expected value, so an assertion fails if the key was
        // never written; the unchecked analytics box is stored as false, while metrics data is
        // stored as true.
        assertTrue(Prefs.getBoolean("metrics_data_allowed", false, rig.app));
        assertFalse(Prefs.getBoolean("analytics_allowed", true, rig.app));
        assertTrue(Prefs.getBoolean("privacy_terms_accepted", false, rig.app));
        assertEquals(PKG + "welcome.SelectYourDeviceActivity", rig.nextStarted().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void refusingConsent_keepsTheUserOnTheConsentScreenUntilConfirmed() throws Exception {
        Activity consent = consentScreenFromWelcome();
        ((CheckBox) view(consent, "cb_privacy_agree")).setChecked(false);
        view(consent, "bt_privacy_lets_go").performClick();
        // Idles so that the confirmation dialog is showing before it is looked up.
        StartRig.idle();
        android.app.Dialog asked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no confirmation asked", asked != null && asked.isShowing());
        // The dialog is saved as an image under target/jobs, named by its header string.
        StartRig.save(asked.getWindow(), rig.app.getString(com.hp.impulse.sprocket.R.string.dcs_dialog_header), new java.io.File("target/jobs"), "consent-refused-dialog");

        // Nothing is started, the screen stays open and neither key is written: a refusal stores
        // nothing until it is confirmed.
        assertNull(rig.nextStarted());
        assertFalse(consent.isFinishing());
        assertFalse(Prefs.has("metrics_data_allowed", rig.app));
        assertFalse(Prefs.has("privacy_terms_accepted", rig.app));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void setup_pairsTheStandInPrinter_andLandsOnGallery() throws Exception {
        shadowOf(rig.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);
        // Closed in finally, so a failing step does not leave the printer rig for the next test.
        BluetoothPrinterRig printer = new BluetoothPrinterRig(true);
        try {
            Activity consent = consentScreenFromWelcome();
            ((CheckBox) view(consent, "cb_privacy_agree")).setChecked(true);
            view(consent, "bt_privacy_lets_go").performClick();
            Activity picker = rig.open(rig.nextStarted());
            // Choosing the 2-in-1 must start Sprocket2in1SetupActivity, which is opened as a
            // FragmentActivity for its dialog.
            view(picker, "select_sprocket_2_in_1_container").performClick();
            Intent wizardIntent = rig.nextStarted();
            assertEquals(PKG + "Sprocket2in1SetupActivity", wizardIntent.getComponent().getClassName());
            FragmentActivity wizard = (FragmentActivity) rig.open(wizardIntent);
            view(wizard, "setup_image_info_frame").performClick(); // the charge tip, on its own card
            StartRig.idle();
            // The tip card must be visible before it is saved and then dismissed with a tap.
            assertEquals(View.VISIBLE, view(wizard, "setup_popup").getVisibility());
            StartRig.save(wizard, new java.io.File("target/jobs"), "setup-2in1-charge-tip");
            view(wizard, "setup_popup").performClick();
            StartRig.idle();
            for (int page = 0; page < 4; page++) { // charge, paper, modes, then "get connected"
                view(wizard, "setup_txt_next_or_done").performClick();
                StartRig.idle();
            }
            // The "get connected" page shows the add-printer dialog; after pairing, the wizard's
            // service must have the rig's address as its active device.
            pairInTheDialog(wizard, printer);
            assertEquals(BluetoothPrinterRig.ADDRESS, ((com.hp.impulse.sprocket.activity.BaseActivity) wizard)
                    .getSprocketService().getCurrentActiveDevice().getAddress());

            view(wizard, "setup_txt_next_or_done").performClick();
            // Done on the wizard leads to PairActivity, and its gallery button leads to
            // GalleryActivity.
            Intent pairIntent = rig.nextStarted();
            assertEquals(PKG + "PairActivity", pairIntent.getComponent().getClassName());
            Activity pair = rig.open(pairIntent);
            view(pair, "goToGalleryButton").performClick();
            assertEquals(PKG + "GalleryActivity", rig.nextStarted().getComponent().getClassName());
        } finally {
            printer.close();
        }
    }

    /** Picks the printer stand-in from the screen's add-printer dialog, which closes once it is paired. */
    private static void pairInTheDialog(FragmentActivity screen, BluetoothPrinterRig printer) throws InterruptedException {
        // Found by its fragment tag; without it the test cannot pick a printer.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("AddPrinterDialog");
        assertNotNull("no add-printer dialog", dialog);
        printer.advertise();
        RecyclerView list = dialog.requireView().findViewById(
                screen.getResources().getIdentifier("add_printer_list", "id", screen.getPackageName()));
        assertTrue("printer not listed", until(() -> {
            // Measured and laid out by hand each round at 1080 wide, because a RecyclerView only
            // turns adapter items into child views during layout.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.getChildCount() > 0;
        }));
        list.getChildAt(0).performClick();
        // Pairing is finished when the dialog removes itself.
        assertTrue("not paired", until(() -> !dialog.isAdded()));
    }

    /** Create, then "Share photos" (which asks for the photo service this version has not): pairing goes on to the gallery. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void sharePhotos_pairsTheStandInPrinter_andLandsOnGallery() throws Exception {
        shadowOf(rig.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);
        BluetoothPrinterRig printer = new BluetoothPrinterRig(true);
        try {
            Activity welcome = launch();
            // Create leads through consent to ShareActivity instead of the device picker.
            tap(welcome, view(welcome, "create_layout"));
            Activity consent = rig.open(rig.nextStarted());
            ((CheckBox) view(consent, "cb_privacy_agree")).setChecked(true);
            tap(consent, view(consent, "bt_privacy_lets_go"));
            Intent shareIntent = rig.nextStarted();
            assertEquals(PKG + "ShareActivity", shareIntent.getComponent().getClassName());
            FragmentActivity share = (FragmentActivity) rig.open(shareIntent);
            // Share photos brings up the add-printer dialog on the share screen, and pairing then
            // starts PairActivity.
            tap(share, view(share, "share_photos_layout"));
            pairInTheDialog(share, printer);
            Intent pairIntent = rig.nextStarted();
            assertEquals(PKG + "PairActivity", pairIntent.getComponent().getClassName());
            Activity pair = rig.open(pairIntent);
            tap(pair, view(pair, "goToGalleryButton"));
            Activity gallery = rig.open(rig.nextStarted());
            assertEquals(PKG + "GalleryActivity", gallery.getClass().getName());
            StartRig.save(gallery, new java.io.File("target/jobs"), "gallery-after-share-photos");
        } finally {
            printer.close();
        }
    }

    @Test
    public void returningUser_landsOnGallery_countedAsALaunch_withSilentLogin() throws Exception {
        seedReturningUser(rig.app);
        // The launch screen routes a returning user and finishes itself.
        Activity router = rig.open(rig.launcherIntent());
        Intent gallery = rig.nextStarted();
        assertTrue(router.isFinishing());
        assertEquals(PKG + "GalleryActivity", gallery.getComponent().getClassName());
        // The gallery receives the stored user type as silentLogin.
        assertEquals("REG_USER", gallery.getStringExtra("silentLogin"));
        // BaseActivity's static isSplash, read by reflection, shows that the launch was counted.
        assertTrue(Class.forName(PKG + "BaseActivity").getField("isSplash").getBoolean(null));
    }

    @Test
    public void returningUser_afterAPolicyChange_seesTheUpdateNoticeFirst() {
        seedReturningUser(rig.app);
        // With only this key gone, the router shows the update notice before anything else.
        Prefs.remove("update_notice_open", rig.app);
        rig.open(rig.launcherIntent());
        assertEquals(PKG + "UpdateNoticeActivity", rig.nextStarted().getComponent().getClassName());
    }

    @Test
    public void deepLink_opensItsScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.hp.sprocket.deepLinks://printQueue"));
        // Resolved through the manifest first; the explicit class is then set so that rig.open
        // creates that activity.
        ResolveInfo target = rig.app.getPackageManager().resolveActivity(link, 0);
        assertNotNull("no activity takes the deep-link scheme", target);
        link.setClassName(rig.app, target.activityInfo.name);

        Activity parser = rig.open(link);
        // The parser finishes itself after starting the screen the link names.
        assertTrue(parser.isFinishing());
        assertEquals(PKG + "PrintQueueActivity", rig.nextStarted().getComponent().getClassName());
    }

    /** This version lists no Instagram source: its link opens the gallery on the phone's photos. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void instagramLink_opensTheGallery() throws Exception {
        seedReturningUser(rig.app);
        shadowOf(rig.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.hp.sprocket.deepLinks://instagram"));
        // Throws if no activity takes this link, since the resolved info is used directly.
        link.setClassName(rig.app, rig.app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        rig.open(link);
        Activity gallery = rig.open(rig.nextStarted());
        StartRig.save(gallery, new java.io.File("target/jobs"), "gallery-instagram-link");
        assertEquals(PKG + "GalleryActivity", gallery.getClass().getName());
        // Page 0 of the source pager holds the phone's photos.
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) view(gallery, "image_source_pager")).getCurrentItem());
    }
}
