/*
 * Tests the payoff flow from a scanned code to the screen that shows it. scan and
 * scanAndLetTheSdkPresent start the link reader's headless capture, feed it camera-format frames
 * of a generated QR code through frames, and collect the payoff it resolves. load fetches the tag
 * payload for a payoff link with the app's MetarLoadPayoffAsyncTask, and openPayoffScreen opens
 * MetarPayoffActivity with that payload. Every wait goes through until, which advances the main
 * looper's clock in steps. The metadata server starts per test in setUp, and tearDown terminates
 * the SDK so the next test initializes it anew.
 */
package com.hp.impulse.sprocket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyvotia.analytics.AnalyticsEventsManager;
import com.cyvotia.analytics.SimpleBaseEventLogProvider;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.database.FeedbackDatabase;
import com.hp.impulse.sprocket.services.metar.api.MetarException;
import com.hp.impulse.sprocket.services.metar.api.MetarLoadPayoffAsyncTask;
import com.hp.impulse.sprocket.services.metar.model.TagPayload;
import com.hp.impulse.sprocket.services.metar.model.TagPayloadTransfer;
import com.hp.impulse.sprocket.services.metar.payoff.ErrorExperience;
import com.hp.impulse.sprocket.services.metar.payoff.WikipediaExperience;
import com.hp.impulse.sprocket.services.metar.standin.MetarServerStandIn;
import com.hp.impulse.sprocket.start.StartRig;
import com.hp.linkreadersdk.HeadlessCaptureManager;
import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.AuthenticationCallback;
import com.hp.linkreadersdk.LinkReaderManager;
import com.hp.linkreadersdk.LinkReaderSDK;
import com.hp.linkreadersdk.ErrorCode;
import com.hp.linkreadersdk.hpreveal.HPRevealCallback;
import com.hp.linkreadersdk.internal.payoff.UrlPayoff;
import com.hp.linkreadersdk.payload.LRUid;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.PayoffActivity;
import com.hp.linkreadersdk.resolver.preview.PreviewInfoFragment;
import com.hp.linkreadersdk.standin.LinkResolverStandIn;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;
import com.talbemex.dms.standin.ShadowReaderBarcode;
import com.talbemex.dms.standin.ShadowReaderTalbemex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The payoff jobs: a scanned print (the link reader's resolver, then the metadata service, both
 * stand-ins) opens the payoff screen with the experience of its payoff; an unknown print shows the
 * error experience; the user's like of an experience is stored and, with the comment they write,
 * sent with the experience's metrics when they close the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.talbemex.dms"}, shadows = {ShadowReaderBarcode.class, ShadowReaderTalbemex.class})
public class PayoffJobsTest {
    // The side of the square QR image in pixels. It is used both for encoding and as the frame
    // width and height given to the capture manager.
    private static final int SIZE = 360;
    // A payoff with one media location that carries one wiki page, with a title, text and no
    // images. From it the payoff screen builds exactly one experience page, titled Lighthouse.
    private static final String PRINT_PAYOFF = "{\"to\":{\"media\":{\"type\":\"IMAGE\",\"location\":{\"name\":\"Lighthouse\","
            + "\"content\":{\"wikipedia\":{\"pages\":[{\"title\":\"Lighthouse\",\"text\":\"A tower that guides ships.\","
            + "\"from\":\"https://en.wikipedia.org/wiki/Lighthouse\",\"images\":[]}]}}}}}}";

    private StartRig rig;
    private MetarServerStandIn metar;

    @Before
    public void setUp() throws Exception {
        // StartRig's local services come up first, then the metadata server that load talks to.
        rig = new StartRig().startStandIns();
        metar = MetarServerStandIn.start();
    }

    @After
    public void tearDown() {
        // The SDK is terminated before the services stop, and startCapture initializes it again in
        // each test.
        LinkReaderSDK.terminate(rig.app);
        rig.stopStandIns();
    }

    @Test
    public void scannedPrintOpensThePayoffScreenWithTheExperienceOfItsPayoff() throws Exception {
        LinkResolverStandIn resolver = LinkResolverStandIn.start();
        // The resolver maps the print's code to a link whose last path part is tag-42, which is
        // the tag the metadata server is then told to answer for.
        resolver.give("print-42", "{\"URL\":\"https://service.example/api/v1/deep/tag-42\",\"name\":\"Reveal 42\"}");
        metar = MetarServerStandIn.start(); // both stand-ins' certificates trusted
        metar.give("tag-42", PRINT_PAYOFF);

        // Scanning this print yields a UrlPayoff. Its URL is loaded with acceptNotFound false, so
        // an unknown tag would fail the test here.
        String link = ((UrlPayoff) scan(resolver.linkFor("print-42"))).getUrl();
        MetarPayoffActivity payoffScreen = openPayoffScreen(load(link, false));

        ViewPager pager = payoffScreen.findViewById(R.id.payoff_pager);
        // Expects one page, a WikipediaFragment, with the launch-button string as title and the
        // page title shown; the server must also have logged the meta request for tag-42.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof WikipediaExperience.WikipediaFragment);
        assertEquals(payoffScreen.getString(R.string.metar_launch_button), text(payoffScreen, R.id.payoff_title_text));
        assertEquals("Lighthouse", text(payoffScreen, R.id.wiki_title));
        assertTrue(metar.requestLog().contains("GET /api/v1/resource/tag/tag-42/meta"));
    }

