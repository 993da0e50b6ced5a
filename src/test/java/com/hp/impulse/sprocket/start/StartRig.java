/*
 * Sets up a Robolectric app to act like a phone's process and drives it screen by screen. The
 * constructor prepares the platform: native graphics warmed on the test thread, a signed package,
 * an online network, the manifest's providers, and five of the app's services created with their
 * binders served to binds. startStandIns then brings up the local servers, and stopStandIns must
 * end each test. open, nextStarted and follow walk through activities by intent and keep each
 * ActivityController, so tests can drive lifecycles later, while runStartedServices delivers
 * queued service starts. The static helpers collect a screen's visible texts and render a window
 * to PNG and text files.
 */
package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.os.IBinder;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hp.impulse.sprocket.cloudAssets.standin.CatalogServer;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.sprocket.sharedqueue.standin.TransferServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app from its launcher as Robolectric's host does: the real Application and manifest,
 * each started screen built from the intent that started it. A screen that is not in the build
 * fails the test that opens it.
 */
public class StartRig {

    /**
     * Taken when the rig is built, so a rig belongs to the Application of the test that created
     * it.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started server objects in the order they started; standIn looks them up by type and
     * stopStandIns shuts each one down.
     */
    private final List<Object> standIns = new ArrayList<>();
    /**
     * Controllers of the services created in the constructor, keyed by fully qualified class name,
     * which is what a started intent's component gives back.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Every screen that open() built, so lifecycle() can find its controller; entries are never
     * removed.
     */
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    public StartRig() {
        // Robolectric's native graphics looks up the java.nio classes it needs on first use, and
        // finds none from a background thread (the process aborts); a first use here, on the
        // test's thread, serves the decoders that the app runs on its worker threads.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        // Installed as on a phone: the app's package carries its signing certificate (Robolectric
        // installs it unsigned).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0102030405060708")};
        // The phone is online: its active network reaches the internet (Robolectric's has no capabilities).
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to the active network itself, so code that asks about the
        // active network finds both internet and validated.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        // The manifest's content providers start with the app, as on a phone (Robolectric starts none).
        try {
            // GET_PROVIDERS fills providers from the manifest; each one is built and created with
            // its own ProviderInfo, so its authority is the manifest's.
            for (ProviderInfo provider : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError("a provider of the manifest is not in the build", e);
        }
        // Binding a service of the app hands over its binder, as on a phone (Robolectric hands null).
        for (String service : new String[] {"com.hp.impulselib.SprocketService",
                "com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass",
                "com.hp.impulse.sprocket.services.SharedQueueService",
                "com.hp.impulse.sprocket.services.QueueService",
                "com.hp.impulse.sprocket.services.DownloadCloudAssetsService"}) {
            // Each service is created once, before any screen opens, so later binds and starts
            // from the app reach this same instance.
            serveBinds(service);
        }
    }

    private void serveBinds(String className) {
        try {
            Class<? extends Service> type = Class.forName(className).asSubclass(Service.class);
            Intent intent = new Intent(app, type);
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent);
            Service service = controller.get();
            // Registered under the same class name that runStartedServices and stopStandIns use to
            // look it up.
            services.put(className, controller);
            // handed over before the service starts: its start may bind to it (the printer service, reconnecting)
            IBinder binder = service.onBind(intent);
            // A service whose onBind returns null gets no registered binder, so its binds keep
            // Robolectric's default.
            if (binder != null) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
            }
            // create runs onCreate only after the binder is registered, so a bind made from
            // onCreate is answered.
            controller.create();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(className + " is not in the build", e);
        }
    }

    /**
     * Hands each start of one of those services that the app asked for (an intent with an action: Robolectric lists
     * each bind among the starts, with the bind's plain intent) to the running service, as a phone does.
     */
    public void runStartedServices() {
        // Drains Robolectric's queue of started services; each call removes one intent, so a later
        // run sees only new starts.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            ServiceController<? extends Service> service = services.get(started.getComponent().getClassName());
            // Starts with no action are the plain intents of binds and are skipped, as are intents
            // for services this rig did not create; flags are always 0 and the start id always 1.
            if (service != null && started.getAction() != null) {
                service.get().onStartCommand(started, 0, 1);
            }
        }
    }

    /** Starts the stand-ins in stubs/ that the start path talks to. */
    public StartRig startStandIns() {
        // Up to 301 attempts 100 ms apart, about 30 seconds, before going on without the cloud
        // server; a missing class fails at once instead.
        for (int attempt = 0; ; attempt++) {
            try {
                Class<?> cloud = Class.forName("com.cyvotia.standin.CloudServer");
                // The static start(Context) is called by reflection, and whatever it returns is
                // kept for standIn and stopStandIns.
                standIns.add(cloud.getMethod("start", Context.class).invoke(null, app));
                break;
            } catch (ClassNotFoundException e) {
                throw new AssertionError("the cloud stand-in is not in the build", e);
            } catch (ReflectiveOperationException | RuntimeException e) {
                // its port is taken (another run on this machine holds it for one test): wait for it,
                // then run offline
                if (attempt == 300) {
                    System.err.println("cloud stand-in not started: " + (e.getCause() != null ? e.getCause() : e));
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    throw new AssertionError(interrupted);
                }
            }
        }
        // the cloud assets' Cognito and catalogue bucket (an empty catalogue until a test adds to it), in the bucket
        // of the app's cloud assets environment
        try {
            TransferServerStandIn transfer = TransferServerStandIn.start();
            CatalogServer catalog = new CatalogServer();
            catalog.start();
            // The catalogue is published into the transfer server under the bucket that the app's
            // cloud-assets configuration names, so the app finds it where it looks.
            catalog.publishTo(transfer, FeaturesController.getInstance().getCloudAssetsServer(app).getBucket());
            standIns.add(transfer);
            standIns.add(catalog);
        } catch (IOException e) {
            throw new AssertionError("the cloud assets' stand-ins did not start", e);
        }
        return this;
    }

    /** The started stand-in of the given type. */
    public <T> T standIn(Class<T> type) {
        // Returns the first started server that is an instance of type, in start order; a type
        // that never started fails the test.
        for (Object standIn : standIns) {
            if (type.isInstance(standIn)) {
                return type.cast(standIn);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not started");
    }

    /**
     * Stops the stand-ins, and first the app's printer service, as the phone's process ends: else the read thread of
     * its Bluetooth link outlives the test, sees the printer gone a few seconds later, and its disconnect reaches the
     * next test's main looper, where the queue service of this test's app reopens its queue (QueueDatabase's instance)
     * on this test's database.
     */
    public void stopStandIns() {
        // The constructor either registers the printer service or throws, so its controller is
        // here, and it is destroyed before any server stops.
        services.get("com.hp.impulselib.SprocketService").destroy();
        for (Object standIn : standIns) {
            // The transfer server is stopped through its own stop(); every other server goes
            // through a public no-argument shutdown method found by reflection.
            if (standIn instanceof TransferServerStandIn) {
                ((TransferServerStandIn) standIn).stop();
                continue;
            }
            try {
                // A server with no such method is skipped; a shutdown that throws arrives as
                // InvocationTargetException, a ReflectiveOperationException, and is skipped too.
                Method shutdown = standIn.getClass().getMethod("shutdown");
                shutdown.invoke(standIn);
            } catch (ReflectiveOperationException ignored) {
                // already down
            }
        }
    }

    /** The intent the home screen sends: MAIN/LAUNCHER, resolved through the manifest. */
    public Intent launcherIntent() {
        // The package manager resolves the manifest's MAIN/LAUNCHER activity; null means the
        // manifest declares none.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names no launcher", launch);
        return launch;
    }

    public static Class<? extends Activity> screen(String className) {
        try {
            return Class.forName(className).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(className + " is not in the build", e);
        }
    }

    /** Creates, starts and resumes the screen that the intent names; it comes to the front with the window focus. */
    public Activity open(Intent intent) {
        Class<? extends Activity> type = screen(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the returned screen is
        // resumed and attached to its window.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        screens.put(controller.get(), controller);
        // A screen that called finish() during setup gets no window focus, since it is routing on
        // to another screen.
        if (!controller.get().isFinishing()) {
            controller.windowFocusChanged(true);
        }
        // Runs what the screen posted to the main looper during setup before the caller inspects
        // it.
        idle();
        return controller.get();
    }

    /** The lifecycle of a screen that open() opened, to pause, stop, bring back or destroy it as the phone does. */
    public ActivityController<? extends Activity> lifecycle(Activity activity) {
        return screens.get(activity);
    }

    /** The next screen started since the last call, or null. */
    public Intent nextStarted() {
        // Idles first so that a start posted to the main looper gets recorded; each call consumes
        // one started intent.
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the intent, then each screen it starts, until one stays: returns the one that stays. */
    public Activity follow(Intent intent, List<Activity> shown) {
        Activity activity = open(intent);
        shown.add(activity);
        Intent next = nextStarted();
        // Follows only screens that finished while routing on, and stops at the first screen that
        // stays, when nothing was started, or once shown holds ten, counting entries already in
        // it.
        while (next != null && activity.isFinishing() && shown.size() < 10) {
            activity = open(next);
            shown.add(activity);
            next = nextStarted();
        }
        return activity;
    }

    public static void idle() {
        // Runs every task that is due on the main looper now; delayed tasks wait until the clock
        // advances.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a screen shows: its title, then each visible text view, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // The title comes first and is marked [title] to set it apart from the view texts.
        if (activity.getTitle() != null) {
            texts.add("[title] " + activity.getTitle());
        }
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so none of its children are
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses such as Button, EditText and CheckBox are TextViews too; empty texts are
        // dropped.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        // Depth first in child index order: a group's own text comes before its children's, e.g.
        // parent, first child, the first child's children, then the second child.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Saves what the screen shows under dir: NN-Name.txt (its texts) and NN-Name.png (its pixels). */
    public static File save(Activity activity, File dir, int index) throws IOException {
        // %02d pads the index to two digits; index 3 on a screen class named Home gives 03-Home.
        return save(activity, dir, String.format("%02d-%s", index, activity.getClass().getSimpleName()));
    }

    /** Saves what the screen shows under dir as name.txt (its texts) and name.png (its pixels). */
    public static File save(Activity activity, File dir, String name) throws IOException {
        // The text file starts with the screen's fully qualified class name, followed by one line
        // per text from texts().
        return save(activity.getWindow(), activity.getClass().getName() + "\n" + String.join("\n", texts(activity)), dir, name);
    }

    /** Saves what a window (a screen's or a dialog's) shows, with the texts given, as name.png and name.txt. */
    public static File save(android.view.Window window, String texts, File dir, String name) throws IOException {
        // The mkdirs result is not checked; an existing directory is fine, and a directory that
        // cannot be made surfaces as the FileOutputStream exception below.
        dir.mkdirs();
        View decor = window.getDecorView();
        // A window that was never laid out has zero size; it then falls back to 1080 by 1920
        // pixels.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        // Only width decides the relayout: a decor with a width but no height keeps its layout and
        // is drawn into a bitmap 1920 pixels high.
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // The quality of 100 does not matter for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".txt"))) {
            // Texts end with a newline, are written as UTF-8 and replace any file of the same
            // name.
            out.write((texts + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // The PNG is returned; the text file sits beside it with the same base name.
        return png;
    }
}
