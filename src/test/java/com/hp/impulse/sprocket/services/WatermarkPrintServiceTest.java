package com.hp.impulse.sprocket.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.interfaces.ImageViewSource;
import com.hp.impulse.sprocket.model.EmbellishmentsMetricsData;
import com.hp.impulse.sprocket.services.metar.api.MetarException;
import com.hp.impulse.sprocket.services.metar.standin.MetarServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * A print with an embedded watermark: the service renders the photo, signs in to the metadata
 * service and asks it to watermark the print; the service holds no licence data for that and
 * refuses, and the refusal reaches the caller of the print service.
 */
@RunWith(RobolectricTestRunner.class)
public class WatermarkPrintServiceTest {

    @Test
    public void watermarkIsRefusedForWantOfLicenceAndTheCallerHearsWhy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An x86 phone: the AR tracker's native library (ARM only, not in this build) is not used there.
        ShadowBuild.setSupportedAbis(new String[] {"x86_64"});
        MetarServerStandIn metar = MetarServerStandIn.start();
        Bitmap photo = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        File file = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageData image = new ImageData(Uri.fromFile(file).toString(), 1);
        image.setPhotofixApplied(true);
        PreprocessPrintServiceData job = new PreprocessPrintServiceData(image, new Unturned(), photo, new EmbellishmentsMetricsData());

        Exception[] refusal = new Exception[1];
        WatermarkPrintService service = new WatermarkPrintService(app, null, new PreprocessPrintService.PreprocessPrintServiceListener() {
            @Override
            public void OnError(PreprocessPrintService service, List<PreprocessPrintServiceData> datas, Exception exception) {
                refusal[0] = exception;
            }

            @Override
            public void OnComplete(PreprocessPrintService service, List<PreprocessPrintServiceData> datas) {
                throw new AssertionError("the print was watermarked without a licence");
            }

            @Override
            public void OnProgress(PreprocessPrintService service, PreprocessPrintService.MultiProgress progress) {
            }
        });
        service.processImages(job);

        for (int i = 0; i < 500 && refusal[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        MetarException cause = (MetarException) refusal[0].getCause();
        assertEquals(403, cause.getCode());
        assertTrue(cause.getMessage(), cause.getMessage().contains("licence"));
        assertTrue(metar.requestLog().contains("POST /api/v1/auth/challenge"));
        assertTrue(metar.requestLog().contains("POST /api/v1/resource/tag"));
    }

    /**
     * The watermark as the phone embeds it: over plain, pale and mixed photos a black mark takes 200 to 157, a mid
     * grey leaves the colour, a white mark lifts it, each channel once.
     */
    @Test
    public void localWatermarkBlendsEachChannelOnce() {
        Bitmap mark = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        mark.setPixels(new int[] {Color.BLACK, Color.rgb(128, 128, 128), Color.WHITE}, 0, 3, 0, 0, 3, 1);
        int grey = Color.rgb(200, 200, 200), pale = Color.rgb(240, 235, 230);
        assertArrayEquals(new int[] {Color.rgb(157, 157, 157), grey, Color.rgb(243, 243, 243)},
                marked(new int[] {grey, grey, grey}, mark));
        assertArrayEquals(new int[] {Color.rgb(226, 217, 207), pale, Color.rgb(254, 253, 253)},
                marked(new int[] {pale, pale, pale}, mark));
        assertArrayEquals(new int[] {Color.rgb(157, 6, 6), Color.rgb(40, 160, 40), Color.rgb(74, 74, 243)},
                marked(new int[] {Color.rgb(200, 40, 40), Color.rgb(40, 160, 40), Color.rgb(40, 40, 200)}, mark));
    }

    /** A photo of these pixels in a row, tiled over by the mark, as the embedder leaves it. */
    private static int[] marked(int[] photo, Bitmap mark) {
        Bitmap content = Bitmap.createBitmap(photo.length, 1, Bitmap.Config.ARGB_8888);
        content.setPixels(photo, 0, photo.length, 0, 0, photo.length, 1);
        LocalWatermarkEmbedder.embedWatermark(content, mark, progress -> { });
        int[] pixels = new int[photo.length];
        content.getPixels(pixels, 0, photo.length, 0, 0, photo.length, 1);
        return pixels;
    }

    /** The preview's image view of a photo that was not turned. */
    private static class Unturned implements ImageViewSource {
        @Override
        public int getBaseRotationHint() {
            return 0;
        }

        @Override
        public boolean isRotated() {
            return false;
        }

        @Override
        public boolean isResized() {
            return false;
        }

        @Override
        public boolean isReset() {
            return false;
        }
    }
}
