package com.hp.impulse.sprocket.imagesource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.MediaStore;


import com.hp.impulse.sprocket.imagesource.cameraroll.CameraRoll;
import com.hp.impulse.sprocket.imagesource.standin.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The gallery's listing of the phone's photos: albums by folder, then an album's photos, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraRollTest {

    @Test
    public void listsThePhonesPhotosByFolderNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        MediaStoreStandIn.add(app, "/sdcard/DCIM/Camera/a.jpg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "Camera", 100);
        MediaStoreStandIn.add(app, "/sdcard/Pictures/Trip/b.jpg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "Trip", 200);
        MediaStoreStandIn.add(app, "/sdcard/DCIM/Camera/c.jpg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "Camera", 300);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        ImageSource source = new CameraRoll(app, 1);
        List<AlbumHeader> albums = source.getAlbums().get(1, TimeUnit.SECONDS);

        assertEquals(3, albums.size());
        assertEquals(3, albums.get(0).albumPhotoCount);
        assertEquals("Camera", albums.get(1).name);
        assertEquals(2, albums.get(1).albumPhotoCount);
        assertEquals("file:///sdcard/DCIM/Camera/c.jpg", albums.get(1).thumbData.getImageUri());

        ImageSource.Album camera = source.getAlbum(albums.get(1)).get(1, TimeUnit.SECONDS);
        assertEquals(2, camera.getCount());
        assertEquals("file:///sdcard/DCIM/Camera/c.jpg", camera.getImageAt(0).get(1, TimeUnit.SECONDS).getImageUri());
        assertEquals("file:///sdcard/DCIM/Camera/a.jpg", camera.getImageAt(1).get(1, TimeUnit.SECONDS).getImageUri());
    }
}
