package com.hp.impulse.sprocket.start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README "Start"): runs the program from its launcher under Robolectric, with
 * the real Application and manifest and the stand-ins from stubs/, and saves each screen it shows
 * (texts and PNG) under target/start/. Not a test of its own: surefire runs it only when named,
 * {@code mvn -B test -Dtest=StartMain}. {@code -Dstart.returning=true} starts as a returning user.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

    @Test
    public void start() throws Exception {
        StartRig rig = new StartRig().startStandIns();
        try {
            if (Boolean.getBoolean("start.returning")) {
                StartJobsTest.seedReturningUser(rig.app);
            }
            File dir = new File("target/start");
            List<Activity> shown = new ArrayList<>();
            rig.follow(rig.launcherIntent(), shown);
            int index = 0;
            for (Activity screen : shown) {
                System.out.println("screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (routed on)" : ""));
                if (!screen.isFinishing()) {
                    File png = StartRig.save(screen, dir, ++index);
                    for (String text : StartRig.texts(screen)) {
                        System.out.println("  " + text);
                    }
                    System.out.println("  saved " + png.getPath() + " and its .txt");
                }
            }
        } finally {
            rig.stopStandIns();
        }
    }
}
