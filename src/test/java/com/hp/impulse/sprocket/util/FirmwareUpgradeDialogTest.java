/*
 * show starts an activity and a WebFirmwareInfo with its fwForceUpdate flag set. It asks
 * DialogUtils for the firmware prompt, passing two counters as the upgrade and dismiss callbacks,
 * and takes the dialog shown last from ShadowDialog. The tests then check which buttons are
 * visible and clickable, what each click counts, and whether the dialog closes.
 */
package com.hp.impulse.sprocket.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.model.WebFirmwareInfo;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketUpdateParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/** The printer's firmware-upgrade prompt: the user upgrades or puts it off, unless the update is forced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirmwareUpgradeDialogTest {

    /**
     * JUnit makes a new instance per test, so both counts start at 0 in each test. The
     * incrementAndGet method references serve as the callbacks, and their results are not used.
     */
    private final AtomicInteger upgrades = new AtomicInteger();
    private final AtomicInteger dismissals = new AtomicInteger();

    private Dialog show(Boolean forced) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebFirmwareInfo info = new WebFirmwareInfo();
        // The info map has a single entry, keyed UpdateType.DEFAULT.
        info.fwForceUpdate = forced;
        DialogUtils.buildDialogHP600ForceFirmwareUpgradePopUp(activity, upgrades::incrementAndGet, dismissals::incrementAndGet,
                SprocketDeviceType.HP600, Collections.singletonMap(SprocketUpdateParameters.UpdateType.DEFAULT, info));
        // The latest dialog is the one the call above showed, provided nothing else showed a
        // dialog since the activity was built.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static View shown(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        // Only a visible, clickable view passes, and it is returned so the caller can click it.
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.isClickable());
        return view;
    }

    @Test
    public void optionalUpdate_canBePutOff() {
        Dialog dialog = show(false);
        shown(dialog, R.id.btn_upgrade_now);
        shown(dialog, R.id.img_close);
        shown(dialog, R.id.btn_not_right_now).performClick();
        // Putting the update off counts one dismissal and no upgrade, and the dialog is closed
        // without any looper time.
        assertEquals(1, dismissals.get());
        assertEquals(0, upgrades.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdate_leavesOnlyTheUpgrade() {
        Dialog dialog = show(true);
        // A forced update hides both ways out, leaving the upgrade button alone.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_not_right_now).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.img_close).getVisibility());
        shown(dialog, R.id.btn_upgrade_now).performClick();
        assertEquals(1, upgrades.get());
        // The test expects the dialog closed only after 300 ms of looper time has passed since the
        // upgrade click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(dialog.isShowing());
    }
}
