/*
 * Shows an HPToast anchored to an activity's content view, then checks by its id that it is open
 * at once and closed after the looper's clock passes its 3000 ms delay.
 */
package com.hp.impulse.sprocket.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The app's tooltip toast shows next to its anchor and closes itself after its delay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HPToastTest {

    @Test
    public void toastShowsAtItsAnchorAndClosesAfterItsDelay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        // Runs the work posted while the content view was set, before the toast is shown against
        // that anchor.
        shadowOf(Looper.getMainLooper()).idle();

        HPToast.makeText(activity, "Printer is ready")
                .setId("ready")
                .setAnchor(anchor)
                .setDelayMillis(3000)
                .show();
        assertTrue(HPToast.isShowing("ready"));

        // 3100 ms is just past the delay, so a close timed for 3000 ms has run; the looper's clock
        // moves without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(HPToast.isShowing("ready"));
    }
}
