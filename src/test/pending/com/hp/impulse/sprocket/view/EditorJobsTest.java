// DRAFT, not compiled (src/test/pending): the editor's jobs, started as the app starts them (EditorCallBackManager, as
// DefaultPreviewFragment does for PreviewActivity). It can move to src/test/java once ApplicationController,
// FeaturesController (with isLocalTemplateEnabled), BaseActivity and MetricsManager are in the build, and with them
// CustomPhotoEditorActivity, EditorCallBackManager and PhotoEditorManager (see tools/left-out.txt, editor section).
package com.hp.impulse.sprocket.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;

import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.presenter.manager.EditorCallBackManager;
import com.hp.impulse.sprocket.util.CustomActivityResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.EditorSDKResult;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {

    /** The host that starts the editor, as PreviewActivity does, with its result launcher. */
    public static class Host extends BaseActivity {
        public final CustomActivityResult<Intent, ActivityResult> launcher = CustomActivityResult.registerActivityForResult(this);
    }

    private Host host;
    private Bitmap photo;

    private CustomPhotoEditorActivity openEditor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        host = Robolectric.buildActivity(Host.class).setup().get();
        photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(120, 120, 120));
        new EditorCallBackManager(host, photo.copy(Bitmap.Config.ARGB_8888, true), false, false, false, true, host.launcher)
                .goToConfigEditor();
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            ShadowLooper.idleMainLooper();
            intent = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull("the editor was started", intent);
        return Robolectric.buildActivity(CustomPhotoEditorActivity.class, intent).setup().get();
    }

    private static void tap(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + label, !found.isEmpty());
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Bitmap finish(CustomPhotoEditorActivity editor, String button) throws Exception {
        tap(editor.findView(com.hp.impulse.sprocket.R.id.rootView), button);
        Intent data = shadowOf(editor).getResultIntent();
        shadowOf(host).receiveResult(shadowOf(host).peekNextStartedActivity() != null ? shadowOf(host).peekNextStartedActivity() : editor.getIntent(),
                shadowOf(editor).getResultCode(), data);
        Uri result = data != null ? new EditorSDKResult(data).getResultUri() : null;
        if (result == null) return null;
        try (InputStream in = editor.getContentResolver().openInputStream(result)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void opensThePhotoWithTheAppsTools() {
        CustomPhotoEditorActivity editor = openEditor();
        LoadState loadState = editor.getStateHandler().get(LoadState.class);
        assertEquals(400, loadState.getSourceSize().width);
        assertNotNull(editor.findTool("imgly_tool_photofix"));
        assertNotNull(editor.findTool("imgly_tool_frame_replacement"));
    }

    @Test
    public void cropAdjustFilterFrameAndStickerShowInTheSavedImage() throws Exception {
        CustomPhotoEditorActivity editor = openEditor();
        editor.openTool("imgly_tool_transform");
        tap(editor.getCurrentPanel().getView(), "3:2");
        editor.openTool("imgly_tool_adjustment");
        ((ly.img.android.pesdk.ui.panels.AdjustmentToolPanel) editor.getCurrentPanel()).setValue(0.3f);
        editor.openTool("imgly_tool_filter");
        tap(editor.getCurrentPanel().getView(), "imgly_lut_sepiahigh");
        // frame and sticker: the first entries of the app's frame and nature sticker lists
        editor.openTool("imgly_tool_frame_replacement");
        ((ly.img.android.pesdk.ui.panels.ListToolPanel) editor.getCurrentPanel()).getListView().getChildAt(1).performClick();
        editor.openTool("imgly_tool_sticker_selection");
        tap(editor.getCurrentPanel().getView(), editor.getString(com.hp.impulse.sprocket.R.string.imgly_sticker_category_nature));
        ((ly.img.android.pesdk.ui.panels.ListToolPanel) editor.getCurrentPanel()).getListView().getChildAt(0).performClick();

        Bitmap saved = finish(editor, "Save");
        assertNotNull(saved);
        assertEquals(1.5, saved.getWidth() / (double) saved.getHeight(), 0.02);
        assertNotEquals(photo.getPixel(200, 200), saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 4));
    }

    @Test
    public void cancelLeavesThePhotoUnchanged() throws Exception {
        CustomPhotoEditorActivity editor = openEditor();
        editor.openTool("imgly_tool_filter");
        tap(editor.getCurrentPanel().getView(), "imgly_lut_sepiahigh");
        assertNotEquals("imgly_filter_none", editor.getStateHandler().get(FilterSettings.class).getFilter().getId());
        Bitmap saved = finish(editor, "Close");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals(null, saved);
    }

    @Test
    public void aTemplateAppliesItsEdits() throws Exception {
        // a saved edit becomes a local template (EditorCallBackManager writes it); the next session applies it
        CustomPhotoEditorActivity editor = openEditor();
        editor.openTool("imgly_tool_filter");
        tap(editor.getCurrentPanel().getView(), "imgly_lut_sepiahigh");
        finish(editor, "Save");
        CustomPhotoEditorActivity next = openEditor();
        next.openTool("imgly_tool_template");
        // TemplateTool ignores taps within 500 ms of the clock's start
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        android.view.ViewGroup templates = next.getCurrentPanel().getView().findViewById(com.hp.impulse.sprocket.R.id.optionList);
        ShadowLooper.idleMainLooper();
        templates.getChildAt(1).performClick();
        assertEquals("imgly_lut_sepiahigh", next.getStateHandler().get(FilterSettings.class).getFilter().getId());
    }
}
