/*
 * Runs the app end to end under Robolectric, from the gallery through the preview to a print, and
 * checks the bytes that the printer rigs receive. Each test first sets the fields that shape the
 * phone: photos, pictures, orientations, catalogue colours, studio or wifi. It then calls
 * gallery() or galleryOfAReturningUser, which write the photos as JPEG files, register them with
 * the media provider and open the gallery. until() is the one loop that moves the app forward: it
 * runs the started services and the main looper until a condition holds, and every wait on the
 * preview or the printers goes through it. The received pages are decoded into bitmaps and read at
 * fractional positions with at(), then compared with assertNear or assertColour. tearDown stops
 * the rig and any printer, and clears the static print state that the Wi-Fi test leaves behind.
 */
package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evbelor.cp4lib.CP4Helper;
import com.evbelor.cp4lib.standin.CP4PrinterStandIn;
import com.hp.hporb.standin.ShadowLanczosUtils;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.cloudAssets.standin.CatalogServer;
import com.hp.impulse.sprocket.database.CloudAssetsDbHelper;
import com.hp.impulse.sprocket.database.QueueDatabase;
import com.hp.impulse.sprocket.fragment.DefaultPreviewFragment;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.presenter.PreviewPresenter;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.imagesource.standin.MediaStoreStandIn;
import com.hp.impulse.sprocket.view.CustomPhotoEditorActivity;
import com.hp.impulselib.BluetoothPrinterRig;
import com.hp.impulselib.HPLPPPrinterRig;
import com.hp.impulselib.device.SprocketDeviceType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.ui.panels.ListToolPanel;

