/*
 * Writes values of each type through StoreUtil and reads them back, while checking that the raw
 * default preferences never hold a key or value in plain text. encryptAllKeys must move plain
 * entries out of the raw store into StoreUtil's encrypted ones. The selected device type is
 * UNDEFINED until set, then stays as set.
 */
package com.hp.impulse.sprocket.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's store keeps keys and values encrypted, reads back every type, and migrates plain entries once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These raw default preferences are the ones encryptAllKeys migrates from; the test reads them
     * to check that no plain key or value is left.
     */
    private final SharedPreferences raw = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void valuesRoundTripEncrypted() {
        // One value of each kind is written: boolean, int, long and String.
        StoreUtil.savePair("metrics_data_allowed", false, context);
        StoreUtil.savePair("amount_prints_for_app_review", 7, context);
        StoreUtil.savePair("CLOUD_ASSETS_LAST_UPDATE", 1234567890123L, context);
        StoreUtil.savePair("USER_NAME", "Ann", context);

        assertFalse(StoreUtil.getValue("metrics_data_allowed", true, context));
        // The int is read through PreferenceUtil, so that reader sees what StoreUtil wrote.
        assertEquals(7, PreferenceUtil.getInt("amount_prints_for_app_review", 0, context));
        assertEquals(1234567890123L, StoreUtil.getValue("CLOUD_ASSETS_LAST_UPDATE", -1L, context));
        assertEquals("Ann", StoreUtil.getString("USER_NAME", null, context));
        // neither the key nor the value is stored in plain text
        assertFalse(raw.contains("USER_NAME"));
        // This check covers values only: the plain string appears nowhere among the raw values.
        assertFalse(raw.getAll().containsValue("Ann"));

        StoreUtil.remove("USER_NAME", context);
        assertFalse(StoreUtil.hasKey("USER_NAME", context));
        assertNull(StoreUtil.getValue("USER_NAME", (String) null, context));
        // After the removal the key is absent for every type, so the String read gives null and
        // the int read gives the default 3.
        assertEquals(3, StoreUtil.getValue("USER_NAME", 3, context));
    }

    @Test
    public void encryptAllKeysMigratesPlainEntries() {
        // commit writes synchronously, so the plain entries exist before the migration runs.
        raw.edit().putBoolean("analytics_allowed", false).putInt("THIRD_TIMES", 2).commit();

        StoreUtil.encryptAllKeys(context);

        // The plain key is gone from the raw store, while StoreUtil still reads its value: false,
        // not the default true.
        assertFalse(raw.contains("analytics_allowed"));
        assertFalse(StoreUtil.getValue("analytics_allowed", true, context));
        assertEquals(2, StoreUtil.getValue("THIRD_TIMES", 0, context));
        assertTrue(StoreUtil.hasKey("THIRD_TIMES", context));
    }

    @Test
    public void selectedDeviceTypeIsKept() {
        // Robolectric gives each test fresh preferences, so nothing stored yet reads as UNDEFINED.
        assertEquals(Constants.DeviceType.UNDEFINED, StoreUtil.getSelectedDeviceType(context));
        StoreUtil.setSelectedDeviceType(Constants.DeviceType.SPROCKET_400, context);
        assertEquals(Constants.DeviceType.SPROCKET_400, StoreUtil.getSelectedDeviceType(context));
    }
}
