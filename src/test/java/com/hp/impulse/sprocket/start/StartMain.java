/*
 * Walks the app from its launcher intent under the custom runner, through up to ten screens, and
 * stops at the first screen that does not finish during its own setup. For that screen it lets the
 * services it started run, prints its texts and saves a PNG and text file under target/start. The
 * rig object owns the app, the servers it talks to and every activity and service controller. Its
 * servers are started before the first screen opens and are always stopped in the finally block.
 */
package com.hp.impulse.sprocket.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README "Start"): runs the program from its launcher under Robolectric, with
 * the real Application and manifest and the stand-ins from stubs/, and saves each screen it shows
 * (texts and PNG) under target/start/. Not a test of its own: surefire runs it only when named,
 * {@code mvn -B test -Dtest=StartMain}. {@code -Dstart.returning=true} starts as a returning user.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartMain {

    @Test
    public void start() throws Exception {
        StartRig rig = new StartRig().startStandIns();
        try {
            // Boolean.getBoolean reads a JVM system property, so only -Dstart.returning=true seeds
            // a returning user; any other value, or none, gives a first run.
            if (Boolean.getBoolean("start.returning")) {
                StartJobsTest.seedReturningUser(rig.app);
                // its phone has Bluetooth on and the permissions that its first run asked for (the gallery asks for
                // them before it starts the cloud assets download)
                shadowOf(rig.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            }
            File dir = new File("target/start");
            Intent next = rig.launcherIntent();
            int index = 0;
            // Ten steps bound a chain of screens that each finish and start another; next turns
            // null when the last screen started nothing.
            for (int step = 0; next != null && step < 10; step++) {
                Activity screen;
                try {
                    screen = rig.open(next);
                } catch (RuntimeException | LinkageError e) {
                    System.out.println("screen: " + next.getComponent().getClassName() + " did not open: " + e);
                    e.printStackTrace(System.out);
                    break;
                }
                // A screen already finishing after setup has routed on to another screen: it is
                // reported, not saved, and the screen it started is opened next.
                boolean routedOn = screen.isFinishing();
                System.out.println("screen: " + screen.getClass().getName() + (routedOn ? " (routed on)" : ""));
                if (!routedOn) {
                    runServices(rig);
                    // index counts only saved screens, so the files are numbered 01, 02 and so on,
                    // with no gaps for screens that routed on.
                    File png = StartRig.save(screen, dir, ++index);
                    for (String text : StartRig.texts(screen)) {
                        System.out.println("  " + text);
                    }
                    System.out.println("  saved " + png.getPath() + " and its .txt");
                }
                next = rig.nextStarted();
                // The walk ends at the first screen that stays, after its started screens have
                // been drained.
                if (!routedOn) {
                    break;
                }
            }
        } finally {
            rig.stopStandIns();
        }
    }

    /**
     * Hands the services that the screen started their starts, and runs the app until the cloud assets download that
     * it started (if any) has scheduled its next check; prints that service's log.
     */
    private static void runServices(StartRig rig) throws InterruptedException {
        // At most 300 rounds, each with 100 ms of main-looper time and a 10 ms sleep; if the
        // download never schedules its check, the method returns silently after the last round.
        for (int i = 0; i < 300; i++) {
            rig.runStartedServices();
            StartRig.idle();
            List<String> log = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SPROCKET_LOG")) {
                if (item.msg.startsWith("DownloadCloudAssetsService:")) {
                    log.add(item.msg);
                }
            }
            // The log is rebuilt each round from every SPROCKET_LOG item; with no onStartCommand
            // entry the download never started, so there is nothing to wait for.
            if (!log.contains("DownloadCloudAssetsService:onStartCommand")) {
                return; // not started
            }
            // Done once the newest download line is the catalogue check being scheduled; a log
            // that ends with onStartCommand keeps the loop going.
            if (log.get(log.size() - 1).startsWith("DownloadCloudAssetsService:scheduleCatalogUpdate")) {
                log.forEach(line -> System.out.println("  log: " + line));
                return;
            }
            // Advancing the main looper's clock makes delayed messages the service posted come
            // due, and the sleep gives its worker threads time to progress.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
