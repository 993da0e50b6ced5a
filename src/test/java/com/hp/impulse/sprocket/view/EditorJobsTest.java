/*
 * Runs the editor's main jobs under StartRunner with native graphics, each test opening the editor
 * the way the app does. openEditor has a host screen call goToConfigEditor with a flat grey 400 by
 * 400 photo, catches the intent that is started and builds CustomPhotoEditorActivity from it.
 * Tests then open tools by id and tap entries by label or list position. They leave through
 * finish, which passes the editor's result back to the host and decodes the saved photo from the
 * result URI. Each openEditor replaces host and editorIntent, so finish always answers the editor
 * opened last.
 */
package com.hp.impulse.sprocket.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.presenter.manager.EditorCallBackManager;
import com.hp.impulse.sprocket.start.StartRig;
import com.hp.impulse.sprocket.start.StartRunner;
import com.hp.impulse.sprocket.util.CustomActivityResult;
import com.hp.impulse.sprocket.util.StickersUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.EditorSDKResult;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;

/** The editor's jobs, started as the app starts them: EditorCallBackManager (as the preview screen does) opens it. */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {
    /**
     * The fill of the opened photo. The text test checks that an untouched corner still equals it
     * exactly after saving.
     */
    private static final int GREY = Color.rgb(120, 120, 120);

    /** The screen that starts the editor, as the preview screen does, with its result launcher. */
    public static class Host extends BaseActivity {
        public final CustomActivityResult<Intent, ActivityResult> launcher = CustomActivityResult.registerActivityForResult(this);
    }

    /**
     * Set by openEditor and read by finish, which delivers the editor's result to this host under
     * the same intent.
     */
    private Host host;
    private Intent editorIntent;

    /**
     * Polls at most 500 times, each a 10 ms real sleep plus 20 ms of looper time (about 10 s of
     * looper time). The assert then stops the test before a null intent could reach buildActivity.
     */
    private CustomPhotoEditorActivity openEditor() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // installed as on a phone: signed, and binding the printer service hands over its binder
        new StartRig();
        host = Robolectric.buildActivity(Host.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREY);
        new EditorCallBackManager(host, photo, false, false, false, true, host.launcher).goToConfigEditor();
        editorIntent = null;
        // the editor's settings are prepared on a background thread
        for (int i = 0; i < 500 && editorIntent == null; i++) {
            Thread.sleep(10);
            settle();
            ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
            editorIntent = started != null ? started.intent : null;
        }
        assertNotNull("the editor was started", editorIntent);
        CustomPhotoEditorActivity editor = Robolectric.buildActivity(CustomPhotoEditorActivity.class, editorIntent).setup().get();
        settle();
        return editor;
    }

    /** Lets the main thread run what is posted (the editor's preparation, layout passes). */
    private static void settle() {
        // Moves only 20 ms of looper time per call, so posts delayed further than that stay
        // queued; waits that need longer call it repeatedly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * settle runs whatever openTool posts, so the next getCurrentPanel call sees the opened panel.
     */
    private static void open(CustomPhotoEditorActivity editor, String tool) {
        editor.openTool(tool);
        settle();
    }

    /**
     * A depth-first walk that collects every RecyclerView under view, view included, in child
     * order; tap scrolls the lists in that order.
     */
    private static void lists(View view, List<RecyclerView> into) {
        if (view instanceof RecyclerView) into.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), into);
        }
    }

    private static ArrayList<View> find(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Content descriptions are matched as well as text, so entries that show only a picture
        // are found by their description.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** Taps the entry or button with this label, scrolling the lists along when it is off screen. */
    private static void tap(View root, String label) {
        settle();
        ArrayList<View> found = find(root, label);
        List<RecyclerView> lists = new ArrayList<>();
        lists(root, lists);
        for (RecyclerView list : lists) {
            for (int i = 0; found.isEmpty() && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                settle();
                found = find(root, label);
            }
        }
        assertFalse("no " + label, found.isEmpty());
        found.get(0).performClick();
        settle();
    }

    /** Taps the entry at this place of the open panel's list, as a finger on its picture does. */
    private static void tapEntry(CustomPhotoEditorActivity editor, int index) {
        ViewGroup list = editor.getCurrentPanel().getView().findViewById(R.id.optionList);
        list.getChildAt(index).findViewById(R.id.contentHolder).performClick();
        settle();
    }

    /** Leaves the editor through a button, hands its result to the starting screen and reads the saved photo. */
    private Bitmap finish(CustomPhotoEditorActivity editor, String button) throws Exception {
        tap(editor.findView(R.id.rootView), button);
        Intent data = shadowOf(editor).getResultIntent();
        shadowOf(host).receiveResult(editorIntent, shadowOf(editor).getResultCode(), data);
        settle();
        Uri result = data != null ? new EditorSDKResult(data).getResultUri() : null;
        if (result == null) return null;
        try (InputStream in = editor.getContentResolver().openInputStream(result)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * True when red, green and blue each differ by less than 24; alpha is ignored. For example,
     * the expected (204,79,50) matches (220,90,40), with differences of 16, 11 and 10, but not a
     * red of 228, which is 24 off.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    @Test
    public void opensThePhotoWithTheAppsTools() throws Exception {
        CustomPhotoEditorActivity editor = openEditor();
        // A source width of 400 shows the host's bitmap reached the editor at its size; both tool
        // ids must be registered with the editor.
        assertEquals(400, editor.getStateHandler().get(LoadState.class).getSourceSize().width);
        assertNotNull(editor.findTool("imgly_tool_photofix"));
        assertNotNull(editor.findTool("imgly_tool_frame_replacement"));
    }

    @Test
    public void frameCropAdjustmentFilterAndStickerShowInTheSavedPhoto() throws Exception {
        // Frame entry 1 plus the 3:2 crop must give a saved ratio of 1.5 within 0.02. The frame
        // colour is read one pixel in from the left edge at mid height, and the sticker at the
        // centre. The photo is read a quarter across, where the grey of 120 must end up with red
        // above 130 and red more than 10 above blue.
        CustomPhotoEditorActivity editor = openEditor();
        open(editor, "imgly_tool_frame_replacement");
        tapEntry(editor, 1);
        open(editor, "imgly_tool_transform");
        tap(editor.getCurrentPanel().getView(), "3:2");
        open(editor, "imgly_tool_adjustment");
        ((AdjustmentToolPanel) editor.getCurrentPanel()).setValue(0.3f);
        open(editor, "imgly_tool_filter");
        tap(editor.getCurrentPanel().getView(), "imgly_lut_sepiahigh");
        // a red ink sticker, built as the app builds its stickers, placed as the sticker tool places one
        File ink = new File(editor.getCacheDir(), "ink.png");
        // A 40 by 40 image of pure red saved at quality 100. PNG keeps the colour exact, so
        // near(Color.RED, ...) can match it in the saved photo.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(ink)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LayerListSettings layers = editor.getStateHandler().get(LayerListSettings.class);
        // The layer is built from the settings model and added directly, without going through the
        // sticker panel's list.
        ImageStickerLayerSettings sticker = editor.getStateHandler().createLayerSettingsModel(ImageStickerLayerSettings.class,
                StickersUtil.buildCustomInkSticker("ink", ImageSource.create(ink)));
        layers.addLayer(sticker);

        Bitmap saved = finish(editor, "Save");
        assertNotNull(saved);
        assertEquals(1.5, saved.getWidth() / (double) saved.getHeight(), 0.02);
        int w = saved.getWidth(), h = saved.getHeight();
        assertTrue("frame at the edge", near(Color.rgb(0xcc, 0x4f, 0x32), saved.getPixel(1, h / 2)));
        assertTrue("sticker in the middle", near(Color.RED, saved.getPixel(w / 2, h / 2)));
        int photo = saved.getPixel(w / 4, h / 2);
        assertTrue("brighter and sepia", Color.red(photo) > 130 && Color.red(photo) > Color.blue(photo) + 10);
    }

    @Test
    public void theTextToolPutsTheTextInTheSavedPhoto() throws Exception {
        CustomPhotoEditorActivity editor = openEditor();
        open(editor, "imgly_tool_text");
        View field = editor.getCurrentPanel().getView();
        while (!(field instanceof EditText)) field = ((ViewGroup) field).getChildAt(0);
        field.performClick();
        ((EditText) field).setText("Hello");
        tap(editor.findView(R.id.rootView), "Accept");
        Bitmap saved = finish(editor, "Save");
        int dark = 0;
        // Counts pixels with red below 40 in the 200 by 80 band around the centre, where x runs
        // 100 to 299 and y runs 160 to 239, 16,000 pixels in all. More than 300 dark ones means
        // the text was drawn there.
        for (int x = 100; x < 300; x++) {
            for (int y = 160; y < 240; y++) {
                if (Color.red(saved.getPixel(x, y)) < 40) dark++;
            }
        }
        assertTrue("the text in the middle: " + dark, dark > 300);
        assertEquals(GREY, saved.getPixel(5, 5));
    }

    @Test
    public void cancelLeavesThePhotoUnchanged() throws Exception {
        CustomPhotoEditorActivity editor = openEditor();
        open(editor, "imgly_tool_filter");
        tap(editor.getCurrentPanel().getView(), "imgly_lut_sepiahigh");
        // The filter is confirmed in the editor's state first, so the null result shows that Close
        // drops a real change.
        assertEquals("imgly_lut_sepiahigh", editor.getStateHandler().get(FilterSettings.class).getFilter().getId());
        assertNull(finish(editor, "Close"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void aSavedEditBecomesATemplateTheNextSessionApplies() throws Exception {
        // local templates: the saved edits are kept as templates and listed by the template tool
        FeaturesController.get().setBoolean(RuntimeEnvironment.getApplication(), FeaturesController.Features.USE_LOCAL_TEMPLATES, true);
        CustomPhotoEditorActivity editor = openEditor();
        open(editor, "imgly_tool_filter");
        tap(editor.getCurrentPanel().getView(), "imgly_lut_sepiahigh");
        finish(editor, "Save");

        CustomPhotoEditorActivity next = openEditor();
        // The second session opens with no filter, so the sepia seen after tapping template entry
        // 1 can only come from the edit saved in the first session.
        assertEquals("imgly_filter_none", next.getStateHandler().get(FilterSettings.class).getFilter().getId());
        open(next, "imgly_tool_template");
        // TemplateTool takes a tap only 500 ms after the last one (the clock starts at 0)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tapEntry(next, 1);
        assertEquals("imgly_lut_sepiahigh", next.getStateHandler().get(FilterSettings.class).getFilter().getId());
    }
}
