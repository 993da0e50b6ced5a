package com.hp.impulse.sprocket.cloudAssets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.gson.Gson;
import com.hp.impulse.sprocket.cloudAssets.standin.CatalogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Job: download the sticker and frame catalogue, as the cloud asset download service does it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogDownloadTest {
    private final CatalogServer server = new CatalogServer();

    @Before
    public void start() throws Exception {
        server.start();
        server.addStickerCategory("Birthday", Color.RED, Color.GREEN);
        server.addFrameCategory("Summer", Color.BLUE);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void catalogueAndItsImagesAreDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String json = new OkHttpClient().newCall(new Request.Builder().url(server.url("/current_catalog")).build())
                .execute().body().string();
        AssetCatalog catalog = new Gson().fromJson(json, AssetCatalog.class);
        catalog.setLocale(Locale.US.toString());
        catalog.initialize(app, Locale.US, "sprocket");

        List<AssetRequest> requests = new ArrayList<>();
        int[] saved = {0};
        AssetTask save = new AssetTask() {
            @Override
            public void execute() {
                saved[0]++;
            }
        };
        requests.addAll(catalog.getDownloadRequests(save));
        for (AssetBundle bundle : catalog.getBundles()) {
            requests.addAll(bundle.getDownloadRequests(save));
            for (BundleFile file : bundle.getFiles()) requests.addAll(file.getDownloadRequests(save));
        }
        for (AssetSection section : catalog.getSections()) {
            requests.addAll(section.getDownloadRequests(save));
            for (SectionFile file : section.getFiles()) requests.addAll(file.getDownloadRequests(save));
        }

        AssetDownloader downloader = new AssetDownloader();
        for (AssetRequest request : requests) {
            downloader.download(app.getCacheDir().getPath(), request.getUrl(), new AssetCallback() {
                @Override
                public void onSuccess(String path) {
                    request.complete(path);
                }

                @Override
                public void onFailure(Throwable t) {
                    request.complete(null);
                }
            });
        }
        boolean[] complete = {false};
        downloader.start(new DownloadListener() {
            @Override
            public void onProgress(int percentComplete, boolean fullPartialThreshold) {
            }

            @Override
            public void onComplete() {
                complete[0] = true;
            }

            @Override
            public void onError(Throwable error) {
                throw new AssertionError(error);
            }
        });
        long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20);
        while (!complete[0] && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertTrue(complete[0]);
        // catalogue icon, 2 category icons, 2 stickers and 1 frame (thumbnail and printable each)
        assertEquals(1 + 2 + 2 * 2 + 2, requests.size());
        assertEquals(1 + 2 + 2 + 1, saved[0]);
        Sticker red = catalog.getStickerCategories().get(0).getStickers().get(0);
        Frame blue = catalog.getFrameCategories().get(0).getFrames().get(0);
        assertEquals(Color.RED, pixel(red.getAssetPath()));
        assertEquals(Color.BLUE, pixel(blue.getAssetPath()));
        assertTrue(new java.io.File(catalog.getThumbnailPath()).exists());
    }

    private static int pixel(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in).getPixel(1, 1);
        }
    }
}
