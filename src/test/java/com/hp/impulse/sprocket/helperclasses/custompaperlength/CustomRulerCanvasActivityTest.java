/*
 * Tests the custom paper length ruler canvas activity under native graphics on a 360x640 dp xhdpi
 * screen, with a shadow for the activity's display. Each test writes a 900x600 PNG to the cache
 * directory, puts its file URI and a length of 4.5 into the launch intent through the companion's
 * extra helper, and builds the activity. The first test checks the length and canvas size that end
 * up in static ApplicationController fields and on screen. The second checks that sending a final
 * sticker with no bitmap leaves the activity running. The static custom-paper flag is reset after
 * each test.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.helperclasses.ApplicationController;
import com.hp.impulse.sprocket.helperclasses.custompaperlength.standin.ShadowActivityDisplay;
import com.hp.impulse.sprocket.helperclasses.utils.AppConstant;
import com.hp.impulse.sprocket.helperclasses.utils.ImageData;
import com.hp.impulse.sprocket.helperclasses.utils.StickersMatrix;
import com.hp.impulse.sprocket.start.StartRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/** The custom paper length's ruler canvas, opened with the picture and the length chosen in its extras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowActivityDisplay.class)
public class CustomRulerCanvasActivityTest {

    /**
     * isCustomPaperLength is static, so it is cleared here to keep one test's setting from
     * reaching the next.
     */
    @After
    public void notCustom() {
        AppConstant.isCustomPaperLength = false;
    }

    @Test
    public void theCanvasTakesTheLengthChosen() throws Exception {
        // The StartRig instance is discarded; only its construction matters here.
        new StartRig();
        Bitmap photo = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // try-with-resources closes the stream, so the PNG is complete on disk before the activity
        // reads it.
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppConstant.isCustomPaperLength = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomRulerCanvasActivity.class);
        CustomRulerCanvasActivity.Companion.putImageDataExtra(intent, new ImageData(Uri.fromFile(file).toString(), "1", 4.5, false, false));

        CustomRulerCanvasActivity ruler = Robolectric.buildActivity(CustomRulerCanvasActivity.class, intent).setup().get();
        // Thirty rounds of a 20 ms real sleep plus 50 ms of looper time give about 0.6 s to work
        // on other threads and 1.5 s of simulated time to what they post back.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertEquals(4.5f, ApplicationController.paperLength, 0.01f);
        assertEquals("4.5", ((TextView) ruler.findViewById(R.id.seekValueTV)).getText().toString());
        // a 4.5 inch landscape print: 1350 x 600 on the printer, drawn in that shape on the screen
        assertEquals(1350, ApplicationController.canvasWidth);
        assertEquals(600, ApplicationController.canvasHeight);
        View canvas = ruler.findViewById(R.id.rlcanvasDraggingContainer);
        // 1350 / 600 is 2.25, which equals 4.5 / 2; the 0.1 margin allows for the laid-out view's
        // whole-pixel size.
        assertEquals(4.5 / 2, canvas.getWidth() / (double) canvas.getHeight(), 0.1);
    }

    @Test
    public void aPreCutStickerWithNoImageLeavesTheCanvasOpen() throws Exception {
        new StartRig();
        Bitmap photo = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomRulerCanvasActivity.class);
        CustomRulerCanvasActivity.Companion.putImageDataExtra(intent, new ImageData(Uri.fromFile(file).toString(), "1", 4.5, false, false));
        intent.putExtra("isFromPrecutFlow", true);
        CustomRulerCanvasActivity ruler = Robolectric.buildActivity(CustomRulerCanvasActivity.class, intent).setup().get();

        StickersMatrix.Companion.getInstance().setFinalViewBitmap(null); // the sticker's image is missing
        ruler.sendFinalBitmapSticker();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        // isFinishing stays false only if handling the missing image did not call finish.
        assertFalse(ruler.isFinishing());
    }
}
