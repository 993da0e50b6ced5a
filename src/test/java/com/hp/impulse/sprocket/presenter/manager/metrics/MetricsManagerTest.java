/*
 * Checks that MetricsManager's events reach the analytics SDK's log providers, that nothing is
 * logged once the stored analytics setting is false, and that a ConnectionMetricsData survives a
 * Parcel round trip. Before each test, reflection nulls the static singletons of MetricsManager,
 * the SDK and its events manager. The SDK is then set up again with one provider that copies the
 * parameters of MetricsManager.EVENT_NAME events into a shared list. Logging is switched on as the
 * user's consent. The list is copy-on-write and the tests poll it while idling the main looper,
 * because events can arrive from another thread.
 */
package com.hp.impulse.sprocket.presenter.manager.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.cyvotia.analytics.AnalyticsEventsManager;
import com.cyvotia.analytics.SimpleBaseEventLogProvider;
import com.cyvotia.core.Copilot;
import com.hp.impulse.sprocket.model.metrics.MetricsData;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulselib.HPLPP.TransportInterface;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Analytics events go to the cloud SDK's log providers, and only while the user allows analytics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MetricsManagerTest {

    /**
     * Copy-on-write lets the provider add events from another thread while the test reads the
     * list's size and elements without locking. Each test instance starts with an empty list.
     */
    private final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the app, the cloud SDK and its analytics are set up once per process: start each test afresh
        clear(MetricsManager.class, "instance");
        // Without these resets, the setup that follows could reuse objects built earlier in the
        // same process instead of building them again with this test's provider.
        clear(Copilot.class, "msInstance");
        clear(AnalyticsEventsManager.class, "msAnalyticsEventsManager");
        // This test's provider is the only one registered.
        Copilot.setup(RuntimeEnvironment.getApplication(), Collections.singletonList(new SimpleBaseEventLogProvider() {
            @Override
            public void logEvent(String userId, String eventName, Map<String, String> parameters) {
                // Events with other names are dropped, so the list holds only MetricsManager's
                // events.
                if (MetricsManager.EVENT_NAME.equals(eventName)) events.add(parameters);
            }
        }));
        // the user's consent to analytics, as signing up with it gives
        AnalyticsEventsManager.getInstance().getAnalyticsEventsDispatcher().setShouldLogEvents(true);
    }

    /**
     * Nulls a static field by name, including a private one, because of setAccessible. A wrong
     * name throws NoSuchFieldException.
     */
    private static void clear(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        // The receiver is null because the field is static.
        instance.set(null, null);
    }

    @Test
    public void anEventReachesTheCloudAnalyticsWithItsCategoryActionAndLabel() throws Exception {
        MetricsManager.getInstance(RuntimeEnvironment.getApplication()).sendEventBluetoothDisabled();
        // Polls up to 100 times, 20 ms apart, which is about 2 seconds, and stops at the first
        // recorded event.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The count must be exactly one, so an event logged twice also fails.
        assertEquals(1, events.size());
        // Reads the values under MetricsManager's KEY_ constants and compares them with the string
        // values of the analytics enums.
        assertEquals(GoogleAnalyticsUtil.CategoryName.CONNECTIVITY_ERROR.getValue(), events.get(0).get(MetricsManager.KEY_CATEGORY));
        assertEquals(GoogleAnalyticsUtil.ActionName.BLUETOOTH_OFF.getValue(), events.get(0).get(MetricsManager.KEY_ACTION));
        assertEquals(GoogleAnalyticsUtil.LabelName.PREVIEW.getValue(), events.get(0).get(MetricsManager.KEY_LABEL));
    }

    @Test
    public void aSuccessfulConnectionRecordWithoutErrorFieldsSurvivesAParcel() {
        // A fixed timestamp, so both maps are built from the same instant.
        Date connected = new Date(1_700_000_000_000L);
        // The two nulls leave the error fields empty, as for a successful connection.
        ConnectionMetricsData data = new ConnectionMetricsData(connected, null, null, -60,
                ConnectionEventInfo.EventType.CONNECTION_SUCCESSFUL, TransportInterface.Mode.BLE, 2);
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Rewinds to the start; without this, createFromParcel would read from the end of the
        // written data.
        parcel.setDataPosition(0);
        // Read through the base MetricsData.CREATOR, so the cast succeeds only if the parcel
        // brings back a ConnectionMetricsData.
        Map<String, String> map = ((ConnectionMetricsData) MetricsData.CREATOR.createFromParcel(parcel)).toMap();
        parcel.recycle();
        assertEquals(data.toMap(), map);
        // The null error field must be left out of the map entirely, not written with an empty
        // value.
        assertFalse(map.containsKey("error_code"));
    }

    @Test
    public void noEventLeavesWhenTheUserTurnedAnalyticsOff() throws Exception {
        // Stored after setUp switched logging on, so an empty list shows that the stored setting
        // held the event back.
        StoreUtil.savePair("analytics_allowed", false, RuntimeEnvironment.getApplication());
        MetricsManager.getInstance(RuntimeEnvironment.getApplication()).sendEvent("c", "a", "l", 3);
        // A fixed wait instead of polling, because the expected outcome is that nothing arrives.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertTrue(events.isEmpty());
    }
}
