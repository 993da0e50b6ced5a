// Stand-in for the cloud asset service that publishes the app's sticker and frame catalogue (a JSON catalogue and the
// image files it links). It answers from its own state: the catalogue lists the categories and assets added to it, and
// is published in the catalogue bucket of the S3 stand-in (TransferServerStandIn) as the app reads it there, the
// version file current_catalog_version and the catalogue current_catalog_v2 (and current_catalog), again on each
// change; the image addresses point at this server, which listens on loopback and serves each image as a PNG of the
// asset's colour (a frame's printable image as a border of its colour, clear inside, as a frame lies over a photo).
package com.hp.impulse.sprocket.cloudAssets.standin;

import android.graphics.Bitmap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hp.sprocket.sharedqueue.standin.TransferServerStandIn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class CatalogServer {
    private final MockWebServer server = new MockWebServer();
    private final List<JsonObject> stickerCategories = new ArrayList<>();
    private final List<JsonObject> frameCategories = new ArrayList<>();
    private final Map<String, Integer> images = new LinkedHashMap<>();
    private final List<String> served = new ArrayList<>();
    private int version = 1;
    private int nextId = 1;
    private Map<String, byte[]> bucket;

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request.getPath());
            }
        });
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    /** Publishes the catalogue in the named bucket of the S3 stand-in, now and on each change. */
    public synchronized void publishTo(TransferServerStandIn cloud, String bucketName) {
        this.bucket = cloud.objects(bucketName);
        publish();
    }

    private void publish() {
        if (bucket == null) {
            return;
        }
        String catalog = catalogJson();
        JsonObject versionFile = new JsonObject();
        versionFile.addProperty("version", version);
        versionFile.addProperty("publish_epoch_time_utc", 1767225600L + version);
        bucket.put("current_catalog_version", versionFile.toString().getBytes(StandardCharsets.UTF_8));
        bucket.put("current_catalog", catalog.getBytes(StandardCharsets.UTF_8));
        bucket.put("current_catalog_v2", catalog.getBytes(StandardCharsets.UTF_8));
    }

    /** Adds a sticker category whose stickers are plain images of the given colours. */
    public synchronized void addStickerCategory(String title, int... colors) {
        JsonObject category = category(title);
        JsonArray stickers = new JsonArray();
        for (int color : colors) {
            JsonObject sticker = asset("sticker");
            String name = "sticker_" + sticker.get("id").getAsInt();
            JsonObject urls = new JsonObject();
            urls.addProperty("android_thumb", image(name + "_thumb.png", color));
            urls.addProperty("printable", image(name + ".png", color));
            sticker.add("s3_urls", urls);
            stickers.add(sticker);
        }
        category.add("sticker_assets", stickers);
        stickerCategories.add(category);
        version++;
        publish();
    }

    /** Adds a frame category whose frames are plain images of the given colours. */
    public synchronized void addFrameCategory(String title, int... colors) {
        JsonObject category = category(title);
        JsonArray frames = new JsonArray();
        for (int color : colors) {
            JsonObject frame = asset("frame");
            String name = "frame_" + frame.get("id").getAsInt();
            JsonObject urls = new JsonObject();
            String thumb = image(name + "_thumb.png", color);
            for (String density : new String[]{"android_ldpi", "android_mdpi", "android_hdpi", "android_xhdpi", "android_xxhdpi"}) {
                urls.addProperty(density, thumb);
            }
            urls.addProperty("printable", image(name + ".png", color));
            frame.add("s3_urls", urls);
            frames.add(frame);
        }
        category.add("frame_assets", frames);
        frameCategories.add(category);
        version++;
        publish();
    }

    private JsonObject category(String title) {
        JsonObject category = new JsonObject();
        int id = nextId++;
        category.addProperty("id", id);
        category.addProperty("title", title);
        category.addProperty("position", id);
        category.addProperty("updated_at", "2026-01-01T00:00:00Z");
        category.addProperty("icon_url", image("category_" + id + ".png", 0xff808080));
        return category;
    }

    private JsonObject asset(String kind) {
        JsonObject asset = new JsonObject();
        int id = nextId++;
        asset.addProperty("id", id);
        asset.addProperty("version_num", 1);
        asset.addProperty("position", id);
        asset.addProperty("asset_image_file_name", kind + "_" + id + ".png");
        asset.addProperty("asset_image_content_type", "image/png");
        asset.addProperty("updated_at", "2026-01-01T00:00:00Z");
        return asset;
    }

    private String image(String name, int color) {
        images.put("/assets/" + name, color);
        return url("/assets/" + name);
    }

    /** The catalogue as the app parses it (AssetCatalog). */
    private String catalogJson() {
        JsonObject catalog = new JsonObject();
        catalog.addProperty("version", version);
        catalog.addProperty("publish_epoch_time_utc", 1767225600L + version);
        catalog.addProperty("catalog_icon_url", image("catalog.png", 0xff2060c0));
        JsonArray stickers = new JsonArray();
        stickerCategories.forEach(stickers::add);
        catalog.add("sticker_categories", stickers);
        JsonArray frames = new JsonArray();
        frameCategories.forEach(frames::add);
        catalog.add("frame_categories", frames);
        catalog.add("serialization_categories", new JsonArray());
        return catalog.toString();
    }

    /** Paths the app fetched, in order. */
    public synchronized List<String> getServedPaths() {
        return new ArrayList<>(served);
    }

    private synchronized MockResponse answer(String path) {
        served.add(path);
        Integer color = images.get(path);
        if (color == null) {
            return new MockResponse().setResponseCode(404);
        }
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        if (path.matches("/assets/frame_\\d+\\.png")) {
            bitmap.setPixels(new int[24 * 24], 0, 24, 4, 4, 24, 24); // a frame: a border of its colour, clear inside
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }
}
