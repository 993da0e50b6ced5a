package com.hp.impulse.sprocket.start;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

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
            if (Boolean.getBoolean("start.returning")) {
                StartJobsTest.seedReturningUser(rig.app);
            }
            File dir = new File("target/start");
            Intent next = rig.launcherIntent();
            int index = 0;
            for (int step = 0; next != null && step < 10; step++) {
                Activity screen;
                try {
                    screen = rig.open(next);
                } catch (RuntimeException | LinkageError e) {
                    System.out.println("screen: " + next.getComponent().getClassName() + " did not open: " + e);
                    e.printStackTrace(System.out);
                    break;
                }
                boolean routedOn = screen.isFinishing();
                System.out.println("screen: " + screen.getClass().getName() + (routedOn ? " (routed on)" : ""));
                if (!routedOn) {
                    File png = StartRig.save(screen, dir, ++index);
                    for (String text : StartRig.texts(screen)) {
                        System.out.println("  " + text);
                    }
                    System.out.println("  saved " + png.getPath() + " and its .txt");
                }
                next = rig.nextStarted();
                if (!routedOn) {
                    break;
                }
            }
        } finally {
            rig.stopStandIns();
        }
    }
}
