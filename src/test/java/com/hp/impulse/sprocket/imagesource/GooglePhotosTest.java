package com.hp.impulse.sprocket.imagesource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.hp.impulse.sprocket.imagesource.google.GoogleApi;
import com.hp.impulse.sprocket.imagesource.standin.PhotoLibraryServer;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.viewmodel.GoogleImageSourceViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/** The gallery's cloud photo library: its albums, then an album's photos and videos (GoogleAlbum). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GooglePhotosTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own empty library.
     */
    private final PhotoLibraryServer server = new PhotoLibraryServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void opensAnAlbumOfTheSignedInLibrary() throws Exception {
        // addAlbum returns the album's id, which addItem needs; addItem returns the item's id,
        // which the photo URI below must end with before its size suffix.
        String trip = server.addAlbum("Trip", false);
        String photo = server.addItem(trip, "image/jpeg", "TRAVEL", "2026-05-01T10:00:00Z");
        server.addItem(trip, "video/mp4", "TRAVEL", "2026-05-02T10:00:00Z");
        Application app = RuntimeEnvironment.getApplication();
        StoreUtil.savePair(GoogleApi.API_URL_KEY, server.apiUrl(), app);
        GoogleImageSource source = new GoogleImageSource(app, 3); // ImageSourceFactory.GOOGLE
        source.setToken(server.token());

        List<AlbumHeader> albums = await(source.getAlbums());
        assertEquals(1, albums.size());
        assertEquals("Trip", albums.get(0).name);
        // The count includes the video as well as the photo, which gives 2.
        assertEquals(2, albums.get(0).albumPhotoCount);

        ImageSource.Album album = await(source.getAlbum(albums.get(0)));
        ImageData first = await(album.getImageAt(0));
        assertEquals(server.apiUrl().replace("/v1/", "/media/") + photo + "=w2048-h1024", first.getImageUri());
        // The second item is the video, and its video URI must carry the =dv suffix.
        assertTrue(await(album.getImageAt(1)).getVideoUri().endsWith("=dv"));
    }

    @Test
    public void anEmptyLibraryStillListsTheUsersAlbums() throws Exception {
        server.addAlbum("Trip", false); // nothing in it, nor anywhere in the library
        Application app = RuntimeEnvironment.getApplication();
        StoreUtil.savePair(GoogleApi.API_URL_KEY, server.apiUrl(), app);
        // This source is used only to call setToken. The view model below is given no token, so
        // the listing depends on what setToken left behind.
        new GoogleImageSource(app, 3).setToken(server.token());
        GoogleImageSourceViewModel list = new GoogleImageSourceViewModel(app);

        // the album list asks for more each time it is scrolled to its end
        long end = System.currentTimeMillis() + 10_000;
        // Each pass asks for another page and idles the main looper so that responses are
        // delivered. The loop ends as soon as the album shows or 10 seconds of wall-clock time
        // pass.
        while (!shows(list, "Trip") && System.currentTimeMillis() < end) {
            list.loadMore();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the user's album was never listed", shows(list, "Trip"));
    }

    private static boolean shows(GoogleImageSourceViewModel list, String album) {
        List<AlbumHeader> albums = list.getAlbums().getValue();
        // getValue is null until the view model first sets a list, and the test counts that as not
        // shown.
        return albums != null && albums.stream().anyMatch(header -> album.equals(header.name));
    }

    /** Waits for a request that volley answers on the main looper. */
    private static <T> T await(Request<T> request) throws Exception {
        // The deadline is in wall-clock time, not the paused looper's clock.
        long end = System.currentTimeMillis() + 10_000;
        while (!request.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // When the deadline passes, this fails with "no answer" rather than letting get block.
        assertTrue("no answer", request.isDone());
        // get is reached only after isDone is true.
        return request.get();
    }

}
