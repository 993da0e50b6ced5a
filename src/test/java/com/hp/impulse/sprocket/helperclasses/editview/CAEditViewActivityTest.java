package com.hp.impulse.sprocket.helperclasses.editview;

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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.helperclasses.utils.AppConstant;
import com.hp.impulse.sprocket.helperclasses.utils.EditController;
import com.hp.impulse.sprocket.helperclasses.custompaperlength.cropview.CropView;
import com.hp.impulse.sprocket.start.StartRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/** The preview's custom canvas editor: opened as the preview's edit button opens it, its result is the edited picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CAEditViewActivityTest {
    private Activity host;
    private Intent editorIntent;
    private ActivityController<CAEditViewActivity> editorController;

    /** Lets the main thread run what is posted (layout passes, results), keeping the clock short of the
     * preview's own delayed work. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static File png(Bitmap bitmap, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The editor opened on a photo (its left half blue, its right half yellow) as the preview's edit button opens it
     * (DefaultPreviewFragment.callEditActivity): the picture handed over in AppConstant, request code 11.
     */
    private CAEditViewActivity openEditor() throws Exception {
        new StartRig();
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.YELLOW);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 400; y++) photo.setPixel(x, y, Color.BLUE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        AppConstant.bitmap = photo;
        AppConstant.uri = Uri.fromFile(png(photo, "photo.png"));
        host.startActivityForResult(new Intent(host, CAEditViewActivity.class), 11);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(11, started.requestCode);
        editorIntent = started.intent;
        editorController = Robolectric.buildActivity(CAEditViewActivity.class, editorIntent).setup();
        settle();
        return editorController.get();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static View child(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void option(CAEditViewActivity editor, int position) {
        child(editor.findViewById(R.id.editingOptionsRecyclerView), position).findViewById(R.id.editingOptionsLinearLayout).performClick();
        settle();
    }

    /** The Sticker panel opened on the strip's Nature category. */
    private static void openNatureStickers(CAEditViewActivity editor) {
        option(editor, 4);
        RecyclerView folders = editor.findViewById(R.id.stickerFolderRecyclerView);
        int nature = 1;
        while (!"Nature".equals(((TextView) child(folders, nature).findViewById(R.id.stickerFolderOptionsText)).getText().toString())) nature++;
        child(folders, nature).findViewById(R.id.stickerFolderOptionsFrameLayout).performClick();
        settle();
    }

    /** Leaves the editor through a button: the result the preview reads in its onActivityResult. */
    private Intent finish(CAEditViewActivity editor, int button) {
        editor.findViewById(button).performClick();
        return shadowOf(editor).getResultIntent();
    }

    @Test
    public void cropTextStickerAndFilterShowInThePictureThePreviewGets() throws Exception {
        CAEditViewActivity editor = openEditor();

        // crop: the crop frame's top left corner dragged to the middle of the top edge (the yellow half stays)
        option(editor, 8);
        CropView cropView = editor.findViewById(R.id.cropView);
        RectF frame = new RectF(cropView.getCropRect());
        drag(cropView, frame.left + 2, frame.top + 2, frame.centerX(), frame.top + 2);
        editor.findViewById(R.id.applyEditingButton).performClick();
        settle();

        // a sticker from the gallery: a red square
        option(editor, 4);
        child(editor.findViewById(R.id.stickerFolderRecyclerView), 0).findViewById(R.id.stickerFolderOptionsFrameLayout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(red, "red.png"))));
        editor.findViewById(R.id.applyEditingButton).performClick();

        // a built-in sticker: the strip's Nature category, then its first sticker (Hibiscus), moved below the middle
        openNatureStickers(editor);
        StartRig.save(editor, new File("target/jobs"), "canvas-stickers");
        child(editor.findViewById(R.id.stickerRecyclerView), 0).performClick();
        settle();
        View stickers = editor.findViewById(R.id.stickerView);
        float cx = stickers.getWidth() / 2f, cy = stickers.getHeight() / 2f;
        drag(stickers, cx, cy, cx, cy + stickers.getWidth() / 4f);
        editor.findViewById(R.id.applyEditingButton).performClick();

        // a text
        option(editor, 5);
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("TextEditorDialogFragment");
        ((EditText) dialog.getDialog().findViewById(R.id.editText)).setText("Hello");
        dialog.getDialog().findViewById(R.id.saveTextButton).performClick();
        settle();

        // a filter: Adele, a black and white one
        option(editor, 2);
        child(editor.findViewById(R.id.filterRecyclerView), 9).findViewById(R.id.imageViewFilter).performClick();
        editor.findViewById(R.id.applyEditingButton).performClick();
        settle();

        Intent data = finish(editor, R.id.edit_view_save);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertFalse(data.getBooleanExtra("isImageEditedPrint", true));
        Bitmap saved = BitmapFactory.decodeFile(data.getData().getPath());
        int w = saved.getWidth(), h = saved.getHeight();
        assertEquals("cropped to the yellow half", 0.75, w / (double) h, 0.05);
        int corner = saved.getPixel(w / 10, h / 10);
        assertTrue("the filter took the yellow out", Math.abs(Color.red(corner) - Color.blue(corner)) < 16);
        assertEquals("the sticker above the middle", Color.RED, saved.getPixel(w / 2, h / 2 - w / 8));
        assertEquals("Hibiscus where it was laid", Color.rgb(50, 204, 165), saved.getPixel(w / 2, h / 2 + w / 4));
        int white = 0;
        for (int x = w / 3; x < 2 * w / 3; x++) {
            for (int y = h / 2 - 20; y < h / 2 + 20; y++) {
                if (saved.getPixel(x, y) == Color.WHITE) white++;
            }
        }
        assertTrue("the text in the middle", white > 50);
    }

    @Test
    public void cancelReturnsNothing() throws Exception {
        CAEditViewActivity editor = openEditor();
        option(editor, 9);
        assertNull(finish(editor, R.id.edit_view_cancel));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    /**
     * The warm value as the editor's render hands it on (no filter, no other adjustment, highlight and shadow off): on a
     * plain grey, a pale and a mixed picture, warmth raises red (up to full), coolness lowers it, green and blue stay.
     */
    @Test
    public void warmRaisesRedAndCoolLowersIt_onPlainPaleAndMixedPictures() {
        Bitmap plain = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.rgb(120, 120, 120));
        Bitmap pale = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        pale.eraseColor(Color.rgb(235, 232, 228));
        Bitmap mixed = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        mixed.eraseColor(Color.rgb(176, 48, 138));
        for (int x = 0; x < 20; x++) for (int y = 0; y < 40; y++) mixed.setPixel(x, y, y < 20 ? Color.rgb(50, 168, 82) : Color.BLUE);
        try {
            EditController.Companion.setFilterPosition(-1);
            EditController.Companion.setCurrentHighlight(0);
            EditController.Companion.setCurrentShadow(0);
            for (double warm : new double[] {20, -20}) {
                EditController.Companion.setCurrentWarm(warm);
                for (Bitmap picture : new Bitmap[] {plain, pale, mixed}) {
                    Bitmap out = EditController.Companion.ApplyFilterEditChanges(RuntimeEnvironment.getApplication(), picture,
                            null, 100, 0, 0, 0, warm, 0, 0);
                    for (int[] at : new int[][] {{5, 5}, {5, 35}, {35, 5}}) {
                        int in = picture.getPixel(at[0], at[1]), got = out.getPixel(at[0], at[1]);
                        String what = "warm " + warm + " on " + Integer.toHexString(in) + ": " + Integer.toHexString(got);
                        assertEquals(what, Math.min(255, Color.red(in) * (128 + warm) / 128), Color.red(got), 1);
                        assertEquals(what, Color.green(in), Color.green(got), 1);
                        assertEquals(what, Color.blue(in), Color.blue(got), 1);
                    }
                }
            }
        } finally {
            EditController.Companion.resetAllEditController();
        }
    }

    /** What a view shows, drawn as the editor's Save draws its canvas. */
    private static Bitmap shown(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Where a colour lies on a picture: the centre of the box of its pixels (shares of the width and height), the box's width and height. */
    private static float[] place(Bitmap bitmap, int colour) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), left = w, top = h, right = -1, bottom = -1;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != colour) continue;
            left = Math.min(left, i % w); right = Math.max(right, i % w); top = Math.min(top, i / w); bottom = Math.max(bottom, i / w);
        }
        assertTrue("no " + Integer.toHexString(colour) + " on the picture", right >= 0);
        return new float[] {(left + right) / 2f / w, (top + bottom) / 2f / h, right - left + 1, bottom - top + 1};
    }

    private static void assertPlace(String what, float x, float y, float[] place, float within) {
        assertEquals(what + " across", x, place[0], within);
        assertEquals(what + " down", y, place[1], within);
    }

    private static void writeText(CAEditViewActivity editor, String text) {
        option(editor, 5);
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("TextEditorDialogFragment");
        ((EditText) dialog.getDialog().findViewById(R.id.editText)).setText(text);
        dialog.getDialog().findViewById(R.id.saveTextButton).performClick();
        settle();
    }

    /** A picture from the gallery answers the pick the editor started. */
    private static void pickFromGallery(CAEditViewActivity editor, Bitmap picture, String name) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(picture, name))));
        settle();
    }

    /** The text dialog open while the editor is made again (a turn of the phone): its Save still puts the text on the canvas. */
    @Test
    public void aTextSavedAfterTheEditorWasMadeAgain_goesOnTheCanvas() throws Exception {
        option(openEditor(), 5);
        CAEditViewActivity editor = editorController.recreate().get();
        settle();
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("TextEditorDialogFragment");
        ((EditText) dialog.getDialog().findViewById(R.id.editText)).setText("Hello");
        dialog.getDialog().findViewById(R.id.saveTextButton).performClick();
        settle();
        assertNull("the dialog still open", editor.getSupportFragmentManager().findFragmentByTag("TextEditorDialogFragment"));
        place(shown(editor.findViewById(R.id.framelayoutMain)), Color.WHITE);
    }

    @Test
    public void aBrushStrokeIsSavedInItsColourWhereItWasDrawn_theTextBesideItStays() throws Exception {
        CAEditViewActivity editor = openEditor();
        // a portrait photo from the gallery (left half green, right half magenta), a white text in its middle
        option(editor, 7);
        Bitmap photo = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(176, 48, 138));
        for (int x = 0; x < 200; x++) for (int y = 0; y < 600; y++) photo.setPixel(x, y, Color.rgb(50, 168, 82));
        pickFromGallery(editor, photo, "portrait.png");
        writeText(editor, "Hello");
        View canvas = editor.findViewById(R.id.framelayoutMain);
        float[] text = place(shown(canvas), Color.WHITE);

        // the brush (its colour strip narrows the canvas), its fourth colour, a stroke across the upper quarter
        option(editor, 6);
        child(editor.findViewById(R.id.paintColorRecyclerView), 3).findViewById(R.id.colorsLinearLayout).performClick();
        settle();
        drag(canvas, canvas.getWidth() * 0.2f, canvas.getHeight() * 0.25f, canvas.getWidth() * 0.8f, canvas.getHeight() * 0.25f);
        editor.findViewById(R.id.applyEditingButton).performClick();
        settle();
        StartRig.save(editor, new File("target/jobs"), "canvas-brush");

        Bitmap saved = BitmapFactory.decodeFile(finish(editor, R.id.edit_view_save).getData().getPath());
        int w = saved.getWidth(), h = saved.getHeight(), cyan = 0xFF00BCD4;
        for (float x : new float[] {0.25f, 0.5f, 0.75f}) assertEquals("the stroke at " + x, cyan, saved.getPixel((int) (w * x), h / 4));
        assertPlace("the stroke", 0.5f, 0.25f, place(saved, cyan), 0.02f);
        assertPlace("the text", text[0], text[1], place(saved, Color.WHITE), 0.01f);
    }

    @Test
    public void aStickerAndATextKeepTheirPlaceThroughACrop_andTurnWithARotate() throws Exception {
        CAEditViewActivity editor = openEditor();
        // a red bar from the gallery, moved from the middle to three quarters of the way across and down
        option(editor, 4);
        child(editor.findViewById(R.id.stickerFolderRecyclerView), 0).findViewById(R.id.stickerFolderOptionsFrameLayout).performClick();
        Bitmap bar = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        bar.eraseColor(Color.RED);
        pickFromGallery(editor, bar, "bar.png");
        View stickers = editor.findViewById(R.id.stickerView);
        float cx = stickers.getWidth() / 2f, cy = stickers.getHeight() / 2f;
        drag(stickers, cx, cy, 1.5f * cx, 1.5f * cy);
        editor.findViewById(R.id.applyEditingButton).performClick();
        // a white text in the middle
        writeText(editor, "Hello");

        // crop: the top left corner dragged a quarter of the way in; the cut keeps the picture's right and bottom 3/4
        option(editor, 8);
        CropView cropView = editor.findViewById(R.id.cropView);
        RectF frame = new RectF(cropView.getCropRect());
        drag(cropView, frame.left + 2, frame.top + 2, frame.left + frame.width() / 4, frame.top + frame.height() / 4);
        editor.findViewById(R.id.applyEditingButton).performClick();
        settle();
        Bitmap cut = shown(editor.findViewById(R.id.framelayoutMain));
        assertPlace("the text on the cut", 1 / 3f, 1 / 3f, place(cut, Color.WHITE), 0.03f);
        assertPlace("the bar on the cut", 2 / 3f, 2 / 3f, place(cut, Color.RED), 0.02f);

        // rotate: a quarter turn to the right; what lay at (x, y) lies at (1 - y, x), turned
        option(editor, 9);
        StartRig.save(editor, new File("target/jobs"), "canvas-crop-rotate");
        Bitmap saved = BitmapFactory.decodeFile(finish(editor, R.id.edit_view_save).getData().getPath());
        assertEquals("portrait", 2 / 3f, saved.getWidth() / (float) saved.getHeight(), 0.02f);
        float[] textAt = place(saved, Color.WHITE), barAt = place(saved, Color.RED);
        assertPlace("the text", 2 / 3f, 1 / 3f, textAt, 0.03f);
        assertPlace("the bar", 1 / 3f, 2 / 3f, barAt, 0.02f);
        assertTrue("the text stands", textAt[3] > textAt[2]);
        assertTrue("the bar stands", barAt[3] > 1.5f * barAt[2]);
    }

    /** The colour that the editor's canvas shows at its left edge, half way down (where a frame's border is). */
    private static int edge(CAEditViewActivity editor) {
        Bitmap shown = shown(editor.findViewById(R.id.framelayoutMain));
        return shown.getPixel(4, shown.getHeight() / 2);
    }

    /** The colour that the editor's canvas shows at a place (shares of its width and height). */
    private static int at(CAEditViewActivity editor, float x, float y) {
        Bitmap shown = shown(editor.findViewById(R.id.framelayoutMain));
        return shown.getPixel((int) (shown.getWidth() * x), (int) (shown.getHeight() * y));
    }

    /** A stroke in the brush's colour at this place of its strip, across the canvas at this height (a share of it). */
    private static void stroke(CAEditViewActivity editor, int colour, float y) {
        child(editor.findViewById(R.id.paintColorRecyclerView), colour).findViewById(R.id.colorsLinearLayout).performClick();
        settle();
        View canvas = editor.findViewById(R.id.framelayoutMain);
        drag(canvas, canvas.getWidth() * 0.2f, canvas.getHeight() * y, canvas.getWidth() * 0.8f, canvas.getHeight() * y);
        settle();
    }

    /**
     * Cancel puts back what its panel changed: a frame chosen, the blur, the brightness and its slider, the strokes drawn
     * since the brush opened (not those before), a filter's opacity and its slider, the stickers laid since the panel
     * opened (not those before).
     */
    @Test
    public void cancelUndoesTheFrameTheBlurAndTheBrightness() throws Exception {
        CAEditViewActivity editor = openEditor();
        int pink = Color.rgb(0xe9, 0x1e, 0x63); // the Kindness frame's border
        option(editor, 3);
        child(editor.findViewById(R.id.framesRecyclerView), 1).performClick();
        assertEquals("the frame chosen", pink, edge(editor));
        editor.findViewById(R.id.cancelEditingButton).performClick();
        assertEquals("no frame after Cancel", Color.BLUE, edge(editor));

        // the frame applied
        option(editor, 3);
        child(editor.findViewById(R.id.framesRecyclerView), 1).performClick();
        editor.findViewById(R.id.applyEditingButton).performClick();

        // a filter applied at full opacity (Adele, black and white), then its opacity lowered to 50 and Cancel
        option(editor, 2);
        View row = child(editor.findViewById(R.id.filterRecyclerView), 0);
        TextView original = row.findViewById(R.id.noFilterTextView);
        StartRig.save(editor, new File("target/jobs"), "canvas-filter-strip");
        assertTrue("\"Original\" whole: its text " + original.getLayout().getHeight() + " px tall in " + original.getHeight() + " px",
                original.getLayout().getHeight() <= original.getHeight()
                && original.getBottom() <= row.getHeight() - row.getPaddingBottom());
        child(editor.findViewById(R.id.filterRecyclerView), 9).findViewById(R.id.imageViewFilter).performClick();
        editor.findViewById(R.id.applyEditingButton).performClick();
        settle();
        int blueFiltered = at(editor, 0.25f, 0.5f), yellowFiltered = at(editor, 0.75f, 0.5f);
        option(editor, 2);
        android.widget.SeekBar opacity = editor.findViewById(R.id.filterOpacitySeekBar);
        opacity.setProgress(50);
        int half = at(editor, 0.25f, 0.5f), grey = Color.blue(blueFiltered);
        assertTrue("at opacity 50, " + Integer.toHexString(half) + " between the photo's blue and the filter's grey",
                Color.red(half) > 0 && Color.red(half) < grey && Color.blue(half) > grey && Color.blue(half) < 255);
        editor.findViewById(R.id.cancelEditingButton).performClick();
        assertEquals("full opacity after Cancel", blueFiltered, at(editor, 0.25f, 0.5f));
        option(editor, 2);
        assertEquals("the opacity slider back at 100", 100, opacity.getProgress());
        editor.findViewById(R.id.cancelEditingButton).performClick();
        settle();

        // the brightness lowered to -40 and the blur on: the frame stays drawn over the blur
        option(editor, 1);
        android.widget.SeekBar brightness = editor.findViewById(R.id.brightnessEditSeekBar);
        brightness.setProgress(60);
        editor.findViewById(R.id.blurButton).performClick();
        settle();
        StartRig.save(editor, new File("target/jobs"), "canvas-frame-over-blur");
        assertEquals("the frame over the blur", pink, edge(editor));
        editor.findViewById(R.id.cancelEditingButton).performClick();
        option(editor, 1);
        assertEquals("the slider back at 0", 100, brightness.getProgress());
        editor.findViewById(R.id.cancelEditingButton).performClick();

        // the brush: a cyan stroke across the upper quarter applied, then a pink one across the lower quarter cancelled
        int cyan = 0xFF00BCD4;
        option(editor, 6);
        stroke(editor, 3, 0.25f);
        editor.findViewById(R.id.applyEditingButton).performClick();
        option(editor, 6);
        stroke(editor, 2, 0.75f);
        assertEquals("the pink stroke drawn", pink, at(editor, 0.25f, 0.75f));
        editor.findViewById(R.id.cancelEditingButton).performClick();
        settle();
        assertEquals("no pink stroke after Cancel", blueFiltered, at(editor, 0.25f, 0.75f));
        assertEquals("the cyan stroke kept", cyan, at(editor, 0.5f, 0.25f));

        // the stickers: Nature's Hibiscus laid in the middle and applied, then its Plum blossom laid over it and cancelled
        openNatureStickers(editor);
        child(editor.findViewById(R.id.stickerRecyclerView), 0).performClick();
        settle();
        editor.findViewById(R.id.applyEditingButton).performClick();
        int hibiscus = Color.rgb(50, 204, 165);
        assertEquals("the Hibiscus laid", hibiscus, at(editor, 0.5f, 0.5f));
        option(editor, 4);
        child(editor.findViewById(R.id.stickerRecyclerView), 1).performClick();
        settle();
        assertTrue("the Plum blossom laid over it", hibiscus != at(editor, 0.5f, 0.5f));
        editor.findViewById(R.id.cancelEditingButton).performClick();
        settle();
        assertEquals("no Plum blossom after Cancel", hibiscus, at(editor, 0.5f, 0.5f));

        Bitmap saved = BitmapFactory.decodeFile(finish(editor, R.id.edit_view_save).getData().getPath());
        int w = saved.getWidth(), h = saved.getHeight();
        assertEquals("the frame kept", pink, saved.getPixel(4, h / 2));
        assertEquals("neither blurred nor darkened, at full opacity", blueFiltered, saved.getPixel(w / 2 - 3, h * 3 / 4));
        assertEquals("neither blurred nor darkened, at full opacity", yellowFiltered, saved.getPixel(w / 2 + 3, h * 3 / 4));
        assertEquals("the cyan stroke kept", cyan, saved.getPixel(w / 2, h / 4));
        assertEquals("no pink stroke", blueFiltered, saved.getPixel(w / 4, h * 3 / 4));
        assertEquals("the Hibiscus kept, no Plum blossom", hibiscus, saved.getPixel(w / 2, h / 2));
    }
}