    @Test
    public void printThatTheServiceDoesNotKnowShowsTheErrorExperience() throws Exception {
        // No payload is given for tag-unknown. With acceptNotFound true the not-found answer still
        // yields a payload, which the screen shows as the error experience.
        MetarPayoffActivity payoffScreen = openPayoffScreen(load("https://service.example/api/v1/deep/tag-unknown", true));

        ViewPager pager = payoffScreen.findViewById(R.id.payoff_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof ErrorExperience.ErrorExperienceFragment);
        assertEquals(payoffScreen.getString(R.string.error_experience_title), text(payoffScreen, R.id.payoff_title_text));
    }

    @Test
    public void payoffScreenLeftWhileItsExperiencesLoadComesBackWithThem() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MetarPayoffActivity.class)
                .putExtra("tag_payload", new TagPayloadTransfer.TagPayloadWrapper(load("https://service.example/api/v1/deep/tag-unknown", true)))
                .putExtra("scan_session", "scan-1");
        Bundle saved = new Bundle();
        // A no-op executor means no AsyncTask runs, so the screen is torn down and saves its state
        // while its experiences are still loading.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the experiences are still loading
        try {
            Robolectric.buildActivity(MetarPayoffActivity.class, intent).setup().pause().saveInstanceState(saved).stop().destroy();
        } finally {
            // The executor is restored in finally, so later tasks and other tests run on the
            // normal executor again.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The rebuilt screen starts from the saved state and must load its experiences itself,
        // ending with the progress view gone and the error experience shown.
        MetarPayoffActivity payoffScreen = Robolectric.buildActivity(MetarPayoffActivity.class, intent).setup(saved).get();
        assertTrue(until(() -> payoffScreen.findViewById(R.id.payoff_progress).getVisibility() == View.GONE));
        idle();

        ViewPager pager = payoffScreen.findViewById(R.id.payoff_pager);
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof ErrorExperience.ErrorExperienceFragment);
    }

    @Test
    public void feedbackOnAnExperienceIsStoredAndSentWithItsComment() throws Exception {
        List<Map<String, String>> sent = new CopyOnWriteArrayList<>();
        // This provider keeps the parameters of experience_viewed events, which are sent when the
        // screen closes. The list is copy-on-write because logEvent may be called from another
        // thread.
        AnalyticsEventsManager.getInstance().getAnalyticsEventsProvider().addEventProvider(new SimpleBaseEventLogProvider() {
            @Override
            public void logEvent(String userId, String eventName, Map<String, String> parameters) {
                if ("experience_viewed".equals(eventName)) {
                    sent.add(parameters);
                }
            }
        });
        AnalyticsEventsManager.getInstance().setShouldLogEvents(true); // the user agreed to analytics
        metar.give("tag-7", PRINT_PAYOFF);
        MetarPayoffActivity payoffScreen = openPayoffScreen(load("https://service.example/api/v1/deep/tag-7", false));

        payoffScreen.findViewById(R.id.feedbackthumbs_up).performClick();
        // The like is stored at once, keyed by the tag and the experience name.
        assertEquals(FeedbackDatabase.FEEDBACK_LIKE, new FeedbackDatabase(payoffScreen).getFeedback("tag-7", "wikipedia"));
        payoffScreen.findViewById(R.id.feedback_bubble).performClick();
        // The feedback bubble starts MetarFeedbackActivity for a result. That activity is built
        // from the same intent, so it sees what the payoff screen sent.
        Intent asked = shadowOf(payoffScreen).getNextStartedActivityForResult().intent;
        Activity feedbackScreen = Robolectric.buildActivity(MetarFeedbackActivity.class, asked).setup().get();
        ((EditText) feedbackScreen.findViewById(R.id.feedback_text_input)).setText("Lovely place");
        feedbackScreen.findViewById(R.id.feedback_submit_button).performClick();
        assertTrue(feedbackScreen.isFinishing());
        // The result the feedback screen set is handed back to the payoff screen by hand, before
        // the close action sends the event.
        shadowOf(payoffScreen).receiveResult(asked, shadowOf(feedbackScreen).getResultCode(), shadowOf(feedbackScreen).getResultIntent());
        payoffScreen.findViewById(R.id.payoff_img_close).performClick();

        // The event carries the written comment, LIKED for the stored like and WIKI for the
        // experience.
        assertTrue(until(() -> !sent.isEmpty()));
        assertEquals("Lovely place", sent.get(0).get("comment"));
        assertEquals("LIKED", sent.get(0).get("sentiment"));
        assertEquals("WIKI", sent.get(0).get("experience"));
        assertTrue(payoffScreen.isFinishing());
    }

    @Test
    public void scannedPrintWhoseSdkPresentsItOpensTheLinkReadersPayoffScreen() throws Exception {
        LinkResolverStandIn resolver = LinkResolverStandIn.start();
        // This time the resolver's link points at its own pages, so the SDK shows them itself in a
        // PreviewInfoFragment.
        resolver.give("print-9", "{\"URL\":\"" + resolver.baseUrl() + "/pages/9\",\"name\":\"Reveal 9\"}");

        scanAndLetTheSdkPresent(resolver.linkFor("print-9"));

        // The SDK's start of its screen is looked for on the application.
        Intent opened = shadowOf(rig.app).getNextStartedActivity();
        assertNotNull("the SDK presented nothing", opened);
        assertEquals(PayoffActivity.class.getName(), opened.getComponent().getClassName());
        // The payoff activity is built to check which fragment the SDK put in its container and
        // which URL that fragment was asked to fetch.
        PayoffActivity payoffActivity = Robolectric.buildActivity(PayoffActivity.class, opened).setup().get();
        assertTrue(payoffActivity.getFragmentManager().findFragmentById(com.hp.linkreadersdk.R.id.payoff_fragment_container)
                instanceof PreviewInfoFragment);
        assertEquals(resolver.baseUrl() + "/pages/9",
                payoffActivity.getFragmentManager().findFragmentById(com.hp.linkreadersdk.R.id.payoff_fragment_container)
                        .getArguments().getString(PreviewInfoFragment.URL_TO_FETCH));
    }

    @Test
    public void phoneNumberCodeWhoseSdkPresentsItOpensTheDialer() throws Exception {
        LinkResolverStandIn.start();
        // A dialer that handles DIAL for tel data is registered, so the dial intent for a
        // phone-number code resolves to an activity.
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addDataScheme("tel");
        shadowOf(rig.app.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(rig.app.getPackageManager()).addIntentFilterForActivity(dialer, dial);

        // No resolver entry is given here; the phone number comes straight from the code's text.
        scanAndLetTheSdkPresent("tel:5551234");

        Intent opened = shadowOf(rig.app).getNextStartedActivity();
        assertNotNull("the SDK presented nothing", opened);
        assertEquals(Intent.ACTION_DIAL, opened.getAction());
        assertEquals("tel:5551234", opened.getDataString());
    }

    // ---- the scan, the metadata fetch and the payoff screen, as the app joins them ----

    private Payoff scan(String qrText) throws Exception {
        // Copy-on-write because the handler may be called off the main thread. Returning true
        // keeps the payoff with the test instead of letting the SDK present it.
        List<Payoff> payoffs = new CopyOnWriteArrayList<>();
        HeadlessCaptureManager capture = startCapture(payoff -> {
            payoffs.add(payoff);
            return true;
        });
        frames(capture, qrText, () -> !payoffs.isEmpty());
        // frames returns only after a payoff has arrived, so the first one is always present.
        return payoffs.get(0);
    }

    private void scanAndLetTheSdkPresent(String qrText) throws Exception {
        List<Payoff> payoffs = new CopyOnWriteArrayList<>();
        HeadlessCaptureManager capture = startCapture(payoff -> {
            payoffs.add(payoff);
            return false; // the SDK presents it
        });
        // A one-slot array lets the anonymous callback set a flag that the lambda below can read.
        boolean[] authorized = new boolean[1];
        // Authorization with the client id is awaited before any frame is fed, and a failure
        // throws at once.
        LinkReaderSDK.getObjectGraph().get(LinkReaderManager.class).authorizeWithClientID("sprocket", new AuthenticationCallback() {
            @Override
            public void onAuthenticationSuccess() {
                authorized[0] = true;
            }

            @Override
            public void onAuthenticationFailed(ErrorCode errorCode) {
                throw new AssertionError(errorCode);
            }
        }, rig.app);
        assertTrue(until(() -> authorized[0]));
        frames(capture, qrText, () -> !payoffs.isEmpty());
        // Idling lets the SDK's start of its own screen reach the application's started-activity
        // queue.
        idle();
    }

    private interface PayoffHandler {
        boolean handle(Payoff payoff);
    }

    private HeadlessCaptureManager startCapture(PayoffHandler handler) throws Exception {
        // Rebuilds the SDK's object graph before initializing, so each scan uses fresh SDK
        // objects. It then waits until LinkReaderPreferences holds resolver domains.
        Injector.recreateGraph(rig.app);
        LinkReaderSDK.initialize(rig.app);
        assertTrue(until(() -> !LinkReaderPreferences.getLppResolverDomains(rig.app).isEmpty()));
        HeadlessCaptureManager capture = LinkReaderSDK.getObjectGraph().get(HeadlessCaptureManager.class);
        // UIDs are left to the SDK, only payoffs reach the handler, and any SDK error fails the
        // test at once.
        capture.setHpRevealCallback(new HPRevealCallback() {
            @Override
            public boolean handleUID(LRUid uid) {
                return false;
            }

            @Override
            public boolean handlePayoff(Payoff payoff) {
                return handler.handle(payoff);
            }

            @Override
            public void didFailWithError(Exception e) {
                throw new AssertionError(e);
            }
        });
        return capture;
    }

    private static void frames(HeadlessCaptureManager capture, String qrText, BooleanSupplier answered) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, SIZE, SIZE);
        // NV21 holds a luma plane of SIZE * SIZE bytes followed by half as many interleaved chroma
        // bytes: for 360 that is 129600 plus 64800, 194400 in all.
        byte[] nv21 = new byte[SIZE * SIZE * 3 / 2];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Dark QR modules become luma 0 and light ones 255.
                nv21[y * SIZE + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        for (int i = SIZE * SIZE; i < nv21.length; i++) {
            // 128 is neutral chroma, so the frame is a grey-scale image of the code.
            nv21[i] = (byte) 128;
        }
        capture.startProcessing();
        // Feeds up to 400 frames. After each one, up to 5 rounds of 50 ms pass, so the reader gets
        // 250 ms of looper time per frame before the next is fed.
        for (int i = 0; i < 400 && !answered.getAsBoolean(); i++) {
            capture.readImageFrame(nv21, SIZE, SIZE);
            until(answered, 5);
        }
        assertTrue("the link reader did not resolve the print", answered.getAsBoolean());
    }

    /** Fetches the tag payload that a payoff link names, as the app's loader task does. */
    private static TagPayload load(String link, boolean acceptNotFound) throws Exception {
        // One-slot arrays let the listener hand back either the payload or the error.
        TagPayload[] loaded = new TagPayload[1];
        MetarException[] failed = new MetarException[1];
        MetarLoadPayoffAsyncTask task = new MetarLoadPayoffAsyncTask(org.robolectric.RuntimeEnvironment.getApplication(),
                new MetarLoadPayoffAsyncTask.Listener() {
                    @Override
                    public void onSuccess(TagPayload payload) {
                        loaded[0] = payload;
                    }

                    @Override
                    public void onError(MetarException exception) {
                        failed[0] = exception;
                    }
                });
        // With acceptNotFound set, a not-found tag comes back as a payload instead of an error,
        // which the error-experience tests rely on.
        task.setAcceptNotFound(acceptNotFound);
        task.execute(link);
        assertTrue(until(() -> loaded[0] != null || failed[0] != null));
        // A failure is rethrown as the MetarException itself, so the test fails with the service's
        // error.
        if (failed[0] != null) {
            throw failed[0];
        }
        return loaded[0];
    }

    /** Opens the payoff screen with the extras it reads, and waits until its experiences load. */
    private static MetarPayoffActivity openPayoffScreen(TagPayload payload) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MetarPayoffActivity.class)
                .putExtra("tag_payload", new TagPayloadTransfer.TagPayloadWrapper(payload))
                .putExtra("scan_session", "scan-1");
        MetarPayoffActivity activity = Robolectric.buildActivity(MetarPayoffActivity.class, intent).setup().get();
        // The progress view turns GONE once the experiences are in. The idle then runs whatever
        // was posted after that.
        assertTrue(until(() -> activity.findViewById(R.id.payoff_progress).getVisibility() == View.GONE));
        idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        // The default is 500 rounds of 50 ms, about 25 s of looper time.
        return until(condition, 500);
    }

    /** Runs the main looper, its clock going on, until the condition holds. */
    private static boolean until(BooleanSupplier condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        // A last check after the loop catches a condition that became true during the final sleep.
        return condition.getAsBoolean();
    }
}
