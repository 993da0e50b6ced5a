/*
 * Stores a bitmap with transparency as a pair of JPEG files that share a base name in one folder:
 * a ".jrgb" file for color and a ".jalpha" file for alpha. writeJpegPair encodes both files from
 * one RenderScript allocation, and hasJpegPair and deleteJpegPair check for and remove the pair.
 * loadJpegPair decodes both files and merges them back into one ARGB_8888 bitmap with a
 * RenderScript kernel. The RenderScript context and the merge script are static and shared by
 * every call.
 */
package ly.img.android.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ly.img.android.PESDK;
import ly.img.android.ScriptC_split;
import ly.img.android.sdk.encoder.jpeg.ImglyJpeg;
import ly.img.android.sdk.models.GlRawBitmap;

public class TransparentJpeg {

    /**
     * Created once at class initialization and reused by every write and merge.
     */
    private static RenderScript renderScript = PESDK.getAppRsContext();
    private static ScriptC_split splitScript = new ScriptC_split(renderScript);

    private TransparentJpeg() {

    }

    /**
     * Returns false if either file cannot be opened or written, true otherwise; both streams are
     * closed in finally, even after a failure. The color file is encoded at quality 80 and the
     * alpha file at quality 70, both from the same allocation, with encode's flag false for color
     * and true for alpha.
     */
    public static boolean writeJpegPair(File folder, String fileName, GlRawBitmap bitmap) {
        File fileColor = new File(folder, fileName + ".jrgb");
        File fileAlpha = new File(folder, fileName + ".jalpha");

        Allocation allo = bitmap.toAllocation(renderScript);
        OutputStream jpegColorStream = null;
        OutputStream jpegAlphaStream = null;
        try {
            jpegColorStream = new BufferedOutputStream(new FileOutputStream(fileColor));
            jpegAlphaStream = new BufferedOutputStream(new FileOutputStream(fileAlpha));

            ImglyJpeg mJpeg = new ImglyJpeg(bitmap.width, bitmap.height, 80, jpegColorStream);
            mJpeg.encode(allo, false);
            mJpeg.finish();

            mJpeg = new ImglyJpeg(bitmap.width, bitmap.height, 70, jpegAlphaStream);
            mJpeg.encode(allo, true);
            mJpeg.finish();
            allo.destroy();
        } catch (IOException e) {
            return false;
        } finally {
            if (jpegColorStream != null) {
                try {
                    jpegColorStream.close();
                } catch (IOException ignored) {
                }
            }
            if (jpegAlphaStream != null) {
                try {
                    jpegAlphaStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return true;
    }

    /**
     * Removes whichever of the two files exists, so a half-written pair is removed as well.
     */
    public static void deleteJpegPair(File folder, String fileName) {
        File fileColor = new File(folder, fileName + ".jrgb");
        File fileAlpha = new File(folder, fileName + ".jalpha");

        if (fileColor.exists()) {
            //noinspection ResultOfMethodCallIgnored
            fileColor.delete();
        }

        if (fileAlpha.exists()) {
            //noinspection ResultOfMethodCallIgnored
            fileAlpha.delete();
        }
    }

    /**
     * Returns true only when both files exist; either one missing makes it false.
     */
    public static boolean hasJpegPair(File folder, String fileName, boolean deleteOnError) {
        File fileColor = new File(folder, fileName + ".jrgb");
        File fileAlpha = new File(folder, fileName + ".jalpha");

        boolean has = true;

        if (!fileColor.exists()) {
            if (deleteOnError) {
                //noinspection ResultOfMethodCallIgnored
                fileColor.delete();
            }
            has = false;
        }
        if (!fileAlpha.exists()) {
            if (deleteOnError) {
                //noinspection ResultOfMethodCallIgnored
                fileAlpha.delete();
            }
            has = false;
        }

        return has;
    }

    /**
     * Decodes both files as immutable ARGB_8888 bitmaps and merges them. Any exception yields
     * null, including a missing file, or a color decode that returns null and so makes mergeAlpha
     * throw.
     */
    public static Bitmap loadJpegPair(File folder, String fileName) {

        FileInputStream fisColor = null;
        FileInputStream fisAlpha = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            File fileColor = new File(folder, fileName + ".jrgb");
            File fileAlpha = new File(folder, fileName + ".jalpha");

            fisColor = new FileInputStream(fileColor);
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inMutable = false;
            Bitmap bitmapColor = BitmapFactory.decodeStream(fisColor, null, opt);

            fisAlpha = new FileInputStream(fileAlpha);
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inMutable = false;
            Bitmap bitmapAlpha = BitmapFactory.decodeStream(fisAlpha, null, opt);
            return mergeAlpha(bitmapColor, bitmapAlpha);
        } catch (Exception e) {
            return null;
        } finally {
            if (fisColor != null) {
                try {
                    fisColor.close();
                } catch (IOException ignored) {
                }
            }
            if (fisAlpha != null) {
                try {
                    fisAlpha.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Builds an output bitmap the size of the color bitmap and runs the split script's merge
     * kernel over it, with the color and alpha allocations bound as script globals. It then
     * unbinds them so the shared script no longer references them. The input allocations are
     * destroyed before the copy, because only the output allocation is read when filling the
     * bitmap.
     */
    public static Bitmap mergeAlpha(Bitmap bitmapColor, Bitmap bitmapAlpha) {
        Bitmap pxBitmap = Bitmap.createBitmap(bitmapColor.getWidth(), bitmapColor.getHeight(), Bitmap.Config.ARGB_8888);
        Allocation out = Allocation.createFromBitmap(renderScript, pxBitmap);
        Allocation color = Allocation.createFromBitmap(renderScript, bitmapColor);
        Allocation alpha = Allocation.createFromBitmap(renderScript, bitmapAlpha);

        splitScript.setColorAllocation(color);
        splitScript.setAlphaAllocation(alpha);
        splitScript.forEachMerge(out);
        splitScript.setColorAllocation(null);
        splitScript.setAlphaAllocation(null);

        color.destroy();
        alpha.destroy();

        out.copyTo(pxBitmap);

        out.destroy();
        return pxBitmap;
    }
}
