/*
 * Checks ImageUtil's geometry with worked sizes: cropping to the paper's aspect while keeping
 * orientation, splitting a crop into 2x2 or 3x3 tiles in reading order with optional bleed, and
 * rejecting a tile count that is not a square. It also checks that the photo fix leaves a page
 * that is nearly all white unchanged.
 */
package com.hp.impulse.sprocket.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.List;

/** Crops to the paper's shape, the tiles of a 2x2/3x3 print and the print's photo fix on a pale page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilTest {

    @Test
    public void cropsToThePrintShapeKeepingOrientation() {
        float ratio = ImageUtil.getAspectRatioFromPoint(new Point(640, 1002));
        // A 2000x1000 landscape image keeps its height of 1000, and its width becomes 1000 x 1002
        // / 640 ≈ 1565.6, rounded to 1566.
        Bitmap landscape = ImageUtil.cropToAspectRatio(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), ratio);
        assertEquals(1000, landscape.getHeight());
        assertEquals(1566, landscape.getWidth());
        // With ratio 1.5, a 900x2000 portrait image keeps its width of 900 and gets a height of
        // 900 x 1.5 = 1350.
        Bitmap portrait = ImageUtil.cropToAspectRatio(Bitmap.createBitmap(900, 2000, Bitmap.Config.ARGB_8888), 1.5f);
        assertEquals(900, portrait.getWidth());
        assertEquals(1350, portrait.getHeight());
        // covering a 640x1002 print from 1000x800 needs the larger scale
        assertEquals(1002f / 800f, ImageUtil.getScale(1000, 800, 640, 1002), 1e-6);
    }

    @Test
    public void tilesSplitInReadingOrderWithBleed() throws IOException {
        Bitmap image = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        image.setPixel(150, 250, Color.RED);   // in the bottom-right quarter

        // the part in the paper's shape (640x1002) is the image's middle 192x300 (x 4..196)
        List<Bitmap> tiles = ImageUtil.buildPrintableTileBitmap(image, 4);
        assertEquals(4, tiles.size());
        // Each tile of the 192x300 part is 96x150. Tile 3 is the bottom-right one, where the red
        // pixel (150, 250) lands at (150 - 4 - 96, 250 - 150) = (50, 100).
        assertEquals(96, tiles.get(3).getWidth());
        assertEquals(150, tiles.get(3).getHeight());
        assertEquals(Color.RED, tiles.get(3).getPixel(50, 100));

        // The two 0.03 arguments are the bleed fractions, and the point gives the paper shape that
        // the part is cut to.
        List<Bitmap> bled = ImageUtil.buildPrintableTileBitmap(image, 9, 0.03, 0.03, new Point(640, 1002));
        assertEquals(9, bled.size());
        // the centre tile (x 64..128 of that part) takes 2px (3% of 64) from each neighbour
        assertEquals(64 + 4, bled.get(4).getWidth());
    }

    @Test
    public void photoFixLeavesAPalePageAsItIs() {
        // a white page, off-white over its lower half and a short black text (0.2% of it)
        Bitmap page = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        for (int i = 0; i < 5000; i++) {
            // i runs over 5000 pixels: column i % 100, row 50 + i / 100, so rows 50 to 99 become
            // off-white and i = 4999 is pixel (99, 99).
            page.setPixel(i % 100, 50 + i / 100, 0xfffdfdfd);
        }
        for (int x = 40; x < 60; x++) {
            // Twenty black pixels on row 25 are 0.2% of the 10000.
            page.setPixel(x, 25, Color.BLACK);
        }
        ImageUtil.applyPhotoFix(page, false);
        // The white, the off-white and the black text all keep their exact values.
        assertEquals(Color.WHITE, page.getPixel(50, 10));
        assertEquals(0xfffdfdfd, page.getPixel(50, 75));
        assertEquals(Color.BLACK, page.getPixel(50, 25));
    }

    @Test(expected = IOException.class)
    public void tileCountMustBeASquare() throws IOException {
        // Six tiles make no square grid, so the call must throw IOException.
        ImageUtil.buildPrintableTileBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 6);
    }
}
