// Stand-in for the cloud photo library REST service that the Google photos image source reads
// (albums, shared albums, one album, media item search). It listens on loopback only and answers
// from its own state: the albums and photos added to it, paged with page tokens, searched by album
// or content category. Sign-in is a plain stand-in: it accepts only the random token it made.
package com.hp.impulse.sprocket.imagesource.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class PhotoLibraryServer {
    private final MockWebServer server = new MockWebServer();
    private final String token = UUID.randomUUID().toString();
    private final Map<String, JsonObject> albums = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> albumItems = new LinkedHashMap<>();
    private final List<JsonObject> items = new ArrayList<>();
    private int nextId = 1;

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The address of the service's version root (what the app's setting names). */
    public String apiUrl() {
        return server.url("/v1/").toString();
    }

    /** The access token a signed-in user holds. */
    public String token() {
        return token;
    }

    /** Adds an album (shared or not); returns its id. */
    public synchronized String addAlbum(String title, boolean shared) {
        String id = "album" + nextId++;
        // Albums here lack the productUrl and coverPhotoMediaItemId fields that real Library API
        // albums carry.
        JsonObject album = new JsonObject();
        album.addProperty("id", id);
        album.addProperty("title", title);
        if (shared) {
            album.add("shareInfo", new JsonObject());
        }
        albums.put(id, album);
        albumItems.put(id, new ArrayList<>());
        return id;
    }

    /** Adds a photo (or a video, by MIME type) to an album (null: the library only), in a category. */
    public synchronized String addItem(String albumId, String mimeType, String category, String creationTime) {
        String id = "item" + nextId++;
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("mimeType", mimeType);
        item.addProperty("baseUrl", server.url("/media/" + id).toString());
        item.addProperty("productUrl", server.url("/photo/" + id).toString());
        item.addProperty("category", category);
        JsonObject metadata = new JsonObject();
        metadata.addProperty("creationTime", creationTime);
        item.add("mediaMetadata", metadata);
        items.add(item);
        if (albumId != null) {
            albumItems.get(albumId).add(item);
        }
        return id;
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        if (!("Bearer " + token).equals(request.getHeader("Authorization"))) {
            return new MockResponse().setResponseCode(401).setBody("{\"error\":{\"code\":401}}");
        }
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        if (path.size() < 2 || !"v1".equals(path.get(0))) {
            return new MockResponse().setResponseCode(404);
        }
        String resource = path.get(1);
        if ("GET".equals(request.getMethod()) && ("albums".equals(resource) || "sharedAlbums".equals(resource))) {
            if (path.size() == 3) {
                JsonObject album = albums.get(path.get(2));
                return album == null ? new MockResponse().setResponseCode(404) : json(withCount(album));
            }
            boolean shared = "sharedAlbums".equals(resource);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject album : albums.values()) {
                if (album.has("shareInfo") == shared) {
                    list.add(withCount(album));
                }
            }
            return page(list, resource, url.queryParameter("pageSize"), url.queryParameter("pageToken"));
        }
        if ("POST".equals(request.getMethod()) && "mediaItems:search".equals(resource)) {
            JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            List<JsonObject> found = new ArrayList<>();
            // Filters sent with an albumId are ignored here; the real search rejects that
            // combination as an invalid argument.
            if (body.has("albumId")) {
                List<JsonObject> inAlbum = albumItems.get(body.get("albumId").getAsString());
                if (inAlbum == null) {
                    return new MockResponse().setResponseCode(404);
                }
                found.addAll(inAlbum);
            } else {
                String category = category(body);
                for (JsonObject item : items) {
                    if (category == null || category.equals(item.get("category").getAsString())) {
                        found.add(item);
                    }
                }
            }
            String size = body.has("pageSize") ? body.get("pageSize").getAsString() : null;
            String pageToken = body.has("pageToken") ? body.get("pageToken").getAsString() : null;
            return page(found, "mediaItems", size, pageToken);
        }
        return new MockResponse().setResponseCode(404);
    }

    private static String category(JsonObject body) {
        if (!body.has("filters")) {
            return null;
        }
        JsonElement categories = body.getAsJsonObject("filters").getAsJsonObject("contentFilter")
                .get("includedContentCategories");
        // Only the first included category counts here; the real filter matches items in any
        // listed category.
        return categories.getAsJsonArray().get(0).getAsString();
    }

    private JsonObject withCount(JsonObject album) {
        JsonObject copy = album.deepCopy();
        List<JsonObject> inAlbum = albumItems.get(album.get("id").getAsString());
        copy.addProperty("mediaItemsCount", String.valueOf(inAlbum.size()));
        if (!inAlbum.isEmpty()) {
            copy.addProperty("coverPhotoBaseUrl", inAlbum.get(0).get("baseUrl").getAsString());
        }
        return copy;
    }

    /** One page of a list: pageToken is the index of the page's first entry. */
    private static MockResponse page(List<JsonObject> list, String key, String pageSize, String pageToken) {
        // Every list here defaults to 25 with no cap; the real API defaults album lists to 20 and
        // caps search pages at 100.
        int size = pageSize == null ? 25 : Math.max(1, Integer.parseInt(pageSize));
        // Here a token is the decimal index of the page's first entry; the real service's page
        // tokens are opaque strings.
        int from = pageToken == null ? 0 : Integer.parseInt(pageToken);
        JsonArray array = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            JsonObject entry = list.get(i).deepCopy();
            entry.remove("category");
            array.add(entry);
        }
        JsonObject body = new JsonObject();
        if (array.size() > 0) {
            body.add(key, array);
        }
        if (from + size < list.size()) {
            body.addProperty("nextPageToken", String.valueOf(from + size));
        }
        return json(body);
    }

    private static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
