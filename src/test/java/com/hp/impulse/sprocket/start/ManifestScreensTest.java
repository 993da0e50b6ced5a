package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.hp.impulse.sprocket.activity.PreviewActivity;
import com.hp.impulse.sprocket.activity.welcome.WelcomeActivity;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.linkreadersdk.LinkReaderSDK;
import com.hp.linkreadersdk.internal.payoff.UrlPayoffTranslator;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.PayoffActivity;

import com.urbanairship.UAirship;
import com.urbanairship.json.JsonValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Every activity of the manifest opens for a returning user, with the extras its real caller sends, and shows each
 * control it listens on at a size that can be tapped. Each screen is saved under target/screens/.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ManifestScreensTest {

    /**
     * Faults that lie in files other parts of this wave own (screen, what the fault names, owner and cause); any other
     * fault fails the test. Take a line out when its part lands.
     */
    private static final String[][] OTHER_PARTS = {
            {"CameraKitActivity", "mRlRightNav", "p16: CameraKitActivity_ViewBinding is missing, so no view is bound"},
            {"SetupActivity", "setup_image_info_frame", "p14b: layout fragment_setup"},
            {"DeviceDetailActivity", "_container is not on screen", "p14b: layout fragment_device_details"},
            {"PreviewActivity", "tile_select_", "p14b: layout fragment_interactive_image"},
            {"PreviewActivity", "preview_txt_edit", "p14b: layout fragment_interactive_image"},
            {"MetarFeedbackActivity", "feedback_", "p17: layout metar_feedback_activity"},
            {"PayoffActivity", "Object already registered", "scan (issue 7): PayoffActivity.setup() registers on the bus in onCreate and"
                    + " linkreadersdk BaseActivity.onResume registers again; Otto 1.3.8 refuses the second registration"},
    };

    @Test
    public void everyActivityOfTheManifestOpensAndShowsItsControls() throws Exception {
        StartRig rig = new StartRig().startStandIns();
        File dir = new File("target/screens");
        List<String> faults = new ArrayList<>();
        try {
            StartJobsTest.seedReturningUser(rig.app);
            for (ActivityInfo info : rig.app.getPackageManager()
                    .getPackageInfo(rig.app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                Intent intent = new Intent().setClassName(rig.app, info.name);
                asItsCallerSendsIt(intent, rig);
                try {
                    ActivityController<? extends Activity> controller =
                            Robolectric.buildActivity(StartRig.screen(info.name), intent).setup();
                    // what the screen posts for later runs while it is open
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                    Activity screen = controller.get();
                    if (!screen.isFinishing()) {
                        StartRig.save(screen, dir, screen.getClass().getSimpleName());
                        hiddenControls(screen.getWindow().getDecorView(), screen, faults);
                    }
                    controller.pause().stop().destroy();
                    StartRig.idle();
                } catch (Throwable e) {
                    faults.add(info.name + ": " + e);
                    e.printStackTrace(System.out);
                }
            }
        } finally {
            rig.stopStandIns();
        }
        faults.removeIf(fault -> {
            for (String[] known : OTHER_PARTS) {
                if (fault.contains(known[0]) && fault.contains(known[1])) {
                    System.out.println("waits on " + known[2] + ": " + fault);
                    return true;
                }
            }
            return false;
        });
        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    /** The extras that a screen's real caller always sends, where the screen needs them to open. */
    private static void asItsCallerSendsIt(Intent intent, StartRig rig) throws Exception {
        String screen = intent.getComponent().getShortClassName();
        if (screen.endsWith(".PreviewActivity")) {
            // the gallery's openPreviewFragment: the photos picked, from the phone's camera roll (source 1)
            File photo = new File(rig.app.getCacheDir(), "picked.jpg");
            Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(200, 120, 60));
            try (OutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            PreviewActivity.putImageDataExtra(intent, new ImageData(Uri.fromFile(photo).toString(), 1));
        } else if (screen.endsWith(".OnboardingDataCollectionActivity")) {
            // Welcome's goToNextScreen: the option tapped
            intent.putExtra(WelcomeActivity.SCREEN, WelcomeActivity.SETUP_BUTTON);
        } else if (screen.endsWith(".CustomMessageDetailFragmentActivity")) {
            // the message center's list: a tap on an inbox message
            UAirship.shared().getInbox().deliver(JsonValue.parseString(
                    "{\"message_id\":\"m1\",\"title\":\"Paper tips\",\"unread\":true}"));
            intent.setAction("com.urbanairship.VIEW_RICH_PUSH_MESSAGE").setData(Uri.parse("message:m1"));
        } else if (screen.endsWith(".PermissionsActivity")) {
            // the flow to go on to once the permissions are held, which openNextScreen reads
            intent.putExtra("BUTTON_CLICKED", "CREATE_BUTTON");
        } else if (screen.endsWith(".PayoffActivity")) {
            // the scan screen initialises the reader SDK; its presenter hands on the payoff found
            LinkReaderSDK.initialize(rig.app);
            UrlPayoffTranslator payoff = new UrlPayoffTranslator().parse("{\"url\":\"http://localhost:1/payoff\",\"name\":\"Payoff\"}");
            payoff.setSource(TriggerType.QRCODE);
            intent.putExtra(PayoffActivity.PARCEALABLE_PAYOFF_BUNDLE_KEY, (android.os.Parcelable) payoff);
        }
    }

    /** A control that the code listens on and that shows has a size and stands on the screen. */
    private static void hiddenControls(View view, Activity screen, List<String> faults) {
        if (!view.isShown()) {
            return;
        }
        if (view.getParent() instanceof ViewPager && view.getLeft() != ((ViewPager) view.getParent()).getScrollX()) {
            return; // a page the pager keeps beside the shown one: its controls come on screen when the user turns to it
        }
        if (view.hasOnClickListeners() && !view.getGlobalVisibleRect(new Rect())) {
            String name = view.getId() == View.NO_ID ? view.toString() : screen.getResources().getResourceEntryName(view.getId());
            faults.add(screen.getClass().getName() + ": control " + name + " is not on screen ("
                    + view.getWidth() + "x" + view.getHeight() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hiddenControls(group.getChildAt(i), screen, faults);
            }
        }
    }
}
