package com.hp.impulse.sprocket.cloudAssets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.cloudAssets.standin.CatalogServer;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.database.CloudAssetsDbHelper;
import com.hp.impulse.sprocket.start.StartRig;
import com.hp.impulse.sprocket.start.StartRunner;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.sprocket.sharedqueue.standin.TransferServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Job: the sticker and frame catalogue arrives as the app fetches it. The gallery of a returning user starts the cloud
 * asset download service, which asks Cognito for credentials and the catalogue bucket (the S3 stand-in) for the version
 * file and the catalogue, downloads each image from the catalogue server, stores the catalogue and announces it.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CatalogDownloadTest {
    /**
     * Created fresh for each test and shared by setUp, the tests and tearDown.
     */
    private StartRig rig;

    @Before
    public void setUp() {
        rig = new StartRig().startStandIns();
        CatalogServer catalog = rig.standIn(CatalogServer.class);
        // Red and green stickers and a blue frame; assertStored checks these exact colours in the
        // downloaded images.
        catalog.addStickerCategory("Birthday", Color.RED, Color.GREEN);
        catalog.addFrameCategory("Summer", Color.BLUE);
        // openGallery relies on these flags: with them set, the activity the launcher starts is
        // taken to be the gallery.
        for (String key : new String[] {"IS_ONBOARDING_COMPLETED", "privacy_terms_accepted", "update_notice_open"}) {
            StoreUtil.savePair(key, true, rig.app); // a returning user
        }
        // Granted up front so the gallery's permission checks pass without a prompt.
        shadowOf(rig.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // the gallery asks for Bluetooth first
    }

    @After
    public void tearDown() {
        rig.stopStandIns();
    }

    @Test
    public void galleryStartsTheDownload_catalogueAndItsImagesAreStored_andAnnounced() throws Exception {
        Activity gallery = openGallery();
        assertTrue("no catalogue stored", until(() -> CloudAssetsDbHelper.getInstance().getCurrentCatalog() != null));
        assertStored();
        assertTrue("no announcement", until(() -> gallery.findViewById(R.id.text) != null));
        // The "both" message is expected because the catalogue holds both sticker and frame
        // categories.
        assertEquals(gallery.getString(R.string.in_app_catalog_update_both),
                ((TextView) gallery.findViewById(R.id.text)).getText().toString());
    }

    /** Offline, the service retries in 5 minutes; back online with no version file, it fetches the full catalogue. */
    @Test
    public void offline_retriesInFiveMinutes_thenWithNoVersionFile_fetchesTheWholeCatalogue() throws Exception {
        ConnectivityManager connectivity = rig.app.getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored later; setting null leaves the app offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShadowAlarmManager alarms = shadowOf(rig.app.getSystemService(AlarmManager.class));
        // Taken before the gallery opens, so the trigger time minus this is at least the retry
        // delay; toMinutes truncates, e.g. 5 min 300 ms reads as 5.
        long opened = System.currentTimeMillis();
        openGallery();
        assertTrue("no retry scheduled", until(() -> alarms.peekNextScheduledAlarm() != null));
        ShadowAlarmManager.ScheduledAlarm retry = alarms.peekNextScheduledAlarm();
        long inMinutes = Duration.ofMillis(retry.getTriggerAtMs() - opened).toMinutes();
        assertEquals(5, inMinutes);
        assertNull(CloudAssetsDbHelper.getInstance().getCurrentCatalog());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Deletes the version object from the bucket the app's cloud assets server names, so the
        // retry finds no version file.
        rig.standIn(TransferServerStandIn.class).objects(FeaturesController.getInstance().getCloudAssetsServer(rig.app)
                .getBucket()).remove("current_catalog_version");
        // The clock moves to the retry time and the scheduled alarm is then fired by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        alarms.fireAlarm(retry);
        assertTrue("no catalogue stored", until(() -> CloudAssetsDbHelper.getInstance().getCurrentCatalog() != null));
        assertStored();
    }

    private Activity openGallery() {
        // The launcher activity opens first; the activity it starts next is the gallery.
        rig.open(rig.launcherIntent());
        return rig.open(rig.nextStarted());
    }

    /** The current catalogue holds the sticker and frame categories, each image downloaded in its colour. */
    private static void assertStored() {
        CloudAssetsDbHelper store = CloudAssetsDbHelper.getInstance();
        assertEquals("Birthday", store.getCurrentStickerCategories().get(0).getTitle());
        assertEquals(Color.RED, pixel(store.getCurrentStickerCategories().get(0).getStickers().get(0).getAssetPath()));
        assertEquals(Color.GREEN, pixel(store.getCurrentStickerCategories().get(0).getStickers().get(1).getAssetPath()));
        assertEquals(Color.BLUE, pixel(store.getCurrentFrameCategories().get(0).getFrames().get(0).getAssetPath()));
    }

    /**
     * Fails with a clear message when an image path is missing instead of decoding a null path.
     */
    private static int pixel(String path) {
        assertNotNull("an image not downloaded", path);
        return BitmapFactory.decodeFile(path).getPixel(1, 1);
    }

    /** Runs the app (its main looper, clock going on, and the services it starts) until the condition holds. */
    private boolean until(BooleanSupplier condition) throws InterruptedException {
        // Bounded by 20 s of real time rather than a round count. Each round runs services the app
        // started, then 100 ms of main-looper time, so work passed between them moves forward.
        for (long end = System.nanoTime() + Duration.ofSeconds(20).toNanos(); System.nanoTime() < end; ) {
            rig.runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
