/*
 * Robolectric tests that drive the SDK from camera frame to callback. setUp starts a resolver,
 * rebuilds the SDK graph and initializes it, then waits until resolver domains are stored. It then
 * registers a callback that records uids, payoffs and errors into three lists, which the tests
 * assert on. Each test renders text as a QR code in an NV21 frame and feeds it to the capture
 * manager until a condition on those lists holds. The waiting helpers alternate idling the main
 * looper with short sleeps, so queued main-thread work and work on other threads can both
 * progress.
 */
package com.hp.linkreadersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hp.linkreadersdk.hpreveal.HPRevealCallback;
import com.hp.linkreadersdk.internal.payoff.UrlPayoff;
import com.hp.linkreadersdk.internal.payoffs.EmailPayoff;
import com.hp.linkreadersdk.payload.LRUid;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.ResolveError;
import com.hp.linkreadersdk.standin.LinkResolverStandIn;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;
import com.talbemex.dms.internal.scheduler.Scheduler;
import com.talbemex.dms.standin.ShadowReaderBarcode;
import com.talbemex.dms.standin.ShadowReaderTalbemex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Scanning a print through the link reader SDK as an app drives it: camera frames go to the
 * headless capture manager, the reader SDK finds the QR code in them, and the SDK resolves it at
 * the resolver (the stand-in in stubs/) to its payoff, or reports why it could not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"com.talbemex.dms"},
        shadows = {ShadowReaderBarcode.class, ShadowReaderTalbemex.class})
public class LinkReaderScanTest {
    // Width and height of every frame in pixels; an NV21 buffer is SIZE * SIZE * 3 / 2 = 360 * 360
    // * 1.5 = 194400 bytes.
    private static final int SIZE = 360;

    private LinkResolverStandIn resolver;
    private HeadlessCaptureManager capture;
    // Filled only by the callback registered in setUp; JUnit builds a new test instance per test,
    // so each test starts with all three lists empty.
    private final List<LRUid> uids = new ArrayList<>();
    private final List<Payoff> payoffs = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        resolver = LinkResolverStandIn.start();
        final Application app = RuntimeEnvironment.getApplication();
        // The SDK keeps its object graph for the whole process; each test is a new app.
        Injector.recreateGraph(app);
        LinkReaderSDK.initialize(app);
        // Up to 200 rounds of 25 ms sleeps (about 5 s) for initialization to store resolver
        // domains, so no test starts scanning before then.
        waitFor(() -> !LinkReaderPreferences.getLppResolverDomains(app).isEmpty());

