/*
 * Turns decoded photos into print-ready bitmaps and answers small questions about image sources.
 * Every crop goes through centerCrop: cropToAspectRatio, cropImage and the tiling path all use it,
 * and tiling first crops to the printer's shape and then cuts a padded grid. The strip and
 * camera-frame helpers decode JPEG bytes with BitmapFactory before they compose or crop. The photo
 * fix builds one shared 256-entry lookup table from a histogram and rewrites the pixels in place,
 * optionally blending a blurred copy back over them. Nothing is kept between calls; every method
 * is static and works only on its arguments.
 */
package com.hp.impulse.sprocket.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.exifinterface.media.ExifInterface;

import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.view.InteractiveImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Bitmap work of the app: crops to the printer's paper shape, tiles for 2x2/3x3 prints, photo
 * strips, print scaling, JPEG encoding, the photo fix and small view helpers. Aspect ratios are
 * long side over short side; crops keep the image's orientation and its centre.
 */
public final class ImageUtil {

    /** Shape of the 2x3 paper of the first printers (print size 640x1002). */
    public static final float DEFAULT_ASPECT_RATIO = 1002f / 640f;

    /**
     * Milliseconds passed to Animation.setDuration for both the fade out and the fade in, so a
     * whole swap takes twice this.
     */
    private static final int DEFAULT_ANIMATION_TIME = 300;

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private ImageUtil() {
    }

    // ------------------------------------------------------------------ crops and scaling

    /** Long side over short side of a print size, or null when the size is unknown. */
    public static Float getAspectRatioFromPoint(Point printSize) {
        // A missing, zero or negative side gives null, which the tiling method reads as "use
        // DEFAULT_ASPECT_RATIO".
        if (printSize == null || printSize.x <= 0 || printSize.y <= 0) {
            return null;
        }
        // Orientation does not matter: 640x1002 and 1002x640 both give 1002/640 ≈ 1.566, and the
        // result is always at least 1.
        return (float) Math.max(printSize.x, printSize.y) / Math.min(printSize.x, printSize.y);
    }

    public static Bitmap cropToDefaultAspectRatio(Bitmap bitmap) {
        return cropToAspectRatio(bitmap, DEFAULT_ASPECT_RATIO);
    }

