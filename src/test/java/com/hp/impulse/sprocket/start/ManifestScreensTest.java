/*
 * Opens every activity the app's manifest declares, one at a time under Robolectric, with the
 * extras its usual caller would send, then saves a screenshot and walks its view tree for
 * click-listening controls that show but cannot be brought on screen. A failure does not stop the
 * loop: each exception and each such control becomes a line in faults, and the single assertion at
 * the end reports them all together. asItsCallerSendsIt fills the intent before the build, picked
 * writes the photo that several screens read, and hiddenControls does the recursive check.
 */
package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import com.hp.impulse.sprocket.activity.VideoFramePickerActivity;
import com.hp.impulse.sprocket.activity.welcome.WelcomeActivity;
import com.hp.impulse.sprocket.helperclasses.custompaperlength.CustomPaperLengthActivity;
import com.hp.impulse.sprocket.helperclasses.custompaperlength.CustomRulerCanvasActivity;
import com.hp.impulse.sprocket.helperclasses.editview.CAEditViewActivity;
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
import org.robolectric.shadows.ShadowBuild;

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

    @Test
    public void everyActivityOfTheManifestOpensAndShowsItsControls() throws Exception {
        // Started before the try, so the finally block only runs once there is a rig to stop.
        StartRig rig = new StartRig().startStandIns();
        File dir = new File("target/screens");
        // One line per failure across all activities, so one broken screen does not hide the rest.
        List<String> faults = new ArrayList<>();
        try {
            StartJobsTest.seedReturningUser(rig.app);
            // An x86 phone: the AR tracker's native library (ARM only, not in this build) is not used there.
            ShadowBuild.setSupportedAbis(new String[] {"x86_64"});
            // GET_ACTIVITIES is needed for PackageInfo.activities to be filled in.
            for (ActivityInfo info : rig.app.getPackageManager()
                    .getPackageInfo(rig.app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                // An explicit intent by class name, with no action, data or extras unless
                // asItsCallerSendsIt adds them.
                Intent intent = new Intent().setClassName(rig.app, info.name);
                asItsCallerSendsIt(intent, rig);
                try {
                    // setup runs create, start, postCreate, resume and visible, so a crash in any
                    // of them lands in the catch below.
                    ActivityController<? extends Activity> controller =
                            Robolectric.buildActivity(StartRig.screen(info.name), intent).setup();
                    // what the screen posts for later runs while it is open
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                    Activity screen = controller.get();
                    // A screen that finished itself while opening is neither saved nor checked,
                    // but is still torn down below.
                    if (!screen.isFinishing()) {
                        if (screen instanceof PreviewActivity) {
                            // a user sees the photo before leaving: its load spinner goes, then the preview's snapshot of it (150 ms on)
                            assertTrue("the preview's photo did not show",
                                    Taps.until(() -> Taps.view(screen, "loading_image_spinner").getVisibility() == View.GONE));
                            Taps.idle(150);
                        }
                        StartRig.save(screen, dir, screen.getClass().getSimpleName());
                        hiddenControls(screen.getWindow().getDecorView(), screen, faults);
                    }
                    // Every screen is torn down, finished or not, and idle then runs what the
                    // teardown posted, before the next screen is built.
                    controller.pause().stop().destroy();
                    StartRig.idle();
                } catch (Throwable e) {
                    faults.add(info.name + ": " + e);
                    e.printStackTrace(System.out);
                }
            }
        } finally {
            rig.stopStandIns();
            // The context is static on the editor's companion; cleared in finally so it does not
            // outlast this test, whichever way the loop ended.
            CAEditViewActivity.Companion.setContext(null); // set for the sticker scanner, as the open editor sets it
        }
        // The message lists every fault, one per line, and the count check fails the test whenever
        // the list is not empty.
        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    /** The extras that a screen's real caller always sends, where the screen needs them to open. */
    private static void asItsCallerSendsIt(Intent intent, StartRig rig) throws Exception {
        // Matched by the end of the short class name, so it works whether or not the name starts
        // with the package; screens with no branch here open with the bare intent.
        String screen = intent.getComponent().getShortClassName();
        if (screen.endsWith(".PreviewActivity")) {
            // the gallery's openPreviewFragment: the photos picked, from the phone's camera roll (source 1)
            PreviewActivity.putImageDataExtra(intent, new ImageData(picked(rig), 1));
        } else if (screen.endsWith(".VideoFramePickerActivity")) {
            // nothing starts it; its createIntent: the video, and whether to show the confirm button
            intent.putExtras(VideoFramePickerActivity.createIntent(rig.app, Uri.fromFile(new File(rig.app.getCacheDir(), "clip.mp4")), false));
        } else if (screen.endsWith(".CustomPaperLengthActivity")) {
            // the gallery's Blank canvas: the picture it reads (a blank one there), with its canvas ratio (a 4.5 inch landscape print)
            CustomPaperLengthActivity.Companion.putImageDataExtra(intent, new com.hp.impulse.sprocket.helperclasses.utils.ImageData(picked(rig), "1", 4.5, false, false));
        } else if (screen.endsWith(".CustomRulerCanvasActivity")) {
            // the picture with its canvas ratio, as the preview presenter hands it on
            CustomRulerCanvasActivity.Companion.putImageDataExtra(intent, new com.hp.impulse.sprocket.helperclasses.utils.ImageData(picked(rig), "1", 4.5, false, false));
        } else if (screen.endsWith(".ScanCustomStickerActivity")) {
            // nothing starts it; it keeps its stickers in the store of the open canvas editor, which sets the editor's context
            CAEditViewActivity.Companion.setContext(rig.app);
        } else if (screen.endsWith(".OnboardingDataCollectionActivity")) {
            // Welcome's goToNextScreen: the option tapped
            intent.putExtra(WelcomeActivity.SCREEN, WelcomeActivity.SETUP_BUTTON);
        } else if (screen.endsWith(".CustomMessageDetailFragmentActivity")) {
            // the message center's list: a tap on an inbox message
            UAirship.shared().getInbox().deliver(JsonValue.parseString(
                    "{\"message_id\":\"m1\",\"title\":\"Paper tips\",\"unread\":true}"));
            // The action and the message: URI name the message delivered just above by its id m1,
            // so the screen finds it in the inbox.
            intent.setAction("com.urbanairship.VIEW_RICH_PUSH_MESSAGE").setData(Uri.parse("message:m1"));
        } else if (screen.endsWith(".PermissionsActivity")) {
            // the flow to go on to once the permissions are held, which openNextScreen reads
            intent.putExtra("BUTTON_CLICKED", "CREATE_BUTTON");
        } else if (screen.endsWith(".PayoffActivity")) {
            // the scan screen initialises the reader SDK; its presenter hands on the payoff found
            LinkReaderSDK.initialize(rig.app);
            UrlPayoffTranslator payoff = new UrlPayoffTranslator().parse("{\"url\":\"http://localhost:1/payoff\",\"name\":\"Payoff\"}");
            // The source is set after parsing, since the JSON given to parse holds no source.
            payoff.setSource(TriggerType.QRCODE);
            // The cast picks the Parcelable overload of putExtra.
            intent.putExtra(PayoffActivity.PARCEALABLE_PAYOFF_BUNDLE_KEY, (android.os.Parcelable) payoff);
        }
    }

    /** A photo in the app's cache, as the user picked it. */
    private static String picked(StartRig rig) throws Exception {
        // Rewritten on every call at the same path, so each screen that needs a photo reads a
        // freshly written file.
        File photo = new File(rig.app.getCacheDir(), "picked.jpg");
        // A 600 by 400 landscape picture filled with one colour, then written as JPEG at quality
        // 90.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 60));
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Uri.fromFile gives a file: URI, passed on as a string.
        return Uri.fromFile(photo).toString();
    }

    /** A control that the code listens on and that shows has a size and stands on the screen. */
    private static void hiddenControls(View view, Activity screen, List<String> faults) {
        // isShown is false when the view or any ancestor is hidden, so returning here skips the
        // whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        // A ViewPager lays its pages side by side and scrolls between them; with pages W pixels
        // wide and the second page current, scrollX is W, so the pages at left 0 and 2W are
        // skipped with their subtrees.
        if (view.getParent() instanceof ViewPager && view.getLeft() != ((ViewPager) view.getParent()).getScrollX()) {
            return; // a page the pager keeps beside the shown one: its controls come on screen when the user turns to it
        }
        // a control in a scrolling strip stands on screen once its strip scrolls to it
        if (view.hasOnClickListeners() && !view.getGlobalVisibleRect(new Rect())
                && !(view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true)
                        && view.getGlobalVisibleRect(new Rect()))) {
            // The resource entry name when the view has an id, otherwise the view's toString.
            String name = view.getId() == View.NO_ID ? view.toString() : screen.getResources().getResourceEntryName(view.getId());
            faults.add(screen.getClass().getName() + ": control " + name + " is not on screen ("
                    + view.getWidth() + "x" + view.getHeight() + ")");
        }
        // Children are checked even when their parent was reported, so every listening descendant
        // is listed.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hiddenControls(group.getChildAt(i), screen, faults);
            }
        }
    }
}