        capture = LinkReaderSDK.getObjectGraph().get(HeadlessCaptureManager.class);
        capture.setHpRevealCallback(new HPRevealCallback() {
            @Override
            public boolean handleUID(LRUid uid) {
                uids.add(uid);
                return false; // let the SDK resolve it
            }

            @Override
            public boolean handlePayoff(Payoff payoff) {
                payoffs.add(payoff);
                return true;
            }

            @Override
            public void didFailWithError(Exception e) {
                errors.add(e);
            }
        });
    }

    @After
    public void tearDown() {
        // Pairs with initialize in setUp, so each test runs against an SDK set up only for it.
        LinkReaderSDK.terminate(RuntimeEnvironment.getApplication());
    }

    @Test
    public void qrCodeOnAPrintResolvesToItsPayoff() throws Exception {
        // Registers a payoff JSON under this id; linkFor gives the link text that goes into the QR
        // code and later comes back as the uid value.
        resolver.give("print-42", "{\"URL\":\"https://example.com/reveal/42\",\"name\":\"Reveal 42\"}");

        scan(resolver.linkFor("print-42"), () -> !payoffs.isEmpty());

        assertEquals(TriggerType.QRCODE, uids.get(0).getType());
        assertEquals(resolver.linkFor("print-42"), uids.get(0).getValue());
        UrlPayoff payoff = (UrlPayoff) payoffs.get(0);
        assertEquals("https://example.com/reveal/42", payoff.getUrl());
        assertEquals(TriggerType.QRCODE, payoff.getSource());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void payloadThatResolvesToNothingReachesTheCallerAsAnError() throws Exception {
        // Nothing is registered for this id, so resolution fails and the callback reports a
        // ResolveError instead of a payoff.
        scan(resolver.linkFor("print-unknown"), () -> !errors.isEmpty());

        assertTrue(payoffs.isEmpty());
        ResolveError error = (ResolveError) errors.get(0);
        assertEquals(ResolveError.ErrorCode.LINK_NO_LONGER_ACTIVE, error.getErrorFromStatusCode());
    }

    @Test
    public void mailtoCodeOnAPrintGivesAnEmailPayoffWithItsSubject() throws Exception {
        // Plain mailto text rather than a resolver link; the expected subject shows that %20 is
        // decoded to a space.
        scan("mailto:ann@example.com?subject=Our%20prints", () -> !payoffs.isEmpty());

        EmailPayoff payoff = (EmailPayoff) payoffs.get(0);
        assertEquals("ann@example.com", payoff.getEmailAddress());
        assertEquals("Our prints", payoff.getSubject());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void scanThatGoesOnKeepsOnlyTheLastSecondsOfReaderTimings() throws Exception {
        Scheduler scheduler = Scheduler.getInstance();
        AtomicInteger cycles = new AtomicInteger();
        Scheduler.PerformanceDataListener counter = data -> cycles.incrementAndGet();
        scheduler.addPerformanceListener(counter);
        try {
            byte[] blank = new byte[SIZE * SIZE * 3 / 2]; // a camera frame with nothing to read
            capture.startProcessing();
            // Waits until the scheduler has reported at least three cycles to the counting
            // listener.
            showFrames(blank, () -> cycles.get() >= 3);
            // Moves the Robolectric clock forward six seconds without real waiting, so every
            // record from the first cycles is older than the retention window.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(6)); // the scan goes on for a while
            int seen = cycles.get();
            // seen is copied into a local because the lambda needs an effectively final value; two
            // more cycles must follow the jump.
            showFrames(blank, () -> cycles.get() >= seen + 2);

            // mHistory is private, so its size is read by reflection on whatever type the field
            // has.
            Field history = Scheduler.class.getDeclaredField("mHistory");
            history.setAccessible(true);
            Method size = history.getType().getDeclaredMethod("size");
            size.setAccessible(true);
            // one record a cycle, kept for five seconds: those from before the pause are dropped
            int records = (int) size.invoke(history.get(scheduler));
            // The at least three records from before the jump must be gone; the bound allows one
            // cycle beyond the two awaited.
            assertTrue("records kept: " + records, records <= 3);
        } finally {
            // Scheduler is a process-wide singleton, so the listener is removed even when an
            // assertion fails.
            scheduler.removePerformanceListener(counter);
        }
    }

    /** Shows the camera frames of a print with a QR code until the SDK has answered. */
    private void scan(String qrText, Callable<Boolean> answered) throws Exception {
        byte[] frame = qrFrame(qrText);
        capture.startProcessing();
        // At most 400 frames, each followed by up to 5 polls of about 25 ms; the loop also stops
        // as soon as the condition is met.
        for (int i = 0; i < 400 && !answered.call(); i++) {
            capture.readImageFrame(frame, SIZE, SIZE);
            waitFor(answered, 5);
        }
        // The message dumps everything recorded, to show which stage failed to answer.
        assertTrue("the SDK did not answer: uids=" + uids + " payoffs=" + payoffs + " errors=" + errors, answered.call());
    }

    private void showFrames(byte[] frame, Callable<Boolean> until) throws Exception {
        for (int i = 0; i < 400 && !until.call(); i++) {
            capture.readImageFrame(frame, SIZE, SIZE);
            waitFor(until, 5);
        }
        assertTrue(until.call());
    }

    /** An NV21 camera frame showing the QR code. */
    private static byte[] qrFrame(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        byte[] nv21 = new byte[SIZE * SIZE * 3 / 2];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // The Y plane is row-major: dark modules become luma 0 and light ones 255.
                nv21[y * SIZE + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        // The interleaved chroma bytes after the Y plane are set to 128, the neutral value, so the
        // frame is grey.
        for (int i = SIZE * SIZE; i < nv21.length; i++) {
            nv21[i] = (byte) 128;
        }
        return nv21;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 200);
    }

    private static void waitFor(Callable<Boolean> condition, int rounds) throws Exception {
        for (int i = 0; i < rounds && !condition.call(); i++) {
            // Runs everything queued on Robolectric's paused main looper.
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeps only while the condition is still false, which gives other threads time to
            // deliver.
            if (!condition.call()) {
                Thread.sleep(25);
            }
        }
    }
}
