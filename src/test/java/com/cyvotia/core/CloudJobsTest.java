/*
 * Runs each cloud SDK job through Copilot against a local CloudServer and checks both the
 * callback's result and what the server recorded. setUp picks a free port and writes its URL into
 * the app's metadata before it starts the server and calls Copilot.setup. It clears the Copilot
 * singleton by reflection and installs a log provider that records "event screen_name" strings.
 * Tests call requests through cloud, or through a ManageAccess they build themselves. run executes
 * a request with a Result listener, and awaitTrue polls for the answer while idling the main
 * looper so that callbacks posted there are delivered.
 */
package com.cyvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.cyvotia.analytics.SimpleBaseEventLogProvider;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.authentication.interfaces.SessionLifeTimeListener;
import com.cyvotia.core.configuration.ManifestConfigurationProvider;
import com.cyvotia.core.facade.impl.manage.CopilotConnect;
import com.cyvotia.core.facade.impl.manage.ManageAccess;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.core.storage.CopilotSharedPrefsImpl;
import com.cyvotia.inapp.AppEventsNotifierImpl;
import com.cyvotia.inapp.FullscreenIamPresentationModel;
import com.cyvotia.inapp.renderers.FullscreenIamRenderer;
import com.cyvotia.standin.CloudServer;
import com.cyvotia.system.model.AppVersionStatusModel;
import com.cyvotia.system.model.enums.VersionStatus;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.enums.FetchThingsError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

