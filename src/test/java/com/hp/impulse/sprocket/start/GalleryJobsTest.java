package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.imagesource.standin.MediaStoreStandIn;
import com.hp.impulse.sprocket.imagesource.standin.SignInStandIn;
import com.hp.impulse.sprocket.model.network.Data;
import com.hp.impulse.sprocket.model.network.FacebookPhotosResponse;
import com.hp.impulse.sprocket.network.tagtoprinter.FacebookNetworkHelper;
import com.hp.impulse.sprocket.services.RecommendForPrintService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The gallery's jobs, from the launcher as a returning user: the phone's photos, a social source, tag search, recommendations. */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryJobsTest {

    /**
     * Folder that StartRig.save writes screenshots to.
     */
    static final File SHOTS = new File("target/jobs");
    private StartRig rig;

    @Before
    public void setUp() {
        rig = new StartRig().startStandIns();
        StartJobsTest.seedReturningUser(rig.app);
        // granted in the setup, as the printer asks
        shadowOf(rig.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        // Queries on the MediaStore authority go to MediaStoreStandIn, which takePhoto fills.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        RecommendForPrintService.getInstance().clearCache(); // a new process: no recommendations kept from before
    }

    @After
    public void tearDown() {
        rig.stopStandIns();
    }

    /** A photo the camera took (a JPEG of one colour, at a place when a position is given), in the media store. */
    static String takePhoto(StartRig rig, String folder, String name, int color, long dateAdded, double[] position) throws IOException {
        // The file lives in the app's external files folder named by folder, the same name
        // MediaStoreStandIn records as its folder; a 320 by 240 JPEG at quality 95 keeps the
        // colour close enough for near's 24 per channel.
        File file = new File(rig.app.getExternalFilesDir(folder), name);
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        if (position != null) {
            // position holds latitude then longitude, written into the file's EXIF and saved back.
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setLatLong(position[0], position[1]);
            exif.saveAttributes();
        }
        // dateAdded sets the photo's order in the gallery; the returned file URI is what a preview
        // intent later lists.
        MediaStoreStandIn.add(rig.app, file.getPath(), MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, folder, dateAdded);
        return Uri.fromFile(file).toString();
    }

    /**
     * Runs the screen with its clock going on, drawing a frame every 100 ms as a display does (a pager scrolls as it
     * is drawn) and letting the app's worker threads answer, until the condition holds.
     */
    static boolean until(Activity screen, BooleanSupplier condition) throws InterruptedException {
        // Each of at most 300 rounds moves the main looper's clock on 100 ms, draws the window
        // into a bitmap reused across rounds, checks, then sleeps 20 ms of real time; a wait thus
        // gives up after 30 s of screen time and at least 6 s of wall time, returning false for
        // the caller to assert on.
        View decor = screen.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            decor.draw(new Canvas(frame));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets seconds of the screen's time pass. */
    static void pass(Activity screen, int seconds) throws InterruptedException {
        // Relies on until moving uptime 100 ms a round, so 2 s takes about 20 rounds; a wait
        // beyond 30 s ends early, since until's false is ignored here.
        long end = SystemClock.uptimeMillis() + seconds * 1000L;
        until(screen, () -> SystemClock.uptimeMillis() >= end);
    }

    static View view(Activity activity, String idName) {
        // The id is resolved by name at run time; a name with no view fails the assertion with
        // that name as its message.
        View view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        assertNotNull(idName, view);
        return view;
    }

    /** The shown view of that id inside root (pages of a pager hold the same ids). */
    static View shown(View root, String idName) {
        // Of every view with the id, in tree order, the first that is shown and whose left edge
        // lies within the root's width is taken, which drops pages scrolled off to either side;
        // none qualifying throws the AssertionError that textShown relies on.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        for (View view : found) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            if (view.isShown() && at[0] >= 0 && at[0] < root.getWidth()) {
                return view;
            }
        }
        throw new AssertionError(idName + " is not on screen");
    }


    static void collect(View view, int id, List<View> found) {
        // Depth-first, each view before its children, so found is in tree order.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The text of the shown view of that id, or null while none is on screen. */
    static String textShown(Activity activity, String idName) {
        try {
            // Catching the AssertionError from shown lets a wait poll this until the text appears;
            // null fails any equals it meets.
            return ((TextView) shown(activity.getWindow().getDecorView(), idName)).getText().toString();
        } catch (AssertionError notYet) {
            return null;
        }
    }

    /** The grid's cells once their thumbnails have loaded (a cell takes no tap before). */
    static List<View> loadedCells(Activity screen, RecyclerView grid, int count) throws InterruptedException {
        // Waits until the grid has exactly count children and each one's progress view is GONE;
        // the cells are then returned by child index.
        assertTrue("the grid shows " + count + " photos", until(screen, () -> {
            if (grid.getChildCount() != count) {
                return false;
            }
            for (int i = 0; i < count; i++) {
                if (grid.getChildAt(i).findViewById(com.hp.impulse.sprocket.R.id.progress).getVisibility() != View.GONE) {
                    return false;
                }
            }
            return true;
        }));
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            cells.add(grid.getChildAt(i));
        }
        return cells;
    }

    /** The colour a cell's thumbnail shows at its middle. */
    static int colorOf(View cell) {
        // Reads the middle pixel of the thumbnail's bitmap; a drawable that is not a
        // BitmapDrawable fails with a ClassCastException.
        Drawable drawable = ((ImageView) cell.findViewById(com.hp.impulse.sprocket.R.id.thumbnail)).getDrawable();
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static boolean near(int expected, int actual) {
        // Each channel must differ by less than 24: Color.GREEN matches rgb(10, 240, 5).
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    static List<String> imagesOf(Intent preview) {
        // The IMAGES bundle holds a parcelable list also keyed IMAGES; its URIs come back in list
        // order, which the tests compare to the pick order.
        Bundle bundle = preview.getBundleExtra("IMAGES");
        List<String> uris = new ArrayList<>();
        for (ImageData image : bundle.<ImageData>getParcelableArrayList("IMAGES")) {
            uris.add(image.getImageUri());
        }
        return uris;
    }

    private Activity launch() throws InterruptedException {
        // follow runs the launcher intent through the activities it starts and must end on the
        // gallery.
        Activity gallery = rig.follow(rig.launcherIntent(), new ArrayList<>());
        assertEquals("com.hp.impulse.sprocket.activity.GalleryActivity", gallery.getClass().getName());
        pass(gallery, 2); // the gallery resets multi-select after its first second
        return gallery;
    }

    @Test
    public void localPhotos_showTheAlbumsByFolder_andSeveralPickedOpenInThePreview() throws Exception {
        shadowOf(rig.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // With the photo permission granted: a, c, d and e in Camera with dateAdded 100, 300, 60
        // and 50, and b in Trip at 200.
        String first = takePhoto(rig, "Camera", "a.jpg", Color.RED, 100, null);
        takePhoto(rig, "Trip", "b.jpg", Color.BLUE, 200, null);
        String newest = takePhoto(rig, "Camera", "c.jpg", Color.GREEN, 300, null);
        takePhoto(rig, "Camera", "d.jpg", Color.CYAN, 60, null);
        String oldest = takePhoto(rig, "Camera", "e.jpg", Color.YELLOW, 50, null);
        Activity gallery = launch();
        RecyclerView grid = (RecyclerView) shown(gallery.getWindow().getDecorView(), "item_list_view");
        loadedCells(gallery, grid, 5);

        StartJobsTest.tap(gallery, view(gallery, "tv_album"));
        RecyclerView albums = (RecyclerView) shown(gallery.getWindow().getDecorView(), "item_list_view");
        assertTrue(until(gallery, () -> albums.getChildCount() == 3));
        // All photos comes first, then the folders; a single photo still reads 1 photos.
        String[][] expected = {{"All photos", "5 photos"}, {"Camera", "4 photos"}, {"Trip", "1 photos"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], ((TextView) shown(albums.getChildAt(i), "album_name")).getText().toString());
            assertEquals(expected[i][1], ((TextView) shown(albums.getChildAt(i), "album_count")).getText().toString());
        }
        StartJobsTest.tap(gallery, albums.getChildAt(1));
        assertTrue(until(gallery, () -> "Camera".contentEquals(((TextView) view(gallery, "tv_album")).getText())));
        RecyclerView camera = (RecyclerView) shown(gallery.getWindow().getDecorView(), "item_list_view");
        List<View> cells = loadedCells(gallery, camera, 4);
        // Newest first in Camera gives c (300, green), a (100, red), d (60, cyan) and e (50,
        // yellow) at cells 0 to 3.
        assertTrue("newest first", near(Color.GREEN, colorOf(cells.get(0))) && near(Color.RED, colorOf(cells.get(1))));

        StartJobsTest.tap(gallery, view(gallery, "action_select_images"));
        // In select mode the taps pick e, then c, then a.
        StartJobsTest.tap(gallery, cells.get(3));
        StartJobsTest.tap(gallery, cells.get(0));
        StartJobsTest.tap(gallery, cells.get(1));
        StartRig.save(gallery, SHOTS, "gallery-three-picked");
        List<String> marks = new ArrayList<>(); // each cell's number, in the order picked, or the white square
        for (int i = 0; i < 4; i++) {
            View cell = camera.findViewHolderForAdapterPosition(i).itemView;
            TextView number = cell.findViewById(com.hp.impulse.sprocket.R.id.selected);
            marks.add(number.isShown() ? number.getText().toString()
                    : cell.findViewById(com.hp.impulse.sprocket.R.id.not_selected).isShown() ? "white square" : "none");
        }
        // So c is marked 2, a 3, d keeps the white square and e is 1; the count reads 3 and the
        // preview gets e, c, a in pick order.
        assertEquals(List.of("2", "3", "white square", "1"), marks);
        assertEquals("3", ((TextView) view(gallery, "multi_select_txt")).getText().toString());
        StartJobsTest.tap(gallery, view(gallery, "bt_center_container"));
        Intent preview = rig.nextStarted();
        assertEquals("com.hp.impulse.sprocket.activity.PreviewActivity", preview.getComponent().getClassName());
        assertEquals(List.of(oldest, newest, first), imagesOf(preview));
    }

    @Test
    public void localPhotos_withoutThePermission_showTheSignIn_whichAsksForIt() throws Exception {
        // No photo permission is granted in this test, so the local source shows its sign-in
        // instead of a grid; tapping it must ask for READ_MEDIA_IMAGES, read through a null guard
        // while no request has been made.
        takePhoto(rig, "Camera", "a.jpg", Color.RED, 100, null);
        Activity gallery = launch();
        View signIn = shown(gallery.getWindow().getDecorView(), "source_log_in");
        StartRig.save(gallery, SHOTS, "gallery-no-permission");

        StartJobsTest.tap(gallery, signIn);
        assertTrue(until(gallery, () -> Manifest.permission.READ_MEDIA_IMAGES.equals(shadowOf(gallery).getLastRequestedPermission() == null
                ? null : shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0])));
    }

    @Test
    public void facebookSignIn_finishesWithoutAToken_andThePageStaysSignedOut() throws Exception {
        shadowOf(rig.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity gallery = launch();
        List<Fragment> attached = new ArrayList<>();
        ((FragmentActivity) gallery).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentAttached(FragmentManager fm, Fragment f, android.content.Context context) {
                        attached.add(f);
                    }
                }, false);
        View tabs = view(gallery, "social_networks_bar");
        List<View> labels = new ArrayList<>();
        // The social tabs are found by their label id; the second label's parent is the tab
        // tapped, whose page must show the Facebook sign-in text.
        collect(tabs, com.hp.impulse.sprocket.R.id.tab_txt_item, labels);
        StartJobsTest.tap(gallery, (View) labels.get(1).getParent());
        assertTrue(until(gallery, () -> "Sign in to Facebook to see your photos.".equals(textShown(gallery, "source_txt_sign_in"))));

        StartJobsTest.tap(gallery, shown(gallery.getWindow().getDecorView(), "source_log_in"));
        // A SignInStandIn must be attached, then no recorded fragment may still be added; the
        // source must stay logged out with its button still reading Sign in.
        assertTrue("the sign-in screen came", until(gallery, () -> attached.stream().anyMatch(f -> f instanceof SignInStandIn)));
        assertTrue("and went", until(gallery, () -> attached.stream().noneMatch(Fragment::isAdded)));
        StartRig.save(gallery, SHOTS, "gallery-facebook-signed-out");
        assertFalse(ImageSourceFactory.getImageSource(rig.app, ImageSourceFactory.FACEBOOK).isLoggedIn());
        assertEquals("Sign in", ((TextView) shown(gallery.getWindow().getDecorView(), "source_log_in")).getText().toString());
        // signed out: no sign-out, and no tag search, on the home bar
        assertEquals(View.INVISIBLE, view(gallery, "iv_negative_action").getVisibility());
        assertEquals(View.INVISIBLE, view(gallery, "iv_positive_action").getVisibility());
    }

    private static String graphPhoto(String id, String caption) {
        // One photo in the photo API's JSON, the caption as its name and two image sizes, 100 by
        // 130 and 720 by 960, whose URLs end in -s and -l.
        return "{\"id\":\"" + id + "\",\"name\":\"" + caption + "\",\"created_time\":1700000000,"
                + "\"from\":{\"name\":\"Ann\",\"picture\":{\"data\":{\"url\":\"https://graph.example/ann.jpg\"}}},"
                + "\"images\":[{\"height\":130,\"width\":100,\"source\":\"https://graph.example/" + id + "-s.jpg\"},"
                + "{\"height\":960,\"width\":720,\"source\":\"https://graph.example/" + id + "-l.jpg\"}]}";
    }

    /**
     * Tag search (the tag button of a signed-in Facebook page, which a sign-in with no token never reaches): of a page
     * of the user's photos, the ones whose caption carries the hashtag as a word, each at its largest size.
     */
    @Test
    public void tagSearch_keepsThePhotosCaptionedWithTheHashtag() {
        // Captions: 1 has #Beach then !, 2 has #beaches, 3 has beach with no hash, 4 has #beach
        // after #sea. Only 1 and 4 are kept, so the match ignores case and needs the whole word
        // after the hash, and each comes back with its 720 by 960 image's URL.
        String page = "{\"data\":[" + graphPhoto("1", "Sunny day #Beach!") + "," + graphPhoto("2", "#beaches all week")
                + "," + graphPhoto("3", "beach, no tag") + "," + graphPhoto("4", "#sea #beach") + "]}";
        List<Data> photos = new Gson().fromJson(page, FacebookPhotosResponse.class).getData();
        List<String> found = new ArrayList<>();
        for (ImageData photo : FacebookNetworkHelper.filterData(photos, null, "beach")) {
            found.add(photo.id + " " + photo.getImageUri() + " " + photo.originalWidth + "x" + photo.originalHeight);
        }
        assertEquals(List.of("1 https://graph.example/1-l.jpg 720x960", "4 https://graph.example/4-l.jpg 720x960"), found);
    }

    /** A returning user who turned recommendations on, with 100 photos (the least they need), 3 taken where a position is known. */
    private List<String> recommendationsSeeded(boolean anyWithAPosition) throws IOException {
        return recommendationsSeeded(anyWithAPosition, 0);
    }

    /** As above, the 3 with a position taken placedAgo seconds earlier. */
    private List<String> recommendationsSeeded(boolean anyWithAPosition, long placedAgo) throws IOException {
        shadowOf(rig.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Recommendations are switched on and the geocoder algorithm off through the feature prefs
        // before the gallery starts.
        Prefs.put("feature-ENABLE_RECOMMEND_FOR_PRINT", true, rig.app);
        Prefs.put("feature-ENABLE_GEOCODER_ALGORITHM", false, rig.app);
        // dateAdded is in seconds: photo i is i seconds old, plus placedAgo for the positioned
        // ones. i % 30 == 5 picks i = 5, 35, 65 and 95, which are magenta and share one latitude
        // and longitude; the rest are yellow with no position, and only the positioned URIs are
        // returned.
        long now = System.currentTimeMillis() / 1000;
        List<String> placed = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            boolean atAPlace = anyWithAPosition && i % 30 == 5;
            String uri = takePhoto(rig, "Camera", "r" + i + ".jpg", atAPlace ? Color.MAGENTA : Color.YELLOW, now - i - (atAPlace ? placedAgo : 0),
                    atAPlace ? new double[]{48.8606, 2.3376} : null);
            if (atAPlace) {
                placed.add(uri);
            }
        }
        return placed;
    }

    @Test
    public void recommendedPhotos_areThoseTakenWhereAPositionIsKnown() throws Exception {
        List<String> placed = recommendationsSeeded(true);
        Activity gallery = launch();
        RecyclerView strip = (RecyclerView) view(gallery, "recommended_item_list_view");
        // The strip must load three cells, all magenta, so only positioned photos are offered; the
        // preview from the first must list only positioned photos.
        List<View> cells = loadedCells(gallery, strip, 3);
        StartRig.save(gallery, SHOTS, "gallery-recommended");
        for (View cell : cells) {
            assertTrue(near(Color.MAGENTA, colorOf(cell)));
        }
        StartJobsTest.tap(gallery, cells.get(0));
        Intent preview = rig.nextStarted();
        assertTrue(placed.containsAll(imagesOf(preview)));
    }

    /** Recommendations come from the last two weeks, or else from the season before last: a month ago is neither. */
    @Test
    public void recommendedPhotos_placedOnlyAMonthAgo_offerToTryAgain() throws Exception {
        // 30 × 86400 s puts the positioned photos 30 days back, and the strip must give way to its
        // error bar.
        recommendationsSeeded(true, 30 * 86400L);
        Activity gallery = launch();
        assertTrue(until(gallery, () -> view(gallery, "recommend_bar_error").isShown()));
        assertFalse(view(gallery, "recommended_item_list_view").isShown());
    }

    @Test
    public void recommendedPhotos_noneTakenAtAKnownPlace_offerToTryAgain() throws Exception {
        recommendationsSeeded(false);
        Activity gallery = launch();
        // The wait's result is kept so the screenshot is saved before the assertion can fail; the
        // error bar must offer its try-again button and hide the strip.
        boolean answered = until(gallery, () -> view(gallery, "recommend_bar_error").isShown());
        StartRig.save(gallery, SHOTS, "gallery-recommended-none");
        assertTrue(answered);
        assertTrue(view(gallery, "recommended_try_again").isShown());
        assertFalse(view(gallery, "recommended_item_list_view").isShown());
    }
}