/**
 * Preview and print from the start: a returning user picks the phone's photos in the gallery, sets copies, tiles or a
 * collage in the preview and taps print; the queue takes the job and the paired Bluetooth printer stand-in receives
 * its bytes.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowLanczosUtils.class, ShadowImagesMedia.class})
public class PrintJobsTest {

    /** The colours of the phone's photos, newest first as the gallery lists them. */
    static final int[] PHOTO_COLOURS = {Color.rgb(200, 40, 40), Color.rgb(40, 160, 40), Color.rgb(40, 40, 200)};

    /** The phone's photos, newest first (a test may give others before the gallery opens). */
    int[] photos = PHOTO_COLOURS;
    /** A test's own picture for the photo at that position, else the photo is its colour, plain, 600x900. */
    Bitmap[] pictures = new Bitmap[3];
    /** The EXIF orientation that the camera wrote into the photo's file at that position (0: none). */
    int[] orientations = new int[3];
    /** The colours of a sticker and a frame that the catalogue offers (none: 0). */
    int cloudSticker, cloudFrame;
    // Set only by galleryOfAReturningUser, before the app starts, and closed in tearDown; tests
    // that use the Studio leave it null.
    BluetoothPrinterRig printer;
    // Created by a test before it calls gallery(), so that it is paired when the app starts; null
    // in every other test.
    HPLPPPrinterRig studio;
    /** A Wi-Fi printer that the app saved when the user last used it (hotspot mode), if any. */
    CP4PrinterStandIn wifi;
    // Created in gallery(); it is still null when a test fails before that point, which is why
    // tearDown checks it.
    StartRig rig;

    // Every field is checked for null, because each test creates only the printers it uses and may
    // fail before gallery() runs.
    @After
    public void tearDown() {
        if (rig != null) {
            rig.stopStandIns();
        }
        if (printer != null) {
            printer.close();
        }
        if (studio != null) {
            studio.close();
        }
        if (wifi != null) {
            // The library's connection is closed before the printer it reaches is stopped.
            CP4Helper.INSTANCE.disconnect();
            wifi.stop();
            BaseActivity.BaseActivityPrinterDetails = null; // the next test's phone has no Wi-Fi printer, nor its print under way
            BaseActivity.isPrintingDone = false; // (which also ends the app's print thread)
        }
    }

    /** A returning user with a paired (or only nearby) printer and the phone's photos, on the gallery. */
    Activity galleryOfAReturningUser(boolean printerPaired) throws Exception {
        printer = new BluetoothPrinterRig(printerPaired); // before the app's services start, as a paired phone has it
        return gallery();
    }

    /** The gallery of a returning user with the phone's photos, its printer set up before. */
    Activity gallery() throws Exception {
        ReflectionHelpers.setStaticField(QueueDatabase.class, "instance", null); // a new phone's queue, not the last test's
        // A new rig for every test, started before anything is seeded into its app.
        rig = new StartRig().startStandIns();
        // The catalogue is served only when cloudFrame is non-zero, and the sticker category is
        // added alongside it, so a test that sets only cloudSticker gets no catalogue.
        if (cloudFrame != 0) {
            rig.standIn(CatalogServer.class).addStickerCategory("Berries", cloudSticker); // its sticker: sticker_2
            rig.standIn(CatalogServer.class).addFrameCategory("Sunset", cloudFrame);
        }
        StartJobsTest.seedReturningUser(rig.app);
        // Both permissions are granted up front, before the launcher screen opens.
        shadowOf(rig.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // Runs from the last photo to the first and passes 100 - i, so position 0 gets the largest
        // value: with three photos, photo2.jpg gets 98, photo1.jpg 99 and photo0.jpg 100.
        for (int i = photos.length - 1; i >= 0; i--) {
            File photo = new File(rig.app.getExternalFilesDir(null), "photo" + i + ".jpg");
            Bitmap bitmap = pictures[i] != null ? pictures[i] : picture(600, 900, photos[i]);
            try (OutputStream out = new FileOutputStream(photo)) {
                // Quality 90; the orientation tag is added after compressing, as a separate
                // rewrite of the written file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // 0 means no tag at all, so only a test that sets an orientation gets one in its file.
            if (orientations[i] != 0) {
                ExifInterface exif = new ExifInterface(photo.getPath());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientations[i]));
                exif.saveAttributes();
            }
            MediaStoreStandIn.add(rig.app, photo.getPath(), MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "Camera", 100 - i);
        }
        // The hotspot printer is saved only when a test created wifi before calling this method,
        // so the assignment must come first.
        if (wifi != null) { // the phone reaches the saved printer's hotspot with no network object of Android's
            PrinterJobsTest.saveHotspotPrinter(rig.app, wifi);
            shadowOf(rig.app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
            shadowOf(rig.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true); // a BLE phone
        }
        // The launcher intent is opened first, and the gallery is the screen that it starts next.
        rig.open(rig.launcherIntent());
        Activity gallery = rig.open(rig.nextStarted());
        // The grid must hold one child per photo and its first cell's spinner must be gone;
        // until() returns false after 20 s of real time, which fails the assert.
        RecyclerView grid = (RecyclerView) view(gallery, "item_list_view");
        assertTrue("the gallery shows no photos", until(() -> grid.getChildCount() == photos.length
                && grid.getChildAt(0).findViewById(id(gallery, "progress")).getVisibility() == View.GONE));
        // the grid drops a tap within a second of the last (of the phone's start, here: Robolectric's clock starts at 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return gallery;
    }

    /** Taps the gallery's photo at position. */
    static void tapPhoto(Activity gallery, int position) {
        // Taps by child index, so the position must be among the children the grid has laid out;
        // with three photos all of them are.
        StartJobsTest.tap(gallery, ((RecyclerView) view(gallery, "item_list_view")).getChildAt(position));
    }

    /**
     * Opens the preview that the gallery starts, once its photos have loaded: its print and share buttons come on with the
     * first page measured, but each page shows its spinner till its photo is measured into its print file, on a thread
     * of its own (a print before that finds no print file for the page and queues nothing).
     */
    Activity openPreview() throws InterruptedException {
        Activity preview = openStarted("PreviewActivity");
        // Pages other than DefaultPreviewFragment pass the check unconditionally; only the
        // preview's own pages must have hidden their spinner.
        assertTrue("the preview's photos did not load", until(() -> view(preview, "preview_img_print").isEnabled()
                && ((FragmentActivity) preview).getSupportFragmentManager().getFragments().stream().allMatch(page -> !(page instanceof DefaultPreviewFragment)
                        || page.requireView().findViewById(id(preview, "loading_image_spinner")).getVisibility() == View.GONE)));
        return preview;
    }

    /** Opens the screen that the app starts next, which must be the one named. */
    Activity openStarted(String screen) throws InterruptedException {
        // The result is ignored here, because the assertNotNull below reports the timeout with the
        // screen's name.
        until(() -> shadowOf(rig.app).peekNextStartedActivity() != null);
        Intent next = rig.nextStarted();
        assertNotNull(screen + " was not started", next);
        // The greedy regex strips everything up to the last dot, so a component's short name of
        // ".activity.PreviewActivity" compares as "PreviewActivity".
        assertEquals(screen, next.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        Activity activity = rig.open(next);
        // Two seconds of main-looper time let the new screen settle before the test taps it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    // getIdentifier returns 0 for an unknown name, and then view() finds nothing and fails with
    // the name as its message.
    static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    static View view(Activity activity, String name) {
        View view = activity.findViewById(id(activity, name));
        assertNotNull(name, view);
        return view;
    }

    /** The tab of the preview's options whose title is the given text. */
    static View tab(Activity preview, String title) {
        // The tabs are the children of the options view's first child; each is matched by the text
        // of its tab_txt_item.
        ViewGroup strip = (ViewGroup) ((ViewGroup) view(preview, "preview_options_swipeable")).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView text = strip.getChildAt(i).findViewById(id(preview, "tab_txt_item"));
            // contentEquals compares by characters, so a styled CharSequence with the same text
            // still matches.
            if (text != null && title.contentEquals(text.getText())) {
                return strip.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    void tap(Activity activity, String name) {
        StartJobsTest.tap(activity, view(activity, name));
        // Half a second of main-looper time after each tap lets its click handlers and animations
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the app (its main looper, clock going on, and the services it starts) until the condition holds. */
    boolean until(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 s of wall-clock time; each round advances Robolectric's clock by 100
        // ms and sleeps 10 ms of real time, so work on the app's own threads and the printer rigs
        // can move on between checks.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            rig.runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        // On timeout it returns false; callers that ignore the result rely on a later assert to
        // fail.
        return false;
    }

    /** The average colour of a printed image. */
    static int colourOf(byte[] jpeg) {
        // Only the centre pixel is read; for a 600x900 photo that is (300, 450).
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull("the printer got no image", bitmap);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** A print keeps its photo's hue (the print's photo fix may stretch its contrast): a grey stays a grey. */
    static void assertColour(int expected, int actual) {
        float[] want = new float[3];
        float[] got = new float[3];
        Color.colorToHSV(expected, want);
        Color.colorToHSV(actual, got);
        // The hue distance wraps round the circle: hues 350 and 10 differ by 20, not by 340.
        float hueOff = Math.min(Math.abs(want[0] - got[0]), 360 - Math.abs(want[0] - got[0]));
        // An expected colour whose chroma is below 24 counts as grey, and the print must then stay
        // below 40. Any other colour needs a chroma of at least 40 and a hue within 20 degrees.
        // Grey (128,128,128) has chroma 0, so it takes the first branch.
        assertTrue(String.format("colour %08x, expected the hue of %08x", actual, expected), chroma(expected) < 24
                ? chroma(actual) < 40 : chroma(actual) >= 40 && hueOff < 20);
    }

    /** A plain picture of the colour. */
    static Bitmap picture(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel, alpha included, with the colour.
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /** A square photo whose red grows from left to right, its green from top to bottom. */
    static Bitmap gradient(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Red is x*255/(size-1) in integer arithmetic: at size 700, x = 0 gives 0, x = 349
                // gives 127 and x = 699 gives 255. Green follows y the same way and blue stays at
                // 60; a size of 1 would divide by zero.
                bitmap.setPixel(x, y, Color.rgb(x * 255 / (size - 1), y * 255 / (size - 1), 60));
            }
        }
        return bitmap;
    }

    /** The preview's frame (the photo's view) as the screen shows it, saved as target/jobs/name.png. */
    static Bitmap frame(Activity preview, String name) throws Exception {
        // The whole screen is saved and read back, then cropped to the photo view by its position
        // in the window, which assumes the saved image uses window coordinates.
        Bitmap screen = BitmapFactory.decodeFile(StartRig.save(preview, new File("target/jobs"), name).getPath());
        View photo = view(preview, "interactive_image_view");
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        return Bitmap.createBitmap(screen, at[0], at[1], photo.getWidth(), photo.getHeight());
    }

    /** A page as the printer got it, saved as target/jobs/name.png; turned upright (portrait) when the printer takes it landscape. */
    static Bitmap page(byte[] jpeg, String name) throws Exception {
        Bitmap page = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (page.getWidth() > page.getHeight()) { // the 2-in-1 takes its page turned a quarter left (MauiClient)
            Matrix turn = new Matrix();
            // Rotating by 90 degrees undoes the printer's quarter turn and swaps width and height.
            turn.postRotate(90);
            page = Bitmap.createBitmap(page, 0, 0, page.getWidth(), page.getHeight(), turn, true);
        }
        File png = new File("target/jobs", name + ".png");
        // mkdirs lets the first save succeed on a fresh build directory.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return page;
    }

    /** The colour at a place given in fractions of the bitmap's width and height. */
    static int at(Bitmap bitmap, double x, double y) {
        // Clamping makes a fraction of 1.0 fall on the last pixel: at a width of 1224, x = 0.99
        // reads column 1211 and x = 1.0 reads 1223.
        return bitmap.getPixel((int) Math.min(bitmap.getWidth() - 1, x * bitmap.getWidth()), (int) Math.min(bitmap.getHeight() - 1, y * bitmap.getHeight()));
    }

    // Largest channel minus smallest: teal (0,128,128) gives 128 and any grey gives 0.
    static int chroma(int colour) {
        return Math.max(Color.red(colour), Math.max(Color.green(colour), Color.blue(colour)))
                - Math.min(Color.red(colour), Math.min(Color.green(colour), Color.blue(colour)));
    }

    /** A print close to the colour shown, each channel within 24: the print's photo fix corrects a page only a little. */
    static void assertNear(int expected, int actual) {
        // Shifts 0, 8 and 16 compare blue, green and red; alpha is not compared. LIME (120,220,40)
        // against (130,200,50) passes with differences of 10, 20 and 10.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(String.format("colour %08x, expected near %08x", actual, expected),
                    Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) <= 24);
        }
    }

    @Test
    public void singlePhoto_twoCopies_printsBothCopiesOfThePhoto() throws Exception {
        pictures[0] = landscape(); // a portrait stored lying, as a phone's camera saves it: its EXIF orientation turns it a quarter right
        orientations[0] = ExifInterface.ORIENTATION_ROTATE_90;
        Activity gallery = galleryOfAReturningUser(true);
        tapPhoto(gallery, 0);
        Activity preview = openPreview();
        // The preview's frame is checked before the copies change, so it shows the photo after its
        // EXIF turn.
        assertShowsTheMark(frame(preview, "exif-portrait-preview"));
        tap(preview, "add_copies");
        // One tap of add_copies moves the count shown in the option bar to "02".
        assertEquals("02", ((TextView) view(preview, "num_copies").findViewById(id(preview, "option_bar_text"))).getText().toString());
        tap(preview, "preview_img_print");

        // Two pages from a single tap on print, one for each copy.
        assertTrue("the printer printed " + printer.printer.getPagesPrinted(), until(() -> printer.printer.getPagesPrinted() == 2));
        StartRig.save(preview, new File("target/jobs"), "print-banner");
        List<byte[]> printed = printer.printer.getPrintedImages();
        assertShowsTheMark(page(printed.get(0), "exif-portrait-2in1"));
        assertShowsTheMark(page(printed.get(1), "exif-portrait-2in1-copy"));
        // the queue took one item a copy, now in its history (once the printer has reported each job done)
        QueueDatabase queue = QueueDatabase.getQueueDatabase(rig.app);
        // The history fills only as the printer reports each job done, so this waits rather than
        // reading it at once.
        assertTrue("not reported printed", until(() -> queue.getLastPrintedItemsFromDevice(SprocketDeviceType.MAUI).size() == 2));
        List<QueueItem> history = queue.getLastPrintedItemsFromDevice(SprocketDeviceType.MAUI);
        // Only the first item's type is checked, against COPIES.
        assertEquals(QueueItem.QueueItemType.COPIES, history.get(0).getQueueItemType());
    }

    @Test
    public void singlePhoto_toTheHplppStudio_arrivesWholeAtItsSize_andIsReportedPrinted() throws Exception {
        pictures[0] = landscape();
        Paint lime = new Paint();
        lime.setColor(LIME);
        new Canvas(pictures[0]).drawRect(470, 384, 490, 640, lime); // turned: a bar over the page's left 40 %, at 49-51 % of its height
        studio = new HPLPPPrinterRig(); // paired before the app starts
        Activity gallery = gallery();
        tapPhoto(gallery, 0);
        Activity preview = openPreview();
        Bitmap shown = frame(preview, "landscape-preview");
        tap(preview, "preview_img_print");

        // Exactly one job for the single photo, read as raw bytes from the Studio rig.
        assertTrue("the Studio printed nothing", until(() -> studio.printer.getPrintedJobs().size() == 1));
        Bitmap page = page(studio.printer.getPrintedJobs().get(0), "landscape-studio");
        // The page must arrive at exactly these pixel dimensions, measured after page() has turned
        // it upright if it came wider than tall.
        assertEquals(1224, page.getWidth());
        assertEquals(1836, page.getHeight());
        assertShowsTheMark(shown);
        assertShowsTheMark(page);
        QueueDatabase queue = QueueDatabase.getQueueDatabase(rig.app);
        assertTrue("not reported printed", until(() -> queue.getLastPrintedItemsFromDevice(SprocketDeviceType.LUZON).size() == 1));
        // Nothing is left in the queue unprinted once the job is reported done.
        assertEquals(0, queue.getAllUnprintedQueuedItems().size());
        StartRig.save(preview, new File("target/jobs"), "print-hplpp");

        // its 2x2 tiles join with no strip between the rows: the bar ends the top-left page and begins the bottom-left one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the print button is held off for 3 s
        // The tab is tapped through StartJobsTest.tap directly, without the half-second idle that
        // tap(activity, name) adds.
        StartJobsTest.tap(preview, tab(preview, "Tiles"));
        tap(preview, "tiles_four");
        tap(preview, "preview_img_print");
        // Five jobs: the earlier single page plus four tiles, so the tiles are jobs 1 to 4.
        assertTrue("the Studio printed no tiles", until(() -> studio.printer.getPrintedJobs().size() == 5));
        // The bottom edge of the top-left tile (y = 0.99) and the top edge of the bottom-left tile
        // (y = 0.01) must both show the lime bar.
        assertNear(LIME, at(page(studio.printer.getPrintedJobs().get(1), "tiles-studio-0"), 0.5, 0.99));
        assertNear(LIME, at(page(studio.printer.getPrintedJobs().get(3), "tiles-studio-2"), 0.5, 0.01));
    }

    /**
     * A drag moves the page as it moves the preview, on a photo not shaped like the frame: twice as tall as wide (pale
     * cream on its left half, teal on its right), a yellow bar over its top tenth, dragged down past the frame's top
     * and sprung back, shows the bar at the frame's top, and the Studio's page shows it there too, no white above it.
     */
    @Test
    public void aTallPhotoDraggedDown_printsAsThePreviewShowsIt() throws Exception {
        int cream = Color.rgb(250, 238, 215), teal = Color.rgb(40, 140, 130), yellow = Color.rgb(240, 220, 40);
        // 500x1000: cream on the left half, teal drawn over the right half, then yellow over the
        // top 100 rows.
        pictures[0] = picture(500, 1000, cream);
        Canvas canvas = new Canvas(pictures[0]);
        Paint paint = new Paint();
        paint.setColor(teal);
        canvas.drawRect(250, 0, 500, 1000, paint);
        paint.setColor(yellow);
        canvas.drawRect(0, 0, 500, 100, paint);
        studio = new HPLPPPrinterRig();
        tapPhoto(gallery(), 0);
        Activity preview = openPreview();
        View photo = view(preview, "interactive_image_view");
        // The drag starts at the middle of the photo's width and a third of its height, and moves
        // straight down by 40 % of the view's width, ending on a repeated final point.
        float x = photo.getWidth() / 2f, y = photo.getHeight() / 3f, down = photo.getWidth() * 0.4f;
        CanvasJobsTest.drag(preview, photo, new float[][] {{x, y}, {x, y + down / 2}, {x, y + down}, {x, y + down}});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // it springs back to the frame's top
        Bitmap shown = frame(preview, "tall-dragged-preview");
        tap(preview, "preview_img_print");

        assertTrue("the Studio printed nothing", until(() -> studio.printer.getPrintedJobs().size() == 1));
        // The same four checks are applied to the screen's frame and to the Studio's page, so the
        // two must agree.
        for (Bitmap picture : new Bitmap[] {shown, page(studio.printer.getPrintedJobs().get(0), "tall-dragged-studio")}) {
            // At 2 % of the height, both halves lie in the yellow bar; at 16 % the left half shows
            // cream below it, and the middle of the right half shows teal.
            assertNear(yellow, at(picture, 0.25, 0.02));
            assertNear(yellow, at(picture, 0.75, 0.02));
            assertNear(cream, at(picture, 0.25, 0.16));
            assertNear(teal, at(picture, 0.75, 0.5));
        }
    }

    // LIME marks the landscape photo's corner and also draws the bar in the Studio test.
    static final int PURPLE = Color.rgb(120, 40, 160), LIME = Color.rgb(120, 220, 40);

    /** A landscape photo, purple, with a lime mark in its top-left corner. */
    static Bitmap landscape() {
        // 960x640 purple, with a 160x160 lime square that covers the top-left sixth of its width
        // and quarter of its height.
        Bitmap photo = picture(960, 640, PURPLE);
        Paint lime = new Paint();
        lime.setColor(LIME);
        new Canvas(photo).drawRect(0, 0, 160, 160, lime);
        return photo;
    }

    /**
     * The landscape photo whole, turned a quarter onto the portrait paper as the print copy turns it
     * (DefaultPreviewFragmentViewModel), or upright when its EXIF orientation turns it a quarter right:
     * its top-left mark at the top right, purple elsewhere.
     */
    static void assertShowsTheMark(Bitmap picture) {
        // After the quarter turn the mark lies at the top right, so (0.9, 0.1) must be lime while
        // the top left and the centre stay purple.
        assertNear(LIME, at(picture, 0.9, 0.1));
        assertNear(PURPLE, at(picture, 0.1, 0.1));
        assertNear(PURPLE, at(picture, 0.5, 0.5));
    }

    /** A Wi-Fi printer's page is what the preview shows, captured: white, not black, where the photo doesn't reach. */
    @Test
    public void squarePhoto_toTheWifiPrinter_printsWhiteRoundThePhoto() throws Exception {
        int amber = Color.rgb(230, 150, 30);
        // A 700x700 square, so on a portrait page the photo cannot reach the top or bottom edge.
        pictures[0] = picture(700, 700, amber);
        PreviewPresenter.SelectedPreviewImageArraylist.clear(); // a new process's: no other test's preview pages
        wifi = new CP4PrinterStandIn();
        // The printer is started before the gallery so that gallery() can save it as the phone's
        // hotspot printer.
        wifi.start();
        wifi.pointLibraryHere();
        Activity gallery = galleryOfAReturningUser(false); // Bluetooth on, its printer not paired: the Wi-Fi printer prints
        tapPhoto(gallery, 0);
        Activity preview = openPreview();
        // Waits for CP4Helper to report a connection before tapping print.
        assertTrue("not connected to the Wi-Fi printer", until(CP4Helper.INSTANCE::isConnect));
        StartRig.save(preview, new File("target/jobs"), "wifi-square-preview");
        tap(preview, "preview_img_print");

        // the page taken, and counted by the app's print thread (which then waits for the printer's word that it's done)
        assertTrue("the Wi-Fi printer printed nothing", until(() -> wifi.jobs.size() == 1 && CP4ServiceClass.Companion.getMCurrentPosition() == 1));
        Bitmap page = page(wifi.jobs.get(0), "wifi-square");
        // The page's centre is the photo, its colour within 24 on each channel.
        assertNear(amber, at(page, 0.5, 0.5));
        assertNear(Color.WHITE, at(page, 0.5, 0.05)); // above the photo, as in the preview's frame
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        // A pixel whose brightest channel is below 64 counts as black, and a single one fails the
        // test.
        long black = Arrays.stream(pixels).filter(p -> Math.max(Color.red(p), Math.max(Color.green(p), Color.blue(p))) < 64).count();
        assertEquals("black pixels on the page", 0, black);
    }

    @Test
    public void singlePhoto_tiles2x2Then3x3_printsEachTile() throws Exception {
        pictures[1] = gradient(700); // square: the tiles preview fits it to the frame's width, with bands above and below
        Activity gallery = galleryOfAReturningUser(true);
        printer.printer.loadPaper(20); // a pack holds 10 sheets: 13 tiles take a second one
        tapPhoto(gallery, 1);
        Activity preview = openPreview();
        // Opens the Tiles tab, then picks the 2x2 option, whose grid must then be visible.
        StartJobsTest.tap(preview, tab(preview, "Tiles"));
        tap(preview, "tiles_four");
        assertEquals(View.VISIBLE, view(preview, "four_tile_grid").getVisibility());
        StartRig.save(preview, new File("target/jobs"), "tiles-preview");
        tap(preview, "preview_img_print");
        // The 2x2 grid prints four pages.
        assertTrue("the printer printed " + printer.printer.getPagesPrinted(), until(() -> printer.printer.getPagesPrinted() == 4));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the print button is held off for 3 s
        tap(preview, "tiles_nine");
        assertEquals(View.VISIBLE, view(preview, "nine_tile_grid").getVisibility());
        tap(preview, "preview_img_print");
        // 13 = the earlier 4 pages plus 9 for the 3x3 grid.
        assertTrue("the printer printed " + printer.printer.getPagesPrinted(), until(() -> printer.printer.getPagesPrinted() == 13));
        List<byte[]> printed = printer.printer.getPrintedImages();
        // Pages 0 to 3 are the 2x2 print and pages 4 to 12 the 3x3 one; each grid is checked on
        // its own.
        assertJoined(printed.subList(0, 4), 2);
        assertJoined(printed.subList(4, 13), 3);
    }

    /**
     * The grid's pages laid side by side show the photo's whole width, as the tiles preview does: the red of its
     * gradient starts near 0 on the first page and ends near 255 on the last, and each page begins where the one on
     * its left ends, but for the overlap that the printer's trim needs (read on the bottom row, across the photo).
     */
    static void assertJoined(List<byte[]> printed, int grid) throws Exception {
        Bitmap[] row = new Bitmap[grid];
        for (int i = 0; i < printed.size(); i++) {
            // Every page is saved, but only the bottom row is kept: for a 3x3 grid that is pages
            // 6, 7 and 8 in row[0..2].
            Bitmap page = page(printed.get(i), "tiles-" + grid + "x" + grid + "-" + i);
            if (i >= grid * (grid - 1)) {
                row[i - grid * (grid - 1)] = page;
            }
        }
        for (int i = 1; i < grid; i++) {
            // The red at 98 % of one page's width and at 2 % of the next, both read at a quarter
            // of the height, may differ by up to 30 to allow for the overlap.
            int end = Color.red(at(row[i - 1], 0.98, 0.25));
            int start = Color.red(at(row[i], 0.02, 0.25));
            assertTrue(String.format("%dx%d tiles: a page ends at red %d, the next begins at %d", grid, grid, end, start),
                    Math.abs(end - start) <= 30);
        }
        // The first page must begin at red 24 or less and the last must end at 231 or more, so the
        // grid spans the whole gradient.
        assertTrue("the first page starts at red " + Color.red(at(row[0], 0.02, 0.25)), Color.red(at(row[0], 0.02, 0.25)) <= 24);
        assertTrue("the last page ends at red " + Color.red(at(row[grid - 1], 0.98, 0.25)), Color.red(at(row[grid - 1], 0.98, 0.25)) >= 231);
    }

    @Test
    public void twoPhotos_printsEach_thenAsACollageOnOnePage_eachInItsHue() throws Exception {
        photos = new int[] {Color.rgb(0, 128, 128), Color.rgb(128, 128, 128)}; // teal and grey
        Activity gallery = galleryOfAReturningUser(true);
        // Switches the gallery to multi-select before tapping the two photos.
        tap(gallery, "action_select_images");
        tapPhoto(gallery, 0);
        tapPhoto(gallery, 1);
        assertEquals("2", ((TextView) view(gallery, "multi_select_txt")).getText().toString());
        // This button opens the preview for the selected photos.
        tap(gallery, "bt_center_container");
        Activity preview = openPreview();
        tap(preview, "preview_img_print");
        assertTrue("the printer printed " + printer.printer.getPagesPrinted(), until(() -> printer.printer.getPagesPrinted() == 2));
        List<byte[]> printed = printer.printer.getPrintedImages();
        // The pages are checked in selection order: position 0 first, then position 1.
        assertNear(photos[0], colourOf(printed.get(0)));
        assertNear(photos[1], colourOf(printed.get(1)));

        // Four seconds of main-looper time, past the three seconds the print button is held off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        StartJobsTest.tap(preview, tab(preview, "Collage"));
        // Picks the second entry of the collage options bar.
        StartJobsTest.tap(preview, ((ViewGroup) view(preview, "options_bar")).getChildAt(1));
        assertTrue("no collage shown", until(() -> view(preview, "preview_img_2").isShown() && view(preview, "preview_img_print").isEnabled()));
        tap(preview, "preview_img_print");
        assertTrue("the printer printed " + printer.printer.getPagesPrinted(), until(() -> printer.printer.getPagesPrinted() == 3));
        // the collage's page (landscape on the printer): one photo on each half, each in its hue
        byte[] collage = printer.printer.getPrintedImages().get(2);
        Bitmap page = BitmapFactory.decodeByteArray(collage, 0, collage.length);
        // The left and right quarters of the landscape page hold one photo each; the grey photo
        // passes through assertColour's grey branch, since its chroma is 0.
        assertColour(photos[0], page.getPixel(page.getWidth() / 4, page.getHeight() / 2));
        assertColour(photos[1], page.getPixel(page.getWidth() * 3 / 4, page.getHeight() / 2));
    }

    /**
     * The catalogue that the gallery downloaded, in the photo editor that the preview opens
     * (DefaultPreviewFragment.clickEditPicture): its sticker's thumbnail shows in its colour; its frame, chosen then
     * cancelled, is gone; chosen again and saved, it comes back to the preview, which prints it round the photo.
     */
    @Test
    public void aDownloadedFrameAppliedInThePhotoEditor_printsRoundThePhoto() throws Exception {
        cloudSticker = Color.rgb(192, 32, 96); // berry
        cloudFrame = Color.rgb(240, 128, 32); // orange
        Activity gallery = galleryOfAReturningUser(true);
        // The catalogue must be in the database before the photo is opened, or the editor would
        // offer no downloaded assets.
        assertTrue("no catalogue", until(() -> CloudAssetsDbHelper.getInstance().getCurrentCatalog() != null));
        // Position 2 is PHOTO_COLOURS[2], which the page's centre is checked against at the end.
        tapPhoto(gallery, 2);
        Activity preview = openPreview();
        ((DefaultPreviewFragment) PreviewPresenter.getCurrentPreviewFragment()).clickEditPicture();
        until(() -> shadowOf(rig.app).peekNextStartedActivity() != null);
        // The editor's intent is kept so that its result can be handed back to the preview later.
        Intent editing = shadowOf(rig.app).peekNextStartedActivity();
        CustomPhotoEditorActivity editor = (CustomPhotoEditorActivity) openStarted("CustomPhotoEditorActivity");
        View stickers = editor.openTool("imgly_tool_sticker_selection").getView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((View) labelled(stickers, "Berries").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The thumbnail's centre pixel on the saved screenshot must show the sticker's colour.
        View thumb = ((View) labelled(stickers, "sticker_2").getParent()).findViewById(com.hp.impulse.sprocket.R.id.image);
        int[] at = new int[2];
        thumb.getLocationInWindow(at);
        Bitmap shot = BitmapFactory.decodeFile(StartRig.save(editor, new File("target/jobs"), "sdk-editor-cloud-stickers").getPath());
        assertNear(cloudSticker, shot.getPixel(at[0] + thumb.getWidth() / 2, at[1] + thumb.getHeight() / 2));
        // the frame chosen, then Cancel: no frame; chosen again and saved
        chooseFrame(editor);
        // Cancel must leave the editor with no frame set.
        labelled(editor.getWindow().getDecorView(), "Cancel").performClick();
        assertTrue("no frame after Cancel", editor.getStateHandler().get(FrameSettings.class).getFrameConfig().isNonFrame());
        chooseFrame(editor);
        labelled(editor.getWindow().getDecorView(), "Save").performClick();
        // Hands the editor's result code and intent to the preview as its activity result for the
        // kept intent.
        shadowOf(preview).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The edited photo is reloaded into the preview, which shows its spinner until that is
        // done.
        assertTrue("the edited photo did not load", until(() -> view(preview, "loading_image_spinner").getVisibility() == View.GONE));
        tap(preview, "preview_img_print");

        assertTrue("the printer printed " + printer.printer.getPagesPrinted(), until(() -> printer.printer.getPagesPrinted() == 1));
        byte[] job = printer.printer.getPrintedImages().get(0);
        Bitmap page = BitmapFactory.decodeByteArray(job, 0, job.length);
        // Four pixels in from the left edge, at half the height, the page shows the frame's
        // colour, while the centre shows the photo's.
        assertNear(cloudFrame, page.getPixel(4, page.getHeight() / 2));
        assertNear(PHOTO_COLOURS[2], page.getPixel(page.getWidth() / 2, page.getHeight() / 2));
    }

    /** The photo editor's frame tool opened, its first frame chosen. */
    private static void chooseFrame(CustomPhotoEditorActivity editor) {
        ListToolPanel frames = (ListToolPanel) editor.openTool("imgly_tool_frame_replacement");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Clicks the content holder of the item at adapter position 1; the view holder must
        // already be laid out, or this fails with a null.
        frames.getListView().findViewHolderForAdapterPosition(1).itemView.findViewById(ly.img.android.pesdk.ui.R.id.contentHolder).performClick();
    }

    private static View labelled(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view must carry the text, so a missing or duplicated label fails here.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(label, 1, found.size());
        return found.get(0);
    }

    @Test
    public void noPrinterPaired_printOpensAddPrinter_andNothingIsQueued() throws Exception {
        Activity gallery = galleryOfAReturningUser(false);
        tapPhoto(gallery, 0);
        FragmentActivity preview = (FragmentActivity) openPreview();
        tap(preview, "preview_img_print");
        // The result is ignored; the assertNotNull that follows reports a missing dialog.
        until(() -> preview.getSupportFragmentManager().findFragmentByTag("AddPrinterDialog") != null);
        assertNotNull("no add-printer dialog", preview.getSupportFragmentManager().findFragmentByTag("AddPrinterDialog"));
        // Tapping print without a paired printer queues nothing and sends no page.
        assertEquals(0, QueueDatabase.getQueueDatabase(rig.app).getAllQueuedItems().size());
        assertEquals(0, printer.printer.getPagesPrinted());
    }

    @Test
    public void onePhoto_collage_saysWhatACollageTakes_andOpensNothing() throws Exception {
        Activity gallery = galleryOfAReturningUser(true);
        tap(gallery, "action_select_images");
        tapPhoto(gallery, 0);
        // Asks for a collage with only one photo selected.
        tap(gallery, "ll_college");
        TextView message = (TextView) view(gallery, "snackbar_text");
        StartRig.save(gallery, GalleryJobsTest.SHOTS, "gallery-collage-one-photo");
        assertTrue(message.isShown());
        // The snackbar's text must match the bold-section message that FontTextUtil builds.
        assertEquals(FontTextUtil.makeSectionOfStringTextBold(gallery).toString(), message.getText().toString());
        // No screen was started, so the gallery stays where it was.
        assertNull(shadowOf(rig.app).peekNextStartedActivity());
    }
}