    /**
     * The largest centred part of the bitmap whose long/short ratio is aspectRatio, in the
     * bitmap's own orientation (a square counts as portrait). Returns the bitmap itself when it
     * already has that shape.
     */
    public static Bitmap cropToAspectRatio(Bitmap bitmap, float aspectRatio) {
        // A null bitmap or a non-positive ratio returns the input with no crop.
        if (bitmap == null || aspectRatio <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Equal sides count as portrait, so a square is cut to a tall area.
        boolean portrait = height >= width;
        // The ratio is accepted either way round: 0.64 becomes 1.5625 before use.
        float ratio = aspectRatio < 1 ? 1 / aspectRatio : aspectRatio;
        // wanted width / height
        float target = portrait ? 1 / ratio : ratio;
        // Example: a 4000x3000 landscape bitmap at ratio 1.5656 keeps its full width, takes height
        // round(4000/1.5656)=2555 and is cut from y=(3000-2555)/2=222.
        return centerCrop(bitmap, target);
    }

    /** Centre crop of the bitmap to the shape of targetWidth x targetHeight (no resizing). */
    public static Bitmap cropImage(Bitmap bitmap, int targetWidth, int targetHeight) {
        // Only the shape of the target matters, so 640x1002 and 1280x2004 give the same crop.
        if (bitmap == null || targetWidth <= 0 || targetHeight <= 0) {
            return bitmap;
        }
        return centerCrop(bitmap, (float) targetWidth / targetHeight);
    }

    /**
     * widthOverHeight must be positive, which both callers ensure before calling.
     */
    private static Bitmap centerCrop(Bitmap bitmap, float widthOverHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        // Tries the full width first and derives the height from it; if that height is taller than
        // the bitmap, it fits the height instead.
        int cropHeight = Math.round(width / widthOverHeight);
        if (cropHeight > height) {
            cropHeight = height;
            // Example: a 3000x4000 bitmap with target 0.5 first asks for height 6000, so it falls
            // back to height 4000 and width 2000.
            cropWidth = Math.round(height * widthOverHeight);
        }
        // Rounding can push a side one pixel past the bitmap or down to zero; these clamps keep
        // both sides in 1..size, so createBitmap gets a legal area.
        cropWidth = Math.max(1, Math.min(cropWidth, width));
        cropHeight = Math.max(1, Math.min(cropHeight, height));
        // No copy is made when the shape already matches, so the caller may get back the very
        // instance it passed.
        if (cropWidth == width && cropHeight == height) {
            return bitmap;
        }
        // Integer halving puts an odd leftover pixel on the right or bottom side.
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    /** Scale that makes a bitmap cover the whole target (the print is borderless). */
    public static float getScale(float bitmapWidth, float bitmapHeight, float targetWidth, float targetHeight) {
        // The larger factor makes both sides reach the target and one overflow: 1000x500 into
        // 640x1002 gives max(0.64, 2.004)=2.004.
        return Math.max(targetWidth / bitmapWidth, targetHeight / bitmapHeight);
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, float newWidth, float newHeight) {
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the shape changes unless the caller passes matching
        // sizes.
        matrix.postScale(newWidth / bitmap.getWidth(), newHeight / bitmap.getHeight());
        // Filtering is off (false), so pixels are sampled without smoothing.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /** The source drawn through matrix onto a white destWidth x destHeight bitmap. */
    public static Bitmap getTransformedBitmap(Bitmap srcBitmap, int destWidth, int destHeight, Matrix matrix) {
        Bitmap destBitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destBitmap);
        // White first, so any part the matrix leaves uncovered comes out as paper white rather
        // than transparent.
        canvas.drawColor(Color.WHITE);
        // Anti-aliasing and bitmap filtering smooth edges that are rotated or scaled; dithering
        // softens banding.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(srcBitmap, matrix, paint);
        return destBitmap;
    }

    // ------------------------------------------------------------------ tiles

    public static ArrayList<Bitmap> buildPrintableTileBitmap(Bitmap bitmap, int tiles) throws IOException {
        // No padding, and the first printers' paper shape.
        return buildPrintableTileBitmap(bitmap, tiles, 0, 0, null);
    }

    /**
     * Splits the part of the bitmap that a print of it shows (its centre in the shape of the paper
     * of printSize, the first printers' paper when printSize is null) into a square grid of tiles
     * (4 gives 2x2, 9 gives 3x3), in reading order, each in that paper's shape, so that the printer
     * prints a tile whole. Each tile is widened by widthRatio/heightRatio of
     * its size on every side (clamped to that part) so the edge the printer trims off a borderless
     * print is taken from the neighbour and the printed tiles join up.
     */
    public static ArrayList<Bitmap> buildPrintableTileBitmap(Bitmap bitmap, int tiles, double widthRatio, double heightRatio, Point printSize) throws IOException {
        // A null input is reported as an IOException, so callers handle it along with a bad tile
        // count.
        if (bitmap == null) {
            throw new IOException("no bitmap to tile");
        }
        Float aspectRatio = getAspectRatioFromPoint(printSize);
        // The crop comes first, so the grid divides a paper-shaped image and every tile keeps that
        // shape.
        bitmap = cropToAspectRatio(bitmap, aspectRatio != null ? aspectRatio : DEFAULT_ASPECT_RATIO);
        // Rounding the root absorbs floating error; the product check then rejects a non-square
        // such as 6, and a count of 0 gives grid 0, which is also rejected.
        int grid = (int) Math.round(Math.sqrt(tiles));
        if (grid < 1 || grid * grid != tiles) {
            throw new IOException("tile count must be a square: " + tiles);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ArrayList<Bitmap> result = new ArrayList<>(tiles);
        for (int row = 0; row < grid; row++) {
            for (int column = 0; column < grid; column++) {
                // Multiplying before dividing spreads the remainder: a width of 1001 split in 2
                // gives 0..500 and 500..1001, with no gap or overlap.
                int left = column * width / grid;
                int right = (column + 1) * width / grid;
                int top = row * height / grid;
                int bottom = (row + 1) * height / grid;
                // Example: a 320-pixel-wide tile with widthRatio 0.05 gets padX 16 on each side.
                int padX = (int) Math.round((right - left) * widthRatio);
                int padY = (int) Math.round((bottom - top) * heightRatio);
                // The clamps drop padding on the image's outer edges, so with non-zero ratios the
                // edge tiles come out smaller than inner ones.
                Rect area = new Rect(Math.max(0, left - padX), Math.max(0, top - padY),
                        Math.min(width, right + padX), Math.min(height, bottom + padY));
                result.add(Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height()));
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ photo strips

    /** Four photos stacked on a white strip, each scaled to the strip's width. */
    public static Bitmap createPhotoStripBitmap(Context context, Bitmap first, Bitmap second, Bitmap third, Bitmap fourth) {
        // All four photos must be non-null; decode gives null for bytes BitmapFactory can't read,
        // and that then fails at getWidth.
        Bitmap[] photos = {first, second, third, fourth};
        int width = 0;
        for (Bitmap photo : photos) {
            // The widest photo sets the strip's width, and narrower photos are scaled up to it.
            width = Math.max(width, photo.getWidth());
        }
        // The margin is 4% of the width, and at least one pixel: a width of 1000 gives a margin of
        // 40 around and between the photos and an inner width of 920.
        int margin = Math.max(1, width / 25);
        int innerWidth = width - 2 * margin;
        int height = margin;
        int[] heights = new int[photos.length];
        for (int i = 0; i < photos.length; i++) {
            // Keeps each photo's shape at the inner width: 1000x750 becomes 920x690. Multiplying
            // as a float before dividing avoids integer truncation.
            heights[i] = Math.round((float) photos[i].getHeight() * innerWidth / photos[i].getWidth());
            // Total height is one top margin plus each photo and the margin below it: four photos
            // 690 high give 40+4*730=2960.
            height += heights[i] + margin;
        }
        Bitmap strip = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(strip);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int top = margin;
        for (int i = 0; i < photos.length; i++) {
            // A null source rectangle draws the whole photo, scaled into the destination
            // rectangle.
            canvas.drawBitmap(photos[i], null, new Rect(margin, top, margin + innerWidth, top + heights[i]), paint);
            top += heights[i] + margin;
        }
        return strip;
    }

    /** The photo strip of four JPEG shots, as the photo booth takes them. */
    public static Bitmap createPhotoStripBitmap(Context context, byte[] first, byte[] second, byte[] third, byte[] fourth) {
        return createPhotoStripBitmap(context, decode(first), decode(second), decode(third), decode(fourth));
    }

    /** The photo strip of four JPEG shots. */
    public static Bitmap combineImages(Resources resources, byte[] first, byte[] second, byte[] third, byte[] fourth) {
        // Builds the same strip as the byte[] overload of createPhotoStripBitmap.
        return createPhotoStripBitmap(null, decode(first), decode(second), decode(third), decode(fourth));
    }

    private static Bitmap decode(byte[] jpeg) {
        // Decodes the whole array; a null array throws at jpeg.length.
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /**
     * The part of a full-screen camera picture under the given view (the photo ID frame). The
     * picture is taken to fill the activity's window the way a centre-cropped preview does.
     */
    public static Bitmap cropImageToViewArea(Activity activity, byte[] data, View area) {
        Bitmap picture = decode(data);
        View window = activity.getWindow().getDecorView();
        // Window sides are floored at 1, so a window that is not laid out yet never gives a zero
        // size for the scale.
        int windowWidth = Math.max(1, window.getWidth());
        int windowHeight = Math.max(1, window.getHeight());
        // The cover scale a centre-cropped preview uses: a 3000x4000 picture in a 1080x1920 window
        // gives max(0.36, 0.48)=0.48.
        float scale = Math.max((float) windowWidth / picture.getWidth(), (float) windowHeight / picture.getHeight());
        // Half of the overflow lies off each edge: the scaled 1440x1920 picture gives offsetX 180
        // and offsetY 0.
        float offsetX = (picture.getWidth() * scale - windowWidth) / 2;
        float offsetY = (picture.getHeight() * scale - windowHeight) / 2;
        int[] location = new int[2];
        area.getLocationInWindow(location);
        // Window position plus offset, divided by the scale, gives picture pixels: a view at (100,
        // 500) maps to left round(280/0.48)=583 and top round(500/0.48)=1042.
        int left = clamp(Math.round((location[0] + offsetX) / scale), 0, picture.getWidth() - 1);
        int top = clamp(Math.round((location[1] + offsetY) / scale), 0, picture.getHeight() - 1);
        // An 880x880 view covers round(880/0.48)=1833 pixels each way; the clamps keep the area
        // inside the picture and at least 1 pixel wide and high.
        int width = clamp(Math.round(area.getWidth() / scale), 1, picture.getWidth() - left);
        int height = clamp(Math.round(area.getHeight() / scale), 1, picture.getHeight() - top);
        return Bitmap.createBitmap(picture, left, top, width, height);
    }

    private static int clamp(int value, int min, int max) {
        // If min is greater than max, min wins.
        return Math.max(min, Math.min(max, value));
    }

    // ------------------------------------------------------------------ printing

    public static byte[] compressBitmapsToJPEG(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // quality is passed straight to Bitmap.compress, on its 0 to 100 scale.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * The photo fix: an automatic contrast correction that stretches the page's values, all colour
     * channels alike, towards taking its darkest and brightest 0.5% to black and white, with a gain
     * of at most 1.1 (the room below and above them shrinks in proportion); one stretch for the
     * three channels keeps each colour's hue, also where a page holds several photos, and the bound
     * keeps a pale or plain page (a white canvas with a short text, a photo of one colour) close to
     * what the preview shows. Changes the bitmap in place (it must be mutable). With beautify, the
     * skin-smoothing pass of applyPhotoFixBeautify follows.
     */
    public static void applyPhotoFix(Bitmap bitmap, boolean beautify) {
        // A null or immutable bitmap is left untouched, with no error.
        if (bitmap == null || !bitmap.isMutable()) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // One histogram counts red, green and blue together, so it holds three entries per pixel.
        int[] histogram = new int[256];
        for (int pixel : pixels) {
            histogram[Color.red(pixel)]++;
            histogram[Color.green(pixel)]++;
            histogram[Color.blue(pixel)]++;
        }
        // 0.5% of those 3*pixels entries: a 1000x1000 image clips 15000 values at each end.
        int clip = pixels.length * 3 / 200;
        int low = 0;
        int count = 0;
        // Adds levels from black up until the running count first exceeds clip; low is the level
        // where that happens, capped at 255.
        while (low < 255 && (count += histogram[low]) <= clip) {
            low++;
        }
        int high = 255;
        count = 0;
        // Mirrors the search for low, coming down from white and stopping at 0.
        while (high > 0 && (count += histogram[high]) <= clip) {
            high--;
        }
        // The gain that would span 0..255, capped at 1.1. It never drops below 1, because high-low
        // is at most 255. A flat page (high <= low) gets gain 1 and the table does nothing.
        float gain = high > low ? Math.min(255f / (high - low), 1.1f) : 1;
        // Shrinks the dark room in proportion: low 20, high 220 and gain 1.1 give lowTo 20*35/55 ≈
        // 12.7, so 20 maps to 13 and 220 to 233. The denominator can't be zero here, because gain
        // > 1 needs high-low < 255.
        float lowTo = gain > 1 ? low * (255 - (high - low) * gain) / (255 - (high - low)) : low;
        int[] table = new int[256];
        for (int value = 0; value < 256; value++) {
            // The clamp keeps values outside low..high within 0..255.
            table[value] = clamp(Math.round(lowTo + (value - low) * gain), 0, 255);
        }
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Alpha is kept, and the same table serves all three channels.
            pixels[i] = Color.argb(Color.alpha(pixel), table[Color.red(pixel)],
                    table[Color.green(pixel)], table[Color.blue(pixel)]);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (beautify) {
            Bitmap smooth = applyPhotoFixBeautify(bitmap);
            // The softened copy is drawn back into the same bitmap, so to the caller the whole fix
            // is still one change in place.
            new Canvas(bitmap).drawBitmap(smooth, 0, 0, null);
        }
    }

    /** A softened copy (3x3 box blur blended half and half) of the bitmap. */
    public static Bitmap applyPhotoFixBeautify(Bitmap input) {
        // Only reads the input; the result is a new ARGB_8888 bitmap.
        int width = input.getWidth();
        int height = input.getHeight();
        int[] pixels = new int[width * height];
        input.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int sx = x + dx, sy = y + dy;
                        // Border pixels average only the neighbours inside the image: a corner
                        // uses 4 and an edge 6.
                        if (sx >= 0 && sy >= 0 && sx < width && sy < height) {
                            int p = pixels[sy * width + sx];
                            r += Color.red(p);
                            g += Color.green(p);
                            b += Color.blue(p);
                            n++;
                        }
                    }
                }
                int p = pixels[y * width + x];
                // Each channel becomes the integer mean of its own value and the neighbourhood
                // average: 200 with an average of 100 gives 150. Alpha is kept.
                out[y * width + x] = Color.argb(Color.alpha(p), (Color.red(p) + r / n) / 2,
                        (Color.green(p) + g / n) / 2, (Color.blue(p) + b / n) / 2);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    // ------------------------------------------------------------------ stickers and images

    /**
     * A sticker from a photo of a drawing: dark strokes become white and everything bright becomes
     * transparent.
     */
    public static Bitmap getSticker(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // The weights sum to 1, so luminance runs from 0 to 1; the source's alpha plays no
            // part.
            double luminance = (0.2125 * Color.red(p) + 0.7154 * Color.green(p) + 0.0721 * Color.blue(p)) / 255.0;
            // The threshold is 0.5: a grey of 128 on every channel gives 0.502 and turns
            // transparent, while 127 gives 0.498 and turns white.
            pixels[i] = luminance >= 0.5 ? Color.TRANSPARENT : Color.WHITE;
        }
        Bitmap sticker = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        sticker.setPixels(pixels, 0, width, 0, 0, width, height);
        return sticker;
    }

    /** Image data for a pre-cut sticker page, backed by a temporary file in the cache. */
    public static ImageData createImageDataForPreCut(Activity activity, Bitmap stickerBitmap) {
        if (stickerBitmap == null) {
            return null;
        }
        try {
            // The millisecond prefix makes a new file in the app's cache directory on each call.
            File file = new File(activity.getCacheDir(), System.currentTimeMillis() + "transformedBitmap.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG keeps the sticker's transparency; the quality value has no effect on this
                // lossless format.
                stickerBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageData imageData = new ImageData(Uri.fromFile(file).toString(), 1);
            imageData.setTransformedBitmap(file);
            return imageData;
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "ImageUtil:createImageDataForPreCut " + e.getMessage());
            return null;
        }
    }

    /** What the view shows, on white paper (as a print has it where the picture does not reach). */
    public static Bitmap loadBitmapFromView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // Measures with the view's current size as EXACTLY specs; the view is not laid out again
        // here.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // A zero-sized view still gives a 1x1 bitmap rather than a failed createBitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Loads a local image into the view at 1.3x the view's size (room to zoom and pan). */
    public static boolean loadWithoutPicaso(Context context, Uri imageUri, InteractiveImageView imageView) {
        // A null context fails before anything is read.
        if (context == null) {
            Log.d("SPROCKET_LOG", "ImageUtil:loadWithoutPicaso FAILED TO LOAD");
            return false;
        }
        Bitmap bitmap = ImageFileUtil.getBitmapFromUri(context.getContentResolver(), imageUri);
        if (bitmap == null || imageView == null) {
            return false;
        }
        // 13/10 in integer math: a 1000x800 view asks for 1300x1040.
        imageView.setImageBitmap(ImageFileUtil.resize(bitmap, 13 * imageView.getWidth() / 10, 13 * imageView.getHeight() / 10));
        // Only square views get fitOrFill after the image is set.
        if (imageView.isSquare()) {
            imageView.fitOrFill();
        }
        return true;
    }

    public static boolean isHttpImage(String imageUri) {
        // A prefix match after trimming whitespace, and case-sensitive: "https" counts, "HTTP"
        // doesn't.
        return imageUri != null && imageUri.trim().startsWith("http");
    }

    public static boolean isRemoteUri(String uri) {
        return isHttpImage(uri);
    }

    /** Whether the image is a BMP, which the printers and editor don't take as is. */
    public static boolean isBitmap(Context context, ImageData imageData) {
        // A missing image or uri counts as not BMP; context must be non-null.
        if (imageData == null || imageData.getImageUri() == null) {
            return false;
        }
        Uri uri = Uri.parse(imageData.getImageUri());
        String type = context.getContentResolver().getType(uri);
        if (type == null) {
            // Used when the content resolver knows no type, for example for a file uri; it guesses
            // from the path's file name.
            type = URLConnection.guessContentTypeFromName(uri.getPath());
        }
        // Three MIME spellings are accepted; anything else, null included, gives false.
        return "image/bitmap".equals(type) || "image/x-ms-bmp".equals(type) || "image/bmp".equals(type);
    }

    /** Whether the image, as shown (after its EXIF rotation), is taller than wide. */
    public static boolean isImageInPortraitMode(Context context, String imageUri) throws IOException {
        Uri uri = Uri.parse(imageUri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size without allocating pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int orientation;
        // Opens the uri a second time, because the first stream is used up; a null stream counts
        // as no rotation.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            orientation = in == null ? ExifInterface.ORIENTATION_NORMAL
                    : new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        // These four orientations swap width and height on display.
        boolean rotated = orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270
                || orientation == ExifInterface.ORIENTATION_TRANSPOSE || orientation == ExifInterface.ORIENTATION_TRANSVERSE;
        // Compares the stored size, swapped when rotated, and equal sides count as portrait:
        // 4000x3000 stored with ROTATE_90 gives true.
        return rotated ? options.outWidth >= options.outHeight : options.outHeight >= options.outWidth;
    }

    /** The pixels of the current GL surface area as a bitmap (GL rows run bottom to top). */
    public static Bitmap readGlPixels(int x, int y, int width, int height, GL10 gl) {
        int[] buffer = new int[width * height];
        IntBuffer intBuffer = IntBuffer.wrap(buffer);
        intBuffer.position(0);
        // GL reads from x, y at its lower-left origin, one RGBA pixel per int.
        gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int abgr = buffer[row * width + column];
                // Each int holds the bytes as 0xAABBGGRR; keeping alpha and green and swapping red
                // and blue gives ARGB, so 0xFF0000FF becomes 0xFFFF0000.
                int argb = (abgr & 0xff00ff00) | ((abgr << 16) & 0x00ff0000) | ((abgr >> 16) & 0xff);
                // GL row 0 is the bottom row, so it goes to the bitmap's last row.
                pixels[(height - row - 1) * width + column] = argb;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    // ------------------------------------------------------------------ views

    /** Shows the large picture, or the small one when memory is short. */
    public static void setImage(Context context, ImageView imageView, int largeDrawable, int smallDrawable) {
        try {
            imageView.setImageDrawable(AppCompatResources.getDrawable(context, largeDrawable));
        } catch (OutOfMemoryError e) {
            // Falls back only on OutOfMemoryError while loading the large drawable.
            imageView.setImageDrawable(AppCompatResources.getDrawable(context, smallDrawable));
        }
    }

    public static void setImageAnimated(Context context, ImageView imageView, Object newImage) {
        setImageAnimated(context, imageView, newImage, DEFAULT_ANIMATION_TIME);
    }

    /**
     * Fades the view out, swaps in the new image (a Bitmap or a drawable id) and fades it back in.
     */
    public static void setImageAnimated(final Context context, final ImageView imageView, final Object newImage, int duration) {
        // Two animations are built on each call, and fadeIn starts only once fadeOut has ended.
        final Animation fadeOut = new AlphaAnimation(1f, 0f);
        final Animation fadeIn = new AlphaAnimation(0f, 1f);
        fadeOut.setDuration(duration);
        fadeIn.setDuration(duration);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The swap happens while the view is fully faded out; any other object type keeps
                // the old image, which still fades back in.
                if (newImage instanceof Bitmap) {
                    imageView.setImageBitmap((Bitmap) newImage);
                } else if (newImage instanceof Integer) {
                    imageView.setImageDrawable(AppCompatResources.getDrawable(context, (Integer) newImage));
                }
                imageView.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageView.startAnimation(fadeOut);
    }
}