/**
 * The cloud SDK's jobs, each through Copilot as the app sets it up (ApplicationController:
 * Copilot.setup with the app's event log providers, then InAppMessages.enable()), against the
 * cloud stand-in at the address of the app's com.cyvotia.ENVIRONMENT_URL setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudJobsTest {

    /**
     * The same credentials are used to register on the server and then to sign up or log in.
     */
    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "secret-pass-1";

    private CloudServer server;
    private CopilotConnect cloud;
    /**
     * A copy-on-write list, so awaitTrue can read it while the log provider adds entries.
     */
    private final List<String> loggedEvents = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The setting names a fixed port; each run takes a free one so that runs side by side don't meet.
        try (ServerSocket socket = new ServerSocket(0)) {
            // Writes the base URL into the package's metadata through Robolectric's package
            // manager shadow; the socket closes at the end of the try, which frees the port again
            // before the server starts.
            Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString(CloudServer.META_BASE_URL, "http://localhost:" + socket.getLocalPort() + "/");
        }
        server = CloudServer.start(app);
        // Copilot is a process singleton; each test gets the one its own Application builds.
        Field instance = Copilot.class.getDeclaredField("msInstance");
        // Clearing the static field makes the following setup build a new instance bound to this
        // test's Application.
        instance.setAccessible(true);
        instance.set(null, null);
        // The recorded string is the event name plus its screen_name parameter; an event without
        // one is recorded with "null".
        Copilot.setup(app, Collections.singletonList(new SimpleBaseEventLogProvider() {
            @Override
            public void logEvent(String userId, String eventName, Map<String, String> parameters) {
                loggedEvents.add(eventName + " " + parameters.get("screen_name"));
            }
        }));
        // Comes after setup, because it goes through the instance that setup builds.
        Copilot.getInstance().InAppMessages.enable();
        cloud = Copilot.getInstance().Manage.CopilotConnect;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void setUp_pointsTheSdkAtTheConfiguredServer() {
        Result<AppVersionStatusModel, ?> status = run(cloud.App.checkAppVersionStatus());
        assertEquals(VersionStatus.OK, status.value.getVersionStatus());
        // The request log shows that the call reached this server and not another address.
        assertTrue(server.requestLog().contains("GET /v4/system/appVersionStatus"));
    }

    @Test
    public void logIn_thenLogInSilentlyWithTheStoredSession() {
        server.register(EMAIL, PASSWORD, "Ann", "Lee");
        assertTrue(run(cloud.Auth.login().withEmailPassword(EMAIL, PASSWORD)).succeeded);
        // The silent login works only from the session that the first login stored; the refresh
        // request in the log shows that it used that session.
        assertTrue(run(cloud.Auth.login().silently()).succeeded);
        assertTrue(server.requestLog().contains("PUT /v4/auth/refresh"));
    }

    @Test
    public void elevateAnonymousUser_makesItARegisteredOne() {
        assertTrue(run(cloud.Auth.signup().withNoGdprConsentRequired().anonymously()).succeeded);
        assertTrue(run(cloud.User.elevateAnonymousUser().withEmailPassword(EMAIL, PASSWORD, "Ann", "Lee")).succeeded);
        // Checked on the server's record of the user, not on the client's answer.
        assertFalse(server.user(EMAIL).anonymous);
    }

    @Test
    public void logOut_endsTheSession() {
        server.register(EMAIL, PASSWORD, "Ann", "Lee");
        run(cloud.Auth.login().withEmailPassword(EMAIL, PASSWORD));
        assertTrue(run(cloud.Auth.logout()).succeeded);
        Result<List<ThingModel>, FetchThingsError> things = run(cloud.Thing.fetchThings());
        // After logout the fetch must fail with RequiresRelogin rather than return things.
        assertEquals(FetchThingsError.RequiresRelogin, things.error);
    }

    @Test
    public void logIn_tellsTheSessionListenerOfAStartAlone() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> sessionEvents = new CopyOnWriteArrayList<>();
        // A separate ManageAccess built with its own session listener but Copilot's Report, so the
        // test can see listener calls that the shared instance does not expose.
        ManageAccess manage = new ManageAccess(app, new ManifestConfigurationProvider(app), new CopilotSharedPrefsImpl(app),
                new TokenProviderContainer(), Copilot.getInstance().Report, new SessionLifeTimeListener() {
                    @Override
                    public void onLoggedInSessionStarted(String userName) {
                        sessionEvents.add("started");
                    }

                    @Override
                    public void onLoggedInSessionEnded() {
                        sessionEvents.add("ended");
                    }
                });
        server.register(EMAIL, PASSWORD, "Ann", "Lee");
        assertTrue(run(manage.CopilotConnect.Auth.login().withEmailPassword(EMAIL, PASSWORD)).succeeded);
        // Exactly one start and no end; a login must not also report an ended session.
        assertEquals(Collections.singletonList("started"), sessionEvents);
    }

    @Test
    public void registerAThing_associatesThePrinterWithTheUser() {
        server.register(EMAIL, PASSWORD, "Ann", "Lee");
        run(cloud.Auth.login().withEmailPassword(EMAIL, PASSWORD));
        // The association check must approve the printer before the association, and the later
        // fetch sees it.
        assertTrue(run(cloud.Thing.checkIfCanAssociate("AB12")).value.isAssociationApproved());
        assertTrue(run(cloud.Thing.associateThing("AB12", "1.0.4", "Photo printer AB12")).succeeded);
        List<ThingModel> things = run(cloud.Thing.fetchThings()).value;
        assertEquals(1, things.size());
        // The firmware given at association is checked on the server's stored thing.
        assertEquals("1.0.4", server.thing("AB12").firmware);
    }

    @Test
    public void analyticsEvent_reachesTheLogProvidersOnceTheUserConsented() throws Exception {
        // Logged before any consent; the frequency check below counts this call's event as never
        // delivered.
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("gallery"));
        run(cloud.Auth.signup().withCopilotAnalysisConsent(true).withEmailPassword(EMAIL, PASSWORD, "Ann", "Lee"));
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("gallery"));
        // Waits for the post-consent event, then requires that it appears once only.
        awaitTrue(() -> loggedEvents.contains("screen_load gallery"));
        assertEquals(1, Collections.frequency(loggedEvents, "screen_load gallery"));
    }

    @Test
    public void fullscreenInAppMessage_reportsItWasRenderedOnceShown() {
        AppEventsNotifierImpl appEvents = new AppEventsNotifierImpl(RuntimeEnvironment.getApplication());
        appEvents.start(); // the app comes to the foreground
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        // The model has an empty list and empty map, so the renderer has no content to load before
        // it shows.
        FullscreenIamRenderer renderer = new FullscreenIamRenderer(
                new FullscreenIamPresentationModel(Collections.emptyList(), "#FFFFFF", Collections.emptyMap(), true));
        List<String> rendered = new CopyOnWriteArrayList<>();
        renderer.setOnRendered(unit -> {
            rendered.add("rendered");
            return Unit.INSTANCE;
        });
        // render reports true when it accepts the message; the dialog appears only after the main
        // looper runs.
        assertTrue(renderer.render(activity, appEvents, null));
        ShadowLooper.idleMainLooper();
        assertTrue("not shown", renderer.getDialog().isShowing());
        assertEquals(Collections.singletonList("rendered"), rendered);
    }

    // ---- plumbing: runs a request and waits, idling the main looper, for its one answer ----

    static class Result<T, E> implements RequestListener<T, E> {
        /**
         * Volatile fields, so the polling thread sees the callback's writes. done is written last
         * in both callbacks, so once it reads true, value, succeeded and error are already
         * visible.
         */
        volatile boolean done;
        volatile boolean succeeded;
        volatile T value;
        volatile E error;

        @Override
        public void success(T response) {
            value = response;
            succeeded = true;
            done = true;
        }

        @Override
        public void error(E throwable) {
            error = throwable;
            done = true;
        }
    }

    /**
     * Blocks until the request answers once, or fails after awaitTrue's 10 s deadline.
     */
    private static <T, E> Result<T, E> run(RequestBuilder<T, E> builder) {
        Result<T, E> result = new Result<>();
        builder.build().execute(result);
        awaitTrue(() -> result.done);
        return result;
    }

    interface Condition {
        boolean met();
    }

    private static void awaitTrue(Condition condition) {
        // A 10 s wall-clock deadline; the condition is checked before every idle, so one that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            // Runs whatever has been posted to the main looper, where the SDK's answers arrive,
            // before the next check.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt turns into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
