package com.hp.impulse.sprocket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.EmptyRevealFragment;
import com.hp.impulse.sprocket.imagesource.google.GoogleApi;
import com.hp.impulse.sprocket.imagesource.standin.PhotoLibraryServer;
import com.hp.impulse.sprocket.start.StartRig;
import com.hp.impulse.sprocket.start.StartRunner;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.view.RtlViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

/**
 * The admin menu's shared-folder test screen: its buttons call GoogleSharedFolderAPI at the photo library's address
 * (the stand-in) and report the answer; an upload waits for a folder whose stored event is active.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GSFActivityTest {

    @Test
    public void asksTheSharedFolderServiceAndGuardsUploads() throws Exception {
        StartRig rig = new StartRig();
        PhotoLibraryServer server = new PhotoLibraryServer();
        server.start();
        try {
            StoreUtil.savePair(GoogleApi.API_URL_KEY, server.apiUrl(), rig.app);
            StoreUtil.savePair("GOOGLE_SESSION_TOKEN", server.token(), rig.app);
            // the admin menu (behind its password prompt) opens its test screens by an intent naming them
            GSFActivity screen = (GSFActivity) rig.open(new Intent(rig.app, GSFActivity.class));

            // the JVM's HttpURLConnection refuses the API's chunked GET without a body (a phone's sends it): the error path
            screen.findViewById(R.id.gsf_screen_button_list_shared_folders).performClick();
            for (long end = System.currentTimeMillis() + 10_000; ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
                StartRig.idle();
            }
            assertEquals("ERROR", ShadowToast.getTextOfLatestToast());
            assertNull(((Spinner) screen.findViewById(R.id.gsf_screen_shared_folders_spinner)).getAdapter());

            // no folder picked, so no stored event is active: no picture picker
            screen.findViewById(R.id.upload_file).performClick();
            StartRig.idle();
            assertEquals("Selected folder/event is not active", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            StartRig.save(screen, new File("target/screens"), "GSFActivity-test");
            // the home bar's positive action closes the screen
            screen.findViewById(R.id.iv_positive_action).performClick();
            assertTrue(screen.isFinishing());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void inARightToLeftLanguageThePagerFollowsTheTabsAddedAfterItsAdapter() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            // the screen sets its pager's adapter, then adds its four tabs one by one
            StartRig rig = new StartRig();
            GSFActivity screen = (GSFActivity) rig.open(new Intent(rig.app, GSFActivity.class));
            StartRig.idle();
            RtlViewPager pager = screen.findViewById(R.id.view_pager);
            assertEquals(0, pager.getCurrentItem());
            // the first tab's page is the one in view
            View reveal = screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof EmptyRevealFragment).findFirst().get().getView();
            assertEquals(pager.getScrollX(), reveal.getLeft());
        } finally {
            Locale.setDefault(before);
        }
    }
}
