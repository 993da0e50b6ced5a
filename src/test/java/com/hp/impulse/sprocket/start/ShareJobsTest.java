/*
 * Exercises the preview screen's share sheet and the app's handling of a photo sent from another
 * app. setUp registers a media-store provider, and ShadowImagesMedia makes previews decode real
 * pixels. shareSheet taps share and returns the chooser intent. pick opens one labeled entry of
 * that sheet as its own activity, waits for it to finish, and hands its result back to the preview
 * as the chooser would. Photos are judged by their centre pixel, compared with near rather than
 * exact equality because JPEG is lossy.
 */
package com.hp.impulse.sprocket.start;

import static com.hp.impulse.sprocket.start.GalleryJobsTest.near;
import static com.hp.impulse.sprocket.start.GalleryJobsTest.until;
import static com.hp.impulse.sprocket.start.GalleryJobsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.sprocket.imagesource.standin.MediaStoreStandIn;
import com.hp.impulse.sprocket.util.ImageFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Share, save and open in another app from the preview; photos shared from another app open in the preview. */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowImagesMedia.class)
public class ShareJobsTest {

    private static final String PKG = "com.hp.impulse.sprocket.activity.";
    private StartRig rig;

    @Before
    public void setUp() {
        rig = new StartRig().startStandIns();
        StartJobsTest.seedReturningUser(rig.app);
        // Location and Bluetooth permissions are granted for every test. READ_MEDIA_IMAGES is
        // granted only in the gallery test, so the received-photo test saves without it.
        shadowOf(rig.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        // Registers MediaStoreStandIn as the provider behind MediaStore.AUTHORITY, so resolver
        // calls on that authority reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        rig.stopStandIns();
    }

    /** The preview's share button: the share sheet, which the test answers as the system does. */
    private Intent shareSheet(Activity preview) throws InterruptedException {
        assertTrue(until(preview, () -> view(preview, "preview_img_share").isEnabled()));
        StartJobsTest.tap(preview, view(preview, "preview_img_share"));
        Intent[] sheet = new Intent[1];
        // The one-element array lets the lambda hand the started intent out, since a lambda can
        // only capture effectively final locals.
        assertTrue("a share sheet", until(preview, () -> (sheet[0] = shadowOf(rig.app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_CHOOSER, sheet[0].getAction());
        return sheet[0];
    }

    /** Picks the sheet's entry of that label; the sheet hands the entry's result back to the preview. */
    private void pick(Activity preview, Intent sheet, String label) throws InterruptedException {
        GalleryJobsTest.pass(preview, 2); // the user reads the sheet (the preview takes no second tap within a second)
        Thread.sleep(1000);
        // The entries are the chooser's EXTRA_INITIAL_INTENTS, matched by the text of their label
        // resource. The first match is opened and must finish. Its result code and intent go back
        // to the preview under the sheet intent, as onActivityResult would deliver them. If
        // nothing matches, an AssertionError names the label.
        for (Parcelable entry : sheet.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            android.content.pm.LabeledIntent target = (android.content.pm.LabeledIntent) entry;
            if (label.equals(rig.app.getString(target.getLabelResource()))) {
                Activity own = rig.open(target);
                assertTrue(until(preview, own::isFinishing));
                shadowOf(preview).receiveResult(sheet, shadowOf(own).getResultCode(), shadowOf(own).getResultIntent());
                return;
            }
        }
        throw new AssertionError("no " + label + " in the share sheet");
    }

    private static Bitmap decode(InputStream in) {
        // decodeStream returns null for unreadable data, and the assertion turns that into a test
        // failure here.
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        assertNotNull(bitmap);
        return bitmap;
    }

    @Test
    public void aPhotoFromTheGallery_isSharedToOtherApps_andSavedToThePicturesFolder() throws Exception {
        shadowOf(rig.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // A red photo is placed in the Camera album. The gallery's first loaded cell is then
        // tapped, and the intent it starts opens the preview.
        GalleryJobsTest.takePhoto(rig, "Camera", "a.jpg", Color.RED, 100, null);
        Activity gallery = rig.follow(rig.launcherIntent(), new ArrayList<>());
        GalleryJobsTest.pass(gallery, 2);
        RecyclerView grid = (RecyclerView) GalleryJobsTest.shown(gallery.getWindow().getDecorView(), "item_list_view");
        StartJobsTest.tap(gallery, GalleryJobsTest.loadedCells(gallery, grid, 1).get(0));
        Activity preview = rig.open(rig.nextStarted());

        Intent sheet = shareSheet(preview);
        StartRig.save(preview, GalleryJobsTest.SHOTS, "preview-shared");
        Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared address must come from the app's file provider and carry a read grant.
        // Reading it through the resolver, as another app would, must give a red centre.
        assertEquals("com.hp.impulse.sprocket.fileprovider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = rig.app.getContentResolver().openInputStream(stream)) { // what the other app reads
            Bitmap shared = decode(in);
            assertTrue(near(Color.RED, shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2)));
        }

        // The folder is taken before saving, and exactly one entry is expected after, so it must
        // start empty.
        File pictures = ImageFileUtil.getMediaStorageDir();
        pick(preview, sheet, "Save to gallery");
        assertTrue("saved", until(preview, () -> "Picture saved to your gallery".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, pictures.list().length);
        try (InputStream in = new FileInputStream(new File(pictures, pictures.list()[0]))) {
            Bitmap saved = decode(in);
            assertTrue(near(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)));
        }
    }

    @Test
    public void aPhotoSharedFromAnotherApp_opensInThePreview_andSavingItWithoutThePermissionAsksForIt() throws Exception {
        File photo = new File(rig.app.getCacheDir(), "other-app.jpg");
        // A 40x30 magenta JPEG in the cache folder plays the photo another app offers.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Uri uri = Uri.parse("content://com.example.photos.files/photos/1.jpg"); // the other app's provider
        // Each open of the address gets a fresh FileInputStream, so it can be read more than once.
        // The checked FileNotFoundException is wrapped because the supplier may not throw it.
        shadowOf(rig.app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(photo);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri);
        // The package manager picks the app's activity that accepts an image/jpeg SEND. That
        // activity must finish at once and start PreviewActivity with the address and
        // HAS_SHARED_RESOURCE true.
        ResolveInfo target = rig.app.getPackageManager().resolveActivity(send, 0);
        assertNotNull("no screen of the app takes shared photos", target);
        Activity handler = rig.open(send.setClassName(rig.app, target.activityInfo.name));
        assertTrue(handler.isFinishing());
        Intent previewIntent = rig.nextStarted();
        assertEquals(PKG + "PreviewActivity", previewIntent.getComponent().getClassName());
        assertEquals(List.of(uri.toString()), GalleryJobsTest.imagesOf(previewIntent));
        assertTrue(previewIntent.getBooleanExtra("HAS_SHARED_RESOURCE", false));
        Activity preview = rig.open(previewIntent);
        assertTrue(until(preview, () -> view(preview, "preview_img_share").isEnabled()));
        StartRig.save(preview, GalleryJobsTest.SHOTS, "preview-received");
        // the user looks at the photo: the test's phone has been on for a tenth of a second, and the preview takes no
        // tap within its first second since boot (its last click is at 0), which a fast load of the photo reached
        GalleryJobsTest.pass(preview, 1);

        Intent sheet = shareSheet(preview);
        File pictures = ImageFileUtil.getMediaStorageDir();
        pick(preview, sheet, "Save to gallery");
        Intent[] asked = new Intent[1];
        // Without READ_MEDIA_IMAGES, saving must start CustomDialogActivity. Its dialog fragment's
        // title reads "Photo gallery".
        assertTrue("asks for the photo gallery", until(preview, () -> (asked[0] = shadowOf(rig.app).getNextStartedActivity()) != null));
        assertEquals(PKG + "CustomDialogActivity", asked[0].getComponent().getClassName());
        Activity dialog = rig.open(asked[0]);
        StartRig.save(dialog, GalleryJobsTest.SHOTS, "preview-save-asks-permission");
        androidx.fragment.app.DialogFragment shown = (androidx.fragment.app.DialogFragment)
                ((androidx.fragment.app.FragmentActivity) dialog).getSupportFragmentManager().getFragments().get(0);
        List<android.view.View> title = new ArrayList<>();
        GalleryJobsTest.collect(shown.getDialog().getWindow().getDecorView(), com.hp.impulse.sprocket.R.id.dialog_title, title);
        assertEquals("Photo gallery", ((android.widget.TextView) title.get(0)).getText().toString());
        // File.list returns null when the folder doesn't exist, so both a missing and an empty
        // folder count as nothing saved.
        assertTrue("nothing saved", pictures.list() == null || pictures.list().length == 0);
        // The preview must stay open after the refused save.
        assertFalse(preview.isFinishing());
    }
}
