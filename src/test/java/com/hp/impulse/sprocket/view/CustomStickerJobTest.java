/*
 * Drives one whole flow under Robolectric with native graphics. A host screen asks
 * EditorCallBackManager to open the editor, and the test catches the intent it starts and builds
 * the editor from it. It taps the sticker panel's first entry, which starts ScanActivity, then
 * runs the scan over the sheet given to CameraRig and accepts it. The scan's result names a PNG in
 * the custom stickers directory, whose pixels are checked. That result is then handed back to the
 * paused editor, where the sticker must be the selected layer and head the custom category that
 * the panel shows. Each step is followed by settle, since the screens post their work to the main
 * looper.
 */
package com.hp.impulse.sprocket.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.activity.CameraRig;
import com.hp.impulse.sprocket.activity.ScanActivity;
import com.hp.impulse.sprocket.presenter.manager.EditorCallBackManager;
import com.hp.impulse.sprocket.start.StartRig;
import com.hp.impulse.sprocket.util.CustomActivityResult;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.view.editor.CustomStickerCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;

/** A drawing scanned from the editor's sticker panel becomes a sticker that the panel then shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = CameraRig.class)
public class CustomStickerJobTest {

    /** The screen that starts the editor, as the preview screen does, with its result launcher. */
    public static class Host extends BaseActivity {
        /**
         * Created as a field initializer, so it is in place when setup() drives the activity's
         * lifecycle. goToConfigEditor is given this launcher, and the test reads what it started
         * through the activity's shadow.
         */
        public final CustomActivityResult<Intent, ActivityResult> launcher = CustomActivityResult.registerActivityForResult(this);
    }

    /**
     * Moves the main looper's clock in 20 ms steps, millis / 20 of them: settle(100) runs 5 steps,
     * and settle(30) runs only 1. The short real sleep after each step gives background threads
     * time to post their results before the next step runs them.
     */
    private static void settle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        }
    }

    /** A black drawing in the middle of a white sheet. */
    private static Bitmap drawing() {
        // A 480 by 640 white sheet with an 80 by 80 black square from (200,280) to (280,360), so
        // the square is centred on the sheet at (240,320).
        Bitmap sheet = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        sheet.eraseColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        new Canvas(sheet).drawRect(200, 280, 280, 360, ink);
        return sheet;
    }

    /**
     * Collects every view under root whose text contains the given text, ignoring case, as
     * View.findViewsWithText matches; an empty list means the label is not on screen.
     */
    private static ArrayList<View> withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void aScannedDrawingBecomesASticker() throws Exception {
        // Granted before any activity starts, so permission checks made while the screens are set
        // up pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
        CameraRig.install(drawing());
        new StartRig();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        // The editor is not started at once, so the loop polls up to 500 times, 20 ms of looper
        // time each (10 s at most), for an intent started through the host. If none comes,
        // editorIntent stays null.
        new EditorCallBackManager(host, photo, false, false, false, true, host.launcher).goToConfigEditor();
        Intent editorIntent = null;
        for (int i = 0; i < 500 && editorIntent == null; i++) {
            settle(20);
            ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
            editorIntent = started != null ? started.intent : null;
        }
        // Robolectric records started activities but never launches them, so the editor is built
        // by hand from the caught intent. editorScreen is kept so its lifecycle can be driven when
        // the scan result comes back.
        ActivityController<CustomPhotoEditorActivity> editorScreen = Robolectric.buildActivity(CustomPhotoEditorActivity.class, editorIntent).setup();
        CustomPhotoEditorActivity editor = editorScreen.get();
        settle(100);

        // the sticker panel's first entry scans a drawing
        editor.openTool("imgly_tool_sticker_selection");
        settle(100);
        // The clickable part of an entry is its contentHolder, not the row. Child 0 is the first
        // bound row, which is the scan entry only while the list sits at its top.
        ViewGroup entries = editor.getCurrentPanel().getView().findViewById(R.id.optionList);
        entries.getChildAt(0).findViewById(R.id.contentHolder).performClick();
        // The scan screen must be started for a result. Its intent is kept both to build
        // ScanActivity and to deliver the result back under the same request.
        ShadowActivity.IntentForResult scanStart = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scanStart.intent.getComponent().getClassName());

        // settle(1000) gives the preview time to come up. A click on it then takes the picture,
        // and the loop waits at most 250 rounds for the yes/no buttons to become visible.
        Activity scan = Robolectric.buildActivity(ScanActivity.class, scanStart.intent).setup().get();
        settle(1000);
        scan.findViewById(R.id.preview_view).performClick();
        View yesNo = scan.findViewById(R.id.ll_scan_yes_no_container);
        for (int i = 0; i < 250 && yesNo.getVisibility() != View.VISIBLE; i++) {
            settle(20);
            Thread.sleep(10);
        }
        StartRig.save(scan, new java.io.File("target/jobs"), "sticker-scan-result");
        settle(1100); // the scan screen takes one tap a second
        scan.findViewById(R.id.bt_scan_yes).performClick();
        // Accepting finishes the scan screen. RESULT_IMAGE_PATH carries a bare name, and the path
        // built below adds the .png suffix to it.
        assertTrue(scan.isFinishing());
        Intent result = shadowOf(scan).getResultIntent();
        String name = result.getStringExtra("RESULT_IMAGE_PATH");

        // the sticker: the ink of the drawing on a clear ground
        Bitmap sticker = BitmapFactory.decodeFile(new File(ImageFileUtil.getCustomStickersDirectory(editor), name + ".png").getPath());
        // The asserts expect a 750-wide image that is white at its centre (375,375) and
        // transparent at (10,10). So the black ink comes out white on a clear ground, not as a
        // copy of the sheet's pixels.
        assertEquals(750, sticker.getWidth());
        assertEquals(Color.WHITE, sticker.getPixel(375, 375));
        assertEquals(Color.TRANSPARENT, sticker.getPixel(10, 10));

        // back in the editor: the sticker is on the photo and in the panel's own category
        editorScreen.pause().stop();
        shadowOf(editor).receiveResult(scanStart.intent, Activity.RESULT_OK, result);
        editorScreen.restart().resume();
        settle(100);
        // The new sticker must be the selected layer, with its config id equal to the scan's file
        // name. Sticker list 1 must be the custom category, with this sticker as its first entry.
        ImageStickerLayerSettings layer = (ImageStickerLayerSettings) editor.getStateHandler().get(LayerListSettings.class).getSelected();
        assertNotNull("the sticker is on the photo", layer);
        assertEquals(name, layer.getStickerConfig().getId());
        CustomStickerCategory mine = (CustomStickerCategory) editor.getStateHandler().getSettingsModel(UiConfigSticker.class).getStickerLists().get(1);
        assertTrue(mine.isCustomCategory());
        assertEquals(name, mine.getStickerList().get(0).getId());
        editor.openTool("imgly_tool_sticker_selection");
        settle(100);
        // Reopening the panel and finding the custom sticker label shows that the category is
        // rendered, not only present in the settings.
        assertFalse(withText(editor.getCurrentPanel().getView(), editor.getString(R.string.imgly_custom_sticker)).isEmpty());
    }
}
